/*
 * Screen for writing a new answer to a user question or editing an existing one, and for reporting
 * the question. onCreate reads the question id, edit flag, old content, old image list and answer
 * id from the intent, then initView fetches the question detail, fills the header and keeps the
 * asker id and pay amount for the submit request. Answer images are child views of
 * answerImgContainer, always inserted before its last child; each child's tag holds the image URL,
 * and its status text stays visible until the upload has finished. Submit refuses while any status
 * is visible, joins the tags with commas and posts to the edit or the new-answer endpoint
 * depending on the edit flag. The report icon opens a dialog that posts the report text.
 */
package draveDor.activity;

import belreTra.model.QuestionDetail;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BasePictureActivity;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;

import customView.ProportionLayout;

import download.TransmissionManager;

import fj.edittextcount.lib.FJEditTextCount;

import java.io.File;
import java.util.ArrayList;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import other.LoadingDialog;

import utils.CloudFileHelper;
import utils.ImageUtils;

public class DvAnswerActivity extends BasePictureActivity implements  View.OnClickListener{
    /**
     * Read from the "id" extra and sent with the detail fetch, the new-answer post and the report;
     * it is 0 when the extra is absent.
     */
    int questionId=0;
    TextView tv_title,questionDetailText,userNameText,timeText;
    ImageView reportIcon,selectPicIcon,headImage;
    LinearLayout questionDetailLayout,questionImgContainer,answerImgContainer;
    ProportionLayout questionPicLayout;
    FJEditTextCount answerEditText;
    Button submitButton;
    /**
     * Written from the question detail response; the edit request sends answerId from the intent
     * instead.
     */
    int fetchedAnswerId=0;
    /**
     * Read from the editor before edit-mode content is applied, so it holds the layout's initial
     * text.
     */
    String initialAnswer;
    /**
     * Set from the "change" extra; it decides whether existing content is preloaded and which
     * endpoint submit posts to.
     */
    Boolean isEditMode=false;
    int answerId;
    /**
     * payMoney and askUserId are filled only by the detail response, so a new answer submitted
     * before that response arrives sends 0 for both.
     */
    int payMoney;
    int askUserId;
    String content;

    /**
     * URLs of the existing answer images from the "answerImags" extra; deleting an item removes
     * its path both here and from the container.
     */
    ArrayList<String> answerImages;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dv_answer);
        questionId=getIntent().getIntExtra("id",0);
        isEditMode=getIntent().getBooleanExtra("change",false);
        content=getIntent().getStringExtra("content");
        answerImages=getIntent().getStringArrayListExtra("answerImags");
        answerId=getIntent().getIntExtra("answerId",0);
        initView();
    }
    public void initView(){
        tv_title=(TextView)findViewById(R.id.tv_title);
        questionDetailText=(TextView)findViewById(R.id.tv_question_detail);
        headImage=(ImageView)findViewById(R.id.iv_head);
        userNameText=(TextView)findViewById(R.id.tv_name);
        timeText=(TextView)findViewById(R.id.tv_time);
        questionImgContainer=(LinearLayout)findViewById(R.id.ll_viewGroup);
        reportIcon=(ImageView)findViewById(R.id.iv_report);
        reportIcon.setOnClickListener(this);
        questionDetailLayout=(LinearLayout)findViewById(R.id.ll_question_detail);
        questionPicLayout=(ProportionLayout)findViewById(R.id.ppl_question_pic);
        // Kept hidden until the detail response reports at least one question image.
        questionPicLayout.setVisibility(View.GONE);
        OkHttpUtils.get()
                .tag(this)
                .addParams("id",""+questionId)
                .url("https://api.example/api/UserQuestion/GetQuestionDetail")
                .build()
                .execute(new okHttp.callback.Callback<QuestionDetail>() {
                    @Override
                    public QuestionDetail parseNetworkResponse(Response response) throws Exception {
                        QuestionDetail detail= (QuestionDetail) OkHttpModel.getInstance().getModelfromResponse(true,
                                response,new TypeToken<QuestionDetail>(){}.getType(),false);
                        return detail;
                    }

                    @Override
                    public void onFailure(int code, Call call, Exception e) {
                        // A failed fetch only shows the exception message; the header stays empty
                        // and the stored asker and pay values stay 0.
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(QuestionDetail detail) {
                        tv_title.setText(detail.getTitle());
                        questionDetailText.setText(detail.getDesc());
                        ImageUtils.loadHeadImage(headImage,detail.getUserPhoto());
                        userNameText.setText(detail.getUserName());
                        timeText.setText("于"+detail.getCreateTime()+"提问");
                        fetchedAnswerId=detail.getAnswerId();
                        askUserId=detail.getAskUserId();
                        payMoney=detail.getPayMoney();
                        // Reset on each success and shown again only for a non-empty image list;
                        // the container is cleared first so a repeated load does not duplicate
                        // pictures.
                        questionPicLayout.setVisibility(View.GONE);
                        if(detail.getQuestionImgs()!=null){
                            if(detail.getQuestionImgs().size()>0) {
                                questionPicLayout.setVisibility(View.VISIBLE);
                            }
                            questionImgContainer.removeAllViews();
                            for(final String imageUrl:detail.getQuestionImgs()){
                                ImageView imageView=new ImageView(DvAnswerActivity.this);

                                // Zero width with weight 1 shares the row equally, so three images
                                // each get a third of the width minus their 5 px margins on each
                                // side.
                                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(0,
                                        LinearLayout.LayoutParams.MATCH_PARENT);
                                params.weight=1;
                                params.leftMargin=5;
                                params.rightMargin=5;
                                params.topMargin=5;
                                params.bottomMargin=5;
                                questionImgContainer.addView(imageView,params);
                                Glide.with(DvAnswerActivity.this).load(imageUrl).into(imageView);
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Tapping a picture opens it through CloudFileHelper, with
                                        // the image URL passed in both arguments.
                                        CloudFileHelper.openCloudFile(DvAnswerActivity.this,imageUrl,imageUrl);
                                    }
                                });
                            }
                        }
                    }
                });

        answerEditText=(FJEditTextCount)findViewById(R.id.et_answer_detail);
        selectPicIcon=(ImageView)findViewById(R.id.iv_pic_select_answer);
        answerImgContainer=(LinearLayout)findViewById(R.id.ll_viewGroup_answer);
        selectPicIcon.setOnClickListener(this);
        initialAnswer=answerEditText.getText().toString();
        submitButton=(Button)findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(this);

        if(isEditMode){
            answerEditText.setText(content);
            // Each existing image gets the same item layout as a newly picked one, so it can be
            // deleted in the same way.
            for (final String imagePath : answerImages) {
                final View itemView = LayoutInflater.from(this).inflate(
                        R.layout.item_homework_uploadpic, null);
                itemView.findViewById(R.id.iv_delete).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                answerImgContainer.removeView(itemView);
                                answerImages.remove(imagePath);
                            }
                        });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight = 1;
                // The tag is the value that submit joins into AnswerImgs, so existing images are
                // resent by their stored path.
                itemView.setTag(imagePath);
                // Inserting at childCount - 1 keeps the container's last child in last place;
                // submit's loop stops just before that child.
                answerImgContainer.addView(itemView,
                        answerImgContainer.getChildCount() - 1, params);
                ImageView imageView=(ImageView)itemView.findViewById(R.id.iv_homework);
                Glide.with(this).load(imagePath).into(imageView);
            }
        }
    }

    @Override
    public void OnResultPath(final String imagePath) {
        final View itemView = LayoutInflater.from(this).inflate(
                R.layout.item_homework_uploadpic, null);
        final TextView uploadStatusText=(TextView) itemView
                .findViewById(R.id.tv_idcard_fm);
        // Starts empty so the "uploading" guard in the click handler does not block the first
        // performClick below.
        uploadStatusText.setText("");
        uploadStatusText.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        answerImgContainer.addView(itemView,
                answerImgContainer.getChildCount() - 1, params);
        uploadStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while an upload is running (上传中, "uploading"); after a failure the
                // text is 上传失败 ("upload failed"), so a tap retries the upload.
                if (uploadStatusText.getText().toString()
                        .equals("上传中")) {
                    return;
                }
                uploadStatusText.setVisibility(View.VISIBLE);
                uploadStatusText.setText("上传中");
                uploadStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                ImageView imageView=(ImageView)itemView.findViewById(R.id.iv_homework);
                Glide.with(DvAnswerActivity.this).load(imagePath).into(imageView);
                // The blocking object-store upload runs on a plain thread; every view change is
                // posted back with runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(imagePath);
                        String format = file.getName();
                        // The object name is the current millisecond count followed by the file
                        // name, so a millisecond count of 12345 and a.jpg give "12345a.jpg", which
                        // keeps repeated uploads of one file apart.
                        String name = System.currentTimeMillis()
                                + format;
                        try {
                            TransmissionManager.getBosClient().putObject(
                                    "spzxpublic", name, file);
                        } catch (Exception e) {
                            // On failure the status stays visible with the failure text, which
                            // makes submit refuse until the image is retried or deleted.
                            DvAnswerActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadStatusText.setText("上传失败");
                                }
                            });
                            return;
                        }
                        // The public URL is built from the same object name and stored as the
                        // item's tag for submit.
                        String url = "http://bj.bcebos.com/v1/spzxpublic/" + name;
                        itemView.setTag(url);
                        DvAnswerActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Hiding the status is what marks the item as uploaded; submit
                                // checks exactly this visibility.
                                uploadStatusText
                                        .setVisibility(View.GONE);
                            }
                        });
                    }
                }).start();
            }
        });
        // Triggers the handler above so the first upload starts without a tap.
        uploadStatusText.performClick();
        itemView.findViewById(R.id.iv_delete).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing the view also drops its tag from the next submit.
                        answerImgContainer.removeView(itemView);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_report://发起举报
                createDialog();
                break;
            case R.id.iv_pic_select_answer://选择图片上传
                showPicSlectDialog(false, 500, 500);
                break;
            case R.id.bt_submit://上传答案
                String answerDetail=answerEditText.getText().toString();
                // Only an exactly empty answer is rejected; text of spaces passes.
                if(answerDetail.equals("")){
                    showToast("回答内容不能为空！");
                    return;
                }
                String ImagePath="";
                final String[] answerimgspathe = new String[answerImgContainer.getChildCount() - 1];
                // Covers every child except the last one, which is never an answer image.
                for (int i = 0; i < answerImgContainer.getChildCount() - 1; i++) {
                    View itemView = answerImgContainer
                            .getChildAt(i);
                    // A visible status means an upload is still running or has failed; the toast
                    // depends on which, and the whole submit stops.
                    if (itemView.findViewById(R.id.tv_idcard_fm)
                            .getVisibility() != View.GONE) {
                        if (((TextView) itemView.findViewById(R.id.tv_idcard_fm))
                                .getText().toString().equals("上传失败")) {
                            showToast("请重新上传图片或删除失败图片");
                        }else{
                            showToast("请等待图片上传完成");
                        }
                        return;
                    }
                    // A comma goes after every tag except the last: tags u1 and u2 give "u1,u2",
                    // and no images give an empty string.
                    if(i < answerImgContainer.getChildCount() - 2){
                        ImagePath=ImagePath+(String)answerImgContainer.getChildAt(i).getTag()+",";
                    }else {
                        ImagePath=ImagePath+(String)answerImgContainer.getChildAt(i).getTag();
                    }
                }

                // An edit sends only content, images and answerId; a new answer also sends the
                // asker id, pay amount and question id from the detail response.
                if(isEditMode){
                    OkHttpUtils.postBody()
                            .tag(this)
                            .requestBodyJson(OkHttpModel.getPostMap("AnswerContent",""+answerDetail,
                                    "AnswerImgs", ImagePath,"AnswerId",""+answerId))
                            .url("https://api.example/api/UserQuestion/UdpDvAnswer")
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s) {
                                    handleSubmitResult(s);
                                }

                                @Override
                                public void onFailure(int code, Call call, Exception e) {
                                    showToast("网络连接失败");
                                }
                                public void handleSubmitResult(String result) {
                                    // Any non-null body counts as success; the screen closes with
                                    // RESULT_OK so the caller can refresh.
                                    if (result!=null) {
                                        showToast("修改回答成功！");
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }
                            });
                }else {
                    OkHttpUtils.postBody()
                            .tag(this)
                            .requestBodyJson(OkHttpModel.getPostMap("AnswerContent",""+answerDetail,
                                    "AnswerImgs", ImagePath,"AskUserId",""+askUserId,"PayMoney",
                                    ""+payMoney,"QuestionId",""+questionId))
                            .url("https://api.example/api/UserQuestion/DvAnswer")
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s) {
                                    handleSubmitResult(s);
                                }

                                @Override
                                public void onFailure(int code, Call call, Exception e) {
                                    showToast("网络连接失败");
                                }
                                public void handleSubmitResult(String result) {
                                    if (result!=null) {
                                        showToast("回答成功！");
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }
                            });
                }

                break;
        }
    }
    /**
     * Builds the report dialog and opens it with the keyboard already showing for the text field.
     */
    public void createDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_create_report, null);
        final Dialog mCreateDialog = new Dialog(this, R.style.createDialog);
        mCreateDialog.setCancelable(true);
        mCreateDialog.setContentView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        final EditText reportEdit = (EditText) mCreateDialog.findViewById(R.id.activity_main_create_edit);
        reportEdit.requestFocus();
        mCreateDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mCreateDialog.findViewById(R.id.activity_main_create_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so a report of only spaces is rejected.
                String content = reportEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入您要举报的内容！");
                    return;
                }else {
                    // The input dialog closes before the request and a loading dialog covers the
                    // wait; both the success and the failure path cancel it.
                    mCreateDialog.dismiss();
                    LoadingDialog.show(DvAnswerActivity.this, "", false);
                    OkHttpUtils.postBody()
                            .tag(DvAnswerActivity.this)
                            .requestBodyJson(OkHttpModel.getPostMap("QuestionId",""+questionId,"Content",
                                    content))
                            .url("https://api.example/api/UserQuestion/ReportUserQuestion")
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s) {
                                    handleReportResult(s);
                                }

                                @Override
                                public void onFailure(int code, Call call, Exception e) {
                                    LoadingDialog.cancel();
                                    showToast("网络请求失败");
                                }

                                public void handleReportResult(String result) {
                                    if (result!=null) {
                                        LoadingDialog.cancel();
                                        showToast("举报成功！");
                                        mCreateDialog.dismiss();
                                    }
                                }
                            });
                }

            }
        });
        mCreateDialog.findViewById(R.id.activity_main_create_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCreateDialog.dismiss();
            }
        });
        mCreateDialog.show();
    }
}
