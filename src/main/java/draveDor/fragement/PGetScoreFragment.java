/*
 * Shows a paged list of the user's course records under a header with two credit totals, loaded
 * over HTTP into an XListView. Pull-to-refresh and load-more both call loadScores. Its callback
 * stores the parsed response in score and posts message 0 to the handler, or message 1 on failure.
 * The handler fills the header, replaces the adapter list when page is 0 and appends otherwise,
 * then advances page. The first time the fragment becomes visible it starts a refresh itself, and
 * onDestroy cancels requests and queued messages.
 */
package draveDor.fragement;

import draveDor.adapter.GetScoreListAdapter;
import draveDor.callBack.GetScoreCB;
import draveDor.model.GetScore;

import welleNex.activity.TDCourseDetailActivity;
import welleNex.model.ClassCourse;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;

import java.util.List;

import okHttp.OkHttpUtils;
import okHttp.util.Exceptions;

import okhttp3.Call;

import bravaRo.StatisticalBaseFragment;

import utils.ActivityUtils;
import utils.AppLog;
import utils.CheckIsNull;
import utils.IntentMsg;
import utils.ToastUtils;

import views.xListView.XLUtils;
import views.xListView.XListView;

public class PGetScoreFragment extends StatisticalBaseFragment implements XListView.IXListViewListener {

    private Context context;
    private XListView listView;
    private TextView allScoreTxt;
    private TextView courseAllScoreTxt;
    private GetScoreListAdapter adapter;

    /**
     * Message codes: 0 means score holds a fresh page, 1 means the request failed, and 3 only
     * shows a no-more-info toast. Case 0 reads page before incrementing it: with page 0 the list
     * is replaced and page becomes 1, so the next load-more requests page 1 and appends.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    allScoreTxt.setText(CheckIsNull.checkStringZero(score.getUserCredit()));
                    courseAllScoreTxt.setText(CheckIsNull.checkStringZero(score.getTotalCredit()));
                    List<ClassCourse> list = score.getCourses();
                    // An empty page still goes through the replace-or-append below, so a refresh
                    // that returns no courses clears the list, and page still advances.
                    if (list.size() == 0) {
                        handler.sendEmptyMessage(3);
                    }
                    listView.setIsAutoLoadMore(list);
                    if (page == 0) {
                        XLUtils.onRefreshFinish(listView);
                        adapter.setList(list);
                    } else {
                        XLUtils.onLoadFinish(listView);
                        adapter.appendList(list);
                    }
                    page += 1;
                    break;
                case 1:
                    XLUtils.onLoadFinish(listView);
                    ToastUtils.showRes(context, R.string.net_not_good);
                    break;
                case 3:
                    ToastUtils.showRes(context, R.string.no_more_info);
                    break;
            }
        }
    };

    /**
     * Lets setUserVisibleHint start the automatic refresh only on the first visible call.
     */
    private boolean needAutoRefresh = true;
    /**
     * Zero-based page index sent with each request; onRefresh resets it to 0 and each handled page
     * adds 1.
     */
    private int page = 0;
    /**
     * Last successful response, written in the request callback and read by the handler's case 0.
     */
    private GetScore score;

    /**
     * Stores data.Id under "Id" in the arguments; with null data the fragment gets no arguments at
     * all.
     */
    public static PGetScoreFragment newInstance(IntentMsg data) {
        PGetScoreFragment fragment = new PGetScoreFragment();

        if (data != null) {
            Bundle bundle = new Bundle();

            bundle.putString("Id", data.Id);

            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        LayoutId = R.layout.fragment_p_get_score;

        if (getArguments() != null) {

        }
    }

    @Override
    protected void initView() {
        listView = (XListView) view.findViewById(R.id.fragment_p_get_score_list);
        listView.setSelector(new ColorDrawable(0x00000000));
        listView.setAutoLoadMore(true);
        listView.setXListViewListener(this);

        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_p_get_score_head, null);
        allScoreTxt = (TextView) headView.findViewById(R.id.fragment_p_get_score_head_all_score);
        courseAllScoreTxt = (TextView) headView.findViewById(R.id.fragment_p_get_score_head_course_all_score);

        adapter = new GetScoreListAdapter(context);
        listView.setAdapter(adapter);
        // The head row is added as not selectable, so the totals row cannot be clicked.
        listView.addHeaderView(headView, null, false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions count rows that come before the first course; subtracting 2 maps
                // position 2 to adapter index 0, so any change to the rows above the list must
                // change this offset.
                ClassCourse course = adapter.getList().get(position-2);

                IntentMsg intentMsg = new IntentMsg();
                intentMsg.Id = String.valueOf(course.getId());
                ActivityUtils.launchActivity(context, TDCourseDetailActivity.class, intentMsg);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstVisibleItem = 0;
            private boolean atBottom = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.firstVisibleItem = firstVisibleItem;
                // True once the last visible row reaches totalItemCount, e.g. first 5 plus 8
                // visible equals 13 rows in total.
                atBottom = (firstVisibleItem + visibleItemCount) == totalItemCount;

                // Requiring firstVisibleItem above 0 keeps the load-more footer hidden when the
                // whole list fits on screen without scrolling.
                if (this.firstVisibleItem > 0 && atBottom) {
                    listView.showAutoLoadMore();
                }
            }
        });
    }

    private void loadScores() {
        // Tagged with this fragment so onDestroy can cancel it; the page parameter is the current
        // value, which is advanced only by the handler.
        OkHttpUtils.get().tag(this)
                .addParams("userId", String.valueOf(GetUserInfo.getUserIdZero()))
                .addParams("page", String.valueOf(page))
                .url("https://www.learning.example/api/class/MyCourseRecords")
                .build()
                .execute(new GetScoreCB() {
                    @Override
                    public void onSuccess(Object response) {
                        handleScore((GetScore) response);
                    }

                    @Override
                    public void onFailure(int i, Call call, Exception e) {
                        // If AppLog.eIsDealErr reports that it handled the error, no failure
                        // message is posted.
                        if (AppLog.eIsDealErr(context, i, e.getMessage())) {
                            return;
                        }
                        handler.sendEmptyMessage(1);
                    }

                    public void handleScore(GetScore data) {
                        if (data != null) {
                            if (data.getError() == null) {
                                score = data;
                                handler.sendEmptyMessage(0);
                            } else {
                                // An error that Exceptions.dealError does not handle gets the
                                // network toast; in either case the loading footer is stopped
                                // here.
                                if (!Exceptions.dealError(context, data.getError())) {
                                    handler.sendEmptyMessage(1);
                                }
                                XLUtils.onLoadFinish(listView);
                            }
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && needAutoRefresh) {
            // Clearing the flag before refreshing means that returning to this page later keeps
            // the loaded list.
            needAutoRefresh = false;
            listView.setAutoRefreshing();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting page makes the handler replace the list instead of appending.
        page = 0;
        loadScores();
    }

    @Override
    public void onLoadMore() {
        // Uses page as left by the last successful load, so a failed load-more retries the same
        // page.
        loadScores();
    }

    @Override
    public void onDestroy() {
        OkHttpUtils.getInstance().cancelTag(this);
        // Dropping queued messages keeps the handler from touching the list and header after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
