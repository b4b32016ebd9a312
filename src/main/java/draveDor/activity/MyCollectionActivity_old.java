/*
 * Shows the user's collected courses and classes in a pull-to-refresh list that has no paging.
 * onCreate sets up the title bar and the XRecyclerView and registers this activity as its loading
 * listener; onRefresh is the only caller of loadCollections. The network callback runs off the UI
 * thread. It stores a good result in the collection field and posts message 0, or posts 1 on
 * failure. The handler then builds the adapter's list on the main thread. onDestroy cancels tagged
 * requests and drops queued messages so no late result reaches a destroyed screen.
 */
package draveDor.activity;

import draveDor.adapter.MyCollectionAdapter;
import draveDor.callBack.MyCollectionCB;
import draveDor.model.MyClass;
import draveDor.model.MyCollection;

import welleNex.model.ClassCourse;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;

import java.util.ArrayList;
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
import views.xRecyclerView.XRUtils;
import views.xRecyclerView.XRecyclerView;

/**
 * 我的收藏页面
 */
public class MyCollectionActivity_old extends SwipeBackActivity implements XRecyclerView.LoadingListener {

    private Context context;
    private XRecyclerView recyclerView;
    private MyCollectionAdapter adapter;
    private MyCollection collection;

    /**
     * Created in a field initializer on the main thread, so this Handler is bound to the main
     * looper and its cases may touch views. Case 0 depends on the collection field having been
     * written before the message was sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://请求成功
                    recyclerView.refreshComplete();
                    // Reads the result that handleCollection stored just before it sent message 0;
                    // that write must come before the send, or this would read stale or null data.
                    List<ClassCourse> courses = collection.getCourses();
                    List<MyClass> classes = collection.getClasses();
                    // Splits one response into two MyCollection entries, one holding only courses
                    // and one holding only classes. The adapter always gets a two-element list
                    // with courses at index 0 and classes at index 1, even when either list is
                    // empty.
                    MyCollection collection1 = new MyCollection();
                    collection1.setCourses(courses);
                    MyCollection collection2 = new MyCollection();
                    collection2.setClasses(classes);
                    List<MyCollection> collectionList = new ArrayList<>();
                    collectionList.add(collection1);
                    collectionList.add(collection2);
                    adapter.setList(collectionList);
                    break;
                case 1://请求失败
                    // Failure leaves the current items in place, marks the list as failed and
                    // shows the generic network toast.
                    XRUtils.loadError(recyclerView);
                    ToastUtils.showRes(context, R.string.net_not_good);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        ActivityCollector.addActivity(this);
        CardView titleCard = findViewById(R.id.all_default_title_card_layout);
        SystemBarTintManager.setTitleActivity(titleCard, this, R.color.title_bg);

//        返回键
        View backImg = findViewById(R.id.all_default_back_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        MRUtils.setTitleBtnMaterialRipple(backImg, 0);
//        标题
        TextView titleTxt = findViewById(R.id.all_default_title_txt);
        titleTxt.setText(ActivityUtils.getResString(MyCollectionActivity_old.this, R.string.my_collection));
//        右侧按钮
        findViewById(R.id.all_default_right_img).setVisibility(View.GONE);

        context = this;
        recyclerView = findViewById(R.id.activity_my_collection_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The page is loaded in one request, so load-more stays off and onLoadMore is left empty.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(this);
        adapter = new MyCollectionAdapter(this);
        recyclerView.setAdapter(adapter);
        // Puts the list into its refreshing state when the screen opens.
        recyclerView.setRefreshing(true);
    }

    /**
     * 获取收藏信息
     */
    private void loadCollections() {
        // The request is tagged with this activity so onDestroy can cancel it with cancelTag; the
        // user id is sent as a string query parameter.
        OkHttpUtils.get()
                .tag(this)
                .addParams("userId", String.valueOf(GetUserInfo.getUserIdZero()))
                .url("https://www.train.example/api/account/MyCollect")
                .build()
                .execute(new MyCollectionCB() {
                    @Override
                    public void onSuccess(Object o) {
                        handleCollection((MyCollection) o);
                    }

                    @Override
                    public void onFailure(int errorCode, Call call, Exception e) {
                        // If AppLog.eIsDealErr handles the error (returns true), only the list's
                        // error state is set; otherwise message 1 also shows the network toast.
                        if (!AppLog.eIsDealErr(context, errorCode, e.getMessage()))
                            handler.sendEmptyMessage(1);
                        else
                            XRUtils.loadError(recyclerView);
                    }

                    // There are three outcomes: a null model posts 1, a model with no error is
                    // stored and posts 0, and a model carrying an error goes to
                    // Exceptions.dealError. That posts 1 only when dealError returns false, and
                    // the list is marked as failed either way.
                    public void handleCollection(MyCollection myCollection) {
                        if (myCollection != null) {
                            if (myCollection.getError() == null) {
                                collection = myCollection;
                                handler.sendEmptyMessage(0);
                            } else {
                                if (!Exceptions.dealError(context, myCollection.getError()))
                                    handler.sendEmptyMessage(1);
                                XRUtils.loadError(recyclerView);
                            }
                        } else
                            handler.sendEmptyMessage(1);
                    }
                });
    }

    @Override
    public void onRefresh() {
        loadCollections();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    protected void onDestroy() {
        // Cancelling requests and clearing queued messages before super.onDestroy keeps callbacks
        // and the handler from touching views after the activity is gone.
        OkHttpUtils.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
