/*
 * Shows one question from a question-and-answer service, picked by the int "id" extra. It also
 * shows the answer, the counters and up to two comments, and lets the user act on them. initView
 * binds every view and then loads the question detail over HTTP. The callback copies ids, counts
 * and names into fields that the click handlers later send back in collect, praise, comment,
 * reply, delete, report, share and onlooking requests. The answer is shown when the returned state
 * is 1 or the viewer wrote it; otherwise a paid onlooking dialog unlocks it. After comment
 * changes, getDisData redraws only the comment block, and onActivityResult redraws the answer
 * after an edit.
 */
package belreTra.activity;

import belreTra.fragement.ReplyDialogFragment;
import belreTra.model.DiscussListModel;
import belreTra.model.QuestionDetail;

import draveDor.activity.DvAnswerActivity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;
import com.jg.ted.sqlModel.UsersInfo;
import com.jg.ted.utils.GetUserInfo;

import customView.ProportionLayout;

import java.util.List;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;
import okHttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import other.LoadingDialog;

import share.fragment.ShareDialogFragment;
import share.model.SharePlatModel;

import utils.CloudFileHelper;
import utils.DensityUtil;
import utils.ImageUtils;

/**
 * 问答的问题详情页面
 */

public class QuestionDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once from the launching intent in onCreate, and 0 when the extra is absent. It is sent
     * as the question id in the detail, collect, report, onlooking and share requests. Inside the
     * comment branches, a local variable also named id shadows it and holds the user id instead.
     */
    int id;//接收的问题ID
    /**
     * Filled by the first detail load. The head-image tap passes it to DvDetailActivity, so a tap
     * before that load finishes sends 0.
     */
    int teacherId;//大V的ID；
    /**
     * Filled by the first detail load. The praise, comment and reply requests and the all-comments
     * page all key on it, so before the load they send 0.
     */
    int answerId;//回答的ID
    /**
     * Local copy of the server count. The collect handler moves it by one on each successful
     * request instead of re-fetching: for example 5 becomes 6 after a collect and drops back to 5
     * after a cancel.
     */
    int collectNum;//收藏数量
    /**
     * Local copy of the server count, adjusted the same way by the praise handler. For example 3
     * becomes 4 after a praise and 3 again after an unpraise.
     */
    int praiseNum;//点赞数量
    /**
     * Only the value 1 is tested. With 1, or when the viewer is the answer's author, the answer
     * content is shown; any other value shows the onlooking button instead.
     */
    int state;//状态 1为已回答
    ImageView reportButton;
    PopupWindow popupWindow;
    TextView tv_title;//标题部分
    //问题部分
    TextView questionDetailText;//提问的详情
    /**
     * Hidden at the start of the first render and made visible only when the question's image list
     * is non-null and holds at least one URL.
     */
    ProportionLayout questionPicLayout;//提问的图片的父布局
    /**
     * Receives one equally weighted child per question image. The first render appends to it
     * without clearing it first.
     */
    LinearLayout questionPicContainer;//用于装载提问图片的容器
    ImageView userHeadImage;//用户头像
    TextView userNameText;//用户名称
    TextView questionTimeText;//提问的时间
    /**
     * Its label carries the collect count. The collect handler switches between the 已收藏 and 收藏
     * prefixes to mirror the box after each successful request.
     */
    TextView collectText;//收藏部分
    TextView browseNumText;//浏览的次数
    /**
     * A tap flips the checked state before the click listener runs. The listener therefore reads
     * the state the user wants, and the failure paths flip it back.
     */
    CheckBox collectCheckBox;
    //大V部分
    ImageView bigvHeadImage;//大V的头像
    TextView bigvName;//大V的姓名
    TextView answerNumText;//回答问题的问题数
    /**
     * Registered with the activity's onClick, whose switch has no case for this id. When the
     * answer content is null it is also made non-clickable.
     */
    LinearLayout lookLayout;
    TextView fieldIntroText;//领域介绍
    //围观部分
    TextView answerContentText;//答案的主体部分
    ProportionLayout answerPicLayout;//回答的图片容器
    LinearLayout answerPicContainer;//装载回答图片的容器
    ImageView answerPicSelect;
    /**
     * Written only when the answer content is null; otherwise it keeps the text from the layout.
     */
    TextView needMoneyText;//需要的或已经花费的金币数
    TextView onlookersText;//围观的人数
    TextView praiseText;
    /**
     * Made clickable only once the answer is unlocked: by state 1, by the author viewing, or by a
     * successful onlooking payment.
     */
    CheckBox praiseCheckBox;
    //评价列表
    TextView rateButton;//评价的按钮
    LinearLayout questionDetailLayout;//根据后台返回开规整的布局
    /**
     * Visible while the answer is locked. A tap opens the payment dialog after a login check, and
     * the view is hidden once the answer is shown.
     */
    RelativeLayout lookButtonLayout;//开启围观的按钮
    /**
     * Hidden for the answer's author and shown to other viewers once the answer is unlocked,
     * either by the first render or after paying.
     */
    RelativeLayout rateContainer;//底部评论部分
    TextView commentCountText;//评论数量
    //评价
    ImageView rateHead1, rateHead2;//评论头像
    TextView rateName1, rateName2;//评论姓名
    /**
     * Each label doubles as the action selector. onClick compares it with 删除 to choose between
     * deleting the comment and opening the reply dialog.
     */
    TextView recallText1, recallText2;//是回复还是删除的选择
    TextView rateDetail1, rateDetail2;//评论的详情
    TextView rateTime1, rateTime2;//评论的时间
    /**
     * Two fixed slots, so at most the first two entries of the comment list appear here. Any
     * further comments are reached through moreLayout.
     */
    RelativeLayout rateItem1, rateItem2;//用于展示评论的模块
    LinearLayout rateLayout;
    FrameLayout moreLayout;
    /**
     * Starts as an empty model, so reading its name or id before comments load does not hit null.
     * Each render that shows a first comment replaces it with that list entry.
     */
    DiscussListModel firstDiscuss = new DiscussListModel();//第一个评论的数据
    DiscussListModel secondDiscuss = new DiscussListModel();//第二个评论的数据
    LinearLayout mainLayout;
    Button changeAnswerButton;//修改回答的按钮
    /**
     * Created lazily on the first comment or reply tap and reused afterwards. Each tap replaces
     * its hint and send listener through setSendAndClick before showing it.
     */
    ReplyDialogFragment replyDialog;
    /**
     * Assigned only when the current user wrote the comment in that slot, which is exactly when
     * its label reads 删除. Otherwise it keeps its earlier value, starting from 0.
     */
    int firstDiscussId;//第一个评论的ID
    int secondDiscussId;//第二个评论的ID
    //分享
    ImageView shareButton;
    /**
     * Captured from the first detail load for the share text. If share is tapped earlier, string
     * concatenation inserts the word null in its place.
     */
    String questionTitle;//问题的标题
    /**
     * Set alongside questionTitle and used only in the share text. It is null, and printed as
     * null, until the detail arrives.
     */
    String answerName;//大V的名字

    //大V回答
    public static int CHANGE_ANSWER = 0x212;//修改回答的请求码

    /**
     * The id extra must be read before initView, because initView sends it in the detail request
     * straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);
        id = getIntent().getIntExtra("id", 0);
        initView();
    }

    /**
     * Binds the views and attaches listeners, then queues the detail request. checkCollect and
     * checkPrise run right after the request is queued, so their listeners exist before any data
     * arrives and send whatever counters and ids are current when tapped.
     */
    @SuppressLint("SetTextI18n")
    public void initView() {
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        questionPicContainer = (LinearLayout) findViewById(R.id.ll_viewGroup);
        answerPicContainer = (LinearLayout) findViewById(R.id.ll_viewGroup_answer);
        //分享
        shareButton = (ImageView) findViewById(R.id.iv_share);
        shareButton.setOnClickListener(this);
        // The activity's onClick has no case for this id, so a tap does nothing until showDetail
        // installs its own listener for the answer's author.
        changeAnswerButton = (Button) findViewById(R.id.btn_change);
        changeAnswerButton.setOnClickListener(this); //评价
        commentCountText = (TextView) findViewById(R.id.tv_comment_num);
        moreLayout = (FrameLayout) findViewById(R.id.fl_more);
        moreLayout.setOnClickListener(this);
        // Both comment action labels route to onClick, which reads their text at tap time. So
        // whatever the last render wrote decides whether a tap deletes or replies.
        recallText1 = (TextView) findViewById(R.id.tv_recall1);
        recallText2 = (TextView) findViewById(R.id.tv_recall2);
        rateDetail1 = (TextView) findViewById(R.id.tv_rate_detail_1);
        rateDetail2 = (TextView) findViewById(R.id.tv_rate_detail_2);
        recallText1.setOnClickListener(this);
        recallText2.setOnClickListener(this);
        rateHead1 = (ImageView) findViewById(R.id.iv_rate_head1);
        rateHead2 = (ImageView) findViewById(R.id.iv_rate_head2);
        rateName1 = (TextView) findViewById(R.id.tv_rate_name1);
        rateName2 = (TextView) findViewById(R.id.tv_rate_name2);
        rateTime1 = (TextView) findViewById(R.id.tv_time1);
        rateTime2 = (TextView) findViewById(R.id.tv_time2);
        reportButton = (ImageView) findViewById(R.id.iv_report);
        reportButton.setOnClickListener(this);
        //标题
        tv_title = (TextView) findViewById(R.id.tv_title);
        //问题
        questionDetailText = (TextView) findViewById(R.id.tv_question_detail);
        questionPicLayout = (ProportionLayout) findViewById(R.id.ppl_question_pic);
        userHeadImage = (ImageView) findViewById(R.id.iv_head);
        userNameText = (TextView) findViewById(R.id.tv_name);
        questionTimeText = (TextView) findViewById(R.id.tv_time);
        collectText = (TextView) findViewById(R.id.tv_collect);
        browseNumText = (TextView) findViewById(R.id.tv_num);
        //大V
        bigvHeadImage = (ImageView) findViewById(R.id.iv_bigv_head);
        // Opens the author's profile with teacherId, so the profile id is only right once the
        // detail has loaded.
        bigvHeadImage.setOnClickListener(this);
        bigvName = (TextView) findViewById(R.id.tv_bigv_name);
        answerNumText = (TextView) findViewById(R.id.tv_answer_number);
        fieldIntroText = (TextView) findViewById(R.id.tv_detail);
        lookLayout = (LinearLayout) findViewById(R.id.ll_look);
        lookLayout.setOnClickListener(this);
        //围观
        answerContentText = (TextView) findViewById(R.id.tv_answer_detail);
        answerPicLayout = (ProportionLayout) findViewById(R.id.ppl_answer_pic);
        answerPicSelect = (ImageView) findViewById(R.id.iv_pic_select_answer);
        needMoneyText = (TextView) findViewById(R.id.tv_need_money);
        onlookersText = (TextView) findViewById(R.id.tv_look_num);
        praiseText = (TextView) findViewById(R.id.tv_star);
        //评价
        questionDetailLayout = (LinearLayout) findViewById(R.id.ll_question_detail);
        lookButtonLayout = (RelativeLayout) findViewById(R.id.rl_look_btn);
        lookButtonLayout.setOnClickListener(this);
        // Clicks on the bottom bar itself fall into the switch's default case; only rateButton
        // inside it opens the comment dialog.
        rateContainer = (RelativeLayout) findViewById(R.id.rl_rate);
        rateContainer.setOnClickListener(this);
        rateButton = (TextView) findViewById(R.id.tv_rate);
        rateButton.setOnClickListener(this);
        collectCheckBox = (CheckBox) findViewById(R.id.cb_collect);
        praiseCheckBox = (CheckBox) findViewById(R.id.cb_star);
        rateLayout = (LinearLayout) findViewById(R.id.ll_rate);
        rateItem1 = (RelativeLayout) findViewById(R.id.rl_rate_1);
        rateItem2 = (RelativeLayout) findViewById(R.id.rl_rate_2);

        //请求数据
        OkHttpUtils.get().tag(this).url("https://www.qa-service.example/api/UserQuestion/GetQuestionDetail").addParams("id", id + "").build().execute(new Callback<QuestionDetail>() {
            // OkHttpUtils calls parseNetworkResponse with the raw response and passes its result
            // to onSuccess. A parse exception or network error ends in onFailure, which toasts the
            // exception message and leaves every view as the layout defined it.
            @Override
            public QuestionDetail parseNetworkResponse(Response response) throws Exception {
                return parseDetail(response);
            }

            @Override
            public void onSuccess(QuestionDetail questionDetail) {
                showDetail(questionDetail);
            }

            @Override
            public void onFailure(int statusCode, Call call, Exception e) {
                showToast(e.getMessage());
            }

            // Delegates to OkHttpModel with the QuestionDetail type captured by an anonymous
            // TypeToken subclass, which keeps the generic type available to Gson at run time.
            public QuestionDetail parseDetail(Response response) throws Exception {
                return OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<QuestionDetail>() {
                }.getType(), false);
            }

            // Fills every section from one response. Counters and ids go into fields first, then
            // question images, then the answer block (locked, unlocked or author), and last the
            // two comment slots. questionDetail is final so the author's edit listener can capture
            // it.
            public void showDetail(final QuestionDetail questionDetail) {
                // For example, a discuss count of 7 shows 7条评论 here even though only two comments
                // are drawn below.
                commentCountText.setText(questionDetail.getDiscussCount() + "条评论");

                //获得大V的ID
                teacherId = questionDetail.getAnswerTeacherId();
                //标题
                tv_title.setText(questionDetail.getTitle());
                //分享部分
                questionTitle = questionDetail.getTitle();
                //问题基本信息
                questionDetailText.setText(questionDetail.getDesc());
                // The asker's avatar goes through ImageUtils.loadHeadImage, while the question and
                // answer images further down load through Glide directly.
                ImageUtils.loadHeadImage(userHeadImage, questionDetail.getUserPhoto());

                userNameText.setText(questionDetail.getUserName());

                // The create time is inserted as the server sent it, with no formatting.
                questionTimeText.setText("于" + questionDetail.getCreateTime() + "提问");
                // Seeds the local counter that the collect handler later adjusts. The box state
                // comes from isCollect and the label always starts with the 收藏 prefix.
                collectNum = questionDetail.getCollectNum();
                collectCheckBox.setChecked(questionDetail.isCollect());
                collectText.setText("收藏" + collectNum);
                browseNumText.setText(questionDetail.getBrowseNum() + "次浏览");
                // Seeds the praise counter; the checkbox mirrors isPraise so the next tap sends
                // the opposite action.
                praiseNum = questionDetail.getPraiseNum();
                praiseCheckBox.setChecked(questionDetail.isPraise());//是否已点赞
                praiseText.setText(praiseNum + "");
                //大V基本信息
                answerId = questionDetail.getAnswerId();//回答的ID
                // The author's avatar also opens the profile through onClick, using the teacherId
                // stored above.
                ImageUtils.loadHeadImage(bigvHeadImage, questionDetail.getTeacherPhoto());
                bigvName.setText(questionDetail.getAnswerName());
                answerName = questionDetail.getAnswerName();
                // With 12 answers and 30 followers this reads 12个回答,30人关注.
                answerNumText.setText(questionDetail.getAnswerNum() + "个回答," + questionDetail.getFocusNum() + "人关注");
                fieldIntroText.setText(questionDetail.getFieldIntroduced());
                //回答部分
                answerContentText.setText(questionDetail.getContent());
                // Set even when the answer is still locked. The locked branch below hides the
                // content text but not this count, which is hidden only when no answer exists.
                onlookersText.setText(questionDetail.getOnlookersNum() + "人围观");

                //确定状态
                state = questionDetail.getState();

                //问题的图片
                questionPicLayout.setVisibility(View.GONE);
                // The layout stays hidden for a null list and for an empty list; one or more URLs
                // make it visible.
                List<String> list = questionDetail.getQuestionImgs();
                if (list != null) {
                    if (list.size() > 0) {
                        questionPicLayout.setVisibility(View.VISIBLE);
                    }
                }
                // A second null check guards the loop on its own, so an empty list runs the loop
                // zero times but still reaches removeViewAt below.
                if (questionDetail.getQuestionImgs() != null) {
                    for (final String imageUrl : questionDetail.getQuestionImgs()) {
                        // Inflated with a null parent so the params below decide its size inside
                        // the row.
                        View item = LayoutInflater.from(QuestionDetailActivity.this).inflate(R.layout.item_homework_uploadpic, null);
                        View delete = item.findViewById(R.id.iv_delete);
                        delete.setVisibility(View.INVISIBLE);
                        // Zero width with weight 1 splits the row evenly: three images each take a
                        // third, and one image fills the whole row.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                        // Every item gets the same weight, so the number of images alone decides
                        // each item's share of the row.
                        params.weight = 1;
                        questionPicContainer.addView(item, params);
                        // Glide loads each URL into the item's image view. The delete marker from
                        // the shared item layout was hidden just above, so the item is
                        // display-only here.
                        Glide.with(QuestionDetailActivity.this).load(imageUrl).into((ImageView) item.findViewById(R.id.iv_homework));
                        // Each listener captures its own final imageUrl, so tapping an item opens
                        // that item's file rather than the last one in the list.
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CloudFileHelper.openCloudFile(QuestionDetailActivity.this, imageUrl, imageUrl);
                            }
                        });
                    }
                    // addView appends, so index 0 is the oldest child. That is a child the
                    // container held before this loop if it had one, and otherwise the first image
                    // just added.
                    questionPicContainer.removeViewAt(0);
                }
                // A null content means no answer exists yet. Onlooking is made non-clickable and
                // the collect, praise, view and share controls are hidden. Content is tested, not
                // state, so this runs before and independently of the state branch below.
                if (questionDetail.getContent() == null) {//大V没有回答
                    needMoneyText.setText("大V暂未回答");
                    // Stops the paid unlock from being offered when there is nothing to unlock;
                    // the look button keeps its visibility and only its clicks are disabled.
                    lookButtonLayout.setClickable(false);
                    lookLayout.setClickable(false);
                    collectCheckBox.setVisibility(View.INVISIBLE);
                    collectText.setVisibility(View.INVISIBLE);
                    onlookersText.setVisibility(View.INVISIBLE);
                    praiseCheckBox.setVisibility(View.INVISIBLE);
                    praiseText.setVisibility(View.INVISIBLE);
                    browseNumText.setVisibility(View.INVISIBLE);
                    shareButton.setVisibility(View.INVISIBLE);
                }

                // Unlocked view: the answer text, its images and the praise box become usable. The
                // author branch then swaps the comment bar for an edit button, while other viewers
                // get the comment bar.
                if (state == 1 || questionDetail.isDvSelf()) {//已围观或大V本人
                    praiseCheckBox.setClickable(true);
                    // When the image list is null, neither image view's visibility is touched and
                    // both keep whatever the layout set.
                    if (questionDetail.getAnswerImgs() != null) {
                        if (questionDetail.getAnswerImgs().size() > 0) {
                            answerPicLayout.setVisibility(View.VISIBLE);
                            answerPicContainer.setVisibility(View.VISIBLE);
                            // Cleared before filling so that repeated renders of the answer images
                            // do not stack duplicates.
                            answerPicContainer.removeAllViews();
                            for (final String imageUrl : questionDetail.getAnswerImgs()) {
                                View item = LayoutInflater.from(QuestionDetailActivity.this).inflate(R.layout.item_homework_uploadpic, null);
                                View delete = item.findViewById(R.id.iv_delete);
                                delete.setVisibility(View.INVISIBLE);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                params.weight = 1;
                                answerPicContainer.addView(item, params);
                                Glide.with(QuestionDetailActivity.this).load(imageUrl).into((ImageView) item.findViewById(R.id.iv_homework));
                                item.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CloudFileHelper.openCloudFile(QuestionDetailActivity.this, imageUrl, imageUrl);
                                    }
                                });
                            }
                        } else {//答案没有图片
                            answerPicLayout.setVisibility(View.GONE);
                            answerPicContainer.setVisibility(View.GONE);
                        }
                    }
                    // Once the answer is readable, the paid look button is hidden and the content
                    // text shown.
                    lookButtonLayout.setVisibility(View.GONE);
                    answerContentText.setVisibility(View.VISIBLE);
                    //判断大V本身的回答
                    if (questionDetail.isDvSelf()) {
                        //大V隐藏底部评论栏
                        rateContainer.setVisibility(View.GONE);
                        //大V显示修改回答的按钮
                        changeAnswerButton.setVisibility(View.VISIBLE);
                        //点击跳转到修改回答的页面
                        changeAnswerButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Captures this render's questionDetail, so the editor receives
                                // the content, image list and answer id from this fetch.
                                // onActivityResult installs a fresh listener after an edit so the
                                // next edit starts from current data.
                                Intent intent = new Intent(QuestionDetailActivity.this, DvAnswerActivity.class)
                                        .putExtra("id", id)
                                        .putExtra("content", questionDetail.getContent())
                                        .putStringArrayListExtra("answerImags", questionDetail.getAnswerImgs())
                                        .putExtra("change", true)
                                        .putExtra("answerId", questionDetail.getAnswerId());
                                // The result comes back to onActivityResult under CHANGE_ANSWER,
                                // which redraws the answer only on RESULT_OK.
                                startActivityForResult(intent, CHANGE_ANSWER);
                            }
                        });
                    }
                    // Paired with the author branch above, so exactly one of the bottom comment
                    // bar and the edit button is shown.
                    if (!questionDetail.isDvSelf()) {
                        rateContainer.setVisibility(View.VISIBLE);
                    }
                    // Shown here even with zero comments, but the comment block below hides it
                    // again when the discuss count is 0.
                    rateLayout.setVisibility(View.VISIBLE);
                } else {//未围观
                    // Locked view: praise cannot be toggled, answer text and images are hidden,
                    // and the paid look button is shown. Collect stays available.
                    praiseCheckBox.setClickable(false);
                    answerPicLayout.setVisibility(View.GONE);
                    answerPicContainer.setVisibility(View.GONE);
                    // Restored here even though the null-content branch may have just hidden it;
                    // when content is null but state is not 1, the box ends up visible.
                    collectCheckBox.setVisibility(View.VISIBLE);//显示收藏按钮
                    collectText.setVisibility(View.VISIBLE);
                    lookButtonLayout.setVisibility(View.VISIBLE);//显示底部开始围观按钮
                    answerContentText.setVisibility(View.GONE);//回答的详情
                }
                //评论的显示
                if (questionDetail.getDiscussCount() > 0) {
                    // The discuss count chooses the branch, and the list is then indexed directly.
                    // A count of 1 reads entry 0, and any larger count reads entries 0 and 1, so
                    // the list must hold that many entries.
                    if (questionDetail.getDiscussCount() == 1) {//1条评论
                        rateLayout.setVisibility(View.VISIBLE);
                        rateItem1.setVisibility(View.VISIBLE);
                        // Stored so a tap on the first slot's reply label can address this
                        // comment's id and name.
                        firstDiscuss = questionDetail.getDiscussList().get(0);
                        ImageUtils.loadHeadImage(rateHead1, questionDetail.getDiscussList().get(0).getHeadImg());
                        rateName1.setText(questionDetail.getDiscussList().get(0).getName());
                        // A non-zero father id marks a reply. For father name Li and content ok,
                        // the slot shows 回复 @Li : ok with the name in a colored font tag. Both
                        // parts pass through htmlText, so markup in user text is shown literally.
                        if (questionDetail.getDiscussList().get(0).getFatherId() != 0) {
                            rateDetail1.setText(Html.fromHtml("回复" + " <font color= '#e51c23'>@" + htmlText(questionDetail.getDiscussList().get(0).getFatherCreateName()) + " </font>" + ": "
                                    + htmlText(questionDetail.getDiscussList().get(0).getContent())));
                        } else {
                            rateDetail1.setText(questionDetail.getDiscussList().get(0).getContent());
                        }
                        rateTime1.setText(questionDetail.getDiscussList().get(0).getCreationTimeS());
                        // This local id shadows the question id field for the rest of the branch
                        // and holds the signed-in user's id. Integer.parseInt throws
                        // NumberFormatException if the stored id is not a decimal integer.
                        int id = Integer.parseInt(GetUserInfo.getUserId());
                        // Only the author of a comment sees 删除 on its slot, and only then is its
                        // id saved for deleteDialog. Everyone else gets 回复.
                        if (questionDetail.getDiscussList().get(0).getCreatorUserId() == id) {
                            recallText1.setText("删除");
                            firstDiscussId = questionDetail.getDiscussList().get(0).getId();
                        } else {
                            recallText1.setText("回复");
                        }
                    } else {//2条评论
                        // Unlike the one-comment branch, both slots are made visible and both
                        // models stored. Each slot's label and saved id are decided separately
                        // below.
                        rateLayout.setVisibility(View.VISIBLE);
                        rateItem1.setVisibility(View.VISIBLE);
                        rateItem2.setVisibility(View.VISIBLE);
                        // Replies to the first or second comment read these two objects.
                        firstDiscuss = questionDetail.getDiscussList().get(0);
                        secondDiscuss = questionDetail.getDiscussList().get(1);
                        ImageUtils.loadHeadImage(rateHead1, questionDetail.getDiscussList().get(0).getHeadImg());
                        ImageUtils.loadHeadImage(rateHead2, questionDetail.getDiscussList().get(1).getHeadImg());
                        rateName1.setText(questionDetail.getDiscussList().get(0).getName());
                        rateName2.setText(questionDetail.getDiscussList().get(1).getName());
                        if (questionDetail.getDiscussList().get(0).getFatherId() != 0) {
                            rateDetail1.setText(Html.fromHtml("回复" + " <font color= '#e51c23'>@" + htmlText(questionDetail.getDiscussList().get(0).getFatherCreateName()) + " </font>" + ": "
                                    + htmlText(questionDetail.getDiscussList().get(0).getContent())));
                        } else {
                            rateDetail1.setText(questionDetail.getDiscussList().get(0).getContent());
                        }
                        if (questionDetail.getDiscussList().get(1).getFatherId() != 0) {
                            rateDetail2.setText(Html.fromHtml("回复" + " <font color= '#e51c23'>@" + htmlText(questionDetail.getDiscussList().get(1).getFatherCreateName()) + " </font>" + ": "
                                    + htmlText(questionDetail.getDiscussList().get(1).getContent())));
                        } else {
                            rateDetail2.setText(questionDetail.getDiscussList().get(1).getContent());
                        }
                        rateTime1.setText(questionDetail.getDiscussList().get(0).getCreationTimeS());
                        rateTime2.setText(questionDetail.getDiscussList().get(1).getCreationTimeS());
                        int id = Integer.parseInt(GetUserInfo.getUserId());
                        // The same user id is compared with each slot's creator, so a user who
                        // wrote both comments gets 删除 on both, each tied to its own saved id.
                        if (questionDetail.getDiscussList().get(0).getCreatorUserId() == id) {
                            recallText1.setText("删除");
                            firstDiscussId = questionDetail.getDiscussList().get(0).getId();
                        } else {
                            recallText1.setText("回复");
                        }
                        if (questionDetail.getDiscussList().get(1).getCreatorUserId() == id) {
                            recallText2.setText("删除");
                            secondDiscussId = questionDetail.getDiscussList().get(1).getId();
                        } else {
                            recallText2.setText("回复");
                        }
                    }
                } else {//没有评论
                    // A count of 0, or any negative count, hides both slots together through their
                    // parent layout.
                    rateLayout.setVisibility(View.GONE);
                }
            }
        });

        // Installed right after the request is queued, without waiting for its result, so a tap
        // before the detail arrives sends the initial counters and answerId 0.
        checkCollect();
        checkPrise();
    }

    //检查收藏
    public void checkCollect() {
        // The listener sends the new desired state and only updates the count once the server
        // replies. Taps in quick succession each send their own request.
        collectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap has already toggled the box: checking it sends Type 1 (collect) and
                // unchecking it sends Type 0 (cancel).
                int type = collectCheckBox.isChecked() ? 1 : 0;
                // Inside the anonymous listener, this refers to the listener, so the request is
                // tagged with it rather than with the activity.
                OkHttpUtils.postBody().tag(this)
                        .requestBodyJson(OkHttpModel.getPostMap(
                                "QuestionId", id + "",
                                "Type", type + ""
                        ))
                        .url("https://www.qa-service.example/api/UserQuestion/AddOrCancelCollects")
                        .build().execute(new StringCallback() {
                    @Override
                    public void onSuccess(String o) {
                        handleResult(o);
                    }

                    @Override
                    public void onFailure(int statusCode, Call call, Exception e) {
                        showToast("网络请求失败");
                        LoadingDialog.cancel();
                        // Undoes the tap's toggle so the box again matches what the server holds.
                        collectCheckBox.setChecked(!collectCheckBox.isChecked());
                    }

                    public void handleResult(String o) {
                        // A body containing this text counts as a refusal. The box flips back
                        // and the count is left as it was.
                        if (o.contains("对不起")) {
                            showToast("网络请求失败！");
                            collectCheckBox.setChecked(!collectCheckBox.isChecked());
                        } else {
                            if (collectCheckBox.isChecked()) {
                                showToast("收藏成功！");
                                // For collectNum 5, a successful collect shows 已收藏6. A later
                                // cancel brings it back to 5 with the 收藏 prefix.
                                collectNum = collectNum + 1;
                                collectText.setText("已收藏" + collectNum);
                            } else {
                                showToast("取消收藏！");
                                collectNum = collectNum - 1;
                                collectText.setText("收藏" + collectNum);
                            }
                        }
                    }
                });
            }
        });
    }

    //检查点赞
    public void checkPrise() {
        praiseCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Praise uses Type 1 to add and 2 to cancel, unlike collect, which uses 0 for
                // cancel.
                int type = praiseCheckBox.isChecked() ? 1 : 2;
                // Keyed on answerId rather than the question id, so it needs the detail load to
                // have stored the answer's id first.
                OkHttpUtils.postBody().tag(this)
                        .requestBodyJson(OkHttpModel.getPostMap(
                                "AnswerId", answerId + "",
                                "Type", type + ""
                        ))
                        .url("https://www.qa-service.example/api/UserQuestion/AddOrCanclePraise")
                        .build().execute(new StringCallback() {
                    @Override
                    public void onSuccess(String o) {
                        handleResult(o);
                    }

                    @Override
                    public void onFailure(int statusCode, Call call, Exception e) {
                        showToast("网络请求失败");
                        // Reverts the toggle on a network failure. A non-null body of any content
                        // counts as success in handleResult below.
                        praiseCheckBox.setChecked(!praiseCheckBox.isChecked());
                    }

                    public void handleResult(String o) {
                        // Only a null body is treated as failure here; the text of the body is not
                        // inspected.
                        if (o != null) {
                            if (praiseCheckBox.isChecked()) {
                                showToast("点赞成功！");
                                // For praiseNum 3, a successful praise shows 4 and a later cancel
                                // shows 3 again.
                                praiseNum = praiseNum + 1;
                                praiseText.setText(praiseNum + "");
                            } else {
                                showToast("取消点赞成功！");
                                praiseNum = praiseNum - 1;
                                praiseText.setText(praiseNum + "");
                            }
                        } else {
                            showToast("网络连接失败！");
                        }
                    }
                });
            }
        });
    }

    //刷新评论数据
    @SuppressLint("SetTextI18n")
    public void getDisData() {
        // Repeats the detail request, but showDetail below redraws only the comment count and the
        // two slots. It is called after a comment is posted, replied to or deleted, so the answer
        // and counters above are left untouched.
        OkHttpUtils.get().tag(this).url("https://www.qa-service.example/api/UserQuestion/GetQuestionDetail").addParams("id", id + "").build().execute(new Callback<QuestionDetail>() {
            @Override
            public QuestionDetail parseNetworkResponse(Response response) throws Exception {
                return parseDetail(response);
            }

            @Override
            public void onSuccess(QuestionDetail questionDetail) {
                showDetail(questionDetail);
            }

            @Override
            public void onFailure(int statusCode, Call call, Exception e) {
                // On failure the old comment slots stay on screen, including a comment that was
                // just deleted.
                showToast("网络连接失败");
            }

            public QuestionDetail parseDetail(Response response) throws Exception {
                return OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<QuestionDetail>() {
                }.getType(), false);
            }

            // Same slot logic as the first render, with one difference: a single comment also
            // hides rateItem2, so going from two comments to one clears the second slot.
            public void showDetail(QuestionDetail questionDetail) {
                commentCountText.setText(questionDetail.getDiscussCount() + "条评论");
                if (questionDetail.getDiscussCount() > 0) {
                    if (questionDetail.getDiscussCount() == 1) {//1条评论
                        rateLayout.setVisibility(View.VISIBLE);
                        rateItem1.setVisibility(View.VISIBLE);
                        // Needed on refresh because an earlier render may have shown a second
                        // comment in this slot.
                        rateItem2.setVisibility(View.GONE);
                        firstDiscuss = questionDetail.getDiscussList().get(0);
                        ImageUtils.loadHeadImage(rateHead1, questionDetail.getDiscussList().get(0).getHeadImg());
                        rateName1.setText(questionDetail.getDiscussList().get(0).getName());
                        if (questionDetail.getDiscussList().get(0).getFatherId() != 0) {
                            rateDetail1.setText(Html.fromHtml("回复" + " <font color= '#e51c23'>@" + htmlText(questionDetail.getDiscussList().get(0).getFatherCreateName()) + " </font>" + ": "
                                    + htmlText(questionDetail.getDiscussList().get(0).getContent())));
                        } else {
                            rateDetail1.setText(questionDetail.getDiscussList().get(0).getContent());
                        }
                        rateTime1.setText(questionDetail.getDiscussList().get(0).getCreationTimeS());
                        // Shadows the question id field just as in the first render. The question
                        // id sent by later requests still comes from the field.
                        int id = Integer.parseInt(GetUserInfo.getUserId());
                        if (questionDetail.getDiscussList().get(0).getCreatorUserId() == id) {
                            recallText1.setText("删除");
                            // Saved only for the current user's own comment. If the slot now shows
                            // someone else's comment, the label reads 回复 and the stale id is never
                            // used.
                            firstDiscussId = questionDetail.getDiscussList().get(0).getId();
                        } else {
                            recallText1.setText("回复");
                        }
                    } else {//2条评论
                        rateLayout.setVisibility(View.VISIBLE);
                        rateItem1.setVisibility(View.VISIBLE);
                        rateItem2.setVisibility(View.VISIBLE);
                        firstDiscuss = questionDetail.getDiscussList().get(0);
                        secondDiscuss = questionDetail.getDiscussList().get(1);
                        ImageUtils.loadHeadImage(rateHead1, questionDetail.getDiscussList().get(0).getHeadImg());
                        ImageUtils.loadHeadImage(rateHead2, questionDetail.getDiscussList().get(1).getHeadImg());
                        rateName1.setText(questionDetail.getDiscussList().get(0).getName());
                        rateName2.setText(questionDetail.getDiscussList().get(1).getName());
                        if (questionDetail.getDiscussList().get(0).getFatherId() != 0) {
                            rateDetail1.setText(Html.fromHtml("回复" + " <font color= '#e51c23'>@" + htmlText(questionDetail.getDiscussList().get(0).getFatherCreateName()) + " </font>" + ": "
                                    + htmlText(questionDetail.getDiscussList().get(0).getContent())));
                        } else {
                            rateDetail1.setText(questionDetail.getDiscussList().get(0).getContent());
                        }
                        if (questionDetail.getDiscussList().get(1).getFatherId() != 0) {
                            rateDetail2.setText(Html.fromHtml("回复" + " <font color= '#e51c23'>@" + htmlText(questionDetail.getDiscussList().get(1).getFatherCreateName()) + " </font>" + ": "
                                    + htmlText(questionDetail.getDiscussList().get(1).getContent())));
                        } else {
                            rateDetail2.setText(questionDetail.getDiscussList().get(1).getContent());
                        }
                        rateTime1.setText(questionDetail.getDiscussList().get(0).getCreationTimeS());
                        rateTime2.setText(questionDetail.getDiscussList().get(1).getCreationTimeS());
                        int id = Integer.parseInt(GetUserInfo.getUserId());
                        if (questionDetail.getDiscussList().get(0).getCreatorUserId() == id) {
                            recallText1.setText("删除");
                            firstDiscussId = questionDetail.getDiscussList().get(0).getId();
                        } else {
                            recallText1.setText("回复");
                        }
                        if (questionDetail.getDiscussList().get(1).getCreatorUserId() == id) {
                            recallText2.setText("删除");
                            secondDiscussId = questionDetail.getDiscussList().get(1).getId();
                        } else {
                            recallText2.setText("回复");
                        }
                    }
                } else {//没有评论
                    // Deleting the last comment brings the count to 0 and hides the whole block.
                    rateLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Both values go into Html.fromHtml, so they are escaped first: "a<b" becomes "a&lt;b" and is
     * shown as typed, not read as markup. String.valueOf turns a null value into the text "null".
     */
    private static String htmlText(String text) {
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * The onlooking price shown in the payment dialog, compared with the stored balance and sent
     * as PayMoney in the onlooking request.
     */
    int payMoney = 10;//用于保存花费的金币数

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id for every view registered with this listener. Ids
        // without a case fall to default and do nothing.
        switch (v.getId()) {
            case R.id.tv_cancel:
                popupWindow.dismiss();
                break;
            case R.id.iv_bigv_head:
                startActivity(new Intent(QuestionDetailActivity.this, DvDetailActivity.class).putExtra("teacherId", teacherId));
                break;
            case R.id.iv_report:
                // Opens the report dialog for the current question id.
                createDialog();
                break;
            case R.id.iv_share:
                SharePlatModel sharePlatModel = new SharePlatModel();
                // The shared link carries the question id and the current user id. The title and
                // text use questionTitle and answerName from the first load.
                sharePlatModel.setUrl("https://www.qa-service.example/UserQuestion/ShareQuestionDetails?id=" + id + "&uuid=" + GetUserInfo.getUserId());
                sharePlatModel.setTitle("学习问答 | " + questionTitle);
                sharePlatModel.setContent("来自" + answerName + "大V的回答,快来围观吧！");
                ShareDialogFragment.show(getSupportFragmentManager(), sharePlatModel, 5);
                break;
            case R.id.rl_look_btn://开始围观
                // Onlooking needs a signed-in user, because the payment dialog reads the balance
                // and the charge is made for that user.
                if (GetUserInfo.getUserIdIsNull()) {
                    showToast("请登录后重试！");
                } else {
                    showBottomDialog();
                }
                break;
            case R.id.tv_rate://评论
                // One ReplyDialogFragment instance serves new comments and replies to both slots.
                // Each use resets its hint and send action below.
                if (replyDialog == null) {
                    replyDialog = new ReplyDialogFragment();
                }
                // The hint tells the user this is a top-level comment. The send listener below
                // reads the dialog's content at send time.
                replyDialog.setSendAndClick("请输入您的评论", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a null content is rejected here, with a toast, and the dialog stays
                        // open.
                        if (replyDialog.getContent() != null) {
                            // A top-level comment sends an empty FatherId and FatherCreateName.
                            // Replies fill both, which is what makes the render show the 回复 @name
                            // form.
                            OkHttpUtils.postBody().tag(this).requestBodyJson(OkHttpModel.getPostMap(
                                    "DvAnswerId", answerId + "",
                                    "Content", replyDialog.getContent(),
                                    "FatherId", "",
                                    "FatherCreateName", "")).url("https://www.qa-service.example/api/UserQuestion/AddDiscussAnswer")
                                    .build().execute(new StringCallback() {
                                @Override
                                public void onSuccess(String o) {
                                    handleResult(o);
                                }

                                @Override
                                public void onFailure(int statusCode, Call call, Exception e) {
                                    showToast("网络连接失败");
                                    replyDialog.dismiss();
                                }

                                // Any body counts as success. The dialog closes and getDisData
                                // re-fetches so the new comment and count appear.
                                public void handleResult(String o) {
                                    LoadingDialog.cancel();
                                    showToast("评论成功");
                                    replyDialog.dismiss();
                                    getDisData();
                                }
                            });
                        } else {
                            showToast("评论内容不能为空！");
                        }
                    }
                });
                replyDialog.show(getFragmentManager(), "");
                break;
            case R.id.tv_recall1:
                // The label set by the last render decides the action. 删除 means the current user
                // wrote this comment, so firstDiscussId holds its id.
                if (recallText1.getText().toString().equals("删除")) {
                    // The break inside the if leaves the switch, so the reply code below runs only
                    // for a 回复 label.
                    deleteDialog(firstDiscussId);
                    break;
                }
                if (replyDialog == null) {
                    replyDialog = new ReplyDialogFragment();
                }
                // The hint and the request both read firstDiscuss at tap time, so they address
                // whichever comment the last render put in slot one.
                replyDialog.setSendAndClick("@" + firstDiscuss.getName(), "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (replyDialog.getContent() != null) {
                            // FatherId and FatherCreateName link the reply to the first slot's
                            // comment, which later renders as 回复 @name.
                            OkHttpUtils.postBody().tag(this).requestBodyJson(OkHttpModel.getPostMap(
                                    "DvAnswerId", answerId + "",
                                    "Content", replyDialog.getContent(),
                                    "FatherId", firstDiscuss.getId() + "",
                                    "FatherCreateName", firstDiscuss.getName())).url("https://www.qa-service.example/api/UserQuestion/AddDiscussAnswer")
                                    .build().execute(new StringCallback() {
                                @Override
                                public void onSuccess(String o) {
                                    handleResult(o);
                                }

                                @Override
                                public void onFailure(int statusCode, Call call, Exception e) {
                                    showToast("网络连接失败");
                                    replyDialog.dismiss();
                                }

                                public void handleResult(String o) {
                                    LoadingDialog.cancel();
                                    showToast("回复评论成功");
                                    replyDialog.dismiss();

                                    getDisData();
                                }
                            });
                        } else {
                            showToast("评论内容不能为空！");
                        }
                    }
                });
                // The commented user's name serves as the fragment tag.
                replyDialog.show(getFragmentManager(), firstDiscuss.getName());
                break;
            case R.id.tv_recall2:
                // Same label rule as slot one, using the second slot's saved id.
                if (recallText2.getText().toString().equals("删除")) {
                    deleteDialog(secondDiscussId);
                    break;
                }
                if (replyDialog == null) {
                    replyDialog = new ReplyDialogFragment();
                }
                // Reads secondDiscuss, which only a render with two or more comments fills. Before
                // that it is the empty model created with the field.
                replyDialog.setSendAndClick("@" + secondDiscuss.getName(), "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (replyDialog.getContent() != null) {
                            // Identical to the slot-one reply except that the father id and name
                            // come from the second comment.
                            OkHttpUtils.postBody().tag(this).requestBodyJson(OkHttpModel.getPostMap(
                                    "DvAnswerId", answerId + "",
                                    "Content", replyDialog.getContent(),
                                    "FatherId", secondDiscuss.getId() + "",
                                    "FatherCreateName", secondDiscuss.getName())).url("https://www.qa-service.example/api/UserQuestion/AddDiscussAnswer")
                                    .build().execute(new StringCallback() {
                                @Override
                                public void onSuccess(String o) {
                                    handleResult(o);
                                }

                                @Override
                                public void onFailure(int statusCode, Call call, Exception e) {
                                    showToast("网络连接失败");
                                    replyDialog.dismiss();
                                }

                                public void handleResult(String o) {
                                    LoadingDialog.cancel();
                                    showToast("回复评论成功");
                                    replyDialog.dismiss();
                                    getDisData();
                                }
                            });
                        } else {
                            showToast("评论内容不能为空！");
                        }
                    }
                });
                replyDialog.show(getFragmentManager(), secondDiscuss.getName());
                break;
            case R.id.fl_more:
                // Opens the full comment list for this answer. It depends on answerId from the
                // first load, and sends 0 if tapped before that.
                startActivity(new Intent(QuestionDetailActivity.this, RateListActivity.class).putExtra("answerId", answerId));
                break;
            default:
                break;
        }
    }

    //创建举报窗口
    public void createDialog() {
        // Inflates a report dialog, puts the cursor in its input and asks for the soft keyboard
        // right away. An empty or blank input keeps the dialog open with a toast.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_create_report, null);
        final Dialog dialog = new Dialog(this, R.style.createDialog);
        dialog.setCancelable(true);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        final EditText input = (EditText) dialog.findViewById(R.id.activity_main_create_edit);
        input.requestFocus();
        // SOFT_INPUT_STATE_VISIBLE asks the window to show the keyboard when the dialog appears,
        // matching the requestFocus on the input just above.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.findViewById(R.id.activity_main_create_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so input made only of spaces counts as empty and is rejected.
                String inputString = input.getText().toString().trim();
                if (TextUtils.isEmpty(inputString)) {
                    showToast("请输入您要举报的内容！");
                } else {
                    // The dialog closes before the request, and a non-cancelable loading dialog
                    // covers the screen until a response or failure.
                    dialog.dismiss();
                    LoadingDialog.show(QuestionDetailActivity.this, "", false);
                    // Tagged with the activity itself, unlike the requests built inside listeners
                    // elsewhere, where this is the listener.
                    OkHttpUtils.postBody().tag(QuestionDetailActivity.this).requestBodyJson(OkHttpModel.getPostMap(
                            "QuestionId", id + "",
                            "Content", inputString
                    )).url("https://www.qa-service.example/api/UserQuestion/ReportUserQuestion")
                            .build().execute(new StringCallback() {
                        @Override
                        public void onSuccess(String o) {
                            handleResult(o);
                        }

                        @Override
                        public void onFailure(int statusCode, Call call, Exception e) {
                            LoadingDialog.cancel();
                            showToast("网络请求失败");
                        }

                        public void handleResult(String o) {
                            // A non-null body counts as a successful report and removes the
                            // loading dialog.
                            if (o != null) {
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
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //创建底部弹框
    public void showBottomDialog() {
        // Builds the bottom payment dialog showing the price and the stored balance. It relabels
        // the pay button when the balance is short, and on payment unlocks the answer in place and
        // reports back to the caller.
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_pay_small, null);
        ((TextView) contentView.findViewById(R.id.tv_pay)).setText("" + payMoney);
        ((TextView) contentView.findViewById(R.id.tv_rest)).setText("" + GetUserInfo.getUserMoney());
        LinearLayout colseLayout = ((LinearLayout) contentView.findViewById(R.id.ll_close));
        colseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final Button payButton = ((Button) contentView.findViewById(R.id.btn_confirm_pay));
        dialog.setContentView(contentView);
        // The layout params only exist once setContentView has attached the view, so this read
        // must stay after that call.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // The dialog is inset from the screen edges: if dip2px returns 48 for 16f on a
        // 1080-pixel-wide screen, the content is 1032 pixels wide.
        params.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(QuestionDetailActivity.this, 16f);
        params.bottomMargin = DensityUtil.dip2px(QuestionDetailActivity.this, 8f);
        contentView.setLayoutParams(params);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
        // With a balance below payMoney, for example 6 against 10, the button text changes. That
        // label makes the tap handler below skip the request.
        if (GetUserInfo.getUserMoney() < payMoney) {
            payButton.setText("金币余额不足，去赚金币>");
        }

        colseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The label doubles as the balance flag. With the short-balance text a tap does nothing,
        // and any other label sends the payment request.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!payButton.getText().equals("金币余额不足，去赚金币>")) {
                    // Sends the price and question id. The server reply is expected to be JSON
                    // carrying the new balance under newMoney.
                    OkHttpUtils.get().tag(this)
                            .addParams("PayMoney", payMoney + "")
                            .addParams("questionId", id + "")
                            .url("https://www.qa-service.example/api/UserQuestion/ToOnlooker")
                            .build().execute(new StringCallback() {
                        @Override
                        public void onSuccess(String o) {
                            handleResult(o);
                        }

                        @Override
                        public void onFailure(int statusCode, Call call, Exception e) {
                            showToast("网络连接失败！");
                        }

                        //刷新当前页面数据
                        public void handleResult(String o) {
                            // The dialog is dismissed before the body is examined, so it closes on
                            // success and on a refused payment alike.
                            dialog.dismiss();
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(o);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A body that is not JSON, or JSON without newMoney, counts as a
                            // failed payment, and nothing else on the page changes.
                            if (jsonObject == null || !jsonObject.has("newMoney")) {
                                showToast("围观失败");
                                return;
                            }
                            showToast("围观成功");
                            // The balance returned as newMoney overwrites moneyCount in every
                            // stored UsersInfo row, so the next getUserMoney read shows the
                            // charge. Only a response carrying newMoney reaches this point.
                            ContentValues values = new ContentValues();
                            values.put("moneyCount", jsonObject.optInt("newMoney"));
                            DataSupport.updateAll(UsersInfo.class, values);

                            // Re-fetches the detail to get the now-unlocked answer. Its onFailure
                            // is empty, so a failed fetch leaves the answer hidden with no
                            // message.
                            OkHttpUtils.get().tag(this).url("https://www.qa-service.example/api/UserQuestion/GetQuestionDetail").addParams("id", id + "").build().execute(new Callback<QuestionDetail>() {
                                @Override
                                public QuestionDetail parseNetworkResponse(Response response) throws Exception {
                                    return parseDetail(response);
                                }

                                @Override
                                public void onSuccess(QuestionDetail questionDetail) {
                                    showDetail(questionDetail);
                                }

                                @Override
                                public void onFailure(int statusCode, Call call, Exception e) {
                                }

                                public QuestionDetail parseDetail(Response response) throws Exception {
                                    return OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<QuestionDetail>() {
                                    }.getType(), false);
                                }

                                public void showDetail(final QuestionDetail questionDetail) {
                                    // Changes only this response object; the activity's state
                                    // field keeps its earlier value.
                                    questionDetail.setState(1);
                                    answerContentText.setText(questionDetail.getContent());
                                    praiseCheckBox.setClickable(true);
                                    // Mirrors the unlocked branch of the first render for the
                                    // answer's images. A null image list leaves both image views
                                    // as they were.
                                    if (questionDetail.getAnswerImgs() != null) {
                                        if (questionDetail.getAnswerImgs().size() > 0) {
                                            answerPicLayout.setVisibility(View.VISIBLE);
                                            answerPicContainer.setVisibility(View.VISIBLE);
                                            answerPicContainer.removeAllViews();
                                            for (final String imageUrl : questionDetail.getAnswerImgs()) {
                                                View item = LayoutInflater.from(QuestionDetailActivity.this).inflate(R.layout.item_homework_uploadpic, null);
                                                View delete = item.findViewById(R.id.iv_delete);
                                                delete.setVisibility(View.INVISIBLE);
                                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                                params.weight = 1;
                                                answerPicContainer.addView(item, params);
                                                Glide.with(QuestionDetailActivity.this).load(imageUrl).into((ImageView) item.findViewById(R.id.iv_homework));
                                                item.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        CloudFileHelper.openCloudFile(QuestionDetailActivity.this, imageUrl, imageUrl);
                                                    }
                                                });
                                            }
                                        } else {
                                            answerPicLayout.setVisibility(View.GONE);
                                            answerPicContainer.setVisibility(View.GONE);
                                        }
                                    }
                                    // Hiding the look button here, inside the fetch's callback,
                                    // means it stays visible if the re-fetch fails.
                                    lookButtonLayout.setVisibility(View.GONE);
                                    answerContentText.setVisibility(View.VISIBLE);
                                }
                            });
                            //提交成功后需要准备的工作
                            praiseCheckBox.setClickable(true);
                            // Runs right after the fetch is queued, before its result arrives, so
                            // praise and the comment bar are enabled even if the fetch then fails.
                            rateContainer.setVisibility(View.VISIBLE);
                            //获提问者列表传值
                            Intent data = new Intent().putExtra("isOnLook", true).putExtra("id", id);
                            // Tells whichever screen started this activity for a result that this
                            // question was unlocked, passing its id with isOnLook set to true.
                            setResult(RESULT_OK, data);
                        }
                    });
                }
            }
        });
        // Set after show; the dialog can then be dismissed by a tap outside it, besides the close
        // row.
        dialog.setCanceledOnTouchOutside(true);
    }

    //删除评论弹框
    public void deleteDialog(final int discussId) {
        // Asks for confirmation before deleting a comment. Confirming closes the dialog, shows a
        // non-cancelable loading dialog and sends the discuss id captured when the dialog was
        // opened.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete_rate, null);
        final Dialog dialog = new Dialog(this, R.style.createDialog);
        dialog.setCancelable(true);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        dialog.findViewById(R.id.tv_true).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first keeps a second confirm tap from reaching a dialog that is already
                // sending.
                dialog.dismiss();
                LoadingDialog.show(QuestionDetailActivity.this, "", false);
                // Only the discussId parameter identifies the comment. It comes from
                // firstDiscussId or secondDiscussId, which are set only for the user's own
                // comments.
                OkHttpUtils.get().tag(this)
                        .addParams("discussId", discussId + "")
                        .url("https://www.qa-service.example/api/UserQuestion/DeleteDiscussAnswer")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String o) {
                                handleResult(o);
                            }

                            @Override
                            public void onFailure(int statusCode, Call call, Exception e) {
                                LoadingDialog.cancel();
                                showToast("网络连接失败");
                            }

                            public void handleResult(String o) {
                                // A non-null body counts as success. getDisData only queues a
                                // request, so the toast and the loading-dialog cancel happen
                                // before the list redraws.
                                if (o != null) {
                                    getDisData();
                                    showToast("删除评论成功！");
                                    LoadingDialog.cancel();
                                }
                            }
                        });
            }
        });

        // Cancelling only closes the dialog; no request is sent.
        dialog.findViewById(R.id.tv_false).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the edit screen opened under CHANGE_ANSWER triggers a
        // reload. Any other request code or result leaves the page as it is.
        if (requestCode == CHANGE_ANSWER && resultCode == RESULT_OK) {
            // Re-fetches the whole detail but redraws only the answer text, its images and the
            // author's edit button. Counters and comments keep their current values.
            OkHttpUtils.get().tag(this).url("https://www.qa-service.example/api/UserQuestion/GetQuestionDetail").addParams("id", id + "").build().execute(new Callback<QuestionDetail>() {
                @Override
                public QuestionDetail parseNetworkResponse(Response response) throws Exception {
                    return parseDetail(response);
                }

                @Override
                public void onSuccess(QuestionDetail questionDetail) {
                    showDetail(questionDetail);
                }

                @Override
                public void onFailure(int statusCode, Call call, Exception e) {
                    showToast(e.getMessage());
                }

                public QuestionDetail parseDetail(Response response) throws Exception {
                    return OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<QuestionDetail>() {
                    }.getType(), false);
                }

                // Runs only after an edit, so the viewer is normally the author. The answer
                // content and images are replaced with the edited version.
                public void showDetail(final QuestionDetail questionDetail) {
                    //回答部分
                    answerContentText.setText(questionDetail.getContent());
                    // Hiding the look button and showing the content sit inside this null check,
                    // so a null image list leaves both views as they were.
                    if (questionDetail.getAnswerImgs() != null) {
                        if (questionDetail.getAnswerImgs().size() > 0) {
                            answerPicLayout.setVisibility(View.VISIBLE);
                            answerPicContainer.setVisibility(View.VISIBLE);
                            // Cleared before refilling so the edited image set replaces the old
                            // one instead of adding to it.
                            answerPicContainer.removeAllViews();
                            for (final String imageUrl : questionDetail.getAnswerImgs()) {
                                View item = LayoutInflater.from(QuestionDetailActivity.this).inflate(R.layout.item_homework_uploadpic, null);
                                View delete = item.findViewById(R.id.iv_delete);
                                delete.setVisibility(View.INVISIBLE);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                params.weight = 1;
                                answerPicContainer.addView(item, params);
                                Glide.with(QuestionDetailActivity.this).load(imageUrl).into((ImageView) item.findViewById(R.id.iv_homework));
                                item.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CloudFileHelper.openCloudFile(QuestionDetailActivity.this, imageUrl, imageUrl);
                                    }
                                });
                            }
                        } else {
                            answerPicLayout.setVisibility(View.GONE);
                            answerPicContainer.setVisibility(View.GONE);
                        }
                        lookButtonLayout.setVisibility(View.GONE);
                        answerContentText.setVisibility(View.VISIBLE);
                    }
                    //判断大V本身的回答
                    if (questionDetail.isDvSelf()) {
                        //大V显示修改回答的按钮
                        changeAnswerButton.setVisibility(View.VISIBLE);
                        //点击跳转到修改回答的页面
                        changeAnswerButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sends the same extras as the first render's edit listener, with
                                // change set to true, so the editor opens on the existing answer
                                // and can return to this activity again.
                                Intent intent = new Intent(QuestionDetailActivity.this, DvAnswerActivity.class)
                                        .putExtra("id", id)
                                        .putExtra("content", questionDetail.getContent())
                                        .putStringArrayListExtra("answerImags", questionDetail.getAnswerImgs())
                                        .putExtra("change", true)
                                        .putExtra("answerId", questionDetail.getAnswerId());
                                startActivityForResult(intent, CHANGE_ANSWER);
                            }
                        });
                    }
                }
            });

        }
    }
}
