/*
 * Shows one answerer's profile screen. It reads a teacher id from the launching Intent, fetches
 * that profile over HTTP and binds the name, photo, counts, labels and follow state into a
 * collapsing header. Two pager tabs each host a list view that pages answered questions into one
 * of two shared lists, and a card adapter per tab renders rows from its list. Follow and praise
 * taps change the model and counters at once, then send a request and undo the change if it fails.
 * The fetched profile lives in dvDetail, which the ask and follow handlers check for null before
 * using it.
 */
package belreTra.activity;

import belreTra.callback.GoldRequestCallBack;
import belreTra.model.DvDetail;
import belreTra.model.RecommendQuestion;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import base.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;

import customView.BaseReAdapter;
import customView.BaseReViewHolder;
import customView.CommonListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;
import okHttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import other.LoadingDialog;
import other.LoginRemind;

import utils.ImageUtils;

public class DvDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Pager for the two question tabs, filled by DvDetailAdapter and linked to tl_index in
     * onCreate.
     */
    ViewPager coursePager;
    ImageView headImageView;
    TextView fansNumView;
    ToggleButton attentionToggle;
    LinearLayout fansLayout;
    DvDetailAdapter pagerAdapter;
    TextView answerNumView;
    TextView teacherNameView;
    LinearLayout labelsLayout;
    TextView goodAtView;
    TextView experienceView;
    TabLayout tl_index;
    /**
     * Null until refresh() receives a non-null model; a later null response leaves the last
     * profile in place.
     */
    private DvDetail dvDetail;
    /**
     * Sent as "id", "DvId" and "teacherId" in every request here; it is 0 when the launching
     * Intent has no "teacherId" extra.
     */
    int teacherId;
    /**
     * True while a follow or unfollow request is pending; both callbacks clear it, and taps during
     * that time send no second request.
     */
    boolean focusRequesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(true);
        setContentView(R.layout.activity_dv_detail);
        experienceView = (TextView) findViewById(R.id.tv_introduce);
        answerNumView = (TextView) findViewById(R.id.tv_answer_number);
        teacherNameView = (TextView) findViewById(R.id.tv_teacher_name);
        headImageView = (ImageView) findViewById(R.id.iv_bigv_head);
        goodAtView = (TextView) findViewById(R.id.tv_goodat);
        labelsLayout = (LinearLayout) findViewById(R.id.ll_labels);
        activityName = "大V详情";

        // getIntExtra returns the default 0 when the extra is absent, so a missing id is still
        // sent to the server as "0".
        teacherId = getIntent().getIntExtra("teacherId", 0);
        CollapsingToolbarLayout collapsing_toolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsing_toolbar.setTitle("");
        // The expanded title is transparent and the collapsed title white, so the name set in
        // bindDetail shows only once the header collapses.
        collapsing_toolbar.setExpandedTitleColor(Color.TRANSPARENT);
        collapsing_toolbar.setCollapsedTitleTextColor(Color.WHITE);

        coursePager = (ViewPager) findViewById(R.id.vp_course);
        coursePager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        tl_index = (TabLayout) findViewById(R.id.tl_index);
        // The adapter is created before tl_index.setupWithViewPager below, which reads its page
        // titles for the tab labels.
        coursePager.setAdapter(pagerAdapter = new DvDetailAdapter());
        fansLayout = (LinearLayout) findViewById(R.id.ll_fans);
        fansLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fans list screen receives the same teacher id as this screen.
                Intent intent = new Intent(DvDetailActivity.this, DvFansListActivity.class)
                        .putExtra("teacherId", teacherId);
                startActivity(intent);
            }
        });

        attentionToggle = (ToggleButton) findViewById(R.id.cb_dv_attention);
        findViewById(R.id.fab_ask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asking needs a logged-in user; when logged in but the profile has not loaded
                // yet, the tap does nothing.
                if (GetUserInfo.getUserIdIsNull()) {
                    showToast("请登录后再提问！");
                } else if (dvDetail != null) {
                    // Head photo, name and ask price come from the loaded profile, and the user id
                    // is passed as a string through concatenation.
                    Intent intent = new Intent(DvDetailActivity.this, AskQuestionToBigV.class)
                            .putExtra("AnswerTeacherId", teacherId)
                            .putExtra("entrance", 0)
                            .putExtra("DvHead", dvDetail.getIdentificationPhoto())
                            .putExtra("DvName", dvDetail.getDvName())
                            .putExtra("PayMoney", dvDetail.getAskMoney())
                            .putExtra("userId", dvDetail.getUserId() + "");
                    startActivity(intent);
                }
            }
        });

        attentionToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ToggleButton flips its own checked state before onClick runs, so each rejected
                // branch sets it back to false by hand.
                if (GetUserInfo.getUserIdIsNull()) {
                    LoginRemind.loginRemind(DvDetailActivity.this, 1);
                    attentionToggle.setChecked(false);
                } else if (dvDetail == null) {
                    attentionToggle.setChecked(false);
                } else if (dvDetail.isIsMySelf()) {
                    showToast("不能关注自己！");
                    attentionToggle.setChecked(false);
                } else if (!focusRequesting) {
                    focusRequesting = true;
                    // The count changes before the request is sent. With focusNum 10 and not yet
                    // followed, the view shows 11; when already followed it shows 9.
                    if (dvDetail.isIsFocused()) {
                        dvDetail.setFocusNum(dvDetail.getFocusNum() - 1);
                        fansNumView.setText(dvDetail.getFocusNum() + "");
                    } else {
                        dvDetail.setFocusNum(dvDetail.getFocusNum() + 1);
                        fansNumView.setText(dvDetail.getFocusNum() + "");
                    }
                    // "Type" is taken from isFocused before it is flipped: "0" when currently
                    // followed (unfollow), "1" otherwise (follow).
                    OkHttpUtils.postBody().tag(this)
                            .requestBodyJson(OkHttpModel.getPostMap("DvId", teacherId + "",
                                    "Type", dvDetail.isIsFocused() ? "0" : "1"))
                            .url("https://www.qaservice.example/api/Account/AddOrCancleFocusDv")
                            .build().execute(new StringCallback() {
                        @Override
                        public void onSuccess(Object model) {
                            handleFocusResult((String) model);
                        }

                        // isFocused has not been flipped on failure, so this restores both the
                        // count and the toggle. Example: followed with 10 fans, the tap showed 9,
                        // and failure adds one back to 10 and re-checks the toggle.
                        @Override
                        public void onFailure(int code, Call call, Exception e) {
                            focusRequesting = false;
                            if (dvDetail.isIsFocused()) {
                                dvDetail.setFocusNum(dvDetail.getFocusNum() + 1);
                                fansNumView.setText(dvDetail.getFocusNum() + "");
                                attentionToggle.setChecked(true);
                            } else {
                                attentionToggle.setChecked(false);
                                dvDetail.setFocusNum(dvDetail.getFocusNum() - 1);
                                fansNumView.setText(dvDetail.getFocusNum() + "");
                            }
                        }

                        // isFocused is flipped only after the server call succeeds; the response
                        // text itself is not read.
                        public void handleFocusResult(String returnString) {
                            focusRequesting = false;
                            dvDetail.setIsFocused(!dvDetail.isIsFocused());
                            if (dvDetail.isIsFocused()) {
                                attentionToggle.setChecked(true);
                                showToast("已成功关注大V！");
                            } else {
                                attentionToggle.setChecked(false);
                                showToast("已取消对该大V的关注!");
                            }
                        }
                    });
                }
            }
        });

        // Starts the profile fetch; the tab styling below runs at once, without waiting for the
        // response.
        refresh();
        tl_index.setTabMode(TabLayout.MODE_FIXED);
        tl_index.setTabTextColors(Color.parseColor("#808080"), Color.RED);
        tl_index.setSelectedTabIndicatorColor(Color.RED);
        tl_index.setupWithViewPager(coursePager);
        // Posting defers the call until the tab layout has finished its pending UI work, so the
        // tab views exist when the indicator width is set to 50 and 50.
        tl_index.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tl_index, 50, 50);
            }
        });
        fansNumView = (TextView) findViewById(R.id.tv_fans_number);
    }


    /**
     * Shows a loading dialog and GETs the profile for teacherId; the body is parsed into a
     * DvDetail in parseNetworkResponse and bound in onSuccess. Both the success and failure paths
     * cancel the dialog.
     */
    public void refresh() {
        LoadingDialog.show(this, null, true);
        OkHttpUtils.get().tag(this).addParams("id", teacherId + "")
                .url("https://www.qaservice.example/api/UserQuestion/GetDvDetail")
                .build().execute(new Callback<DvDetail>() {
            @Override
            public void onSuccess(DvDetail model) {
                bindDetail(model);
            }

            @Override
            public DvDetail parseNetworkResponse(Response response) throws Exception {
                return parseDetail(response);
            }

            // Parsing is handed to OkHttpModel with the DvDetail class as the target type.
            public DvDetail parseDetail(Response response) throws Exception {
                return (DvDetail) OkHttpModel.getInstance().getModelfromResponse(true, response, DvDetail.class, false);
            }

            // Can be called again on each refresh; every field it sets is overwritten with the new
            // values.
            public void bindDetail(DvDetail model) {
                LoadingDialog.cancel();
                // A null model only closes the dialog, so the header keeps whatever was bound
                // before.
                if (model != null) {
                    dvDetail = model;
                    // Glide center-crops the photo into a bitmap, and setResource wraps it in a
                    // circular drawable before it reaches the ImageView.
                    Glide.with(DvDetailActivity.this).load(dvDetail.getIdentificationPhoto()).asBitmap().centerCrop().
                            into(new BitmapImageViewTarget(headImageView) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    headImageView.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                    // Concatenating with "" turns numbers into text, and a null value would print
                    // as the string "null".
                    answerNumView.setText(dvDetail.getAnswerNum() + "");
                    fansNumView.setText(dvDetail.getFocusNum() + "");
                    goodAtView.setText( dvDetail.getFieldIntroduced()+ "");
                    experienceView.setText( dvDetail.getExperience()+ "");
                    teacherNameView.setText(dvDetail.getDvName() + "");
                    ((CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar)).setTitle(dvDetail.getDvName() + "");
                    // Old label views are removed first so that a second refresh does not add the
                    // labels twice.
                    if (dvDetail.getDvLabels() != null) {
                        labelsLayout.removeAllViews();
                        for (DvDetail.DvLabelsBean labelsBean : model.getDvLabels()) {
                            String name = labelsBean.getName();
                            // Each label gets its own inflated item view, wrap-content wide, full
                            // height and centered in the row.
                            View viewChild = LayoutInflater.from(DvDetailActivity.this).
                                    inflate(R.layout.item_dv_labels, null);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            layoutParams.gravity = Gravity.CENTER;
                            labelsLayout.addView(viewChild, layoutParams);
                            TextView labelTv = (TextView) viewChild.findViewById(R.id.tv_label);
                            labelTv.setText(name);
                        }
                    }
                    // The toggle is set from server state so that it matches isFocused, which the
                    // follow handler relies on.
                    if (dvDetail.isIsFocused()) attentionToggle.setChecked(true);
                    else attentionToggle.setChecked(false);
                }
            }

            @Override
            public void onFailure(int code, Call call, Exception e) {
                LoadingDialog.cancel();
                showToast("网络请求失败");
            }
        });
    }

    /**
     * Swipe-to-refresh runs the same full profile fetch as the first load.
     */
    @Override
    public void onRefresh() {
        refresh();
    }


    /**
     * Backing lists shared by the page callbacks, which fill them, and the card adapters, which
     * read them; tab 0 fills newestQuestions and tab 1 fills hottestQuestions.
     */
    List<RecommendQuestion> newestQuestions = new ArrayList<>();
    List<RecommendQuestion> hottestQuestions = new ArrayList<>();

    /**
     * Fixed two-page adapter: position 0 is the newest tab and position 1 the hottest tab.
     */
    public class DvDetailAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "最新" : "最热";
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the CommonListView itself, as returned by instantiateItem.
            return view == object;
        }

        /**
         * Builds a new list view per page, stores its card adapter in cardAdapters at the page's
         * position, and hands the list view the question endpoint with page 0, page size 10 and
         * this teacher id.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CommonListView commonListView;
            // The mapping crosses over: position 0 gets a DvCardAdapter of type 1 (newest list),
            // and position 1 gets type 0 (hottest list).
            if(position==0){
                commonListView=new CommonListView(DvDetailActivity.this);
                commonListView.setAdapter(cardAdapters[0] = new DvCardAdapter(1));
                commonListView.setSwipeAble(true);
                commonListView.setIv_nodata(R.mipmap.noaa);
                Map<String, String> map = new HashMap<>();
                map.put("page", "0");
                map.put("pageSize", "10");
                map.put("teacherId", teacherId + "");
                map.put("type", "1");//0热门1是最新
                // The callback parses a JSON array into RecommendQuestion objects, appends them to
                // this tab's list and reports how many arrived through onDateSize.
                commonListView.setDatePushAble(true,
                        "https://www.qaservice.example/api/UserQuestion/GetDvQuestion",
                        map, true, new Callback<List<RecommendQuestion>>() {
                    @Override
                    public List<RecommendQuestion> parseNetworkResponse(Response response) throws Exception {
                        return (List<RecommendQuestion>) OkHttpModel.getInstance().getModelfromResponse(true, response,
                                new TypeToken<List<RecommendQuestion>>() {}.getType(),true);
                    }

                    @Override
                    public void onFailure(int code, Call call, Exception e) {
                        showToast("网络连接失败！");
                    }

                    @Override
                    public void onSuccess(List<RecommendQuestion> model) {
                        // A null parse result is reported as zero new items and leaves the list
                        // unchanged.
                        if (model == null) {
                            onDateSize(0);
                        } else {
                            newestQuestions.addAll(model);
                            onDateSize(model.size());
                        }
                    }

                    // Empties only this tab's list; the other tab's data is untouched.
                    @Override
                    public void clearDate() {
                        newestQuestions.clear();
                    }
                });
            }else {
                commonListView=new CommonListView(DvDetailActivity.this);
                commonListView.setAdapter(cardAdapters[1] = new DvCardAdapter(0));
                commonListView.setSwipeAble(true);
                commonListView.setIv_nodata(R.mipmap.noaa);
                Map<String, String> map = new HashMap<>();
                map.put("page", "0");
                map.put("pageSize", "10");
                map.put("teacherId", teacherId + "");
                map.put("type", "0");//0热门1是最新
                commonListView.setDatePushAble(true,
                        "https://www.qaservice.example/api/UserQuestion/GetDvQuestion",
                        map, true, new Callback<List<RecommendQuestion>>() {
                    @Override
                    public List<RecommendQuestion> parseNetworkResponse(Response response) throws Exception {
                        return (List<RecommendQuestion>) OkHttpModel.getInstance().getModelfromResponse(true, response,
                                new TypeToken<List<RecommendQuestion>>() {}.getType(),true);
                    }

                    @Override
                    public void onFailure(int code, Call call, Exception e) {
                        showToast("网络连接失败！");
                    }

                    @Override
                    public void onSuccess(List<RecommendQuestion> model) {
                        if (model == null) {
                            onDateSize(0);
                        } else {
                            hottestQuestions.addAll(model);
                            onDateSize(model.size());
                        }
                    }

                    @Override
                    public void clearDate() {
                        hottestQuestions.clear();
                    }
                });
            }
            // The view is added to the container and returned, so isViewFromObject matches it by
            // identity.
            container.addView(commonListView);
            return commonListView;
        }

        /**
         * Pages are never removed from the container here.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    /**
     * Indexed by tab position; the pay handler calls notifyDataSetChanged on both entries after a
     * payment.
     */
    DvCardAdapter[] cardAdapters = new DvCardAdapter[2];

    /**
     * Renders question cards from one shared list: adapterType 0 reads hottestQuestions, and any
     * other value reads newestQuestions in binding and clicks. getItemCount treats only 1 as
     * newest, so the two agree for the values 0 and 1 used here.
     */
    public class DvCardAdapter extends BaseReAdapter {
        int adapterType;

        public DvCardAdapter(int adapterType) {
            this.adapterType = adapterType;
        }

        @Override
        public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each listener gets the adapter position, which is used as an index into this
            // adapter's list.
            return new BaseReViewHolder(parent, R.layout.item_dv_question_view)
                    .setViewClickListener(0, new BaseReViewHolder.OnHoldListener() {
                        @Override
                        public void onClick(View view, int position) {
                            // The detail screen receives only the question id of the tapped row.
                            Intent intent = new Intent(DvDetailActivity.this, QuestionDetailActivity.class);
                            switch (adapterType) {
                                case 0:
                                    intent.putExtra("id", hottestQuestions.get(position).getQuestionId());
                                    break;
                                default:
                                    intent.putExtra("id", newestQuestions.get(position).getQuestionId());
                                    break;
                            }
                            startActivity(intent);
                        }
                    }).setViewClickListener(R.id.fl_pay, new BaseReViewHolder.OnHoldListener() {
                        @Override
                        public void onClick(View view, int position) {
                            // Paying goes through showBottomDialog with 10 and the question id;
                            // nothing changes locally until the dialog's callback reports
                            // completion.
                            final RecommendQuestion pickedQuestion;
                            switch (adapterType) {
                                case 0:
                                    pickedQuestion = hottestQuestions.get(position);
                                    break;
                                default:
                                    pickedQuestion = newestQuestions.get(position);
                                    break;
                            }
                            showBottomDialog(10, pickedQuestion.getQuestionId(), new GoldRequestCallBack() {
                                @Override
                                public void onComplete() {
                                    pickedQuestion.setState(1);
                                    // mark the same question as paid in the other tab's list too
                                    switch (adapterType) {
                                        // Example: paying in the hottest tab (type 0) searches
                                        // newestQuestions for the same question id, sets state 1
                                        // on the first match and stops. Both adapters are then
                                        // refreshed, so each matching row hides its pay overlay.
                                        case 0:
                                            for (int i = 0; i < newestQuestions.size(); i++) {
                                                if (pickedQuestion.getQuestionId() == newestQuestions.get(i).getQuestionId()) {
                                                    newestQuestions.get(i).setState(1);
                                                    break;
                                                }
                                            }
                                            break;
                                        default:
                                            for (int i = 0; i < hottestQuestions.size(); i++) {
                                                if (pickedQuestion.getQuestionId() == hottestQuestions.get(i).getQuestionId()) {
                                                    hottestQuestions.get(i).setState(1);
                                                    break;
                                                }
                                            }
                                            break;
                                    }
                                    cardAdapters[0].notifyDataSetChanged();
                                    cardAdapters[1].notifyDataSetChanged();
                                }
                            });
                        }
                    }).setViewClickListener(R.id.cb_star, new BaseReViewHolder.OnHoldListener() {
                        @Override
                        public void onClick(final View view, int position) {
                            final RecommendQuestion pickedQuestion;
                            switch (adapterType) {
                                case 0:
                                    pickedQuestion = hottestQuestions.get(position);
                                    break;
                                default:
                                    pickedQuestion = newestQuestions.get(position);
                                    break;
                            }
                            // State 0 means unpaid, and unpaid answers cannot be liked; the
                            // checkbox is unchecked again because the click has already checked
                            // it.
                            if (pickedQuestion.getState() == 0) {
                                showToast("你需要围观过后才可以点赞！");
                                ((CheckBox) view).setChecked(false);
                            } else {
                                int type;
                                // The click has already toggled the box, so checked means the user
                                // just liked: type 1 adds a like, type 2 removes one. Example:
                                // praiseNum 4 shows 5 at once.
                                if (((CheckBox) view).isChecked()) {
                                    type = 1;
                                    pickedQuestion.setPraiseNum(pickedQuestion.getPraiseNum() + 1);
                                    pickedQuestion.setPraise(true);
                                    ((CheckBox) view).setText(pickedQuestion.getPraiseNum() + "");
                                } else {
                                    type = 2;
                                    pickedQuestion.setPraiseNum(pickedQuestion.getPraiseNum() - 1);
                                    pickedQuestion.setPraise(false);
                                    ((CheckBox) view).setText(pickedQuestion.getPraiseNum() + "");
                                }
                                // The request sends the answer id rather than the question id.
                                OkHttpUtils.postBody().tag(this)
                                        .requestBodyJson(OkHttpModel.getPostMap(
                                                "AnswerId", pickedQuestion.getDvAnswerId() + "",
                                                "Type", type + ""))
                                        .url("https://www.qaservice.example/api/UserQuestion/AddOrCanclePraise")
                                        .build().execute(new StringCallback() {
                                    // On success the local change is kept as it is.
                                    @Override
                                    public void onSuccess(Object model) {
                                        handlePraiseResult((String) model);
                                    }

                                    // Failure flips the box back, then undoes the count from the
                                    // new state. Example: a like raised 4 to 5, the box reverts to
                                    // unchecked, and praise becomes false with 4 shown again.
                                    @Override
                                    public void onFailure(int code, Call call, Exception e) {
                                        showToast("网络请求失败");
                                        ((CheckBox) view).setChecked(!((CheckBox) view).isChecked());
                                        if (((CheckBox) view).isChecked()) {
                                            pickedQuestion.setPraise(true);
                                            pickedQuestion.setPraiseNum(pickedQuestion.getPraiseNum() + 1);
                                            ((CheckBox) view).setText("" + pickedQuestion.getPraiseNum());
                                        } else {
                                            pickedQuestion.setPraise(false);
                                            pickedQuestion.setPraiseNum(pickedQuestion.getPraiseNum() - 1);
                                            ((CheckBox) view).setText("" + pickedQuestion.getPraiseNum());
                                        }
                                    }

                                    public void handlePraiseResult(String returnString) {

                                    }
                                });
                            }
                        }
                    });
        }

        /**
         * State 0 shows the pay overlay and hides the answer text; any other state shows the text.
         * The star is checked from isPraise and labelled with the praise count.
         */
        @Override
        public void onBindViewHolder(BaseReViewHolder holder, int position) {
            final RecommendQuestion question;
            switch (adapterType) {
                case 0:
                    question = hottestQuestions.get(position);
                    break;
                default:
                    question = newestQuestions.get(position);
                    break;
            }
            holder.setText(R.id.tv_question_title, question.getTitle());
            // Browse, collect and onlooker counts are joined into one line with fixed text after
            // each number.
            holder.setText(R.id.tv_browse, question.getBrowseNum() + "浏览." + question.getCollectNum() + "收藏." + question.getOnlookersNum() + "围观");
            ImageUtils.loadHeadImage(holder.getImageView(R.id.iv_bigv), question.getIdentificationPhoto());
            holder.setText(R.id.tv_bigv_name, question.getTeacherName());
            holder.setText(R.id.cb_star, question.getPraiseNum() + "");
            holder.setText(R.id.tv_answer_time, question.getAnswerDateStr() + "回答");
            holder.setText(R.id.tv_answer_content, question.getContent());
            if (question.getState() == 0) {//未付费
                holder.getView(R.id.fl_pay).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_answer_content).setVisibility(View.GONE);
            } else {//付过费
                holder.getView(R.id.fl_pay).setVisibility(View.GONE);
                holder.getView(R.id.tv_answer_content).setVisibility(View.VISIBLE);
            }
            ((CheckBox) holder.getView(R.id.cb_star)).setChecked(question.isPraise());

        }

        /**
         * Uses only 1 as the newest check, so any other type counts the hottest list.
         */
        @Override
        public int getItemCount() {
            return adapterType == 1 ? newestQuestions.size() : hottestQuestions.size();
        }
    }

}
