/*
 * Shows a class's notices as a paged list with pull-to-refresh and load-more at the bottom. Each
 * request sends the number of the page it asks for and hands that number back to the handler with
 * the reply. The handler uses `page`, the next page to fetch, to tell a current reply from a stale
 * one. It replaces the rows on page 0, appends them on later pages, and only then advances `page`.
 * A refresh resets `page` to 0, so replies still in flight for older pages are dropped.
 */
package chat.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import chat.adapter.CCMsgListAdapter;
import chat.callBack.CCMsgListCB;
import chat.entity.CCMsgList;

import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;

import java.util.List;

import okHttp.OkHttpUtils;
import okHttp.util.Exceptions;

import okhttp3.Call;

import swipeBack.SwipeBackActivity;

import utils.ActivityCollector;
import utils.ActivityUtils;
import utils.AppLog;
import utils.SystemBarTintManager;
import utils.ToastUtils;

import views.rippleViews.MRUtils;
import views.xListView.XLUtils;
import views.xListView.XListView;

public class ChatClassMsgActivity extends SwipeBackActivity implements XListView.IXListViewListener {

    private XListView listView;
    private CCMsgListAdapter msgAdapter;
    private Context context;
    /**
     * The rows of the last accepted page, not the whole list shown.
     */
    private List<CCMsgList> list;
    private String id;
    /**
     * The number of the next page to request. It starts at 0, is reset by onRefresh and is
     * advanced only in the handler after a page is accepted.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_class_msg);
        // Paired with removeActivity in onDestroy.
        ActivityCollector.addActivity(this);
        this.context = this;
        SystemBarTintManager.setTitleActivity((CardView) findViewById(R.id.all_default_title_card_layout), this, R.color.title_bg);
        findViewById(R.id.all_default_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        MRUtils.setTitleBtnMaterialRipple(findViewById(R.id.all_default_back_img), 0);
        ((TextView) findViewById(R.id.all_default_title_txt)).setText(ActivityUtils.getResString(this, R.string.class_msg));
        findViewById(R.id.all_default_right_img).setVisibility(View.GONE);

        this.id = ActivityUtils.getExtraIntentMsg(this).Id;
        listView = (XListView) findViewById(R.id.activity_chat_class_msg_list);
        listView.setSelector(new ColorDrawable(0));
        // Load-more is also triggered by the scroll listener below once the last row is visible.
        this.listView.setAutoLoadMore(true);
        this.listView.setXListViewListener(this);
        msgAdapter = new CCMsgListAdapter(this);
        listView.setAdapter(msgAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        //滚动监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // The tracking state lives in the listener, since only onScroll uses it.
            private boolean atBottom = false;
            private int firstItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstItem = firstVisibleItem;
                // The last row is on screen; for example first 5, visible 10 and total 15 gives 5
                // + 10 = 15.
                atBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
                // Requiring firstItem > 0 keeps a list that fits on one screen, or sits at its
                // top, from starting load-more.
                if (firstItem > 0) {
                    if (atBottom) {
                        listView.showAutoLoadMore();
                    }
                }
            }
        });
        // Starts the first load; onRefresh sets page 0 and fetches it.
        listView.setAutoRefreshing();
    }

    private void loadMessages() {
        // Captured at send time, so the reply carries the page it asked for even if `page` changes
        // before it arrives.
        final int reqPage = this.page;
        OkHttpUtils.get().tag(this)
                .addParams("ClassId", this.id)
                .addParams("userId", GetUserInfo.getUserIdZero())
                .addParams("page", String.valueOf(this.page))
                .url("https://www.edu-platform.example/api/Notice/GetNotices")
                .build()
                .execute(new CCMsgListCB() {
                    @Override
                    public void onFailure(int err_code, Call request, Exception e) {
                        // If eIsDealErr returns false the error was not handled, so the generic
                        // toast is shown. Message 111 ends the refresh and the load-more footer.
                        if (!AppLog.eIsDealErr(context, err_code, e.getMessage()))
                            handler.sendEmptyMessage(1);
                        handler.sendEmptyMessage(111);
                    }

                    @Override
                    public void onSuccess(List<CCMsgList> response) {
                        if (response != null) {
                            if (response.size() != 0) {
                                if (response.get(0).getError() == null) {
                                    // arg1 carries the requested page and obj the rows, for the
                                    // staleness check in the handler.
                                    handler.obtainMessage(0, reqPage, 0, response).sendToTarget();
                                } else {
                                    if (!Exceptions.dealError(context, response.get(0).getError())) {
                                        handler.sendEmptyMessage(1);
                                    }
                                    handler.sendEmptyMessage(111);
                                }
                            } else {
                                // An empty page also carries its page number, so the handler can
                                // tell an empty first page from the end of the list.
                                handler.obtainMessage(3, reqPage, 0, response).sendToTarget();
                            }
                        } else {
                            // A null reply shows the network toast; message 1 also ends load-more.
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // A refresh starts again from page 0; any later reply for an older page then fails the
        // staleness check.
        this.page = 0;
        loadMessages();
    }

    @Override
    public void onLoadMore() {
        // Asks for the current `page`, which the previous accepted reply already advanced.
        loadMessages();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message ends the refresh indicator; the cases below end load-more where
            // needed.
            XLUtils.onRefreshFinish(listView);
            switch (msg.what) {
                case 0:
                    // A reply for a page that is no longer the next one is dropped.
                    if (msg.arg1 != page) {
                        XLUtils.onLoadFinish(listView);
                        break;
                    }
                    // Trace: a refresh asks for page 0, the reply replaces the rows, and `page`
                    // becomes 1. A load-more asks for page 1, its rows are appended, and `page`
                    // becomes 2.
                    list = (List<CCMsgList>) msg.obj;
                    listView.setIsAutoLoadMore(list);
                    if (page == 0) {
                        XLUtils.onRefreshFinish(listView);
                        msgAdapter.setList(list);
                    } else {
                        XLUtils.onLoadFinish(listView);
                        msgAdapter.appendList(list);
                    }
                    page++;
                    break;
                case 1:
                    XLUtils.onLoadFinish(listView);
                    ToastUtils.showRes(context, R.string.net_not_good);
                    break;
                case 3:
                    XLUtils.onLoadFinish(listView);
                    // Only an empty reply to the first page, while `page` is still 0, clears the
                    // shown rows. An empty later page keeps the rows and just reports that there
                    // is no more.
                    if (msg.arg1 == 0 && page == 0) {
                        msgAdapter.setList((List<CCMsgList>) msg.obj);
                    }
                    ToastUtils.showRes(context, R.string.no_more_info);
                    break;
                case 111:
                    XLUtils.onLoadFinish(listView);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Cancels the tagged requests and drops queued messages, so no reply touches the list
        // after destroy.
        OkHttpUtils.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
