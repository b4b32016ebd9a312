/*
 * Shows the home search results for the keyword passed in the launching intent, grouped into
 * courses, resources and classes inside one vertical container. The first layout pass and each
 * swipe-to-refresh both call loadSearchResult, which posts the keyword as JSON and parses the
 * reply into a HomeSearchResult. On success the container is emptied and rebuilt group by group;
 * on failure a toast appears after a short delay. The container's parent turns white only when at
 * least one view was added, so an empty or failed search leaves it transparent.
 */
package talroNix.activity;

import talroNix.model.CenterCourse;
import talroNix.model.ClassCourse;
import talroNix.model.HomeSearchResult;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;

import customView.CollectCouseView;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class HomeSearchResultActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout resultContainer;
    /**
     * Holds the latest parsed reply; each success overwrites it, even with null.
     */
    HomeSearchResult searchResult = new HomeSearchResult();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_searchresult);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_main);
        resultContainer = (LinearLayout) findViewById(R.id.ll_search_result);
        ((TextView) findViewById(R.id.tv_title)).setText("“" + getIntent().getStringExtra("searchkey") + "”的搜索结果");

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(Color.RED);

        // Posting runs the spinner and the first load after the view has been attached and laid
        // out, not during onCreate.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                loadSearchResult();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Repeats the initial request; the swipe gesture has already turned the spinner on.
        loadSearchResult();
    }

    private void loadSearchResult() {
        // The keyword is read from the intent on every call, so each refresh repeats the same
        // search, and the request is tagged with this activity.
        OkHttpUtils.postBody()
                .tag(this)
                .requestBodyJson(OkHttpModel.getPostMap("searchName", getIntent().getStringExtra("searchkey")))
                .url("https://www.learning-site.example/api/Home/SearchCourseClassResource")
                .build()
                .execute(new Callback<HomeSearchResult>() {
                    @Override
                    public void onSuccess(final HomeSearchResult result) {
                        showSearchResult(result);
                    }

                    @Override
                    public HomeSearchResult parseNetworkResponse(Response response) throws Exception {

                        // Delegates to parseResponse, which has the shared OkHttpModel convert the
                        // body using the Gson type captured by the anonymous TypeToken subclass.
                        return parseResponse(response);
                    }

                    public HomeSearchResult parseResponse(Response response) throws Exception {
                        return (HomeSearchResult) OkHttpModel.getInstance().
                                getModelfromResponse(true, response, new TypeToken<HomeSearchResult>() {
                                }.getType(), false);
                    }

                    @Override
                    public void onFailure(int errno, Call call, Exception e) {
                        ((View) resultContainer.getParent()).setBackgroundColor(Color.TRANSPARENT);
                        swipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showToast("网络请求失败");
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 500);

                    }

                    public void showSearchResult(HomeSearchResult result) {
                        // Stored before the null check, so a null reply also replaces the previous
                        // result.
                        searchResult = result;
                        swipeRefreshLayout.setRefreshing(false);
                        // Every call rebuilds from scratch; without removeAllViews a refresh would
                        // append a second copy of each group.
                        resultContainer.removeAllViews();
                        if (result == null) {
                            ((View) resultContainer.getParent()).setBackgroundColor(Color.TRANSPARENT);
                            return;
                        }
                        // Each group is a header with a count and an optional "more" link,
                        // followed by one row per item; a group is skipped unless its count is
                        // above zero.
                        if (searchResult.getCourseCount() > 0) {
                            View grouView = LayoutInflater.from(HomeSearchResultActivity.this).inflate(R.layout.item_group_search, null);
                            String findCount = "共找到" + searchResult.getCourseCount();
                            // keyCount marks the end of the digits: "共找到" is three characters, so
                            // for a count of 12 the prefix "共找到12" has length 5 and the red span
                            // covers indices 3 to 5, the digits only.
                            int keyCount = findCount.length();
                            findCount = findCount + "个相关课程";

                            SpannableStringBuilder builder = new SpannableStringBuilder(findCount);
                            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                            // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the span's end would
                            // also turn red, while text inserted at its start would not.
                            builder.setSpan(redSpan, 3, keyCount, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            ((TextView) grouView.findViewById(R.id.tv_findcount)).setText(builder);
                            // The count, not the list size, decides whether the "more" link shows:
                            // below four it is hidden, from four up it opens the full listing.
                            if (searchResult.getCourseCount() < 4) {
                                grouView.findViewById(R.id.tv_more).setVisibility(View.GONE);
                            } else {
                                grouView.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(HomeSearchResultActivity.this, SearchCourseListActivity.class)
                                                .putExtra("searchkey", getIntent().getStringExtra("searchkey"))
                                                .putExtra("isCourse", true);
                                        startActivity(intent);
                                    }
                                });
                            }
                            resultContainer.addView(grouView);
                            // Rows follow the header in list order, and each course passes its own
                            // type to setinfo unchanged.
                            for (CenterCourse course : searchResult.getCourseList()) {
                                CollectCouseView couseView = new CollectCouseView(HomeSearchResultActivity.this, null);
                                couseView.setinfo(course, course.getType());
                                resultContainer.addView(couseView);
                            }
                        }
                        if (searchResult.getCentreCount() > 0) {
                            View grouView = LayoutInflater.from(HomeSearchResultActivity.this).inflate(R.layout.item_group_search, null);
                            String findCount = "共找到" + searchResult.getCentreCount();
                            int keyCount = findCount.length();
                            findCount = findCount + "个相关资源";

                            SpannableStringBuilder builder = new SpannableStringBuilder(findCount);
                            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                            builder.setSpan(redSpan, 3, keyCount, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            ((TextView) grouView.findViewById(R.id.tv_findcount)).setText(builder);
                            if (searchResult.getCentreCount() < 4) {
                                grouView.findViewById(R.id.tv_more).setVisibility(View.GONE);
                            } else {
                                grouView.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(HomeSearchResultActivity.this, SearchCourseListActivity.class)
                                                .putExtra("searchkey", getIntent().getStringExtra("searchkey"))
                                                .putExtra("isCourse", false);
                                        startActivity(intent);
                                    }
                                });
                            }
                            resultContainer.addView(grouView);
                            for (CenterCourse course : searchResult.getCentreList()) {
                                CollectCouseView couseView = new CollectCouseView(HomeSearchResultActivity.this, null);
                                // Resource rows shift the type by 2 before setinfo, so type 0
                                // arrives as 2 and type 1 as 3.
                                couseView.setinfo(course, course.getType() + 2);
                                resultContainer.addView(couseView);
                            }
                        }
                        if (searchResult.getClassCount() > 0) {
                            View grouView = LayoutInflater.from(HomeSearchResultActivity.this).inflate(R.layout.item_group_search, null);
                            String findCount = "共找到" + searchResult.getClassCount();
                            int keyCount = findCount.length();
                            findCount = findCount + "个相关班级";

                            SpannableStringBuilder builder = new SpannableStringBuilder(findCount);
                            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                            builder.setSpan(redSpan, 3, keyCount, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            ((TextView) grouView.findViewById(R.id.tv_findcount)).setText(builder);
                            if (searchResult.getClassCount() < 4) {
                                grouView.findViewById(R.id.tv_more).setVisibility(View.GONE);
                            } else {
                                grouView.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Classes open their own list screen and, unlike the two
                                        // other groups, pass only the keyword.
                                        Intent intent = new Intent(HomeSearchResultActivity.this, SearchClassListActivity.class)
                                                .putExtra("searchkey", getIntent().getStringExtra("searchkey"));
                                        startActivity(intent);
                                    }
                                });
                            }
                            resultContainer.addView(grouView);
                            for (ClassCourse course : searchResult.getClassList()) {
                                CollectCouseView couseView = new CollectCouseView(HomeSearchResultActivity.this, null);
                                // ClassCourse rows use the one-argument setinfo overload, with no
                                // type.
                                couseView.setinfo(course);
                                resultContainer.addView(couseView);
                            }
                        }
                        // The child count includes headers, so the background is white exactly
                        // when some group had a positive count.
                        if (resultContainer.getChildCount() > 0) {
                            ((View) resultContainer.getParent()).setBackgroundColor(Color.WHITE);
                        } else {
                            ((View) resultContainer.getParent()).setBackgroundColor(Color.TRANSPARENT);
                        }
                    }

                });
    }
}
