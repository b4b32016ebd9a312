/*
 * Shows the classes related to one training course in a pull-to-refresh list and, on tap, opens
 * either the class detail screen or the class group chat. The course id comes from the "Id"
 * argument written by newInstance and read in onCreate. The first time the page becomes visible it
 * starts a refresh, which calls loadRelatedClasses. The network callback stores the result in list
 * and posts a code to handler, which updates the list views. onDestroy cancels requests tagged
 * with this fragment and drops queued messages.
 */
package welleNex.fragement;

import draveDor.adapter.MyClassRecyclerAdapter;
import draveDor.callBack.MyClassCB;
import draveDor.model.MyClass;

import welleNex.activity.TDetail2Activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import chat.activity.ChatActivity;

import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;
import com.tencent.TIMConversationType;

import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpUtils;
import okHttp.util.Exceptions;

import okhttp3.Call;

import other.singleton.UserLoginChatStatus;

import bravaRo.StatisticalBaseFragment;

import utils.ActivityUtils;
import utils.AppLog;
import utils.IntentMsg;
import utils.ToastUtils;

import views.xRecyclerView.XRUtils;
import views.xRecyclerView.XRecyclerView;
import views.xRecyclerView.adapter.BaseRecyclerAdapter;

/**
 * 描述：培训详情页 课程页面 相关班级列表
 */
public class TDCDClassFragment extends StatisticalBaseFragment implements XRecyclerView.LoadingListener {
    private XRecyclerView recyclerView;
    private MyClassRecyclerAdapter adapter;
    private List<MyClass> list;
    private String courseId;
    private Context context;
    /**
     * Codes: 0 shows the fetched list, 1 shows the error state with a network toast, and 3 empties
     * the list and marks that no more data follows; any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    recyclerView.refreshComplete();
                    adapter.setList(list);
                    recyclerView.loadMoreComplete();
                    break;
                case 1:
                    XRUtils.loadError(recyclerView);
                    recyclerView.netError(0);
                    ToastUtils.showRes(context, R.string.net_not_good);
                    break;
                case 3: /* no more info remain */
                    recyclerView.refreshComplete();
                    adapter.setList(new ArrayList<MyClass>());
                    ToastUtils.showRes(context, R.string.no_more_info);
                    recyclerView.noMoreLoading();
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * True until the page first becomes visible, so later visibility changes don't reload.
     */
    private boolean hasLoaded = true;

    /**
     * Only the Id is stored; with a null msg no arguments are set and courseId stays null.
     */
    public static TDCDClassFragment newInstance(IntentMsg msg) {
        TDCDClassFragment fragment = new TDCDClassFragment();
        if (msg != null) {
            Bundle bundle = new Bundle();
            bundle.putString("Id", msg.Id);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        LayoutId = R.layout.fragment_tdcd_class;
        Bundle bundle = getArguments();
        if (bundle != null) {
            courseId = bundle.getString("Id");
        }
    }

    @Override
    protected void initView() {
        recyclerView = (XRecyclerView) view.findViewById(R.id.id_sticky_layout_inner_scrollview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Loading more is switched off, so fetches come from refresh.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(this);
        adapter = new MyClassRecyclerAdapter(context);
        adapter.setIsPersonal(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position is one ahead of the adapter index: position 1 reads item 0.
                MyClass mc = adapter.getList().get(position - 1);

                // Chat opens only when all four conditions hold: a user id exists, the user has
                // joined the class, the class has a group id, and chat is logged in. If any one
                // fails, the detail screen opens with the class id and name.
                if (TextUtils.isEmpty(GetUserInfo.getUserId()) || !mc.isJoin() || TextUtils.isEmpty(mc.getGroupId()) || !UserLoginChatStatus.getInstance().isChatIsLogin()) {
                    IntentMsg msg = new IntentMsg();
                    msg.Id = mc.getId();
                    msg.Title = mc.getName();
                    ActivityUtils.launchActivity(context, TDetail2Activity.class, msg);
                } else {
                    ChatActivity.navToChat(context, mc.getGroupId(), TIMConversationType.Group, mc.getId(), mc.getName());
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && hasLoaded) {
            hasLoaded = false;
            // Before initView has run there is no list to show refreshing, so the fetch is started
            // directly.
            if (recyclerView != null) {
                recyclerView.setRefreshing(true);
            } else {
                onRefresh();
            }
        }
    }

    private void loadRelatedClasses(String courseId) {
        // The tag lets onDestroy cancel this request.
        OkHttpUtils.get()
                .tag(this)
                .addParams("userId", GetUserInfo.getUserIdZero())
                .addParams("CourseId", courseId)
                .url("https://www.training-portal.example/api/TrainCourse/GetRelatedClass")
                .build()
                .execute(new MyClassCB() {
                    @Override
                    public void onFailure(int code, Call call, Exception e) {
                        AppLog.eError(code, e.getMessage());
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onSuccess(List<MyClass> data) {
                        if (data != null) {
                            if (data.size() != 0) {
                                // A server-side error arrives inside the first element rather than
                                // through onFailure, so that element is checked before the data is
                                // used.
                                if (data.get(0).getError() == null) {
                                    list = data;
                                    handler.sendEmptyMessage(0);
                                } else {
                                    // The generic network toast is sent only when dealError
                                    // reports that it did not handle the error.
                                    if (!Exceptions.dealError(context, data.get(0).getError())) {
                                        handler.sendEmptyMessage(1);
                                    }
                                    XRUtils.loadError(recyclerView);
                                }
                            } else {
                                // An empty result empties the list and shows "no more".
                                handler.sendEmptyMessage(3);
                            }
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Cancelling tagged requests and removing queued messages keeps pending results from
        // updating this fragment's views after it is destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        loadRelatedClasses(courseId);
    }

    @Override
    public void onLoadMore() {
        // Sends the same request as a refresh; no page parameter is passed.
        loadRelatedClasses(courseId);
    }
}
