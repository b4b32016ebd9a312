/*
 * Static helpers that combine XRecyclerView calls for request errors and for a refresh from the
 * top.
 */
package views.xRecyclerView;

/**
 * XRecyclerView 的常用操作
 */
public class XRUtils {
    /**
     * 请求出错：收起刷新头并结束加载更多
     */
    public static void loadError(XRecyclerView recyclerView) {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    /**
     * 双击标题：回到顶部并刷新
     */
    public static void doubleClickRefresh(XRecyclerView recyclerView) {
        recyclerView.scrollToPosition(0);
        // The refresh starts only if pull refresh is enabled and a loading listener is set.
        recyclerView.setRefreshing(true);
    }
}
