/*
 * Lists course categories from a paged endpoint in an XRecyclerView, loading the first time the
 * fragment becomes visible and again on pull-to-refresh. loadCategories requests the current page,
 * and its callback hands the outcome to a Handler as message code 0 (data in list), 1 (failure) or
 * 3 (empty page). The handler replaces or appends adapter data depending on page, and advances
 * page after each success. Loading more is switched off and onRefresh resets page to 0, so each
 * load requests page 0 and replaces the list.
 */
package talroNix.fragement;

import talroNix.adapter.MMoreSortAllItemAdapter;
import talroNix.callBack.MMoreSortAllItemCB;
import talroNix.model.MMoreSortAllItem;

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

//全部---更多分类界面
public class MMoreSortAllFragment extends StatisticalBaseFragment implements
        XRecyclerView.LoadingListener {

    private Context context;

    private XRecyclerView recyclerView;

    private MMoreSortAllItemAdapter adapter;

    /**
     * Holds the latest successful page between the network callback and the handler's message 0.
     */
    private List<MMoreSortAllItem> list;

    private boolean firstLoad = true;

    /**
     * Page to request next; 0 means the result replaces the adapter data, and anything higher
     * appends.
     */
    private int page = 0;

    /**
     * Stores the message's Id under "Id" only when a message is given.
     */
    public static MMoreSortAllFragment newInstance(IntentMsg msg) {
        MMoreSortAllFragment fragment = new MMoreSortAllFragment();
        if(msg != null) {
            Bundle args = new Bundle();
            args.putString("Id", msg.Id);
            fragment.setArguments(args);
        }
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();

        // The layout resource is set on the inherited LayoutId field rather than inflated here.
        LayoutId = R.layout.fragment_m_more_sort_all;

        if (getArguments() != null) {

        }
    }


    @Override
    protected void initView() {
        recyclerView = (XRecyclerView) view.findViewById(R.id.fragment_m_more_sort_all_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Only pull-to-refresh loads; onLoadMore does nothing.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(this);
        adapter = new MMoreSortAllItemAdapter(context);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Built with the no-argument constructor, so messages run on the thread that creates the
     * fragment, where the list and adapter are touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://成功
                    if (page == 0) {
                        recyclerView.refreshComplete();
                        adapter.setList(list);
                    } else {
                        recyclerView.loadMoreComplete();
                        adapter.appendList(list);
                    }
                    // Incremented after every success, so a later request would ask for the
                    // following page.
                    page++;
                    break;
                case 1://失败
                    XRUtils.loadError(recyclerView);
                    ToastUtils.showRes(context, R.string.net_not_good);
                    break;
                case 3:
                    // An empty first page clears the adapter; noMoreLoading is shown for any empty
                    // page.
                    if (page == 0) {
                        recyclerView.refreshComplete();
                        adapter.setList(new ArrayList<MMoreSortAllItem>());
                    }
                    recyclerView.noMoreLoading();
                    break;
            }
        }
    };


    private void loadCategories() {
        OkHttpUtils.get().tag(this)
                .addParams("page", String.valueOf(page))
                .url("https://www.eduplatform.example/api/TrainCourse/GetCourseCategoryList")
                .build().execute(new MMoreSortAllItemCB() {
            @Override
            public void onFailure(int i, Call call, Exception e) {
                AppLog.eError(i, e.getMessage());
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onSuccess(List<MMoreSortAllItem> mMoreSortAllItems) {
                if(mMoreSortAllItems != null) {
                    if(mMoreSortAllItems.size() != 0) {
                        // An error is carried in the first item; when Exceptions.dealError does
                        // not handle it, code 1 shows the generic failure, and loadError is
                        // applied either way.
                        if(mMoreSortAllItems.get(0).getError() == null) {
                            list = mMoreSortAllItems;
                            handler.sendEmptyMessage(0);
                        } else {
                            if (!Exceptions.dealError(context, mMoreSortAllItems.get(0).getError())) {
                                handler.sendEmptyMessage(1);
                            }
                            XRUtils.loadError(recyclerView);
                        }
                    } else {
                        handler.sendEmptyMessage(3);//没有更多了
                    }
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        page = 0;
        loadCategories();
    }

    @Override
    public void onLoadMore() {}

    /**
     * Loads only on the first visible hint; once the list is built it sets the refreshing state,
     * otherwise it calls onRefresh directly.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && firstLoad) {
            firstLoad = false;
            if(recyclerView != null) {
                recyclerView.setRefreshing(true);
            } else {
                onRefresh();
            }
        }
        AppLog.e("all", firstLoad+"");
    }

    @Override
    public void onDestroy() {
        // Cancels requests tagged with this fragment and drops queued messages so no callback
        // touches the list after destruction.
        OkHttpUtils.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
