/*
 * Lists the courses of a class page by page and opens a course detail screen when one is tapped.
 * initView calls onRefresh, which resets pageIndex to 0 and calls loadCourses; the network
 * callback stores the page in list and posts a code to handler. The handler first reports "1" or
 * "2" to selectorInter, then on success replaces or appends the list and advances pageIndex. The
 * join flag comes from the arguments or from setIsJoin and is passed on to the adapter.
 */
package welleNex.fragement;

import welleNex.activity.TDCourseDetailActivity;
import welleNex.adapter.TDCourseListAdapter;
import welleNex.callBack.ClassCourseCB;
import welleNex.model.ClassCourse;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;

import java.util.List;

import okHttp.OkHttpUtils;
import okHttp.util.Exceptions;

import okhttp3.Call;

import bravaRo.StatisticalBaseFragment;

import utils.ActivityUtils;
import utils.AppLog;
import utils.GetListGridViewHeight;
import utils.IntentMsg;
import utils.ToastUtils;

import views.widget.CustomListView;

/**
 * 描述：培训详情页 课程页面
 */
public class TDCourseFragment extends StatisticalBaseFragment {
    private CustomListView listView;
    private TDCourseListAdapter adapter;
    private List<ClassCourse> list;
    private String courseId;
    private Context context;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, including code 111 and others with no case, reports "1" while
            // pageIndex is 0 and "2" after a page has loaded.
            if (pageIndex == 0) {
                selectorInter.selected("1");
            } else {
                selectorInter.selected("2");
            }
            switch (msg.what) {
                case 0:
                    // Example: the first success calls setList and moves pageIndex to 1; the next
                    // success appends and moves it to 2.
                    if (pageIndex == 0) {
                        adapter.setList(list);
                    } else {
                        adapter.appendList(list);
                    }
                    // pageIndex advances only on success, so a failed or empty load asks for the
                    // same page next time.
                    ++pageIndex;
                    break;
                case 1:
                    ToastUtils.showRes(context, R.string.net_not_good);
                    break;
                case 3: /* no more info remain */
                    ToastUtils.showRes(context, R.string.no_more_info);
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * pageIndex is the page asked for; it also chooses between replace and append, and sets the
     * selector value.
     */
    private int pageIndex = 0;
    /**
     * False unless the arguments or setIsJoin set it.
     */
    private boolean isJoin = false;

    public static TDCourseFragment newInstance(IntentMsg msg) {
        TDCourseFragment fragment = new TDCourseFragment();
        if (msg != null) {
            Bundle bundle = new Bundle();
            bundle.putString("Id", msg.Id);
            // Both the id and the join flag travel in the arguments.
            bundle.putBoolean("IsJoin", msg.isJoin);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        LayoutId = R.layout.fragment_td_course;
        Bundle bundle = getArguments();
        if (bundle != null) {
            courseId = bundle.getString("Id");
            isJoin = bundle.getBoolean("IsJoin");
        }
    }

    @Override
    protected void initView() {
        listView = (CustomListView) view.findViewById(R.id.fragment_td_course_list);
        adapter = new TDCourseListAdapter(context);
        adapter.setIsJoin(isJoin);
        listView.setAdapter(adapter);
        GetListGridViewHeight.setListViewHeightBasedOnChildren(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is updated before the detail screen opens with that course's id
                // as a string.
                adapter.updateItem(listView, position);
                IntentMsg msg = new IntentMsg();
                msg.Id = String.valueOf(adapter.getList().get(position).getId());
                ActivityUtils.launchActivity(context, TDCourseDetailActivity.class, msg);
            }
        });
        onRefresh();
    }

    private void loadCourses(String classId) {
        // Tagged so onDestroy can cancel it; the page sent is pageIndex at call time.
        OkHttpUtils.get()
                .tag(this)
                .addParams("userId", String.valueOf(GetUserInfo.getUserIdZero()))
                .addParams("classId", classId)
                .addParams("page", String.valueOf(pageIndex))
                .url("https://www.training-portal.example/api/class/GetClassCourse")
                .build()
                .execute(new ClassCourseCB() {
                    @Override
                    public void onFailure(int code, Call call, Exception e) {
                        if (!AppLog.eIsDealErr(context, code, e.getMessage())) {
                            handler.sendEmptyMessage(1);
                        }
                        // Code 111 matches no case, so it only triggers the selector report.
                        handler.sendEmptyMessage(111);
                    }

                    @Override
                    public void onSuccess(List<ClassCourse> data) {
                        if (data != null) {
                            if (data.size() != 0) {
                                if (data.get(0).getError() == null) {
                                    list = data;
                                    handler.sendEmptyMessage(0);
                                } else {
                                    if (!Exceptions.dealError(context, data.get(0).getError())) {
                                        handler.sendEmptyMessage(1);
                                    }
                                    handler.sendEmptyMessage(111);
                                }
                            } else {
                                // An empty page leaves pageIndex and the list unchanged and shows
                                // a no-more-data toast.
                                handler.sendEmptyMessage(3);
                            }
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
    }

    /**
     * Resetting to 0 makes the next success replace the list instead of appending.
     */
    public void onRefresh() {
        pageIndex = 0;
        loadCourses(courseId);
    }


    /**
     * Uses pageIndex as it stands, which already points past the last loaded page.
     */
    public void onLoadMore() {
        loadCourses(courseId);
    }


    @Override
    public void onDestroy() {
        OkHttpUtils.getInstance().cancelTag(this);
        // Cancels tagged requests and drops queued messages, including pending selector reports.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Before initView the flag is only stored, and it is applied when the adapter is created;
     * afterwards it is forwarded at once.
     */
    public void setIsJoin(boolean isJoin) {
        this.isJoin = isJoin;
        if (adapter != null) {
            adapter.setIsJoin(isJoin);
        }
    }
}
