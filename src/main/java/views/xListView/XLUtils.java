/*
 * Static helpers that drive an XListView from a data load: isLoadMore turns the pull-up footer on
 * or off from the size of the loaded list, while onRefreshFinish and onLoadFinish end both refresh
 * and load-more states, the former also stamping the header with the current time.
 */
package views.xListView;

import java.util.List;

import utils.AppLog;
import utils.TimeUtils;

/**
 * 响应刷新
 */
public class XLUtils {

    /**
     * 根据数据条数判断是否可以加载更多
     *
     * @param data
     */
    public static void isLoadMore(List data, XListView xListView) {
        if (data != null && xListView != null) {
            // Ten or more items are taken to mean more may follow; fewer switch pull-to-load off
            // and hide the footer. A null list or view leaves the view unchanged.
            if (data.size() >= 10) {
                xListView.setPullLoadEnable(true);
                xListView.setFooterDividersEnabled(true);
            } else {
                xListView.setPullLoadEnable(false);
                xListView.setFooterDividersEnabled(false);
            }
        }
    }

    public static void onRefreshFinish(XListView xListView) {
        if (xListView != null && xListView instanceof XListView) {
            // The time is set before stopping so the header shows it while it collapses.
            xListView.setRefreshTime(TimeUtils.getCurrentTime());
            xListView.stopRefresh();
            xListView.stopLoadMore();
        } else {
            AppLog.e("XListView", "XListView is null");
        }
    }

    public static void onLoadFinish(XListView xListView) {
        // Same as onRefreshFinish without updating the refresh time, for use after a load-more.
        if (xListView != null && xListView instanceof XListView) {
            xListView.stopRefresh();
            xListView.stopLoadMore();
        } else {
            AppLog.e("XListView", "XListView is null");
        }
    }
}
