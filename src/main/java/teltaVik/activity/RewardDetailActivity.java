/*
 * Shows one reward task, loaded by its id, and lets the user act on it in ways that depend on
 * whether they published it and whether it has ended. onCreate binds the views and installs the
 * list adapter, then getData loads the task. Its callback fills the header, stores the submitted
 * resources in userResources, stores the isSelf and isOver flags, switches sections on or off and
 * refreshes the list. The adapter reads those shared fields to build each row, so rows only show
 * real state after a load. Picking a resource through ChooseAnsActivity, accepting a row or
 * reporting the task each sends a request, and the first two reload through getData afterwards.
 */
package teltaVik.activity;

import teltaVik.model.ResourceReward;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;

import customView.BaseReAdapter;
import customView.BaseReViewHolder;
import customView.CommonListView;

import dialog.dialog.listener.OnBtnClickL;
import dialog.dialog.widget.MaterialDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;
import okHttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import other.LoadingDialog;

import utils.ActivityUtils;
import utils.ImageUtils;

/**
 * Implements View.OnClickListener only for the report icon; other controls get their own anonymous
 * listeners.
 */
public class RewardDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tapping this opens the report dialog built by createDialog.
     */
    ImageView reportIcon;

    // 详情页的控件
    TextView remainDay;
    TextView browseCount;
    TextView askerName;
    TextView askDate;
    ImageView headImage;
    TextView askTitle;
    TextView postMoney;
    TextView askDetail;
    TextView askingCondition;
    TextView askedCondition;
    TextView chooseButton;
    TextView rewardNum;
    CommonListView resourceList;
    LinearLayout getRewardLayout;
    LinearLayout postResourceLayout;
    LinearLayout notHintLayout;
    /**
     * Starts empty, so getItemCount returns 0 until the first load. handleReward replaces this
     * reference with the response's list rather than adding to it, and row positions in the
     * adapter's click listeners index into whichever list is current.
     */
    List<ResourceReward.UserResourcesBean> userResources = new ArrayList<>();

    /**
     * Read from the launching intent, defaulting to 0. It is sent as "id" to load the detail,
     * "RewardId" when uploading, "ModelId" when reporting and "rewardId" when accepting, and a
     * chooser result may overwrite it.
     */
    int rewardId;// 任务模块id
    /**
     * Set either from the chooser result in onActivityResult or from the tapped row just before
     * the accept dialog opens; each request reads whichever value was written last.
     */
    int newResourceId;// 资源中心id
    /**
     * Copied from the last successful load and false before it, so rows bound earlier are treated
     * as an unfinished task.
     */
    boolean isOver;// 判断任务是否结束
    /**
     * Also false until a load arrives; the adapter uses it to choose between the publisher's
     * accept controls and the submitter's status labels.
     */
    boolean isSelf;// 是否为发布者本人

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.activity_reward_detail);
        reportIcon = (ImageView) findViewById(R.id.iv_report);
        notHintLayout = (LinearLayout) findViewById(R.id.ll_not);
        reportIcon.setOnClickListener(this);
        headImage = (ImageView) findViewById(R.id.iv_ask_head);
        askTitle = (TextView) findViewById(R.id.tv_ask_title);
        askingCondition = (TextView) findViewById(R.id.tv_asking_condition);
        askedCondition = (TextView) findViewById(R.id.tv_asked_condition);
        browseCount = (TextView) findViewById(R.id.tv_ask_browse);
        remainDay = (TextView) findViewById(R.id.tv_day);
        postMoney = (TextView) findViewById(R.id.tv_post_money);
        askDetail = (TextView) findViewById(R.id.tv_ask_detail);
        getRewardLayout = (LinearLayout) findViewById(R.id.ll_get_reward);
        rewardNum = (TextView) findViewById(R.id.tv_reward_num);
        resourceList = (CommonListView) findViewById(R.id.cl_resource);
        postResourceLayout = (LinearLayout) findViewById(R.id.ll_post_resource);
        // A missing extra leaves the id at 0, and the detail request is still sent with that
        // value.
        rewardId = getIntent().getIntExtra("rewardId", 0);
        resourceList.setIv_nodata(R.drawable.no_resourse);
        resourceList.setAdapter(new RewardItemAdapter());
        resourceList.setSwipeAble(false);
        // Called last so that every view field and the adapter exist before the response callback
        // touches them.
        getData();
    }

    /**
     * Sends a GET with the task id. parseNetworkResponse turns the body into a ResourceReward, and
     * onSuccess passes it to handleReward. onFailure is empty, so a failed load leaves the screen
     * as it was.
     */
    public void getData() {
        OkHttpUtils.get().tag(this)
                .addParams("id", "" + rewardId)
                .url("https://www.edu-resource.example/api/ResourcesCentre/RewardDetail")
                .build()
                .execute(new Callback() {

                    @Override
                    public void onSuccess(Object response) {
                        // The cast holds because parseNetworkResponse always returns the
                        // ResourceReward built by parseModel.
                        handleReward((ResourceReward) response);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws Exception {
                        return parseModel(response);
                    }

                    public ResourceReward parseModel(Response response) throws Exception {
                        // The anonymous TypeToken subclass keeps the full type at runtime so the
                        // model helper can map the JSON onto ResourceReward.
                        Type resultType = new TypeToken<ResourceReward>() {
                        }.getType();
                        ResourceReward data = (ResourceReward) OkHttpModel.getInstance().getModelfromResponse(true, response, resultType, false);
                        return data;
                    }

                    @Override
                    public void onFailure(int errorStatus, Call call, Exception error) {
                    }

                    // Moves one response onto the screen; every later step in the page depends on
                    // the fields it sets here.
                    public void handleReward(ResourceReward resourceReward) {
                        // A null model changes nothing, so the previous list, flags and texts stay
                        // on screen.
                        if (resourceReward != null) {
                            // Only the reference changes here; the rows are rebuilt when
                            // notifyDataSetChanged runs at the end of this method.
                            userResources = resourceReward.getUserResources();
                            //发布人的头像
                            ImageUtils.loadHeadImage(headImage, resourceReward.getUserPhoto());
                            //发布人的姓名
                            askerName = (TextView) findViewById(R.id.tv_ask_name);
                            askerName.setText(resourceReward.getUserName());
                            //发布时间
                            askDate = (TextView) findViewById(R.id.tv_ask_date);
                            askDate.setText(".于" + resourceReward.getCreateDate() + "发布");
                            //标题
                            askTitle = (TextView) findViewById(R.id.tv_ask_title);
                            askTitle.setText(resourceReward.getTitle());
                            //是否采纳
                            askedCondition = (TextView) findViewById(R.id.tv_asked_condition);
                            askingCondition = (TextView) findViewById(R.id.tv_asking_condition);
                            // Both flags are stored before the branches because the adapter reads
                            // them when the list rebinds below.
                            isSelf = resourceReward.isIsSelf();
                            isOver = resourceReward.isIsOver();

                            // Ended task: show the adopted label, the submission count and the
                            // list, and hide the upload section, whoever the viewer is.
                            if (resourceReward.isIsOver()) {
                                askedCondition.setVisibility(View.VISIBLE);
                                askingCondition.setVisibility(View.GONE);
                                rewardNum.setText(resourceReward.getUploadNum() + "");
                                resourceList.setVisibility(View.VISIBLE);
                                postResourceLayout.setVisibility(View.GONE);
                            } else {
                                askedCondition.setVisibility(View.GONE);
                                askingCondition.setVisibility(View.VISIBLE);
                                // Ongoing task viewed by its publisher: show the reward section,
                                // the count and the list, and hide the upload section and the
                                // hint.
                                if (resourceReward.isIsSelf()) {
                                    getRewardLayout.setVisibility(View.VISIBLE);
                                    rewardNum.setText(resourceReward.getUploadNum() + "");
                                    resourceList.setVisibility(View.VISIBLE);
                                    postResourceLayout.setVisibility(View.GONE);
                                    notHintLayout.setVisibility(View.GONE);
                                } else {
                                    // Ongoing task viewed by someone else: the hint is shown, and
                                    // whether the list has entries decides between the upload
                                    // section and the list.
                                    getRewardLayout.setVisibility(View.GONE);
                                    notHintLayout.setVisibility(View.VISIBLE);
                                    // With no entries, the upload section appears instead of an
                                    // empty list. Its button is found and its listener attached on
                                    // each such load, and each new listener replaces the one
                                    // before.
                                    if (resourceReward.getUserResources().size() == 0) {
                                        resourceList.setVisibility(View.GONE);
                                        postResourceLayout.setVisibility(View.VISIBLE);
                                        chooseButton = (TextView) findViewById(R.id.tv_choose);
                                        chooseButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(RewardDetailActivity.this, ChooseAnsActivity.class)
                                                        .putExtra("rewardId", rewardId);
                                                // 524 is the request code that onActivityResult
                                                // matches to recognise this chooser's result.
                                                startActivityForResult(intent, 524);
                                            }
                                        });
                                    } else {
                                        resourceList.setVisibility(View.VISIBLE);
                                        postResourceLayout.setVisibility(View.GONE);
                                    }
                                }
                            }

                            //参与人数，剩余时间
                            browseCount.setText("参与人数：" + resourceReward.getUploadNum() + ".剩余时间：");
                            //剩余天数
                            remainDay.setText("" + resourceReward.getEndDay());
                            //课币
                            postMoney.setText("" + resourceReward.getPayMoney());
                            //问题描述
                            askDetail.setText(resourceReward.getDesc());
                            // Rebinds every row, so they pick up both the new list and the isSelf
                            // and isOver flags stored above.
                            resourceList.getAdapter().notifyDataSetChanged();

                        }

                    }
                });
    }

    /**
     * Handles the chooser's result by uploading the picked resource for this task and reloading
     * the page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser or a different request code does nothing. On RESULT_OK the returned
        // intent is expected to be non-null, because it is read straight away.
        if (requestCode == 524 && resultCode == RESULT_OK) {
            newResourceId = data.getIntExtra("NewResourceCenterId", 0);
            // If the chooser returns no task id, the current rewardId is kept.
            rewardId = data.getIntExtra("rewardId", rewardId);
            //提交所选的资源
            OkHttpUtils.postBody().tag(this)
                    .requestBodyJson(OkHttpModel.getPostMap(
                            "RewardId", "" + rewardId,
                            "NewResourceCenterId", "" + newResourceId
                    ))
                    .url("https://www.edu-resource.example/api/ResourcesCentre/UploadRewardResult")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            // The cast relies on StringCallback delivering the body as a String.
                            handleResult((String) response);
                        }

                        @Override
                        public void onFailure(int errorStatus, Call call, Exception error) {
                        }

                        public void handleResult(String response) {
                            // Only a non-null body triggers a reload; onFailure is empty, so a
                            // failed upload leaves the page unchanged.
                            if (response != null) {
                                getData();
                            }

                        }
                    });

        }

    }

    @Override
    public void onClick(View v) {
        // Only the report icon is handled here; any other id that reaches this method is ignored.
        switch (v.getId()) {
            case R.id.iv_report:
                createDialog();
                break;
        }

    }

    /**
     * Builds a report dialog with a text field, a submit button and a cancel button. Submitting
     * sends the trimmed text as a report on this task.
     */
    public void createDialog() {
        // Inflated without a parent, so the layout parameters are given when the content view is
        // set below.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_create_report, null);
        final Dialog newDialog = new Dialog(this, R.style.createDialog);
        newDialog.setCancelable(true);
        newDialog.setContentView(dialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        final EditText reportEdit = (EditText) newDialog.findViewById(R.id.activity_main_create_edit);
        // Focusing the field and asking for a visible soft input makes the keyboard open as soon
        // as the dialog shows.
        reportEdit.requestFocus();
        newDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        newDialog.findViewById(R.id.activity_main_create_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means input made only of spaces counts as empty: a toast appears and
                // the dialog stays open.
                String input = reportEdit.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    showToast("请输入您要举报的内容！");
                } else {
                    // The dialog closes before the request is sent and the loading indicator takes
                    // its place.
                    newDialog.dismiss();
                    LoadingDialog.show(RewardDetailActivity.this, "", false);
                    // The body carries the task id, the report text and a fixed Type value.
                    OkHttpUtils.postBody().tag(RewardDetailActivity.this)
                            .requestBodyJson(OkHttpModel.getPostMap(
                                    "ModelId", "" + rewardId,
                                    "Content", input,
                                    "Type", "4"
                            ))
                            .url("https://www.edu-resource.example/api/Account/UserReport")
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Object response) {
                                    handleResult((String) response);
                                }

                                @Override
                                public void onFailure(int i, Call call, Exception e) {
                                    // On failure the indicator is cancelled and a toast says the
                                    // request failed; the typed text is lost along with the closed
                                    // dialog.
                                    LoadingDialog.cancel();
                                    showToast("网络请求失败");
                                }

                                public void handleResult(String response) {
                                    // On a non-null body the indicator is cancelled and a success
                                    // toast shows.
                                    if (response != null) {
                                        LoadingDialog.cancel();
                                        showToast("举报成功！");
                                        newDialog.dismiss();
                                    }

                                }
                            });
                }
            }
        });
        // Cancel only closes the dialog and sends nothing.
        newDialog.findViewById(R.id.activity_main_create_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newDialog.dismiss();
            }
        });
        newDialog.show();
    }

    /**
     * Draws the entries of userResources using the isSelf and isOver flags stored by the last
     * load. Its listeners write newResourceId or open a preview, using the tapped position as the
     * index.
     */
    public class RewardItemAdapter extends BaseReAdapter {
        @Override
        public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseReViewHolder(parent, R.layout.item_reward_detail)
                    .setViewClickListener(R.id.tv_accept, new BaseReViewHolder.OnHoldListener() {
                        @Override
                        public void onClick(View v, int position) {
                            //采纳所属资源
                            newResourceId = userResources.get(position).getId();
                            showacceptDialog();
                        }
                    })
                    //点击条目跳转资源预览
                    .setViewClickListener(R.id.ll_main, new BaseReViewHolder.OnHoldListener() {
                        @Override
                        public void onClick(View v, int position) {
                            Intent intent = new Intent(RewardDetailActivity.this, SourcePreviewActivity.class)
                                    .putExtra("fileType", userResources.get(position).getFileType())
                                    .putExtra("id", userResources.get(position).getId());
                            startActivity(intent);
                        }
                    });
        }

        @Override
        public void onBindViewHolder(BaseReViewHolder holder, int position) {
            //获取holder，并根据具体的数据情况，给控件绑定数据
            LinearLayout downLayout = (LinearLayout) holder.getView(R.id.ll_post_down);
            ImageView cardImage = holder.getImageView(R.id.iv_cover);
            TextView resourceTitle = holder.getTextView(R.id.tv_question_title);
            TextView cardUser = holder.getTextView(R.id.tv_bigv_name);
            TextView upTime = holder.getTextView(R.id.tv_answer_time);
            TextView aswPostMoney = holder.getTextView(R.id.tv_onlookerMoney);
            TextView accept = holder.getTextView(R.id.tv_accept);
            FrameLayout acceptIcon = (FrameLayout) holder.getView(R.id.fl_accept);
            // The entry is looked up by position in the current list, so the list must not change
            // between the count and the bind.
            ResourceReward.UserResourcesBean dataBean = userResources.get(position);

            resourceTitle.setText(dataBean.getTitle());
            cardUser.setText("上传者：" + dataBean.getCreateUserName());
            upTime.setText("上传时间：" + dataBean.getCreateUserDate());
            aswPostMoney.setText("" + dataBean.getPayMoney());
            // Publisher on an ended task: only an entry with acceptState 1 shows the adopted icon,
            // and accept and download are hidden. Publisher on an ongoing task: an accepted entry
            // shows the icon, and every other entry shows a clickable accept label.
            if (isSelf) {
                if (isOver) {
                    if (dataBean.getAcceptState() == 1) {
                        acceptIcon.setVisibility(View.VISIBLE);
                        accept.setVisibility(View.GONE);
                        downLayout.setVisibility(View.GONE);
                    } else {
                        acceptIcon.setVisibility(View.GONE);
                        accept.setVisibility(View.GONE);
                        downLayout.setVisibility(View.GONE);
                    }
                } else {
                    accept.setVisibility(View.VISIBLE);
                    accept.setText("采纳");
                    if (accept.getText().equals("采纳")) {
                        accept.setClickable(true);
                    } else {
                        accept.setClickable(false);
                    }
                    if (dataBean.getAcceptState() == 1) {
                        acceptIcon.setVisibility(View.VISIBLE);
                        accept.setVisibility(View.GONE);
                    } else {
                        acceptIcon.setVisibility(View.GONE);
                        accept.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Non-publisher: an ended task follows the same icon rule as the publisher's. On
                // an ongoing task the label shows the review state and is never clickable.
                if (isOver) {
                    if (dataBean.getAcceptState() == 1) {
                        acceptIcon.setVisibility(View.VISIBLE);
                        accept.setVisibility(View.GONE);
                        downLayout.setVisibility(View.GONE);
                    } else {
                        acceptIcon.setVisibility(View.GONE);
                        accept.setVisibility(View.GONE);
                        downLayout.setVisibility(View.GONE);
                    }
                } else {
                    // States 0, 1 and 2 each set their own label. Any other state has no case, so
                    // the label keeps whatever text the view already had.
                    switch (dataBean.getState()) {
                        case 0:
                            accept.setText("审核中");
                            accept.setClickable(false);
                            break;
                        case 1:
                            accept.setText("待采纳");
                            accept.setClickable(false);
                            break;
                        case 2:
                            accept.setText("审核不通过");
                            accept.setClickable(false);
                            break;
                    }
                    // Non-publishers never see the adopted icon while the task is ongoing, even
                    // for an entry with acceptState 1.
                    acceptIcon.setVisibility(View.GONE);
                }
            }
            // Maps the file type code to a cover icon. Codes 1 and 3 both use the video icon, and
            // 5 and any unlisted code use the word icon.
            switch (dataBean.getFileType()) {
                case 1:
                    cardImage.setImageResource(R.mipmap.video);
                    break;
                case 2:
                    cardImage.setImageResource(R.mipmap.picture);
                    break;
                case 3:
                    cardImage.setImageResource(R.mipmap.video);
                    break;
                case 4:
                    cardImage.setImageResource(R.mipmap.pdf);
                    break;
                case 5:
                    cardImage.setImageResource(R.mipmap.word);
                    break;
                case 6:
                    cardImage.setImageResource(R.mipmap.ppt);
                    break;
                case 7:
                    cardImage.setImageResource(R.mipmap.excel);
                    break;
                case 8:
                    cardImage.setImageResource(R.mipmap.zip_file);
                    break;
                default:
                    cardImage.setImageResource(R.mipmap.word);
                    break;
            }

        }

        @Override
        public int getItemCount() {
            // Follows the current list, so the count matches whatever handleReward stored last.
            return userResources.size();
        }
    }

    /**
     * Confirms accepting the resource chosen in the row listener. The negative button only closes
     * the dialog. The positive button sends rewardId and newResourceId, then reloads the page.
     */
    public void showacceptDialog() {
        final MaterialDialog mMaterialDialog = new MaterialDialog(this).isTitleShow(false).
                contentGravity(Gravity.CENTER).content(" 确定采纳该资源？采纳后可免费下载！");
        mMaterialDialog.btnText(ActivityUtils.getResString(this, R.string.no), ActivityUtils.getResString(this, R.string.yes));
        mMaterialDialog.setOnBtnClickL(
                new OnBtnClickL() {//取消
                    @Override
                    public void onBtnClick() {
                        mMaterialDialog.dismiss();
                    }
                },
                new OnBtnClickL() {//确定
                    @Override
                    public void onBtnClick() {
                        mMaterialDialog.dismiss();
                        //采纳
                        OkHttpUtils.get().tag(this)
                                .addParams("rewardId", "" + rewardId)
                                .addParams("newResourceId", "" + newResourceId)
                                .url("https://www.edu-resource.example/api/ResourcesCentre/AcceptResult")
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Object response) {
                                        // The body is passed on, but handleResult does not read
                                        // it.
                                        handleResult((String) response);
                                    }

                                    @Override
                                    public void onFailure(int errorStatus, Call call, Exception error) {
                                    }

                                    public void handleResult(String response) {
                                        // Reloads after any successful response, so the list shows
                                        // the new acceptState from the server; onFailure is empty,
                                        // so a failed accept changes nothing.
                                        getData();
                                    }
                                });
                    }
                });
        // 显示
        mMaterialDialog.show();
    }

}
