/*
 * Shows the signed-in user's classes as a paged list with pull-to-refresh and load-more, and opens
 * a chat or detail screen when an item is tapped. onRefresh sets page to 0 and calls
 * loadMyClasses, and onLoadMore calls it with the current page. The network callback stores each
 * batch in the shared list field and posts a result code to the handler. The handler then fills or
 * extends the adapter and advances page. onDestroy cancels requests tagged with this activity and
 * drops queued messages.
 */
package draveDor.activity;

import draveDor.adapter.MyClassRecyclerAdapter;
import draveDor.callBack.MyClassCB;
import draveDor.model.MyClass;

import welleNex.activity.TDetail2Activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import chat.activity.ChatActivity;

import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;
import com.tencent.TIMConversationType;

import java.util.List;

import okHttp.OkHttpUtils;
import okHttp.util.Exceptions;

import okhttp3.Call;

import other.singleton.UserLoginChatStatus;

import swipeBack.SwipeBackActivity;

import utils.ActivityCollector;
import utils.ActivityUtils;
import utils.AppLog;
import utils.IntentMsg;
import utils.SystemBarTintManager;
import utils.ToastUtils;

import views.rippleViews.MRUtils;
import views.xRecyclerView.XRUtils;
import views.xRecyclerView.XRecyclerView;
import views.xRecyclerView.adapter.BaseRecyclerAdapter;

public class MyClassActivity extends SwipeBackActivity implements XRecyclerView.LoadingListener {
    private Context context;
    private XRecyclerView recyclerView;
    private MyClassRecyclerAdapter adapter;
    private List<MyClass> list;
    // 0: data loaded, 1: load error, 3: no more data
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (page == 0) {
                        recyclerView.refreshComplete();
                        adapter.setList(list);
                    } else {
                        recyclerView.loadMoreComplete();
                        adapter.appendList(list);
                    }
                    page++;
                    break;
                case 1:
                    XRUtils.loadError(recyclerView);
                    ToastUtils.showRes(context, R.string.net_not_good);
                    break;
                case 3:
                    if (page == 0) {
                        recyclerView.refreshComplete();
                        adapter.setList(list);
                    }
                    recyclerView.noMoreLoading();
                    break;
            }
        }
    };
    /**
     * The next page number to request from the server; it is read by loadMyClasses and by the
     * handler to choose between replacing and appending.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class);
        ActivityCollector.addActivity(this);
        SystemBarTintManager.setTitleActivity(
                (CardView) findViewById(R.id.all_default_title_card_layout),
                MyClassActivity.this, R.color.title_bg);
        findViewById(R.id.all_default_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        MRUtils.setTitleBtnMaterialRipple(findViewById(R.id.all_default_back_img), 0);
        TextView textView = (TextView) findViewById(R.id.all_default_title_txt);
        textView.setText(ActivityUtils.getResString(this, R.string.my_class));
        findViewById(R.id.all_default_right_img).setVisibility(View.GONE);
        context = this;

        recyclerView = (XRecyclerView) findViewById(R.id.activity_my_class_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLoadingListener(this);
        adapter = new MyClassRecyclerAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Adapter positions here are one ahead of the list index, so position 1 maps to
                // the first class.
                MyClass mc = adapter.getList().get(position - 1);
                // Chat is opened only when a user id, a group id and a logged-in chat session are
                // all present; otherwise the class detail screen opens with the class id and name.
                if (!TextUtils.isEmpty(GetUserInfo.getUserId()) && !TextUtils.isEmpty(mc.getGroupId()) &&
                        UserLoginChatStatus.getInstance().isChatIsLogin()) {
                    ChatActivity.navToChat(context, mc.getGroupId(), TIMConversationType.Group,
                            mc.getId(), mc.getName());
                } else {
                    IntentMsg msg = new IntentMsg();
                    msg.Id = mc.getId();
                    msg.Title = mc.getName();
                    ActivityUtils.launchActivity(context, TDetail2Activity.class, msg);
                }
            }
        });
        recyclerView.setRefreshing(true);
    }

    private void loadMyClasses() {
        // The request is tagged with this activity so onDestroy can cancel it, and it sends the
        // current page so that a refresh and a load-more differ only in that value.
        OkHttpUtils
                .get()
                .tag(this)
                .addParams("userId", String.valueOf(GetUserInfo.getUserIdZero()))
                .addParams("page", String.valueOf(page))
                .url("https://www.school.example/api/class/MyClasses")
                .build()
                .execute(new MyClassCB() {
                    @Override
                    public void onFailure(int errcode, Call call, Exception e) {
                        // When AppLog.eIsDealErr returns false, message 1 marks the load failed
                        // and shows the network toast. Otherwise only the list's error state is
                        // set.
                        if (!AppLog.eIsDealErr(context, errcode, e.getMessage())) {
                            handler.sendEmptyMessage(1);
                        } else {
                            XRUtils.loadError(recyclerView);
                        }
                    }

                    @Override
                    public void onSuccess(List<MyClass> list2) {
                        if (list2 != null) {
                            if (list2.size() != 0) {
                                // A non-null error on the first element means the server reported
                                // an error instead of data. In that case the list field is left
                                // untouched and page does not advance.
                                if (list2.get(0).getError() == null) {
                                    list = list2;
                                    handler.sendEmptyMessage(0);
                                } else {
                                    if (!Exceptions.dealError(context, list2.get(0).getError())) {
                                        handler.sendEmptyMessage(1);
                                    }
                                    XRUtils.loadError(recyclerView);
                                }
                            } else {
                                // An empty result is treated as the end of the data and posted as
                                // code 3, which stops further load-more.
                                list = list2;
                                handler.sendEmptyMessage(3);
                            }
                        } else {
                            // A null result is handled like a failed request.
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // page must be reset before loading, so the request asks for page 0 and the handler
        // replaces the list rather than appending to it.
        page = 0;
        loadMyClasses();
    }

    @Override
    public void onLoadMore() {
        // No reset here, so the page advanced by the last successful load is the one requested.
        loadMyClasses();
    }

    @Override
    protected void onDestroy() {
        // Cancelling tagged requests and clearing queued handler messages keeps late results from
        // updating views after the activity is gone.
        OkHttpUtils.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
