/*
 * Shows the user's collections as expandable groups (courses, live sessions, resources) under a
 * SwipeRefreshLayout. initView installs an empty placeholder adapter, then posts the first
 * spinner-and-load step to the UI queue; a swipe calls generateData again. The callback parses the
 * body into MyCollections through a Gson TypeToken. handleCollections turns the flat item list
 * into CollectType headers that own their items as sub-items, installs a new adapter and opens the
 * first group. Types 3 and 4 get their own headers, and every other type is shown under the
 * resources header of type 5.
 */
package draveDor.activity;

import draveDor.model.CollectType;
import draveDor.model.Collection;
import draveDor.model.MyCollections;

import welleNex.expodeAdapter.ExpandableCollectionAdapter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import base.BaseActivity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.Response;

public class MyCollectionActivity_oldd extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    ExpandableCollectionAdapter adapter;

    int page = 0;
    boolean firstLoad = true;
    boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        initView();
    }

    protected void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_main);
        ((TextView)findViewById(R.id.tv_title)).setText("我的收藏");
        swipeRefreshLayout.setColorSchemeColors(Color.RED);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_main);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        // An empty placeholder so the list has an adapter before data arrives; the adapter field
        // stays null until handleCollections creates the real one.
        recyclerView.setAdapter(new ExpandableCollectionAdapter(new ArrayList<MultiItemEntity>(), this));
        // Posting defers the spinner and the first request until the view is attached and laid
        // out, so they start after initView returns.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                generateData();
            }
        });
    }

    public void generateData() {
        OkHttpUtils.get()
                .tag(this)
                .url("https://www.train.example/api/Account/MyCollect")
                .build()
                .execute(new okHttp.callback.Callback(){
                    @Override
                    public void onSuccess(Object o) {
                        handleCollections((MyCollections) o);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws Exception {
                        return parseResponse(response);
                    }

                    public MyCollections parseResponse(Response response) throws Exception {
                        // The anonymous TypeToken subclass keeps the generic type at runtime so
                        // Gson can build a MyCollections from the body.
                        Type type = new TypeToken<MyCollections>(){}.getType();
                        return (MyCollections) OkHttpModel.getInstance().
                                getModelfromResponse(true, response, type, false);
                    }

                    @Override
                    public void onFailure(int errorCode, Call call, Exception e) {
                        // Shows the exception's message as a toast and stops the spinner; the list
                        // keeps whatever it showed before.
                        showToast(e.getMessage());
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    public void handleCollections(MyCollections collections) {
                        // The spinner is stopped before the checks, so it also ends when the early
                        // return is taken.
                        swipeRefreshLayout.setRefreshing(false);
                        // A null response, a null course list or an empty one returns early and
                        // leaves the previous adapter and its groups on screen.
                        if (collections == null || collections.getCourses() == null || collections.getCourses().size() == 0) return;
                        ArrayList<MultiItemEntity> res = new ArrayList<>();
                        CollectType group;
                        // The first item's type picks the opening group: 3 gives courses, 4 gives
                        // live, and anything else gives resources with type 5.
                        switch (collections.getCourses().get(0).getCollectType()) {
                            case 3:
                                group = new CollectType("收藏的课程", 3);
                                break;
                            case 4:
                                group = new CollectType("收藏的直播", 4);
                                break;
                            case 5:
                            case 6:
                            case 7:
                            default:
                                group = new CollectType("收藏的资源", 5);
                                break;
                        }
                        res.add(group);
                        // Each item joins the current group when its type equals group.type; a
                        // change of type opens a new group that is added to res. For types
                        // [3,3,5,6,4,7] the result is courses[2], resources[2], live[1],
                        // resources[1], because only neighbouring runs are merged.
                        for (int i = 0; i < collections.getCourses().size(); i++) {
                            if (collections.getCourses().get(i).getCollectType() ==  group.type)
                                group.addSubItem(collections.getCourses().get(i));
                            else {
                                switch ( collections.getCourses().get(i).getCollectType()){
                                    case 3:
                                        group = new CollectType("收藏的课程", 3);
                                        break;
                                    case 4:
                                        group = new CollectType("收藏的直播", 4);
                                        break;
                                    case 5:
                                    case 6:
                                    case 7:
                                        // 各类资源归入同一个分组
                                        if (group.type >= 5) {
                                            group.addSubItem(collections.getCourses().get(i));
                                            continue;
                                        } else {
                                            group = new CollectType("收藏的资源", 5);
                                            // This break, like the other case breaks, falls
                                            // through to the lines below, which give the new group
                                            // its first item and append it to res.
                                            break;
                                        }
                                    default:
                                        group = new CollectType("收藏的资源", 5);
                                        break;
                                }
                                group.addSubItem(collections.getCourses().get(i));
                                res.add(group);
                            }
                        }
                        // Each load builds a new adapter in place of the old one. expand(0) opens
                        // the first header, which is res's first entry.
                        adapter = new ExpandableCollectionAdapter(res,MyCollectionActivity_oldd.this);
                        recyclerView.setAdapter(adapter);
                        adapter.expand(0);
                    }
                });
    }

    @Override
    public void onRefresh() {
        generateData();
    }
}
