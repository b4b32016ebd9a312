/*
 * A pull-to-refresh list that fetches pages of ten items over HTTP and loads the next page when
 * the list is scrolled to its end. setDatePushAble must be called first: it stores the URL,
 * parameters and request method, wraps the caller's callback in listCallback and fires page 0.
 * listCallback keeps paging state in pageIndex, hasMorePages and loading. The scroll listener and
 * onRefresh read that state before sending the next request with the same parameter map.
 */
package customView;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jg.ted.R;

import java.util.LinkedHashMap;
import java.util.Map;

import okHttp.OkHttpUtils;
import okHttp.callback.Callback;
import okHttp.request.RequestCall;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 带下拉刷新跟分页的recyclerview控件
 */
public class CommonListView extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Number of the next page to request; it starts at 0 and only advances when a page size is
     * reported.
     */
    int pageIndex = 0;
    /**
     * Cleared once a page returns fewer than 10 items, which stops scroll loading.
     */
    boolean hasMorePages = true;
    /**
     * True while a request is in flight, so scrolling does not send a second one.
     */
    public boolean loading = false;
    RecyclerView recyclerView;
    ImageView noDataImage;
    Callback pageCallback;
    Callback listCallback;
    RequestCall requestCall;
    Map<String, String> requestParams;
    String requestUrl;
    boolean useGetRequest;
    android.support.v7.widget.RecyclerView.OnScrollListener mOnScrollListener;


    public CommonListView(Context context) {
        super(context);
        inflate(context, R.layout.item_commonlistview, this);
        recyclerView = (RecyclerView) findViewById(R.id.rvmain);
        setColorSchemeColors(Color.RED);
        noDataImage = (ImageView) findViewById(R.id.iv_nodata);
        setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, OrientationHelper.VERTICAL, false));
    }

    public CommonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.item_commonlistview, this);
        recyclerView = (RecyclerView) findViewById(R.id.rvmain);
        noDataImage = (ImageView) findViewById(R.id.iv_nodata);
        setColorSchemeColors(Color.RED);
        setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, OrientationHelper.VERTICAL, false));
    }

    /**
     * 设置RecyclerView的LayoutManager
     */
    public void setLayoutManager(android.support.v7.widget.RecyclerView.LayoutManager layout) {
        recyclerView.setLayoutManager(layout);
    }

    /**
     * 设置无数据时候的占位图
     */
    public void setIv_nodata(int res) {
        noDataImage.setImageResource(res);
    }

    /**
     * 设置上拉下拉刷新开关
     */
    public void setSwipeAble(boolean swipeAble) {
        // Passing false turns off the pull-down gesture, and with it onRefresh.
        setEnabled(swipeAble);
    }

    /**
     * 监听分页接口
     */
    public CommonListView setDatePushAble(final boolean GETRequest, String Url, Map<String, String> params, boolean listenScroll, Callback pageCallback) {
        // Starting over: paging restarts at 0, and any request still held is cancelled before the
        // new one is built.
        pageIndex = 0;
        if (requestCall != null) {
            requestCall.cancel();
        }
        this.requestParams = params;
        if (requestParams == null) {
            requestParams = new LinkedHashMap<>();
        }
        useGetRequest = GETRequest;
        this.pageCallback = pageCallback;
        // The caller's data is cleared before the first request is sent.
        pageCallback.clearDate();

        requestUrl = Url;
        setRefreshing(true);
        hasMorePages = true;

        listCallback = new Callback() {
            @Override
            public Object parseNetworkResponse(Response response) throws Exception {
                return CommonListView.this.pageCallback.parseNetworkResponse(response);
            }

            @Override
            public void onFailure(int code, Call call, Exception e) {
                loading = false;
                CommonListView.this.pageCallback.onFailure(code, call, e);
                // On failure the refresh spinner is hidden after a 500 ms delay; on success it is
                // hidden at once.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setRefreshing(false);
                    }
                }, 500);
            }

            @Override
            public void onSuccess(Object obj) {
                loading = false;
                setRefreshing(false);
                // A page-0 result, from a new setup or a refresh, replaces the old data instead of
                // adding to it.
                if (pageIndex == 0) {
                    CommonListView.this.pageCallback.clearDate();
                }
                CommonListView.this.pageCallback.onSuccess(obj);
            }

            @Override
            public void onDateSize(int size) {
                recyclerView.getAdapter().notifyDataSetChanged();
                // Pages hold 10 items, so a shorter page is the last. Sizes 10, 10 and 4 leave
                // pageIndex at 3 and stop further loading.
                if (size < 10) {
                    hasMorePages = false;
                }
                // An empty first page hides the list entirely; any other result shows it on a gray
                // background.
                if (size == 0 && pageIndex == 0) {
                    recyclerView.setBackgroundResource(R.color.transparent);
                    recyclerView.setVisibility(GONE);
                } else {
                    recyclerView.setBackgroundResource(R.color.bg_gray);
                    recyclerView.setVisibility(VISIBLE);
                }
                pageIndex++;
            }
        };
        if (listenScroll) {//支持滚动自动请求下一页
            pageCallback.setChildCall(listCallback);
            requestParams.put("page", pageIndex + "");
            requestParams.put("pageSize", "10");
            // The scroll listener is built once and reused by later setups.
            if (mOnScrollListener == null) {
                mOnScrollListener = new android.support.v7.widget.RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(android.support.v7.widget.RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(android.support.v7.widget.RecyclerView recyclerView, int dx, int dy) {
                        // The list is at the bottom when extent + offset reaches range. For
                        // example, range 2000, extent 800 and offset 1200 give 2000, so the next
                        // page is requested.
                        if (hasMorePages && !loading && (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())) {
                            // Reuses the stored parameters with only the page number changed.
                            requestParams.put("page", pageIndex + "");
                            if (useGetRequest) {
                                requestCall = OkHttpUtils.get().tag(getContext()).params(requestParams).url(requestUrl).build();
                            } else {
                                requestCall = OkHttpUtils.postBody().tag(getContext()).requestBodyJson(requestParams).url(requestUrl).build();
                            }
                            loading = true;
                            requestCall.execute(listCallback);
                        }
                        super.onScrolled(recyclerView, dx, dy);
                    }
                };
            }
            recyclerView.addOnScrollListener(mOnScrollListener);
        } else {            //不支持滚动加载下一页
            // Without scroll loading, only page 0 is fetched, here and on refresh.
            hasMorePages = false;
            pageCallback.setChildCall(listCallback);
            requestParams.put("page", pageIndex + "");
            requestParams.put("pageSize", "10");
            recyclerView.removeOnScrollListener(mOnScrollListener);
        }
        // GET passes the map through params and POST through requestBodyJson; both requests are
        // tagged with the context.
        if (GETRequest) {
            requestCall = OkHttpUtils.get().tag(getContext()).params(requestParams).url(requestUrl).build();
        } else {
            requestCall = OkHttpUtils.postBody().tag(getContext()).requestBodyJson(requestParams).url(requestUrl).build();
        }
        // loading is set before execute so a scroll during the request is ignored.
        loading = true;
        requestCall.execute(listCallback);
        return this;
    }

    /**
     * 设置adapter
     */
    public void setAdapter(BaseReAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * 获取adapter
     */
    public android.support.v7.widget.RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    /**
     * Pull-down refresh reloads page 0 with the stored URL, method and listCallback, so
     * setDatePushAble must have run first.
     */
    @Override
    public void onRefresh() {
        pageIndex = 0;
        hasMorePages = true;
        if (requestCall != null) {
            requestCall.cancel();
        }
        if (requestParams == null) {
            requestParams = new LinkedHashMap<>();
        }
        requestParams.put("page", pageIndex + "");
        requestParams.put("pageSize", "10");
        if (useGetRequest) {
            requestCall = OkHttpUtils.get().tag(getContext()).params(requestParams).url(requestUrl).build();
        } else {
            requestCall = OkHttpUtils.postBody().tag(getContext()).requestBodyJson(requestParams).url(requestUrl).build();
        }
        loading = true;
        requestCall.execute(listCallback);
    }
}
