/*
 * Builds the app's home screen. It is a swipe-to-refresh page that loads one home payload from the
 * GetHome endpoint and spreads it over course cards, three recommended questions, an
 * auto-scrolling ad carousel with dot indicators, and two horizontal lists. initView wires the
 * views and calls onRefresh. onRefresh stores the payload in homeInfo and calls refreshHomeViews.
 * The views, both list adapters and the click handler all read that one field, so whatever depends
 * on it stays empty or inert until the first load succeeds. Each refresh also schedules a sign-in
 * check that can open a seven-day streak dialog and then a success dialog showing a locally
 * computed coin reward.
 */
package talroNix.fragement;

import belreTra.activity.DvDetailActivity;
import belreTra.activity.MoreDvActivity;
import belreTra.activity.QuestionDetailActivity;
import belreTra.model.QuestionHomeMain;

import zendeDex.activity.CircleActivity;
import zendeDex.activity.ResourceCenterActivity;
import zendeDex.activity.TeacherJoinActivity;

import ralneLix.activity.CompetitiveCourseActivity;

import talroNix.activity.MainSearchActvity;
import talroNix.adapter.AdListPagerAdapter;
import talroNix.model.HomeInfo;
import talroNix.model.RecommendHotResources;

import draveDor.activity.GoldMallActivity;
import draveDor.activity.MyGoldActivity;
import draveDor.model.SinginInfo;
import draveDor.model.SinginResult;

import teltaVik.activity.SourceCenterActivity;
import teltaVik.activity.SourcePreviewActivity;

import welleNex.activity.TrainActivity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;
import com.jg.ted.sqlModel.UsersInfo;
import com.jg.ted.utils.GetUserInfo;

import customView.AutoScrollViewPager;
import customView.BaseReAdapter;
import customView.BaseReViewHolder;
import customView.CardCouseView;

import login.LoginActivity;
import login.MainActivity;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import org.litepal.crud.DataSupport;

import bravaRo.StatisticalBaseFragment;

import utils.ActivityUtils;
import utils.ImageUtils;
import utils.SystemBarTintManager;

/**
 * Acts as its own pull-to-refresh listener and as the single click listener for every section
 * header and shortcut, dispatching by view id in onClick.
 */
public class MainFragment extends StatisticalBaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Horizontal list of recommended Dv cards, fed by DvCardAdapter from homeInfo.
     */
    RecyclerView mainRecyclerView;
    SwipeRefreshLayout mainRefreshLayout;
    /**
     * Carousel whose pages come from the carousel figures; it is rebuilt on every refresh.
     */
    AutoScrollViewPager adPager;
    /**
     * Holds one dot per carousel figure; the dot at the current page position modulo the figure
     * count is marked.
     */
    LinearLayout adIndicatorLayout;
    /**
     * Horizontal list of hot resources, fed by RecommendResourceAdapter from homeInfo.
     */
    RecyclerView resourceRecyclerView;
    CardCouseView excellentCourseCard1;
    CardCouseView excellentCourseCard2;
    CardCouseView excellentCourseCard3;
    CardCouseView microCourseCard1;
    CardCouseView microCourseCard2;
    CardCouseView microCourseCard3;
    /**
     * Latest successful GetHome payload, null until the first success; a failed refresh keeps the
     * old value.
     */
    HomeInfo homeInfo;
    /**
     * Sign-in streak length from the last GetSinginInfo response; both dialogs read it, and it is
     * not updated after a successful sign-in.
     */
    int signDays;
    /**
     * Coins shown in the success dialog, computed in applySignResult just before that dialog
     * opens.
     */
    int rewardCoins;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout resource is chosen here; the views themselves are looked up later in
        // initView through the base class's view field.
        LayoutId = R.layout.fragment_main;
    }

    @Override
    protected void initView() {
        // Tints the status bar area inside fl_statusbar with the title background color before
        // anything else is wired.
        SystemBarTintManager.setTitleActivity((ViewGroup) view.findViewById(R.id.fl_statusbar), getActivity(), R.color.title_bg);
        mainRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_main);
        // The fragment handles the pull gesture itself, and onRefresh reloads both the home
        // payload and the sign-in status.
        mainRefreshLayout.setOnRefreshListener(this);
        mainRefreshLayout.setColorSchemeColors(Color.RED);
        excellentCourseCard1 = (CardCouseView) view.findViewById(R.id.cv_excellent1);
        excellentCourseCard2 = (CardCouseView) view.findViewById(R.id.cv_excellent2);
        excellentCourseCard3 = (CardCouseView) view.findViewById(R.id.cv_excellent3);
        microCourseCard1 = (CardCouseView) view.findViewById(R.id.cv_miccourse1);
        microCourseCard2 = (CardCouseView) view.findViewById(R.id.cv_miccourse2);
        microCourseCard3 = (CardCouseView) view.findViewById(R.id.cv_miccourse3);
        // Every shortcut and header tap goes to the onClick switch below; setOnClickListener
        // replaces any earlier listener, so registering a view twice has the same effect as once.
        view.findViewById(R.id.tv_resource).setOnClickListener(this);
        view.findViewById(R.id.tv_earn_money).setOnClickListener(this);
        view.findViewById(R.id.iv_apply_main).setOnClickListener(this);
        view.findViewById(R.id.tv_course).setOnClickListener(this);
        view.findViewById(R.id.tv_resource).setOnClickListener(this);
        view.findViewById(R.id.tv_train).setOnClickListener(this);
        view.findViewById(R.id.tv_teach_tool).setOnClickListener(this);
        view.findViewById(R.id.tv_earn_money).setOnClickListener(this);
        view.findViewById(R.id.tr_excellent_course).setOnClickListener(this);
        view.findViewById(R.id.tr_miccourse).setOnClickListener(this);
        view.findViewById(R.id.tr_que_one).setOnClickListener(this);
        view.findViewById(R.id.tr_que_two).setOnClickListener(this);
        view.findViewById(R.id.tr_que_three).setOnClickListener(this);
        view.findViewById(R.id.tr_questions).setOnClickListener(this);
        view.findViewById(R.id.tr_dv_recommend).setOnClickListener(this);
        view.findViewById(R.id.tr_hot_resource).setOnClickListener(this);
        adPager = (AutoScrollViewPager) view.findViewById(R.id.vp_home_ad);
        adPager.setSlideBorderMode(2);

        adIndicatorLayout = (LinearLayout) view.findViewById(R.id.ll_viewpager_indicator);
        mainRecyclerView = (RecyclerView) view.findViewById(R.id.rv_main);
        // Both lists scroll sideways and get their adapters before any data exists; each adapter
        // reports zero items while homeInfo is null, and refreshHomeViews notifies them once data
        // arrives.
        mainRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mainRecyclerView.setAdapter(new DvCardAdapter());
        resourceRecyclerView = (RecyclerView) view.findViewById(R.id.rv_resource);
        resourceRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        resourceRecyclerView.setAdapter(new RecommendResourceAdapter());
        // Search opens with extras telling that screen it came from the home page, which
        // placeholder hint to show, and an mType of 1.
        view.findViewById(R.id.fl_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getContext(), MainSearchActvity.class);
                intent.putExtra("fromMain", true);
                intent.putExtra("hintString", "搜索课程、资源、大V或问答");
                intent.putExtra("mType", 1);
                startActivity(intent);
            }
        });
        // Starts the first load as soon as the views are bound, so the screen fills without a pull
        // gesture.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The sign-in check runs on a separate thread one second after the refresh starts. Because
        // the call sits in finally, it still runs when the sleep is interrupted: the return in the
        // catch block does not skip a finally clause.
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                } finally {
                    getSignMessage();
                }
            }
        }.start();
        // Success and failure both stop the spinner, but only success replaces homeInfo, so after
        // a failed refresh the previously shown data stays on screen.
        OkHttpUtils.get().tag(this).url("https://www.learning-site.example/api/Home/GetHome").build().execute(new Callback<HomeInfo>() {
            @Override
            public void onSuccess(HomeInfo data) {
                applyHomeInfo(data);
            }

            @Override
            public HomeInfo parseNetworkResponse(Response response) throws Exception {
                return parseHomeResponse(response);
            }

            public HomeInfo parseHomeResponse(Response response) throws Exception {
                // Parses through the shared OkHttpModel with a Gson TypeToken for HomeInfo; the
                // explicit cast is needed because the helper's return type is wider than HomeInfo.
                return (HomeInfo) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<HomeInfo>() {
                }.getType(), false);
            }

            @Override
            public void onFailure(int i, Call call, Exception e) {
                mainRefreshLayout.setRefreshing(false);
            }

            public void applyHomeInfo(HomeInfo data) {
                // The spinner is stopped before the views are rebuilt, so an exception inside
                // refreshHomeViews cannot leave it spinning.
                mainRefreshLayout.setRefreshing(false);
                homeInfo = data;
                refreshHomeViews();
            }
        });
    }

    /**
     * Rebuilds every view that depends on homeInfo and does nothing while it is null. The indexes
     * are fixed, so the payload must hold at least three home courses, three small courses and
     * three recommended questions, or the lookup of a missing index throws.
     */
    void refreshHomeViews() {
        if (homeInfo != null) {
            // 优质课程
            excellentCourseCard1.setinfo(homeInfo.getHomeCourses().get(0), 4);
            excellentCourseCard2.setinfo(homeInfo.getHomeCourses().get(1), 4);
            excellentCourseCard3.setinfo(homeInfo.getHomeCourses().get(2), 4);
            microCourseCard1.setinfo(homeInfo.getSmallCourses().get(0), 3);
            microCourseCard2.setinfo(homeInfo.getSmallCourses().get(1), 3);
            microCourseCard3.setinfo(homeInfo.getSmallCourses().get(2), 3);
            // Each question row shows its title and a line joining browse, collect and onlooker
            // counts; for example, 120, 8 and 30 give 120次浏览.8人收藏.30人围观.
            setTextString(R.id.tv_que_one_title, homeInfo.getRecommendQuestions().get(0).getTitle());
            setTextString(R.id.tv_one_browse, homeInfo.getRecommendQuestions().get(0).getBrowseNum() + "次浏览." +
                    homeInfo.getRecommendQuestions().get(0).getCollectNum() + "人收藏." +
                    homeInfo.getRecommendQuestions().get(0).getOnlookersNum() + "人围观");
            setTextString(R.id.tv_que_two_title, homeInfo.getRecommendQuestions().get(1).getTitle());
            setTextString(R.id.tv_two_browse, homeInfo.getRecommendQuestions().get(1).getBrowseNum() + "次浏览." +
                    homeInfo.getRecommendQuestions().get(1).getCollectNum() + "人收藏." +
                    homeInfo.getRecommendQuestions().get(1).getOnlookersNum() + "人围观");
            setTextString(R.id.tv_que_three_title, homeInfo.getRecommendQuestions().get(2).getTitle());
            setTextString(R.id.tv_three_browse, homeInfo.getRecommendQuestions().get(2).getBrowseNum() + "次浏览." +
                    homeInfo.getRecommendQuestions().get(2).getCollectNum() + "人收藏." +
                    homeInfo.getRecommendQuestions().get(2).getOnlookersNum() + "人围观");
            // A fresh adapter is created from the carousel list on each refresh, replacing the
            // pager's previous pages.
            AdListPagerAdapter adapter = new AdListPagerAdapter(getContext(), homeInfo.getCarouselFigures());
            adPager.setAdapter(adapter);
            // Starting at a position equal to the figure count matches the modulo used below: with
            // 4 figures the pager opens at position 4, and 4 % 4 = 0 marks the first dot.
            adPager.setCurrentItem(homeInfo.getCarouselFigures().size());
            // Old dots are cleared first, so a refresh with a different number of figures leaves
            // no stale indicators. One dot is then added per figure, with the first blue and the
            // rest white.
            adIndicatorLayout.removeAllViews();
            for (int i = 0; i < homeInfo.getCarouselFigures().size(); i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // 为圆点之间设置空隙
                params.setMargins(10, 0, 0, 0);
                ImageView imageView = new ImageView(getContext());
                imageView.setBackgroundResource(R.mipmap.point_white);
                if (i == 0) {
                    imageView.setBackgroundResource(R.mipmap.point_blue);
                }
                adIndicatorLayout.addView(imageView, params);
            }
            adPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // The marked dot is the page position modulo the figure count, so any position
                    // maps onto a dot; with 4 figures, position 6 marks dot 2. This runs on every
                    // scroll frame, while onPageSelected does nothing.
                    int selectPoi = position % homeInfo.getCarouselFigures().size();
                    for (int i = 0; i < homeInfo.getCarouselFigures().size(); i++) {
                        ImageView image = (ImageView) adIndicatorLayout.getChildAt(i);
                        if (i == selectPoi) {
                            image.setImageResource(R.mipmap.point_blue);
                        } else {
                            image.setImageResource(R.mipmap.point_white);
                        }

                    }
                }

                @Override
                public void onPageSelected(int position) {


                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });


            // Auto scrolling starts only after the adapter, the start position and the dots are in
            // place.
            adPager.startAutoScroll();
            // Both adapters read homeInfo directly, so notifying them is all that is needed to
            // show the new cards and resources.
            mainRecyclerView.getAdapter().notifyDataSetChanged();
            resourceRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Binds the recommended Dv teachers from homeInfo. The click listener indexes the same list by
     * position, so the detail page opened matches the card that was tapped.
     */
    public class DvCardAdapter extends BaseReAdapter {

        @Override
        public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseReViewHolder(parent, R.layout.item_dv_card).setViewClickListener(R.id.ll_main, new BaseReViewHolder.OnHoldListener() {
                @Override
                public void onClick(View view, int position) {
                    Intent intent = new Intent(getContext(), DvDetailActivity.class);
                    // The tapped teacher's id is passed as teacherId, read at the clicked position
                    // from the current homeInfo.
                    intent.putExtra("teacherId", homeInfo.getRecommendDvs().get(position).getId());
                    startActivity(intent);
                }
            });

        }

        @Override
        public void onBindViewHolder(BaseReViewHolder holder, int position) {

            QuestionHomeMain.RecommendDvsBean mainDvs = homeInfo.getRecommendDvs().get(position);
            holder.setText(R.id.tv_name, mainDvs.getAllName());
            holder.setText(R.id.tv_detail, mainDvs.getFieldIntroduced());
            ((LinearLayout) holder.getView(R.id.ll_money)).setVisibility(View.GONE);
            holder.getView(R.id.line).setVisibility(View.GONE);
            ImageUtils.loadHeadImage(holder.getImageView(R.id.iv_head),mainDvs.getIdentificationPhoto());

        }

        @Override
        public int getItemCount() {
            return homeInfo == null ? 0 : homeInfo.getRecommendDvs().size();
        }
    }

    /**
     * Binds the hot resources from homeInfo, each with its title, download count, coin price and
     * cover image.
     */
    public class RecommendResourceAdapter extends BaseReAdapter {

        @Override
        public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseReViewHolder(parent, R.layout.item_main_resource).setViewClickListener(R.id.ll_main, new BaseReViewHolder.OnHoldListener() {
                @Override
                public void onClick(View view, int position) {
                    // The preview screen gets the tapped resource's file type and its center id,
                    // both read at the same position.
                    Intent intent = new Intent(getContext(), SourcePreviewActivity.class)
                            .putExtra("fileType", homeInfo.getRecommendHotResources().get(position).getFileType())
                            .putExtra("id", homeInfo.getRecommendHotResources().get(position).getCenterId());
                    startActivity(intent);
                }
            });

        }

        @Override
        public void onBindViewHolder(BaseReViewHolder holder, int position) {

            RecommendHotResources mainResource = homeInfo.getRecommendHotResources().get(position);
            holder.setText(R.id.tv_title, mainResource.getTitle());
            // The student count is what is shown as the number of downloads.
            holder.setText(R.id.tv_downnum, mainResource.getStudentNum() + "人下载");
            // The price is cast to int, so if getPrice returns a fractional value the fraction is
            // dropped (9.9 shows as 9). The number is wrapped in bold monospace HTML and followed
            // by the coin label.
            holder.setText(R.id.tv_gold, Html.fromHtml("<b><tt>" + (int) mainResource.getPrice() + "</tt>金币</b>"));
            ImageView imageView = holder.getImageView(R.id.iv_cover);
            // Glide loads the cover URL into the cover image, bound to this fragment's context.
            Glide.with(getContext()).load(mainResource.getCover()).into(imageView);
        }

        @Override
        public int getItemCount() {
            return homeInfo == null ? 0 : homeInfo.getRecommendHotResources().size();
        }
    }

    @Override
    public void onClick(View view) {
        // Several entries share a destination: tv_course and tr_excellent_course both open the
        // competitive course list, and tv_resource and tr_hot_resource both open the source
        // center.
        switch (view.getId()) {
            case R.id.tv_course:
                gotoActivity(CompetitiveCourseActivity.class);
                break;
            case R.id.tv_resource:
                gotoActivity(SourceCenterActivity.class);
                break;
            case R.id.tv_train:
                gotoActivity(TrainActivity.class);
                break;
            case R.id.tv_teach_tool:
                gotoActivity(CircleActivity.class);
                break;
            case R.id.tv_earn_money:
                // The gold mall and the teacher-join entry need a signed-in user; when GetUserInfo
                // reports no user id, the login screen opens instead.
                if (!GetUserInfo.getUserIdIsNull()) {
                    gotoActivity(GoldMallActivity.class);
                } else {
                    ActivityUtils.launchActivity(getContext(), LoginActivity.class, null);
                }
                break;
            case R.id.tr_dv_recommend:
                // The full Dv list opens with entrance 0.
                startActivity(new Intent(getContext(), MoreDvActivity.class).putExtra("entrance", 0));
                break;
            // Assumes the host activity is MainActivity: it casts getActivity() and clicks that
            // activity's help-teach tab, switching tabs instead of starting a screen. Any other
            // host would throw a ClassCastException.
            case R.id.tr_questions:
                ((MainActivity) getActivity()).rb_helpteach.performClick();
                break;
            // These read homeInfo, which stays null until the first GetHome response succeeds;
            // until then a tap does nothing. Each also needs a question at that index.
            case R.id.tr_que_one:
                if (homeInfo == null) {
                    break;
                }
                startActivity(new Intent(getContext(), QuestionDetailActivity.class).putExtra("id",
                        homeInfo.getRecommendQuestions().get(0).getQuestionId()));
                break;
            case R.id.tr_que_two:
                if (homeInfo == null) {
                    break;
                }
                startActivity(new Intent(getContext(), QuestionDetailActivity.class).putExtra("id",
                        homeInfo.getRecommendQuestions().get(1).getQuestionId()));
                break;
            case R.id.tr_que_three:
                if (homeInfo == null) {
                    break;
                }
                startActivity(new Intent(getContext(), QuestionDetailActivity.class).putExtra("id",
                        homeInfo.getRecommendQuestions().get(2).getQuestionId()));
                break;
            case R.id.tr_excellent_course:
                gotoActivity(CompetitiveCourseActivity.class);
                break;
            case R.id.tr_hot_resource:
                gotoActivity(SourceCenterActivity.class);
                break;
            case R.id.tr_miccourse:
                // Unlike most entries, the micro course header starts ResourceCenterActivity with
                // a plain Intent instead of gotoActivity.
                startActivity(new Intent(getContext(), ResourceCenterActivity.class));
                break;
            case R.id.iv_apply_main:
                if (!GetUserInfo.getUserIdIsNull()) {
                    startActivity(new Intent(getContext(), TeacherJoinActivity.class));
                } else {
                    ActivityUtils.launchActivity(getContext(), LoginActivity.class, null);
                }
                break;
        }

    }


    /**
     * Asks the server for the sign-in streak; it is called from onRefresh's worker thread after
     * its one-second delay.
     */
    public void getSignMessage() {

        OkHttpUtils.get().tag(this).url("https://www.learning-site.example/api/Account/GetSinginInfo").build().execute(new Callback<SinginInfo>() {
            @Override
            public void onSuccess(SinginInfo data) {
                applySignInfo(data);
            }

            @Override
            public SinginInfo parseNetworkResponse(Response response) throws Exception {
                return parseSignInfoResponse(response);
            }

            public SinginInfo parseSignInfoResponse(Response response) throws Exception {
                // Parses straight into SinginInfo by class, with no TypeToken, unlike the home
                // payload.
                return (SinginInfo) OkHttpModel.getInstance().getModelfromResponse(false, response, SinginInfo.class, false);
            }

            // A failed request does nothing, so no dialog appears and signDays keeps its old
            // value.
            @Override
            public void onFailure(int i, Call call, Exception e) {

            }

            // Stores the streak before opening the dialog, since both dialogs read signDays. The
            // streak dialog opens only when the server says the user has not signed in today.
            public void applySignInfo(SinginInfo data) {
                if (data != null) {
                    signDays = data.getContinusDay();
                    if (!data.isIsCurrSignIn()) {
                        showSignDialog();
                    }
                }

            }
        });

    }

    /**
     * Shows the seven-day streak dialog. Tapping its sign image sends the sign-in request,
     * computes the reward, saves the new balance and switches to the success dialog.
     */
    public void showSignDialog() {
        final Dialog signDialog = new Dialog(getContext(), R.style.BottomDialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_main_sign, null);
        CheckBox tvFirst = (CheckBox) view.findViewById(R.id.tv_first);
        CheckBox tvSecond = (CheckBox) view.findViewById(R.id.tv_second);
        CheckBox tvThird = (CheckBox) view.findViewById(R.id.tv_third);
        CheckBox tvFourth = (CheckBox) view.findViewById(R.id.tv_fourth);
        CheckBox tvFifth = (CheckBox) view.findViewById(R.id.tv_fifth);
        CheckBox tvSixth = (CheckBox) view.findViewById(R.id.tv_sixth);
        CheckBox tvSeventh = (CheckBox) view.findViewById(R.id.tv_seventh);
        TextView tvFirstDay = (TextView) view.findViewById(R.id.tv_first_day);
        TextView tvSecondDay = (TextView) view.findViewById(R.id.tv_second_day);
        TextView tvThirdDay = (TextView) view.findViewById(R.id.tv_third_day);
        TextView tvFourthDay = (TextView) view.findViewById(R.id.tv_fourth_day);
        TextView tFifthDay = (TextView) view.findViewById(R.id.tv_fifth_day);
        TextView tvSixthDay = (TextView) view.findViewById(R.id.tv_sixth_day);
        TextView tvSeventhDay = (TextView) view.findViewById(R.id.tv_seventh_day);
        ImageView ivSing = (ImageView) view.findViewById(R.id.iv_sign);

        // The seven boxes and their day labels are held in arrays so the streak length can index
        // them directly.
        final CheckBox[] Boxs = {tvFirst, tvSecond, tvThird, tvFourth, tvFifth, tvSixth, tvSeventh};
        final TextView[] Days = {tvFirstDay, tvSecondDay, tvThirdDay, tvFourthDay, tFifthDay, tvSixthDay, tvSeventhDay};
        // Only one day is marked: the box at the streak length. A streak of 3 checks index 2, the
        // third box, and turns its label red; 7 or more always marks the seventh; 0 or less marks
        // none.
        if (signDays > 0) {
            if (signDays < 7) {
                Boxs[signDays - 1].setChecked(true);
                Days[signDays - 1].setTextColor(Color.parseColor("#e51c23"));
            } else {
                Boxs[6].setChecked(true);
                Days[6].setTextColor(Color.parseColor("#e51c23"));
            }

        }
        signDialog.setContentView(view);
        // The dialog window is centered and uses the sign dialog animation.
        signDialog.getWindow().setGravity(Gravity.CENTER);
        signDialog.getWindow().setWindowAnimations(R.style.SignDialog_Animation);
        ivSing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is sent only when a user id exists; otherwise login opens and this
                // dialog stays up.
                if (!GetUserInfo.getUserIdIsNull()) {
                    OkHttpUtils.get().tag(this).url("https://www.learning-site.example/api/Account/ActivitySingIn").build().execute(new Callback<SinginResult>() {
                        @Override
                        public void onSuccess(SinginResult data) {
                            applySignResult(data);
                        }

                        @Override
                        public SinginResult parseNetworkResponse(Response response) throws Exception {
                            return parseSignResultResponse(response);
                        }

                        public SinginResult parseSignResultResponse(Response response) throws Exception {
                            return (SinginResult) OkHttpModel.getInstance().getModelfromResponse(false, response, SinginResult.class, false);
                        }

                        // A failed sign-in request does nothing: the streak dialog stays open and
                        // no balance is saved.
                        @Override
                        public void onFailure(int i, Call call, Exception e) {

                        }

                        public void applySignResult(SinginResult data) {
                            if (data != null) {
                                // The reward shown is computed locally at five coins per day of
                                // the new streak. A streak of 3 gives (3 + 1) * 5 = 20, no streak
                                // gives 5, and 7 or more is fixed at 35. The balance saved below
                                // comes from the server's newMoney, not from this figure.
                                if (signDays > 0) {
                                    if (signDays < 7) {
                                        rewardCoins = (signDays + 1) * 5;
                                    } else {
                                        rewardCoins = 35;
                                    }
                                } else {
                                    rewardCoins = 5;
                                }
                                // By this point rewardCoins is already set, which
                                // showSuccessDialog needs; the streak dialog closes before the
                                // success dialog opens.
                                signDialog.dismiss();
                                showSuccessDialog();
                                ContentValues values = new ContentValues();
                                // The server's newMoney is written into every UsersInfo row, since
                                // LitePal's updateAll is called here with no condition.
                                values.put("moneyCount", data.newMoney);
                                DataSupport.updateAll(UsersInfo.class, values);
                            }
                        }
                    });
                } else {
                    ActivityUtils.launchActivity(getContext(), LoginActivity.class, null);
                }
            }
        });
        signDialog.show();
    }

    //显示签到成功弹窗
    public void showSuccessDialog() {
        // Reads rewardCoins and signDays as applySignResult left them. signDays still holds the
        // streak from before this sign-in, so the displayed streak adds one: a streak of 3 shows
        // +20金币 and 已连续签到4天.
        final Dialog successDialog = new Dialog(getContext(), R.style.BottomDialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_main_sign_success, null);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ImageView ivEarn = (ImageView) view.findViewById(R.id.iv_earn);
        TextView tvMoney = (TextView) view.findViewById(R.id.tv_money);
        TextView tvDay = (TextView) view.findViewById(R.id.tv_day);
        tvMoney.setText("+" + rewardCoins + "金币");
        tvDay.setText("已连续签到" + (signDays + 1) + "天");
        // The earn button closes this dialog and opens the user's gold page, while the close icon
        // only dismisses it.
        ivEarn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                successDialog.dismiss();
                gotoActivity(MyGoldActivity.class);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                successDialog.dismiss();
            }
        });
        successDialog.setContentView(view);
        successDialog.getWindow().setGravity(Gravity.CENTER);
        successDialog.getWindow().setWindowAnimations(R.style.SignDialog_Animation);
        successDialog.show();
        // Tapping outside the dialog also dismisses it.
        successDialog.setCanceledOnTouchOutside(true);
    }

}
