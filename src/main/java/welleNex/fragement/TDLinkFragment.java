/*
 * Shows a paged list of links for one class inside a fragment. The class id arrives through the
 * arguments bundle, and initView builds the list and starts the first request. Each server reply
 * becomes a numbered message for the main-thread handler. Callbacks never touch the adapter
 * directly: they store the page in the shared list field and post a message, and the handler
 * decides whether to replace or append and then advances pageIndex. onDestroy cancels requests
 * tagged with this fragment and drops queued messages.
 */
package welleNex.fragement;

import welleNex.adapter.TDLinkListAdapter;
import welleNex.callBack.ClassLinkCB;
import welleNex.model.ClassLink;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jg.ted.R;

import java.util.List;

import okHttp.OkHttpUtils;
import okHttp.util.Exceptions;

import okhttp3.Call;

import bravaRo.StatisticalBaseFragment;

import utils.AppLog;
import utils.GetListGridViewHeight;
import utils.IntentMsg;
import utils.ToastUtils;

import views.widget.CustomListView;

/**
 * 培训详情 链接
 */
public class TDLinkFragment extends StatisticalBaseFragment {
    private CustomListView listView;
    private TDLinkListAdapter adapter;
    private String classId;
    private Context context;
    private List<ClassLink> list;

    /**
     * Message codes: 0 means a page arrived in list, 1 shows the network toast and 3 shows the
     * no-more toast. Any other code, such as 111, only reaches the selectorInter call at the top.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reports "1" while still on the first page and "2" afterwards, before a code 0
            // message advances pageIndex.
            if (pageIndex == 0) {
                selectorInter.selected("1");
            }else {
                selectorInter.selected("2");
            }
            switch (msg.what) {
                case 0:
                    if (pageIndex == 0) {
                        adapter.setList(list);
                    } else {
                        adapter.appendList(list);
                    }
                    // Only a successfully applied page moves the counter, so after a failure or an
                    // empty reply the next load asks for the same page again.
                    pageIndex++;
                    break;
                case 1:
                    ToastUtils.showRes(context, R.string.net_not_good);
                    break;
                case 3:
                    ToastUtils.showRes(context, R.string.no_more_info);
                    break;
                default:
                    break;
            }
        }
    };
    private int pageIndex = 0;

    /**
     * A null msg leaves the fragment with no arguments, so classId stays null and is sent as the
     * classId parameter.
     */
    public static TDLinkFragment newInstance(IntentMsg msg) {
        TDLinkFragment fragment = new TDLinkFragment();
        if (msg != null) {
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
        LayoutId = R.layout.fragment_td_link;
        Bundle bundle = getArguments();
        if ( bundle != null) {
            classId = bundle.getString("Id");
        }
    }

    @Override
    protected void initView() {
        listView = (CustomListView) view.findViewById(R.id.fragment_td_link_list);
        adapter = new TDLinkListAdapter(context);
        listView.setAdapter(adapter);
        GetListGridViewHeight.setListViewHeightBasedOnChildren(listView);

        //进入页面请求
        onRefresh();
    }

    /**
     * Resetting pageIndex to 0 makes the next code 0 message replace the adapter contents rather
     * than append to them.
     */
    public void onRefresh() {
        pageIndex = 0;
        loadLinks(classId);
    }

    public void onLoadMore() {
        loadLinks(classId);
    }

    private void loadLinks(String classId) {
        OkHttpUtils.get()
                .tag(this)
                .addParams("classId", classId)
                .addParams("page", String.valueOf(pageIndex))
                .url("https://edu.example/api/class/GetClassLinks")
                .build()
                .execute(new ClassLinkCB() {
                    @Override
                    public void onFailure(int errCode, Call call, Exception e) {
                        AppLog.eError(errCode, e.getMessage());
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onSuccess(List<ClassLink> data) {
                        // A null list is treated as a network failure and an empty list as end of
                        // data. Otherwise the first element's error field carries a server error
                        // for the whole reply.
                        if (data != null) {
                            if (data.size() != 0) {
                                if (data.get(0).getError() == null) {
                                    list = data;
                                    handler.sendEmptyMessage(0);
                                } else {
                                    // When Exceptions.dealError reports that it handled the error,
                                    // no toast is shown and only code 111 is posted.
                                    if (!Exceptions.dealError(context, data.get(0).getError())) {
                                        handler.sendEmptyMessage(1);
                                    }
                                    handler.sendEmptyMessage(111);
                                }
                            } else {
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
        // Requests were tagged with this fragment in loadLinks, so cancelling by tag targets only
        // them. Clearing the handler then drops messages already queued.
        OkHttpUtils.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
