/*
 * Shows the signed-in user's questions in a tabbed pager. A positive user type gets five pages
 * (waiting for answer, answered, asked, onlooked, collected); any other value gets three (asked,
 * onlooked, collected). Each page is a CommonListView that the pager adapter builds on first visit
 * and caches in an array. Its network callback fills one of five shared lists, and an
 * AAAShowAdapter for the same page index reads that list to count rows, bind them and route
 * clicks. Answering a waiting question returns through onActivityResult, which refreshes the
 * cached first page.
 */
package draveDor.activity;

import belreTra.activity.QuestionDetailActivity;

import draveDor.model.GetMyAnsweredQuestion;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import base.BaseActivity;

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
import okHttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import utils.ImageUtils;

public class MyAAAActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code used when a waiting-for-answer row opens DvAnswerActivity; onActivityResult
     * matches on it to decide whether to refresh that page.
     */
    public static int GO_ANSWER = 212;
    ViewPager viewPager;
    TabLayout tabLayout;
    LinearLayout mainLayout;
    /**
     * Every bind of a collected row in either layout overwrites this, so it holds the label of
     * whichever collected row was bound last, not of any particular row.
     */
    String onlookerMoneyText = "";
    /**
     * Copied from GetUserInfo in onCreate. A value above zero selects the five-page mapping in
     * AAAShowAdapter, and any other value selects the three-page mapping.
     */
    int userType = 0;
    int questionId = 0;
    /**
     * Each list is filled by one page's network callback and read by the AAAShowAdapter of that
     * same page. The two pager adapters both write askedQuestions, onlookedQuestions and
     * collectedQuestions, but onCreate installs only one pager adapter.
     */
    List<GetMyAnsweredQuestion> unAnsweredQuestions = new ArrayList<>();
    List<GetMyAnsweredQuestion> answeredQuestions = new ArrayList<>();
    List<GetMyAnsweredQuestion> askedQuestions = new ArrayList<>();
    List<GetMyAnsweredQuestion> onlookedQuestions = new ArrayList<>();
    List<GetMyAnsweredQuestion> collectedQuestions = new ArrayList<>();
    /**
     * Caches each page's list view by pager position, so a page the ViewPager destroys keeps its
     * adapter, loaded rows and network binding when it is shown again. The sizes 5 and 3 match the
     * getCount of askDvAdapter and askUserAdapter, which keeps every position in range.
     */
    View[] dvPages = new View[5];
    View[] userPages = new View[3];
    int defaultPageCount = 5;

    int payMoney = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_answer);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        // AAAShowAdapter reads this field on every count, holder creation and bind, so it must
        // hold the user type before any page lays out rows.
        userType = GetUserInfo.getUserType();
        viewPager = (ViewPager) findViewById(R.id.vp_aaa);
        tabLayout = (TabLayout) findViewById(R.id.tl_index);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        // Fixed mode spreads all tabs across the width instead of scrolling. Unselected tab text
        // is grey, while the selected text and its indicator are red.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabTextColors(Color.parseColor("#808080"), Color.RED);
        tabLayout.setSelectedTabIndicatorColor(Color.RED);
        // The layout chosen here has to agree with the userType field, because AAAShowAdapter
        // interprets a page index differently for five pages than for three. For example, index 2
        // means asked questions in one mode and collected questions in the other.
        if (GetUserInfo.getUserType() > 0) {
            viewPager.setAdapter(new askDvAdapter());
        } else {
            viewPager.setAdapter(new askUserAdapter());
        }
        // setupWithViewPager builds one tab per page and takes the labels from the adapter's
        // getPageTitle, so it has to run after setAdapter.
        tabLayout.setupWithViewPager(viewPager);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the GO_ANSWER request triggers a refresh. That request is
        // started only by rows on five-page page 0, whose list view is cached in dvPages[0] by
        // askDvAdapter.
        if (requestCode == GO_ANSWER && resultCode == RESULT_OK) {
            CommonListView view = (CommonListView) dvPages[0];
            view.onRefresh();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * One instance is created per page. pageType is the pager position and, together with
     * userType, picks the shared list that supplies the rows. In five-page mode, 0 to 4 map to
     * unAnswered, answered, asked, onlooked and collected; in three-page mode, 0 to 2 map to
     * asked, onlooked and collected. For example, userType 0 with pageType 1 reads
     * onlookedQuestions.
     */
    public class AAAShowAdapter extends BaseReAdapter {

        /**
         * Fixed at construction. It is never changed afterwards, so all rows of one adapter use
         * the same branch in every method below.
         */
        int pageType = 0;

        public AAAShowAdapter(int pageCode) {
            super();
            pageType = pageCode;
        }

        @Override
        public int getItemCount() {
            // The count must come from the same list that onBindViewHolder and the click listeners
            // index into, or a position could run past the list. A pageType outside the mapped
            // range, such as 3 in three-page mode, falls through to askedQuestions.size().
            if (userType > 0) {
                switch (pageType) {
                    case 0:
                        return unAnsweredQuestions.size();
                    case 1:
                        return answeredQuestions.size();
                    case 2:
                        return askedQuestions.size();
                    case 3:
                        return onlookedQuestions.size();
                    case 4:
                        return collectedQuestions.size();
                }
            } else {
                switch (pageType) {
                    case 0:
                        return askedQuestions.size();
                    case 1:
                        return onlookedQuestions.size();
                    case 2:
                        return collectedQuestions.size();
                }

            }
            return askedQuestions.size();
        }

        @Override
        public BaseReViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            // Every case returns, so no case falls into the next. Each listener treats its `what`
            // argument as a row index into the page's list and reads the entry at click time, so a
            // click reflects the list's contents at that moment.
            if (userType > 0) {
                switch (pageType) {
                    case 0:
                        // Waiting-for-answer rows open the answer screen with
                        // startActivityForResult under GO_ANSWER. This lets onActivityResult
                        // refresh page 0 once the answer screen reports RESULT_OK.
                        return new BaseReViewHolder(parent, R.layout.item_aaa_fragment_view).setViewClickListener(R.id.ll_question, new BaseReViewHolder.OnHoldListener() {
                            @Override
                            public void onClick(View view, int what) {
                                Intent intent = new Intent(MyAAAActivity.this, DvAnswerActivity.class);
                                intent.putExtra("id", unAnsweredQuestions.get(what).getQuestionId());
                                startActivityForResult(intent, GO_ANSWER);
                            }
                        });
                    case 1:
                        return new BaseReViewHolder(parent, R.layout.item_aaa_fragment_view).setViewClickListener(R.id.ll_question, new BaseReViewHolder.OnHoldListener() {
                            @Override
                            public void onClick(View view, int what) {
                                Intent intent = new Intent(MyAAAActivity.this, QuestionDetailActivity.class);
                                intent.putExtra("id", answeredQuestions.get(what).getQuestionId());
                                startActivity(intent);
                            }
                        });
                    case 2:
                        return new BaseReViewHolder(parent, R.layout.item_aaa_fragment_view).setViewClickListener(R.id.ll_question, new BaseReViewHolder.OnHoldListener() {
                            @Override
                            public void onClick(View view, int what) {
                                Intent intent = new Intent(MyAAAActivity.this, QuestionDetailActivity.class);
                                // Of the asked-question rows, only those in five-page mode add the
                                // myAnswered flag; the three-page asked row below sends the id
                                // alone.
                                intent.putExtra("id", askedQuestions.get(what).getQuestionId()).putExtra("myAnswered", true);
                                startActivity(intent);
                            }
                        });
                    case 3:
                        return new BaseReViewHolder(parent, R.layout.item_aaa_fragment_view).setViewClickListener(R.id.ll_question, new BaseReViewHolder.OnHoldListener() {
                            @Override
                            public void onClick(View view, int what) {
                                Intent intent = new Intent(MyAAAActivity.this, QuestionDetailActivity.class);
                                intent.putExtra("id", onlookedQuestions.get(what).getQuestionId());
                                startActivity(intent);
                            }
                        });

                    case 4:
                        return new BaseReViewHolder(parent, R.layout.item_aaa_fragment_view).setViewClickListener(R.id.ll_question, new BaseReViewHolder.OnHoldListener() {
                            @Override
                            public void onClick(View view, int what) {
                                Intent intent = new Intent(MyAAAActivity.this, QuestionDetailActivity.class);
                                intent.putExtra("id", collectedQuestions.get(what).getQuestionId());
                                startActivity(intent);
                            }
                        });
                }
                // In five-page mode, a pageType outside 0 to 4 gets a plain holder with no click
                // listener.
                return new BaseReViewHolder(parent, R.layout.item_aaa_fragment_view);

            } else {
                switch (pageType) {
                    case 0:
                        return new BaseReViewHolder(parent, R.layout.item_aaa_fragment_view).setViewClickListener(R.id.ll_question, new BaseReViewHolder.OnHoldListener() {
                            @Override
                            public void onClick(View view, int what) {
                                Intent intent = new Intent(MyAAAActivity.this, QuestionDetailActivity.class);
                                intent.putExtra("id", askedQuestions.get(what).getQuestionId());
                                startActivity(intent);
                            }
                        });
                    case 1:
                        return new BaseReViewHolder(parent, R.layout.item_aaa_fragment_view).setViewClickListener(R.id.ll_question, new BaseReViewHolder.OnHoldListener() {
                            @Override
                            public void onClick(View view, int what) {
                                Intent intent = new Intent(MyAAAActivity.this, QuestionDetailActivity.class);
                                intent.putExtra("id", onlookedQuestions.get(what).getQuestionId());
                                startActivity(intent);
                            }
                        });
                    case 2:
                        return new BaseReViewHolder(parent, R.layout.item_aaa_fragment_view).setViewClickListener(R.id.ll_question, new BaseReViewHolder.OnHoldListener() {
                            @Override
                            public void onClick(View view, int what) {
                                Intent intent = new Intent(MyAAAActivity.this, QuestionDetailActivity.class);
                                intent.putExtra("id", collectedQuestions.get(what).getQuestionId());
                                startActivity(intent);
                            }
                        });
                }
            }
            // Reached only from the three-page branch with a pageType outside 0 to 2. Those rows
            // open the onlooked entry at the clicked index.
            return new BaseReViewHolder(parent, R.layout.item_aaa_fragment_view).setViewClickListener(R.id.ll_question, new BaseReViewHolder.OnHoldListener() {
                @Override
                public void onClick(View view, int what) {
                    Intent intent = new Intent(MyAAAActivity.this, QuestionDetailActivity.class);
                    intent.putExtra("id", onlookedQuestions.get(what).getQuestionId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public void onBindViewHolder(BaseReViewHolder holder, int position) {
            // The badge drawable is loaded again on every bind. Its bounds are set from its
            // minimum size because setCompoundDrawables draws a drawable only within bounds that
            // are already set; with empty bounds the badge would not show.
            ImageView ivBigv = (ImageView) holder.getView(R.id.iv_bigv);
            Drawable vBigv = getResources().getDrawable(R.drawable.v_logo);
            vBigv.setBounds(0, 0, vBigv.getMinimumWidth(), vBigv.getMinimumHeight());

            // A holder can be bound again for another position, so each branch sets the texts,
            // visibilities and name badge it relies on, rather than trusting the previous row's
            // state.
            if (userType > 0) {
                switch (pageType) {
                    case 0:
                        GetMyAnsweredQuestion noAnswerQuestion = unAnsweredQuestions.get(position);
                        holder.setText(R.id.tv_question_title, noAnswerQuestion.getTitle());
                        ImageUtils.loadHeadImage(ivBigv, noAnswerQuestion.getAskUserPhoto());
                        holder.setText(R.id.tv_bigv_name, noAnswerQuestion.getQuestionUserName());
                        // The name shown here is the asker's, so the badge is removed. Only rows
                        // showing the answerer's name carry it.
                        holder.getTextView(R.id.tv_bigv_name).setCompoundDrawables(null, null, null, null);
                        // The question date is wrapped in a fixed prefix and suffix; a date string
                        // D becomes "于D提问".
                        holder.setText(R.id.tv_answer_time, "于" + noAnswerQuestion.getQuestionDateStr() + "提问");
                        // The specialty and counter lines are hidden on waiting rows. Nothing on
                        // this page sets them visible again, and every holder of this adapter
                        // binds this same branch.
                        holder.getTextView(R.id.tv_goodat).setVisibility(View.INVISIBLE);
                        holder.getTextView(R.id.tv_browse).setVisibility(View.INVISIBLE);
                        // The price slot becomes an action label, and its icon is cleared so only
                        // the text shows.
                        holder.setText(R.id.tv_onlookerMoney, "去回答");
                        holder.getTextView(R.id.tv_onlookerMoney).setCompoundDrawables(null, null, null, null);
                        break;
                    case 1:
                        GetMyAnsweredQuestion answeredQuestion = answeredQuestions.get(position);
                        holder.setText(R.id.tv_question_title, answeredQuestion.getTitle());
                        // The three counters are joined into one line. For example, 12 views, 3
                        // collections and 5 onlookers give "12次浏览.3人收藏.5人围观".
                        holder.setText(R.id.tv_browse, answeredQuestion.getBrowseNum() + "次浏览." + answeredQuestion.getCollectNum() + "人收藏." + answeredQuestion.getOnlookersNum() + "人围观");
                        ImageUtils.loadHeadImage(ivBigv, answeredQuestion.getAskUserPhoto());
                        holder.getTextView(R.id.tv_bigv_name).setCompoundDrawables(null, null, null, null);
                        holder.setText(R.id.tv_bigv_name, answeredQuestion.getQuestionUserName());
                        holder.getTextView(R.id.tv_goodat).setVisibility(View.INVISIBLE);
                        holder.setText(R.id.tv_answer_time, "于" + answeredQuestion.getQuestionDateStr() + "提问");
                        holder.setText(R.id.tv_onlookerMoney, "查看详情");
                        holder.getTextView(R.id.tv_onlookerMoney).setCompoundDrawables(null, null, null, null);
                        break;
                    case 2:
                        GetMyAnsweredQuestion question = askedQuestions.get(position);
                        holder.setText(R.id.tv_question_title, question.getTitle());

                        // A state of 0 is shown as unanswered: the counter line is hidden and the
                        // time slot gets a fixed label. Any other state shows the counters and the
                        // answer date.
                        if (question.getState() == 0) {
                            holder.getTextView(R.id.tv_browse).setVisibility(View.INVISIBLE);
                            holder.setText(R.id.tv_answer_time, "未回答");
                        } else {
                            // This has to be set back to VISIBLE explicitly. A holder last bound
                            // to a state-0 row would otherwise keep the counter line hidden.
                            holder.getTextView(R.id.tv_browse).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_browse, question.getBrowseNum() + "次浏览." + question.getCollectNum() + "人收藏." + question.getOnlookersNum() + "人围观");
                            holder.setText(R.id.tv_answer_time, question.getAnswerDateStr() + "已回答");
                        }


                        // Asked rows show the answerer's identification photo and teacher name
                        // with the badge, not the asker's details.
                        ImageUtils.loadHeadImage(ivBigv, question.getIdentificationPhoto());
                        holder.setText(R.id.tv_bigv_name, question.getTeacherName());
                        holder.getTextView(R.id.tv_bigv_name).setCompoundDrawables(null, null, vBigv, null);
                        // On asked rows the specialty line is always hidden; only the onlooked and
                        // collected rows fill it.
                        holder.getTextView(R.id.tv_goodat).setVisibility(View.INVISIBLE);
                        holder.setText(R.id.tv_onlookerMoney, "查看详情");
                        holder.getTextView(R.id.tv_onlookerMoney).setCompoundDrawables(null, null, null, null);
                        break;
                    case 3:
                        GetMyAnsweredQuestion onlooker = onlookedQuestions.get(position);
                        holder.setText(R.id.tv_question_title, onlooker.getTitle());
                        holder.setText(R.id.tv_browse, onlooker.getBrowseNum() + "次浏览." + onlooker.getCollectNum() + "人收藏." + onlooker.getOnlookersNum() + "人围观");
                        // As in the three-tab layout, the onlooked row loads the answerer's
                        // identification photo.
                        ImageUtils.loadHeadImage(ivBigv, onlooker.getIdentificationPhoto());
                        holder.getTextView(R.id.tv_bigv_name).setCompoundDrawables(null, null, vBigv, null);
                        holder.setText(R.id.tv_bigv_name, onlooker.getTeacherName());
                        // Onlooked and collected rows show the answerer's introduced field in the
                        // specialty slot.
                        holder.setText(R.id.tv_goodat, onlooker.getFieldIntroduced());
                        // The answer date gets a fixed suffix; a date string D becomes "D已回答".
                        holder.setText(R.id.tv_answer_time, onlooker.getAnswerDateStr() + "已回答");
                        holder.setText(R.id.tv_onlookerMoney, "查看详情");
                        holder.getTextView(R.id.tv_onlookerMoney).setCompoundDrawables(null, null, null, null);
                        break;
                    case 4:
                        GetMyAnsweredQuestion collection = collectedQuestions.get(position);
                        holder.setText(R.id.tv_question_title, collection.getTitle());
                        holder.setText(R.id.tv_browse, collection.getBrowseNum() + "次浏览." + collection.getCollectNum() + "人收藏." + collection.getOnlookersNum() + "人围观");
                        ImageUtils.loadHeadImage(ivBigv, collection.getIdentificationPhoto());
                        holder.getTextView(R.id.tv_bigv_name).setCompoundDrawables(null, null, vBigv, null);
                        holder.setText(R.id.tv_bigv_name, collection.getTeacherName());
                        holder.setText(R.id.tv_goodat, collection.getFieldIntroduced());
                        holder.setText(R.id.tv_answer_time, collection.getAnswerDateStr() + "已回答");
                        // On collected rows a positive state shows the detail label with its icon
                        // cleared. Any other state shows a fixed fee label, whose text is a
                        // literal rather than a value read from the row.
                        if (collection.getState() > 0) {
                            holder.setText(R.id.tv_onlookerMoney, "查看详情");
                            holder.getTextView(R.id.tv_onlookerMoney).setCompoundDrawables(null, null, null, null);
                            // The label is read back from the view just set, so this field ends up
                            // with whichever of the two labels the last collected bind produced.
                            onlookerMoneyText = holder.getTextView(R.id.tv_onlookerMoney).getText().toString();
                        } else {
                            holder.setText(R.id.tv_onlookerMoney, "10围观");
                            onlookerMoneyText = holder.getTextView(R.id.tv_onlookerMoney).getText().toString();
                        }
                        break;
                }
            } else {
                // The three-page branch repeats the five-page asked, onlooked and collected
                // bindings shifted down by two positions. Page 0 is asked, page 1 is onlooked and
                // page 2 is collected, with the same fields, labels and visibility handling.
                switch (pageType) {
                    case 0:
                        GetMyAnsweredQuestion question = askedQuestions.get(position);
                        holder.setText(R.id.tv_question_title, question.getTitle());

                        // As in the five-page asked branch, state 0 hides the counters and shows
                        // the unanswered label. Any other state restores visibility and shows the
                        // counters and the answer date.
                        if (question.getState() == 0) {
                            holder.getTextView(R.id.tv_browse).setVisibility(View.INVISIBLE);
                            holder.setText(R.id.tv_answer_time, "未回答");
                        } else {
                            holder.getTextView(R.id.tv_browse).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_browse, question.getBrowseNum() + "次浏览." + question.getCollectNum() + "人收藏." + question.getOnlookersNum() + "人围观");
                            holder.setText(R.id.tv_answer_time, question.getAnswerDateStr() + "已回答");
                        }


                        ImageUtils.loadHeadImage(ivBigv, question.getIdentificationPhoto());
                        holder.setText(R.id.tv_bigv_name, question.getTeacherName());
                        holder.getTextView(R.id.tv_bigv_name).setCompoundDrawables(null, null, vBigv, null);
                        holder.getTextView(R.id.tv_goodat).setVisibility(View.INVISIBLE);
                        holder.setText(R.id.tv_onlookerMoney, "查看详情");
                        holder.getTextView(R.id.tv_onlookerMoney).setCompoundDrawables(null, null, null, null);
                        break;
                    case 1:
                        GetMyAnsweredQuestion onlooker = onlookedQuestions.get(position);
                        holder.setText(R.id.tv_question_title, onlooker.getTitle());
                        holder.setText(R.id.tv_browse, onlooker.getBrowseNum() + "次浏览." + onlooker.getCollectNum() + "人收藏." + onlooker.getOnlookersNum() + "人围观");
                        ImageUtils.loadHeadImage(ivBigv, onlooker.getIdentificationPhoto());
                        holder.getTextView(R.id.tv_bigv_name).setCompoundDrawables(null, null, vBigv, null);
                        holder.setText(R.id.tv_bigv_name, onlooker.getTeacherName());
                        holder.setText(R.id.tv_goodat, onlooker.getFieldIntroduced());
                        holder.setText(R.id.tv_answer_time, onlooker.getAnswerDateStr() + "已回答");
                        holder.setText(R.id.tv_onlookerMoney, "查看详情");
                        holder.getTextView(R.id.tv_onlookerMoney).setCompoundDrawables(null, null, null, null);
                        break;
                    case 2:
                        GetMyAnsweredQuestion collection = collectedQuestions.get(position);
                        holder.setText(R.id.tv_question_title, collection.getTitle());
                        holder.setText(R.id.tv_browse, collection.getBrowseNum() + "次浏览." + collection.getCollectNum() + "人收藏." + collection.getOnlookersNum() + "人围观");
                        ImageUtils.loadHeadImage(ivBigv, collection.getIdentificationPhoto());
                        holder.getTextView(R.id.tv_bigv_name).setCompoundDrawables(null, null, vBigv, null);
                        holder.setText(R.id.tv_bigv_name, collection.getTeacherName());
                        holder.setText(R.id.tv_goodat, collection.getFieldIntroduced());
                        holder.setText(R.id.tv_answer_time, collection.getAnswerDateStr() + "已回答");
                        // Same two-way label choice as the five-page collected rows, and it also
                        // overwrites the shared onlookerMoneyText field.
                        if (collection.getState() > 0) {
                            holder.setText(R.id.tv_onlookerMoney, "查看详情");
                            holder.getTextView(R.id.tv_onlookerMoney).setCompoundDrawables(null, null, null, null);
                            onlookerMoneyText = holder.getTextView(R.id.tv_onlookerMoney).getText().toString();
                        } else {
                            holder.setText(R.id.tv_onlookerMoney, "10围观");
                            onlookerMoneyText = holder.getTextView(R.id.tv_onlookerMoney).getText().toString();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Five-page pager. Each page view is built once, stored in dvPages and handed back as the page
     * key, which is why isViewFromObject can compare by identity.
     */
    public class askDvAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The initial value and the default both give the collected title, so position 4 and
            // any position past it are labelled as collected.
            String title = "收藏";
            switch (position) {
                case 0:
                    title = "等待回答";
                    break;
                case 1:
                    title = "已回答";
                    break;
                case 2:
                    title = "提问";
                    break;
                case 3:
                    title = "围观";
                    break;
                default:
                    title = "收藏";
                    break;
            }
            return title;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // On the first visit to a position, the list view, its row adapter, the empty-state
            // image and the network binding are created. Later visits reuse the cached view, so
            // rows already loaded survive destroyItem.
            CommonListView recyclerView = (CommonListView) dvPages[position];
            if (recyclerView == null) {
                recyclerView = new CommonListView(MyAAAActivity.this);
                recyclerView.setAdapter(new AAAShowAdapter(position));
                recyclerView.setSwipeAble(true);
                recyclerView.setIv_nodata(R.drawable.no_aa);
                // Both request parameters are strings. Each page asks for page "0" with 10 items,
                // and the map is built once per page because this block runs only when the cache
                // slot is empty.
                Map<String, String> param = new HashMap<>();
                param.put("page", "0");
                param.put("pageSize", "10");
                switch (position) {
                    case 0:
                        recyclerView.setAdapter(new AAAShowAdapter(position));
                        // Each case binds the list view to one paged endpoint. Its callback parses
                        // the response into GetMyAnsweredQuestion entries and feeds the shared
                        // list that the same position's AAAShowAdapter reads.
                        recyclerView.setDatePushAble(true, "https://www.qa-service.example/api/UserQuestion/GetMyUnAnsweredQuestionPage", param, true, new Callback<List<GetMyAnsweredQuestion>>() {
                            @Override
                            public void onFailure(int resultCode, Call call, Exception e) {
                                // A failed request only shows a toast; the page's list is left as
                                // it was.
                                showToast("网络连接失败！");
                            }

                            @Override
                            public List<GetMyAnsweredQuestion> parseNetworkResponse(Response response) throws Exception {
                                // The anonymous TypeToken subclass keeps the full generic type
                                // List<GetMyAnsweredQuestion>, which a plain class literal would
                                // lose to erasure.
                                return (List<GetMyAnsweredQuestion>) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<List<GetMyAnsweredQuestion>>() {
                                }.getType(), true);
                            }

                            @Override
                            public void onSuccess(List<GetMyAnsweredQuestion> response) {
                                // A null result counts as an empty page: onDateSize gets 0 and the
                                // list is untouched. Otherwise the entries are appended and their
                                // count is reported, so successive successes accumulate in the
                                // list.
                                if (response == null) {
                                    onDateSize(0);
                                } else {
                                    unAnsweredQuestions.addAll(response);
                                    onDateSize(response.size());
                                }
                            }

                            @Override
                            public void clearDate() {
                                // Empties the same list that this page's getItemCount reads. This
                                // is the only way these callbacks take the list back to zero,
                                // since onSuccess only appends.
                                unAnsweredQuestions.clear();
                            }
                        });
                        break;

                    case 1:
                        recyclerView.setAdapter(new AAAShowAdapter(position));
                        recyclerView.setDatePushAble(true, "https://www.qa-service.example/api/UserQuestion/GetMyAnsweredQuestionPage", param, true, new Callback<List<GetMyAnsweredQuestion>>() {
                            @Override
                            public void onFailure(int resultCode, Call call, Exception e) {
                                showToast("网络连接失败！");
                            }

                            @Override
                            public List<GetMyAnsweredQuestion> parseNetworkResponse(Response response) throws Exception {
                                return (List<GetMyAnsweredQuestion>) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<List<GetMyAnsweredQuestion>>() {
                                }.getType(), true);
                            }

                            @Override
                            public void onSuccess(List<GetMyAnsweredQuestion> response) {
                                if (response == null) {
                                    onDateSize(0);
                                } else {
                                    answeredQuestions.addAll(response);
                                    onDateSize(response.size());
                                }
                            }

                            @Override
                            public void clearDate() {
                                answeredQuestions.clear();
                            }
                        });
                        break;

                    case 2:
                        // Page 2 in this layout uses the asked-questions endpoint and fills
                        // askedQuestions, which the five-page asked row branch reads.
                        recyclerView.setDatePushAble(true, "https://www.qa-service.example/api/UserQuestion/GetMyAskQuestionPage", param, true, new Callback<List<GetMyAnsweredQuestion>>() {
                            @Override
                            public void onFailure(int resultCode, Call call, Exception e) {
                                showToast("网络连接失败！");
                            }

                            @Override
                            public List<GetMyAnsweredQuestion> parseNetworkResponse(Response response) throws Exception {
                                return (List<GetMyAnsweredQuestion>) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<List<GetMyAnsweredQuestion>>() {
                                }.getType(), true);
                            }

                            @Override
                            public void onSuccess(List<GetMyAnsweredQuestion> response) {
                                if (response == null) {
                                    onDateSize(0);
                                } else {
                                    askedQuestions.addAll(response);
                                    onDateSize(response.size());
                                }
                            }

                            @Override
                            public void clearDate() {
                                askedQuestions.clear();
                            }
                        });
                        break;

                    case 3:
                        // Page 3 fills onlookedQuestions, the list behind the five-page onlooked
                        // rows.
                        recyclerView.setDatePushAble(true, "https://www.qa-service.example/api/UserQuestion/GetMyOnlookerQuestionPage", param, true, new Callback<List<GetMyAnsweredQuestion>>() {
                            @Override
                            public void onFailure(int resultCode, Call call, Exception e) {
                                showToast("网络连接失败！");
                            }

                            @Override
                            public List<GetMyAnsweredQuestion> parseNetworkResponse(Response response) throws Exception {
                                return (List<GetMyAnsweredQuestion>) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<List<GetMyAnsweredQuestion>>() {
                                }.getType(), true);
                            }

                            @Override
                            public void onSuccess(List<GetMyAnsweredQuestion> response) {
                                if (response == null) {
                                    onDateSize(0);
                                } else {
                                    onlookedQuestions.addAll(response);
                                    onDateSize(response.size());
                                }
                            }

                            @Override
                            public void clearDate() {
                                onlookedQuestions.clear();
                            }
                        });
                        break;

                    case 4:
                        // Page 4 fills collectedQuestions. The collected rows read each entry's
                        // state to pick their label.
                        recyclerView.setDatePushAble(true, "https://www.qa-service.example/api/UserQuestion/GetMyCollectQuestionPage", param, true, new Callback<List<GetMyAnsweredQuestion>>() {
                            @Override
                            public void onFailure(int resultCode, Call call, Exception e) {
                                showToast("网络连接失败！");
                            }

                            @Override
                            public List<GetMyAnsweredQuestion> parseNetworkResponse(Response response) throws Exception {
                                return (List<GetMyAnsweredQuestion>) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<List<GetMyAnsweredQuestion>>() {
                                }.getType(), true);
                            }

                            @Override
                            public void onSuccess(List<GetMyAnsweredQuestion> response) {
                                if (response == null) {
                                    onDateSize(0);
                                } else {
                                    collectedQuestions.addAll(response);
                                    onDateSize(response.size());
                                }
                            }

                            @Override
                            public void clearDate() {
                                collectedQuestions.clear();
                            }
                        });
                        break;
                }
            }
            // A cached view can still be attached when it is instantiated again. ViewGroup.addView
            // throws IllegalStateException for a child that already has a parent, so the view is
            // detached first.
            if (recyclerView.getParent() != null) {
                container.removeView(recyclerView);
            }
            // The view is stored before it is returned, so the next instantiateItem for this
            // position and onActivityResult both find it.
            dvPages[position] = recyclerView;
            container.addView(recyclerView);
            return recyclerView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. The cached entry in dvPages keeps it, along with its data,
            // for the next instantiateItem.
            container.removeView((View) object);
        }
    }

    /**
     * Three-page pager for a user type of zero or below. It follows the same build-once,
     * cache-and-reattach pattern as askDvAdapter, using userPages, its own empty-state image and a
     * page set of asked, onlooked and collected.
     */
    public class askUserAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // As in the five-page titles, the initial value and the default both give the
            // collected title, so positions past 2 are labelled as collected.
            String title = "收藏";
            switch (position) {
                case 0:
                    title = "提问";
                    break;
                case 1:
                    title = "围观";
                    break;
                case 2:
                    title = "收藏";
                    break;
                default:
                    title = "收藏";
                    break;
            }
            return title;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Cache lookup by position in userPages. A null slot means the page has never been
            // built in this activity instance.
            CommonListView recyclerView = (CommonListView) userPages[position];
            if (recyclerView == null) {
                recyclerView = new CommonListView(MyAAAActivity.this);
                recyclerView.setAdapter(new AAAShowAdapter(position));
                recyclerView.setSwipeAble(true);
                // The empty-state image here is a mipmap resource, while the five-page layout uses
                // a drawable one.
                recyclerView.setIv_nodata(R.mipmap.noaa);
                Map<String, String> param = new HashMap<>();
                param.put("page", "0");
                param.put("pageSize", "10");
                switch (position) {
                    case 0:

                        // Page 0 of this layout calls the same endpoint as five-page page 2 and
                        // fills askedQuestions. The three-page asked row branch reads that list.
                        recyclerView.setDatePushAble(true, "https://www.qa-service.example/api/UserQuestion/GetMyAskQuestionPage", param, true, new Callback<List<GetMyAnsweredQuestion>>() {
                            @Override
                            public void onFailure(int resultCode, Call call, Exception e) {
                                showToast("网络连接失败！");
                            }

                            @Override
                            public List<GetMyAnsweredQuestion> parseNetworkResponse(Response response) throws Exception {
                                return (List<GetMyAnsweredQuestion>) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<List<GetMyAnsweredQuestion>>() {
                                }.getType(), true);
                            }

                            @Override
                            public void onSuccess(List<GetMyAnsweredQuestion> response) {
                                if (response == null) {
                                    onDateSize(0);
                                } else {
                                    // Appends the page's entries and reports their count. A null
                                    // result reports 0 and leaves the list as it was.
                                    askedQuestions.addAll(response);
                                    onDateSize(response.size());
                                }
                            }

                            @Override
                            public void clearDate() {
                                askedQuestions.clear();
                            }
                        });
                        break;

                    case 1:

                        // Page 1 fills onlookedQuestions from the onlooker endpoint, matching
                        // three-page row branch 1.
                        recyclerView.setDatePushAble(true, "https://www.qa-service.example/api/UserQuestion/GetMyOnlookerQuestionPage", param, true, new Callback<List<GetMyAnsweredQuestion>>() {
                            @Override
                            public void onFailure(int resultCode, Call call, Exception e) {
                                showToast("网络连接失败！");
                            }

                            @Override
                            public List<GetMyAnsweredQuestion> parseNetworkResponse(Response response) throws Exception {
                                return (List<GetMyAnsweredQuestion>) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<List<GetMyAnsweredQuestion>>() {
                                }.getType(), true);
                            }

                            @Override
                            public void onSuccess(List<GetMyAnsweredQuestion> response) {
                                if (response == null) {
                                    onDateSize(0);
                                } else {
                                    onlookedQuestions.addAll(response);
                                    onDateSize(response.size());
                                }
                            }

                            @Override
                            public void clearDate() {
                                onlookedQuestions.clear();
                            }
                        });
                        break;

                    case 2:

                        // Page 2 fills collectedQuestions, whose entries' state chooses the row
                        // label in three-page row branch 2.
                        recyclerView.setDatePushAble(true, "https://www.qa-service.example/api/UserQuestion/GetMyCollectQuestionPage", param, true, new Callback<List<GetMyAnsweredQuestion>>() {
                            @Override
                            public void onFailure(int resultCode, Call call, Exception e) {
                                showToast("网络连接失败！");
                            }

                            @Override
                            public List<GetMyAnsweredQuestion> parseNetworkResponse(Response response) throws Exception {
                                return (List<GetMyAnsweredQuestion>) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<List<GetMyAnsweredQuestion>>() {
                                }.getType(), true);
                            }

                            @Override
                            public void onSuccess(List<GetMyAnsweredQuestion> response) {
                                if (response == null) {
                                    onDateSize(0);
                                } else {
                                    collectedQuestions.addAll(response);
                                    onDateSize(response.size());
                                }
                            }

                            @Override
                            public void clearDate() {
                                // Clears the list this page's adapter counts, just like the
                                // matching callback in the five-page pager.
                                collectedQuestions.clear();
                            }
                        });
                        break;
                }
            }
            // Same detach-before-add step as the five-page pager, needed because addView rejects a
            // child that already has a parent.
            if (recyclerView.getParent() != null) {
                container.removeView(recyclerView);
            }
            // Keeping the view in userPages lets a page destroyed by the pager come back with its
            // rows and binding intact.
            userPages[position] = recyclerView;
            container.addView(recyclerView);
            return recyclerView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page view only; the copy kept in userPages is reused by the next
            // instantiateItem.
            container.removeView((View) object);
        }
    }
}
