/*
 * Shows the detail page for one resource, chosen by the intent's id and fileType, and lets the
 * user collect, report, share, buy, download or open it. onCreate binds the views and calls
 * getData, which picks a detail endpoint by fileType. On success it stores the result in detail,
 * replaces fileType with the server's type for non-software items, and fills the views. For every
 * type but software it then fetches a ResourceProgress from ResourceManager and registers this
 * activity as the download callback, so notifiState keeps resourceProgress and the exchange button
 * label in step. The click handler reads detail, resourceProgress and the collect label, so most
 * actions behave as described only after the detail has loaded.
 */
package teltaVik.activity;

import belreTra.callback.ResourceRequestCallBack;

import teltaVik.model.ResourcePreviewDetail;
import teltaVik.model.ResourceProgress;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.baidu.bdocreader.BDocInfo;
import com.baidu.bdocreader.BDocView;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;

import download.ResourceManager;
import download.downloadModel.CloudFileProgress;
import download.downloadModel.RecourceNotifiCall;

import java.lang.reflect.Type;
import java.util.List;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;
import okHttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.litepal.crud.DataSupport;

import other.LoadingDialog;

import share.fragment.ShareDialogFragment;
import share.model.SharePlatModel;

/**
 * Implements RecourceNotifiCall so ResourceManager can report download state changes back, once
 * getData has registered this activity through setDownCall.
 */
public class SourcePreviewActivity extends BaseActivity implements View.OnClickListener, RecourceNotifiCall {

    /**
     * Starts as the intent's value, or 0 if the extra is absent. After the detail loads, every
     * type except 10 is overwritten with the server's file type, so onClick can see a different
     * value before and after loading.
     */
    int fileType;
    TextView nameText;
    TextView timeText;
    TextView downNumText;
    TextView tv_title;
    TextView downButton;
    TextView exchangeText;
    TextView goldViewText;
    TextView sortText;
    TextView formatText;
    TextView sizeText;
    TextView detailText;
    TextView collectText;
    TextView lookNumText;
    TextView moneyText;
    TextView headTitleText;
    /**
     * Empty until the detail loads, so a share tapped earlier gets a title with nothing after the
     * platform prefix.
     */
    String title="";

    BDocView docView;
    int id;
    /**
     * Cover image address taken from the intent and used only for software items; it is null when
     * the extra is missing.
     */
    String thumb;
    RelativeLayout mainLayout;
    LinearLayout viewGroup;
    ImageView shareButton;
    ImageView coverImage;
    ImageView coverDetailImage;
    ImageView reportButton;
    /**
     * Set in onDetailLoaded before resourceProgress is created, so code guarded by a non-null
     * resourceProgress can read it.
     */
    ResourcePreviewDetail detail;
    /**
     * Shown in onCreate and dismissed by either the success path or the failure path of getData.
     */
    ProgressDialog loadingDialog;


    /**
     * Download record for the loaded resource. It stays null for software items (type 10), because
     * their branch of the second render switch never fetches one, and the exchange click depends
     * on that.
     */
    ResourceProgress resourceProgress;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source_preview);

        // Shown before any view is bound, so the user sees a wait message until getData answers.
        // It is cancelable, so the back key can close it early.
        loadingDialog = new ProgressDialog(SourcePreviewActivity.this);
        loadingDialog.setMessage("正在加载中，请稍等......");
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        reportButton=findViewById(R.id.iv_report);
        reportButton.setOnClickListener(this);
        shareButton = findViewById(R.id.iv_share);
        viewGroup=findViewById(R.id.ll_viewGroup);
        downButton = findViewById(R.id.tv_down);
        goldViewText=findViewById(R.id.tv_gold_view);
        shareButton.setOnClickListener(this);
        docView = findViewById(R.id.dv_doc);
        mainLayout = findViewById(R.id.rl_main);
        collectText = findViewById(R.id.tv_collect);
        collectText.setOnClickListener(this);
        exchangeText = findViewById(R.id.tv_exchange);
        exchangeText.setOnClickListener(this);
        headTitleText = findViewById(R.id.tv_head_title);
        // A missing fileType extra gives 0, which getData and the share switch treat as a
        // document. A missing id gives 0, which is still sent to the server.
        fileType = getIntent().getIntExtra("fileType", 0);
        id = getIntent().getIntExtra("id", 0);
         thumb = getIntent().getStringExtra("thumb");

        //软件中心的资源需登录网站兑换
        if (fileType==10){
            // For software, the exchange button is greyed out and turned into a hint to redeem on
            // the website. The exchange click branch does nothing for type 10, so this label only
            // informs the user.
            exchangeText.setTextSize(14);
            exchangeText.setTextColor(Color.parseColor("#93999f"));
            exchangeText.setBackgroundColor(Color.parseColor("#D6D6D6"));
            exchangeText.setText("登录网站兑换资源\n(www.resource-center.example)");

        }

        coverImage = findViewById(R.id.iv_cover);
        coverDetailImage = findViewById(R.id.iv_cover_detail);
        tv_title = findViewById(R.id.tv_title);
        nameText = findViewById(R.id.tv_name);
        timeText = findViewById(R.id.tv_time);
        downNumText = findViewById(R.id.tv_downnum);
        lookNumText= findViewById(R.id.tv_look_num);
        moneyText = findViewById(R.id.tv_money);
        detailText = findViewById(R.id.tv_detail);
        sortText = findViewById(R.id.tv_sort);
        formatText = findViewById(R.id.tv_format);
        sizeText = findViewById(R.id.tv_size);
        // Called last, so every view the success callback touches is already bound.
        getData();

    }

    @Override
    public void onClick(View v) {
        // Every listener on this screen lands here, and the branches are keyed by view id, not by
        // fileType.
        switch (v.getId()) {
            case R.id.iv_report:
                //举报
                createDialog();
                break;


            // Switches on the current fileType, which is still the intent's value until the detail
            // loads. Each branch builds a share model from a type-specific share page plus the id
            // and the current title. Types 1 and 3 use the same page.
            case R.id.iv_share:
                //分享
                switch (fileType){
                    case 1:
                        //微课
                        SharePlatModel sharemodel1 = new SharePlatModel();
                        sharemodel1.setUrl("https://www.resource-center.example/NewResourceCenter/ShareFlashDetails?id=" + id);
                        sharemodel1.setTitle("示例平台 | "+ title);
                        sharemodel1.setContent("上示例平台，找职教资源");
                        ShareDialogFragment.show(getSupportFragmentManager(), sharemodel1, 5);
                        break;

                    case 2:
                        //图片
                        SharePlatModel sharemodel2 = new SharePlatModel();
                        sharemodel2.setUrl("https://www.resource-center.example/NewResourceCenter/ShareImgDetails?id=" + id);
                        sharemodel2.setTitle("示例平台 | "+ title);
                        sharemodel2.setContent("上示例平台，找职教资源");
                        ShareDialogFragment.show(getSupportFragmentManager(), sharemodel2, 5);
                        break;

                    case 3:
                        //动画
                        SharePlatModel sharemodel3 = new SharePlatModel();
                        sharemodel3.setUrl("https://www.resource-center.example/NewResourceCenter/ShareFlashDetails?id=" + id);
                        sharemodel3.setTitle("示例平台 | "+ title);
                        sharemodel3.setContent("上示例平台，找职教资源");
                        ShareDialogFragment.show(getSupportFragmentManager(), sharemodel3, 5);
                        break;

                    case 8:
                        //压缩包
                        SharePlatModel sharemodel4 = new SharePlatModel();
                        sharemodel4.setUrl("https://www.resource-center.example/NewResourceCenter/ShareZipDetails?id=" + id);
                        sharemodel4.setTitle("示例平台 | "+ title);
                        sharemodel4.setContent("上示例平台，找职教资源");
                        ShareDialogFragment.show(getSupportFragmentManager(), sharemodel4, 5);
                        break;

                    case 10:
                        //软件中心
                        SharePlatModel sharemodel5 = new SharePlatModel();
                        sharemodel5.setUrl("https://www.resource-center.example/ResourcesCentre/ShareSoftWareDetails?id=" + id);
                        sharemodel5.setTitle("示例平台 | "+ title);
                        sharemodel5.setContent("上示例平台，找职教资源");
                        ShareDialogFragment.show(getSupportFragmentManager(), sharemodel5, 5);
                        break;

                    // Any type not listed, including 0 and the document types, shares the document
                    // page. This is the last case, so it needs no break.
                    default:
                        //文档
                        SharePlatModel sharemodel6 = new SharePlatModel();
                        sharemodel6.setUrl("https://www.resource-center.example/NewResourceCenter/ShareDocumentDetails?id=" + id);
                        sharemodel6.setTitle("示例平台 | "+ title);
                        sharemodel6.setContent("上示例平台，找职教资源");
                        ShareDialogFragment.show(getSupportFragmentManager(), sharemodel6, 5);

                }


                break;

            // The collected state is read back from the label text, so the label is the only
            // record of it. It changes only after a server response, so a failed request leaves it
            // as it was.
            case R.id.tv_collect:
                //收藏
                if ((collectText.getText()).equals("已收藏")) {
                    //已收藏，则取消收藏
                    if (fileType==10){
                        // Software collects are posted with CourseType 7 and all other resources
                        // with 9. Type 0 asks the server to remove the collect and Type 1, below,
                        // to add it; both go to the same endpoint.
                        OkHttpUtils.postBody().tag(this)
                                .requestBodyJson(OkHttpModel.getPostMap("CentreId", id + "", "Type", "0","CourseType","7"))
                                .url("https://www.resource-center.example/api/ResourcesCentre/AddOrCancelCollects").build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Object resultStr) {
                                        handleCollectResult((String) resultStr);
                                    }

                                    // A network failure only shows a toast and leaves the label
                                    // unchanged, so the next tap repeats the same request.
                                    @Override
                                    public void onFailure(int code, Call call, Exception e) {
                                        showToast("网络连接失败");
                                    }

                                    public void handleCollectResult(String resultStr) {
                                        // Any non-null response counts as success. Failures show
                                        // a toast, and the label stays as it was.
                                        if (resultStr != null) {
                                            //取消收藏成功
                                            showToast("取消收藏成功！");
                                            // Sets the label and icon back to the uncollected
                                            // look. setBounds is needed because
                                            // setCompoundDrawables draws nothing for a drawable
                                            // without bounds, unlike the WithIntrinsicBounds
                                            // variant.
                                            collectText.setText("收藏");
                                            Drawable drawable = getResources().getDrawable(R.mipmap.collect);
                                            drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
                                            collectText.setCompoundDrawables(drawable, null, null, null);
                                            collectText.setCompoundDrawablePadding(10);
                                        }
                                    }
                                });

                    }else {
                        OkHttpUtils.postBody().tag(this)
                                .requestBodyJson(OkHttpModel.getPostMap("CentreId", id + "", "Type", "0","CourseType","9"))
                                .url("https://www.resource-center.example/api/ResourcesCentre/AddOrCancelCollects").build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Object resultStr) {
                                        handleCollectResult((String) resultStr);
                                    }

                                    @Override
                                    public void onFailure(int code, Call call, Exception e) {
                                        showToast("网络连接失败");
                                    }

                                    // Handled the same way as the software branch; only the
                                    // CourseType sent differs.
                                    public void handleCollectResult(String resultStr) {
                                        if (resultStr != null) {
                                            //取消收藏成功
                                            showToast("取消收藏成功！");
                                            collectText.setText("收藏");
                                            Drawable drawable = getResources().getDrawable(R.mipmap.collect);
                                            drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
                                            collectText.setCompoundDrawables(drawable, null, null, null);
                                            collectText.setCompoundDrawablePadding(10);
                                        }
                                    }
                                });

                    }

                } else {
                    //未收藏，点击后添加收藏
                    if (fileType==10){
                        // Type 1 adds the collect. On success the label flips to the collected
                        // text and icon, so the next tap takes the cancel branch.
                        OkHttpUtils.postBody().tag(this)
                                .requestBodyJson(OkHttpModel.getPostMap("CentreId", id + "", "Type", "1","CourseType","7"))
                                .url("https://www.resource-center.example/api/ResourcesCentre/AddOrCancelCollects").build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Object resultStr) {
                                        handleCollectResult((String) resultStr);
                                    }

                                    @Override
                                    public void onFailure(int code, Call call, Exception e) {
                                        showToast("网络连接失败");
                                    }

                                    public void handleCollectResult(String resultStr) {
                                        if (resultStr != null) {
                                            //收藏成功
                                            showToast("收藏成功！");
                                            collectText.setText("已收藏");
                                            Drawable drawable = getResources().getDrawable(R.mipmap.already_collect);
                                            drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
                                            collectText.setCompoundDrawables(drawable, null, null, null);
                                            collectText.setCompoundDrawablePadding(10);
                                        }
                                    }
                                });

                    }else {
                        // Add request for non-software resources, with CourseType 9; its success
                        // handling matches the software branch above.
                        OkHttpUtils.postBody().tag(this)
                                .requestBodyJson(OkHttpModel.getPostMap("CentreId", id + "", "Type", "1","CourseType","9"))
                                .url("https://www.resource-center.example/api/ResourcesCentre/AddOrCancelCollects").build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Object resultStr) {
                                        handleCollectResult((String) resultStr);
                                    }

                                    @Override
                                    public void onFailure(int code, Call call, Exception e) {
                                        showToast("网络连接失败");
                                    }

                                    public void handleCollectResult(String resultStr) {
                                        if (resultStr != null) {
                                            //收藏成功
                                            showToast("收藏成功！");
                                            collectText.setText("已收藏");
                                            Drawable drawable = getResources().getDrawable(R.mipmap.already_collect);
                                            drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
                                            collectText.setCompoundDrawables(drawable, null, null, null);
                                            collectText.setCompoundDrawablePadding(10);
                                        }
                                    }
                                });

                    }

                }


                break;

            // Software items never reach the status switch. Neither does any tap before the detail
            // loads, because resourceProgress is still null then.
            case R.id.tv_exchange:
                //兑换、下载或打开
                if (fileType!=10 && resourceProgress != null){
                    // Status values handled here: -1 has not been downloaded, 0 and 1 restart the
                    // download, and 3 opens the finished file. Status 2 and any other value match
                    // no case and do nothing, so a running download is not started a second time.
                    switch (resourceProgress.getStatus()) {
                        case -1:
                            //没下载：判断是否已支付
                            if (detail.isIsPay()) {
                                //已支付，开始下载
                                resourceProgress.setFileUrl(detail.getFileUrl());
                                // The download URL is copied onto the progress record before the
                                // download starts, so a later restart or open finds it there.
                                ResourceManager.downloadFile(detail.getModelType(), detail.getId(), detail.getFileUrl(), detail.getTitle());

                            } else {
                                //未支付，兑换后下载
                                showPayRecourceDialog(detail.getPayMoney(), detail.getId(), detail.getModelType(), new ResourceRequestCallBack() {
                                    @Override
                                    public void onComplete(String text) {
                                        // Unpaid items go through the purchase dialog at the coin
                                        // price. The callback text is used as the file URL, and
                                        // the detail is marked paid, so notifiState labels the
                                        // button as a plain download from then on.
                                        showToast("已加入下载列表！");
                                        detail.setIsPay(true);
                                        detail.setFileUrl(text);
                                        resourceProgress.setFileUrl(text);
                                        ResourceManager.downloadFile(detail.getModelType(), detail.getId(), detail.getFileUrl(), detail.getTitle());
                                    }
                                });
                            }
                            break;

                        case 0:
                        case 1: //重新下载
                            ResourceManager.downloadFile(detail.getModelType(), detail.getId(), detail.getFileUrl(),  detail.getTitle());
                            break;


                        // Opening is passed to ResourceManager along with the progress record,
                        // which carries the file URL and title set earlier.
                        case 3:
                            //打开
                            ResourceManager.openFile(this, resourceProgress);
                            break;
                    }

                }

                break;


        }

    }
    //举报
     public void createDialog() {
        // Builds the report dialog from its own layout. The view is inflated with no parent, so
        // the match-parent width comes from the params given to setContentView.
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_create_report, null);
        final Dialog dialog = new Dialog(this, R.style.createDialog);
        dialog.setCancelable(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(v, params);
        final EditText editText = dialog.findViewById(R.id.activity_main_create_edit);
        // Requesting focus and setting a visible soft-input mode opens the keyboard as soon as the
        // dialog shows.
        editText.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.findViewById(R.id.activity_main_create_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String trim = editText.getText().toString().trim();
                // Empty or whitespace-only input is rejected with a toast, and the dialog stays
                // open.
                if (TextUtils.isEmpty(trim)) {
                    showToast("请输入您要举报的内容！");
                } else {
                    // The dialog closes before the request is sent, and the loading overlay takes
                    // its place while the request runs. The later dismiss in the success handler
                    // acts on an already closed dialog.
                    dialog.dismiss();
                    //展示加载遮罩层
                    LoadingDialog.show(SourcePreviewActivity.this, "", false);
                    // The report is sent with ModelId set to this resource's id, the trimmed text
                    // as Content, and Type 1.
                    OkHttpUtils.postBody().tag(SourcePreviewActivity.this)
                            .requestBodyJson(OkHttpModel.getPostMap("ModelId", id + "", "Content", trim,"Type","1"))
                            .url("https://www.resource-center.example/api/Account/UserReport").build()
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Object resultStr) {
                                    handleCollectResult((String) resultStr);
                                }

                                @Override
                                public void onFailure(int code, Call call, Exception e) {
                                    // A failure only removes the overlay and shows no toast. Each
                                    // report tap builds a new dialog, so the text must be typed
                                    // again.
                                    LoadingDialog.cancel();
                                }

                                public void handleCollectResult(String resultStr) {
                                    // A non-null response counts as success: the overlay is
                                    // removed and a success toast is shown.
                                    if (resultStr != null) {
                                        LoadingDialog.cancel();
                                        showToast("举报成功！");
                                        dialog.dismiss();
                                    }
                                }
                            });
                }

            }
        });
        dialog.findViewById(R.id.activity_main_create_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Picks the detail endpoint by the intent's fileType, which at this point has not yet been
     * replaced by the server's type.
     */
    public void getData() {
        String url = "";
        switch (fileType) {
            case 1:
            case 2:
            case 3:
            case 8:
                //微课，动画，压缩包,图片
                url = "https://www.resource-center.example/api/ResourcesCentre/GetNewResourceDetail";
                break;
            case 10:
                //软件中心
                url = "https://www.resource-center.example/api/ResourcesCentre/GetSoftwareDetail";
                break;
            default:
                //文档
                url = "https://www.resource-center.example/api/ResourcesCentre/GetDocumentDetail";
                break;
        }
        // The request is tagged with this activity and sends the id as a query parameter.
        // parseNetworkResponse converts the body before onSuccess receives it.
        OkHttpUtils.get().tag(this)
                .addParams("id", "" + id)
                .url(url)
                .build()
                .execute(new Callback() {

                    @Override
                    public void onSuccess(Object o) {
                        ResourcePreviewDetail Detail = (ResourcePreviewDetail) o;
                        onDetailLoaded(Detail);
                    }

                    // onSuccess later casts whatever parseDetail returns back to
                    // ResourcePreviewDetail.
                    @Override
                    public Object parseNetworkResponse(Response response) throws Exception {
                        return parseDetail(response);
                    }

                    public ResourcePreviewDetail parseDetail(Response response)
                            throws Exception {
                        // An anonymous TypeToken subclass is the Gson way to get the Type object
                        // that getModelfromResponse needs.
                        Type type = new TypeToken<ResourcePreviewDetail>() {
                        }.getType();
                        return (ResourcePreviewDetail) OkHttpModel.getInstance()
                                .getModelfromResponse(true, response, type, false);
                    }

                    @Override
                    public void onFailure(int code, Call call, Exception e) {
                        // On failure the wait dialog closes and the page keeps its layout
                        // defaults; no retry is made.
                        loadingDialog.dismiss();
                        showToast("网络连接失败");
                    }

                    public void onDetailLoaded(ResourcePreviewDetail Detail) {
                        // Stored first, because notifiState, called at the end of this method,
                        // compares against it.
                        detail = Detail;
                        //软件资源的fileType是一个固定的参数10（因为，软件中心跟资源中心的接口不是同一个）
                        if (fileType!=10){
                            // For non-software items the server's type replaces the intent's. For
                            // example, an intent type of 0 with a server type of 2 renders as a
                            // picture, and later share taps use type 2.
                            fileType=detail.getFileType();
                        }
                        title=Detail.getTitle();
                        loadingDialog.dismiss();
                        // The collect label comes from the server's flag, and onClick later reads
                        // this text to choose between adding and cancelling.
                        if (Detail.isCollect()) {
                            collectText.setText("已收藏");
                            Drawable drawable = getResources().getDrawable(R.mipmap.already_collect);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
                            collectText.setCompoundDrawables(drawable, null, null, null);
                            collectText.setCompoundDrawablePadding(10);

                        } else {
                            collectText.setText("收藏");
                            Drawable drawable = getResources().getDrawable(R.mipmap.collect);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
                            collectText.setCompoundDrawables(drawable, null, null, null);
                            collectText.setCompoundDrawablePadding(10);
                        }

                        // This first switch decides which preview is visible: the cover layout
                        // with a type icon for media, zip and software items, or the document
                        // viewer for everything else.
                        switch (fileType) {
                            case 1:
                                //微课
                                mainLayout.setVisibility(View.VISIBLE);
                                coverImage.setImageResource(R.mipmap.video);
                                coverDetailImage.setVisibility(View.GONE);
                                break;
                            case 2:
                                //图片
                                mainLayout.setVisibility(View.VISIBLE);
                                coverImage.setImageResource(R.mipmap.picture);
                                coverDetailImage.setVisibility(View.VISIBLE);
                                // Pictures also load the file itself into the detail image through
                                // Glide.
                                Glide.with(SourcePreviewActivity.this).load(Detail.getFileUrl()).into(coverDetailImage);
                                break;
                            case 3:
                                //动画
                                mainLayout.setVisibility(View.VISIBLE);
                                coverImage.setImageResource(R.mipmap.flash);
                                coverDetailImage.setVisibility(View.GONE);
                                break;
                            case 8:
                                //压缩包
                                mainLayout.setVisibility(View.VISIBLE);
                                // Cleared first so a repeat of this callback does not stack
                                // duplicate previews. A null image list hides the strip, while an
                                // empty list shows it with no children.
                                viewGroup.removeAllViews();
                                if (Detail.getImgs()!=null){
                                    viewGroup.setVisibility(View.VISIBLE);
                                    for (int i=0;i<Detail.getImgs().size();i++){
                                        ImageView imageView = new ImageView(SourcePreviewActivity.this);
                                        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                                        Glide.with(SourcePreviewActivity.this).load(Detail.getImgs().get(i)).into(imageView);
                                        viewGroup.addView(imageView);
                                     }
                                }else {
                                    viewGroup.setVisibility(View.GONE);
                                }
                                coverImage.setImageResource(R.mipmap.zip_file);
                                coverDetailImage.setVisibility(View.GONE);
                                break;

                            case 10:
                                //软件
                                mainLayout.setVisibility(View.VISIBLE);
                                downButton.setVisibility(View.GONE);
                                goldViewText.setVisibility(View.GONE);
                                // The software cover comes from the intent's thumb, not from the
                                // detail. Without a thumb, the default cover stays and the detail
                                // image keeps its layout visibility.
                                if (thumb!= null) {
                                    Glide.with(SourcePreviewActivity.this).load(thumb).into(coverImage);
                                    coverDetailImage.setVisibility(View.VISIBLE);
                                  Glide.with(SourcePreviewActivity.this).load(thumb).into(coverDetailImage);
                                }
                                break;

                            default:
                                //文档
                                docView.setVisibility(View.VISIBLE);
                                // Documents hide the cover layout and render in the document
                                // viewer. showDoc loads nothing if the detail has no document id.
                                mainLayout.setVisibility(View.GONE);
                                headTitleText.setText(Detail.getTitle());
                                showDoc(Detail.getDocumentId(), docView);


                        }

                        // This second switch fills the text fields. Cases 1, 2, 3 and 8 have no
                        // break and fall into default, so media, zip and document items all set up
                        // download tracking, while software (case 10) never does.
                        switch (fileType) {
                            case 1:
                            case 2:
                            case 3:
                            case 8:
                                tv_title.setText(Detail.getTitle());
                                nameText.setText("上传者：" + Detail.getUploadUserName());
                                timeText.setText("上传时间：" + Detail.getUploadTime());
                                downNumText.setText("" + Detail.getStudentNum());
                                moneyText.setText("" + Detail.getPayMoney());
                                lookNumText.setText(""+Detail.getBrowseNum());
                                detailText.setText(Detail.getDesc());
                                List<ResourcePreviewDetail.LabelsBean> labels = Detail.getLabels();
                                // Label names are joined with 、 between them and none after the
                                // last, so names A, B, C give A、B、C. A null or empty list leaves
                                // the text empty.
                                StringBuilder stringBuilder=new StringBuilder();
                                if (labels != null) {
                                    for (int i = 0; i < labels.size(); i++) {
                                        if (i==labels.size()-1){
                                            stringBuilder.append(labels.get(i).getName());
                                        }else {
                                            stringBuilder.append(labels.get(i).getName()+"、");
                                        }

                                    }
                                }
                                sortText.setText(stringBuilder);
                                formatText.setText(Detail.getResourceType());
                                sizeText.setText(Detail.getFileSize());
                            default:

                                // Fetches the stored download record for this resource and
                                // registers this activity as the callback for its state changes.
                                resourceProgress = ResourceManager.getResourceProgress(Detail.getId(), Detail.getModelType());
                                resourceProgress.setTitle(Detail.getTitle());
                                ResourceManager.setDownCall(SourcePreviewActivity.this);
                                //记录为下载中但实际没有在下载时，重置状态
                                if (resourceProgress.getStatus() == 2) {
                                    if (!ResourceManager.isDownload(Detail.getModelType(), Detail.getId())) {
                                        // Status 1 is treated like 0 by both the click switch and
                                        // notifiState, so the button shows the download text and a
                                        // tap restarts the download.
                                        resourceProgress.setStatus(1);
                                    }
                                }
                                // Runs the same path a real state change would, to set the first
                                // button label. The record's fileId and modelType must match
                                // detail for the update to apply.
                                notifiState(resourceProgress.getModelType(), resourceProgress.getFileId(), resourceProgress.getStatus());

                                break;

                            // Software repeats the cover setup of the first switch and hides the
                            // uploader and time rows while keeping their space. It skips the price
                            // and the download record.
                            case 10:
                                //软件中心
                                downNumText.setText("" + Detail.getStudentNum());
                                lookNumText.setText(""+Detail.getBrowseNum());
                                downButton.setVisibility(View.GONE);
                                goldViewText.setVisibility(View.GONE);
                                if (thumb!= null) {
                                    Glide.with(SourcePreviewActivity.this).load(thumb).into(coverImage);
                                }
                                coverDetailImage.setVisibility(View.VISIBLE);
                                Glide.with(SourcePreviewActivity.this).load(thumb).into(coverDetailImage);
                                tv_title.setText(Detail.getTitle());
                                nameText.setVisibility(View.INVISIBLE);
                                timeText.setVisibility(View.INVISIBLE);
                                detailText.setText(Detail.getDesc());
                                List<ResourcePreviewDetail.LabelsBean> labels1 = Detail.getLabels();
                                StringBuilder stringBuilder1=new StringBuilder();
                                if (labels1 != null) {
                                    for (int i = 0; i < labels1.size(); i++) {
                                        if (i==labels1.size()-1){
                                            stringBuilder1.append(labels1.get(i).getName());
                                        }else {
                                            stringBuilder1.append(labels1.get(i).getName()+"、");
                                        }

                                    }
                                }
                                sortText.setText(stringBuilder1);
                                formatText.setText(Detail.getResourceType());
                                sizeText.setText(Detail.getFileSize());
                                break;



                        }
                    }
                });
    }

    /**
     * Static, so it needs no activity state. It returns without loading anything when the document
     * id is empty.
     */
    public static void showDoc(String documentId, BDocView docView) {
        if (!TextUtils.isEmpty(documentId)) {
            BDocInfo docInfo = new BDocInfo(
                    "BCEDOC",
                    documentId,
                    "doc",
                    "TOKEN"
            );
            // Looks up a stored CloudFileProgress row for the same document id through LitePal. A
            // row with a local path means the document is read from disk.
            CloudFileProgress cloudFileProgress = DataSupport.where("documentId = ? ", documentId).findFirst(CloudFileProgress.class);
            // The local branch parses the saved page count from its stored string, so a
            // non-numeric value throws NumberFormatException here. The cloud branch uses a fixed
            // count of 3 and an empty local directory.
            if ((cloudFileProgress != null) && !TextUtils.isEmpty(cloudFileProgress.getLocalAbsolutePath())) {
                // 本地加载
                docInfo
                         .setLocalFileDir(cloudFileProgress.getLocalAbsolutePath())
                        .setTotalPage(Integer.parseInt(cloudFileProgress.getTotalPage()))
                        .setDocTitle(cloudFileProgress.getDocTitle())
                        .setStartPage(1);
            } else {

                // 云端加载
                docInfo
                        .setLocalFileDir("")
                        .setTotalPage(3)
                        .setDocTitle("百度云文档服务")
                        .setStartPage(1);
            }

            // Both branches start at page 1 before passing the info to the viewer.
            docView.loadDoc(docInfo);
        }
    }


    /**
     * Byte progress is ignored; this screen changes only when the download state changes.
     */
    @Override
    public void notifiProgress(int modelType, int fileId, long already, long total) {

    }

    @Override
    public void notifiState(int modelType, int fileId, int state) {

        // The download callback is shared, so callbacks for other resources are ignored; a match
        // needs both the id and the model type.
        if ((detail.getId() == fileId) && (detail.getModelType() == modelType)) {
            // The state is copied into resourceProgress first, so the next exchange click switches
            // on the new value.
            resourceProgress.setStatus(state);
            switch (state) {
                // States -1, 0 and 1 share one label: a plain download once paid, otherwise the
                // coin price. For example, a price of 5 shows 5金币兑换资源.
                case -1:
                case 0:
                case 1:
                    if (detail.isIsPay()) {
                        exchangeText.setText("下载");
                    } else {
                        exchangeText.setText(detail.getPayMoney() + "金币兑换资源");
                    }
                    break;

                case 2:
                    exchangeText.setText("下载中");
                    break;

                // Any state other than those listed leaves the label unchanged.
                case 3:
                    exchangeText.setText("打开");
                    break;
            }
        }

    }


}
