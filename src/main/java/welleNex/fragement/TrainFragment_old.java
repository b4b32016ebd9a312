/*
 * Shows the class list in an XRecyclerView with pull-to-refresh and load-more, requesting pages
 * from GetClasses. A tap opens either a group chat or a class detail screen. XRecyclerView calls
 * onRefresh and onLoadMore, and both go through loadClasses. Replies become message codes for the
 * main-thread handler, which updates the adapter, ends the refresh or load-more state and advances
 * the page counter en. requestSeq lets only the newest request act, and refreshAllowed blocks
 * doubleClickRefresh until a reply has arrived and one more second has passed.
 */
package welleNex.fragement;

import welleNex.activity.TDetail2Activity;
import welleNex.adapter.TRecyclerAdapter;
import welleNex.callBack.ClassListCB;
import welleNex.model.ClassList;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import chat.activity.ChatActivity;

import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;
import com.tencent.TIMConversationType;

import java.util.ArrayList;
import java.util.List;

import login.LoginToChat;

import okHttp.OkHttpUtils;
import okHttp.util.Exceptions;

import okhttp3.Call;

import other.singleton.UserLoginChatStatus;

import bravaRo.StatisticalBaseFragment;

import utils.ActivityUtils;
import utils.AppLog;
import utils.IntentMsg;
import utils.SystemBarTintManager;
import utils.ToastUtils;

import views.xRecyclerView.XRUtils;
import views.xRecyclerView.XRecyclerView;
import views.xRecyclerView.adapter.BaseRecyclerAdapter;

/**
 * 培训fragment
 */
public class TrainFragment_old extends StatisticalBaseFragment implements XRecyclerView.LoadingListener {
    private XRecyclerView xRecyclerView;
    private TRecyclerAdapter adapter;
    private Context context;
    /**
     * Used only in onHiddenChanged to start the chat registration check.
     */
    private LoginToChat loginToChat;
    //请求到的数据集
    private List<ClassList> list;

    /**
     * Message codes: 0 applies the page in list, 1 shows the load error and the network toast, and
     * 3 marks no more data, emptying the list if this was the first page. Other codes do nothing
     * but re-enable double-click refresh.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply re-enables double-click refresh one second later, whatever its outcome.
            allowRefreshAfterDelay();
            switch (msg.what) {
                case 0:
                    // en 0 means the reply belongs to a refresh, so the list is replaced. Later
                    // pages are appended and close the load-more footer.
                    if (en == 0) {
                        xRecyclerView.refreshComplete();
                        adapter.setList(list);
                    } else {
                        xRecyclerView.loadMoreComplete();
                        adapter.appendList(list);
                    }
                    // en only advances on an applied page, so after a failure or an empty reply
                    // the next load asks for the same page.
                    en++;
                    break;
                case 1:
                    XRUtils.loadError(xRecyclerView);
                    ToastUtils.showRes(context, R.string.net_not_good);
                    break;
                case 3:
                    if (en == 0) {
                        xRecyclerView.refreshComplete();
                        adapter.setList(new ArrayList<ClassList>());
                    }
                    xRecyclerView.noMoreLoading();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        LayoutId = R.layout.fragment_train;
    }

    @Override
    protected void initView() {
        loginToChat = new LoginToChat();
        SystemBarTintManager.setTitleFragment((CardView) view.findViewById(R.id.all_default_title_card_layout),
                (Activity) context);
        view.findViewById(R.id.all_default_back_img).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.all_default_title_txt))
                .setText(ActivityUtils.getResString(getActivity(), R.string.main_tab_train));
        view.findViewById(R.id.all_default_right_img).setVisibility(View.GONE);

        //xRecyclerView第一步
        xRecyclerView = (XRecyclerView) view.findViewById(R.id.fragment_train_x_recycler_view);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));//必须
        xRecyclerView.setLoadingListener(this);//必须
        //xRecyclerView结束

        adapter = new TRecyclerAdapter(getActivity());
        xRecyclerView.setAdapter(adapter);//必须

        //item点击
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //position从0开始，但是recyclerView有一个header，所以需要减去1
                ClassList classList = adapter.getList().get(position - 1);
                // Chat opens only for a logged-in user who has joined a class with a group id
                // while chat login is done. Otherwise the detail screen opens with the class id
                // and name.
                if (!TextUtils.isEmpty(GetUserInfo.getUserId()) && classList.isJoin() &&
                        !TextUtils.isEmpty(classList.getGroupId()) &&
                        UserLoginChatStatus.getInstance().isChatIsLogin()) {
                    //转群聊界面
                    ChatActivity.navToChat(context, classList.getGroupId(), TIMConversationType.Group,
                            classList.getId(), classList.getName());
                } else {
                    //转培训详情
                    IntentMsg intentMsg = new IntentMsg();
                    intentMsg.Id = classList.getId();
                    intentMsg.Title = classList.getName();
                    ActivityUtils.launchActivity(context, TDetail2Activity.class, intentMsg);
                }
            }
        });

        //进入页面请求
        xRecyclerView.setRefreshing(true);
    }

    /**
     * 请求数据
     */
    private void loadClasses() {
        // Each call takes a new number. A reply whose captured seq differs from requestSeq, for
        // example a load-more overtaken by a refresh, is dropped.
        final int seq = ++requestSeq;
        OkHttpUtils.get()
                .tag(this)
                .addParams("page", String.valueOf(en))
                .addParams("userId", GetUserInfo.getUserIdZero())
                .url("https://edu.example/api/class/GetClasses")
                .build()
                .execute(new ClassListCB() {
                    @Override
                    public void onFailure(int errCode, Call call, Exception e) {
                        if (seq != requestSeq)
                            return;
                        AppLog.eError(errCode, e.getMessage());
                        handler.sendEmptyMessage(1);
                        // Receives the current page counter en, which is 0 when the failed request
                        // was a refresh.
                        xRecyclerView.netError(en);
                    }

                    @Override
                    public void onSuccess(List<ClassList> data) {
                        if (seq != requestSeq)
                            return;
                        if (data != null) {
                            if (data.size() != 0) {
                                // A non-null error on the first element signals a server error for
                                // the whole reply.
                                if (data.get(0).getError() == null) {
                                    list = data;
                                    handler.sendEmptyMessage(0);
                                } else {
                                    // When dealError reports the error handled, no message is
                                    // posted. The load error state and the refresh re-enable are
                                    // therefore applied here directly.
                                    if (!Exceptions.dealError(context, data.get(0).getError())) {
                                        handler.sendEmptyMessage(1);
                                    }
                                    XRUtils.loadError(xRecyclerView);
                                    allowRefreshAfterDelay();
                                }
                            } else {
                                // An empty page means end of data, while a null reply is treated
                                // as a network failure.
                                handler.sendEmptyMessage(3);
                            }
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
    }

    /**
     * Page number sent with each request. onRefresh resets it to 0 and code 0 messages advance it.
     */
    int en = 0;
    /**
     * Incremented for every request; a response whose number is no longer current is ignored.
     */
    int requestSeq = 0;

    //    双击刷新
    public void doubleClickRefresh() {
        // refreshAllowed stays false until a reply reaches the handler or the server-error path,
        // and one more second has passed.
        if (refreshAllowed) {    //process double click event
            refreshAllowed = false;
            XRUtils.doubleClickRefresh(xRecyclerView);
        }
    }

    /**
     * 防止双击刷新两次请求
     */
    private boolean refreshAllowed = true;

    /**
     * Posts the reset instead of setting the flag at once, so taps within one second of a reply
     * still do nothing.
     */
    private void allowRefreshAfterDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshAllowed = true;
            }
        }, 1000);//delay
    }

    @Override
    public void onRefresh() {
        // Resetting en makes the next code 0 or 3 message treat the reply as a fresh first page.
        en = 0;
        loadClasses();
    }

    @Override
    public void onLoadMore() {
        loadClasses();
    }

    @Override
    public void onDestroy() {
        //取消请求
        OkHttpUtils.getInstance().cancelTag(this);
        //清除handler中的消息
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Starts the registration check only when the fragment is shown again and no chat login is
        // in progress or complete, so show events during a login do not start another check.
        if (!hidden && !UserLoginChatStatus.getInstance().isLoginLoading()
                && !UserLoginChatStatus.getInstance().isChatIsLogin()) {
            loginToChat.getUserIsRegister();
        }
    }
}
