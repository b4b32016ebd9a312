/*
 * Shows the child categories of one category in a pull-to-refresh list, fetching them over HTTP
 * when the page first becomes visible or when the user pulls down. The category id comes in
 * through the arguments Bundle set in newInstance and is read back in onCreate. The request
 * callback stores its result in a shared field and posts a numbered message. The Handler then
 * updates the list: 0 shows the items, 1 reports a network failure, 3 shows an empty list. Loading
 * more is switched off, and onDestroy cancels the request and clears queued messages.
 */
package talroNix.fragement;

import talroNix.adapter.MMoreSortOtherItemAdapter;
import talroNix.callBack.MMoreSortOtherItemCB;
import talroNix.model.MMoreSortOtherItem;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;

import com.jg.ted.R;

import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpUtils;
import okHttp.util.Exceptions;

import okhttp3.Call;

import bravaRo.StatisticalBaseFragment;

import utils.AppLog;
import utils.IntentMsg;
import utils.ToastUtils;

import views.xRecyclerView.XRUtils;
import views.xRecyclerView.XRecyclerView;

public class MMoreSortOtherFragment extends StatisticalBaseFragment implements XRecyclerView.LoadingListener {

    private Context context;

    private XRecyclerView recyclerView;
    private MMoreSortOtherItemAdapter adapter;
    private String categoryId;

    /**
     * With a null msg no arguments are set, so categoryId stays null in onCreate.
     */
    public static MMoreSortOtherFragment newInstance(IntentMsg msg) {
        MMoreSortOtherFragment f = new MMoreSortOtherFragment();
        if (msg != null) {
            Bundle bundle = new Bundle();
            bundle.putString("Id", msg.Id);
            f.setArguments(bundle);
        }
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        LayoutId = R.layout.fragment_m_more_sort_other;

        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getString("Id");
        }

    }

    /**
     * 初始化
     */
    @Override
    protected void initView() {

        recyclerView = (XRecyclerView) view.findViewById(R.id.fragment_m_more_sort_other_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Only pull-to-refresh is used, which is why onLoadMore is left empty.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(this);
        adapter = new MMoreSortOtherItemAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Written by the success callback just before message 0 is posted, and read by the handler for
     * that message.
     */
    private List<MMoreSortOtherItem> list;

    private void loadChildCategories(String categoryId) {
        OkHttpUtils.get()
                .tag(this)
                .addParams("categoryId", categoryId)
                .url("https://www.course-host.example/api/TrainCourse/GetChildCategoryList")
                .build()
                .execute(new MMoreSortOtherItemCB() {
                    @Override
                    public void onFailure(int code, Call call, Exception e) {
                        AppLog.eError(code, e.getMessage());
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onSuccess(List<MMoreSortOtherItem> response) {
                        // A null response counts as a failure (1) and an empty one as no items
                        // (3). A response whose first item carries an error is handed to
                        // Exceptions.dealError; only the first item is checked for an error.
                        if (response != null) {
                            if (response.size() != 0) {
                                if (response.get(0).getError() == null) {
                                    list = response;
                                    handler.sendEmptyMessage(0);
                                } else {
                                    // When dealError returns false, message 1 also shows the
                                    // network toast. XRUtils.loadError is called on the list in
                                    // both cases.
                                    if (!Exceptions.dealError(context, response.get(0).getError())) {
                                        handler.sendEmptyMessage(1);
                                    }
                                    XRUtils.loadError(recyclerView);
                                }
                            } else handler.sendEmptyMessage(3);
                        } else handler.sendEmptyMessage(1);
                    }
                });
    }

    /**
     * Message codes are 0 for success, 1 for failure and 3 for empty; no code 2 is sent, and any
     * other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    recyclerView.refreshComplete();
                    adapter.setList(list);
                    break;
                case 1:
                    XRUtils.loadError(recyclerView);
                    ToastUtils.showRes(context, R.string.net_not_good);
                    break;
                case 3:
                    recyclerView.refreshComplete();
                    adapter.setList(new ArrayList<MMoreSortOtherItem>());
                    // An empty result also marks the list as having nothing more to load.
                    recyclerView.noMoreLoading();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        loadChildCategories(categoryId);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Makes sure only the first time the page becomes visible triggers a load.
     */
    private boolean firstLoad = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (firstLoad) {
                firstLoad = false;
                // If the view is already built, setRefreshing(true) starts the list's own refresh;
                // before initView has run, the load is started directly through onRefresh.
                if (recyclerView != null) {
                    recyclerView.setRefreshing(true);
                } else onRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels requests tagged with this fragment in loadChildCategories and removes queued
        // messages, so no handler case runs after the fragment is destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
