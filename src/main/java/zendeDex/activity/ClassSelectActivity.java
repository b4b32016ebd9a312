/*
 * Lets the user pick one class cloud disk from a list and save a file into it through the
 * SaveToCloudDisk endpoint. The list comes from the launching intent or, when the intent has none,
 * from a GET request, and pull-to-refresh reloads it the same way. The activity's classList is the
 * one list the adapter reads, so each load replaces its contents in place and then notifies the
 * adapter. Tapping a row stores that entry's id in cloudDiskId and posts the save with isCover set
 * to 0. showCoverDilog reuses cloudDiskId and fileId to post the same save with isCover set to 1.
 */
package zendeDex.activity;

import zendeDex.model.ClassCloudInfo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;

import dialog.dialog.listener.OnBtnClickL;
import dialog.dialog.widget.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;
import okHttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import utils.ActivityUtils;

public class ClassSelectActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    ImageView noDataView;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    ClassSelectActivity.ClassAdapter adapter;
    /**
     * Starts empty so the field is never null. onCreate may replace it with the intent's list, and
     * the adapter reads whichever list the field holds when it is called.
     */
    List<ClassCloudInfo> classList=new ArrayList<>();
    /**
     * fileId is set once, from the intent, in onCreate. cloudDiskId defaults to 0 and is set only
     * when a row is tapped. The confirmation dialog reads both.
     */
    int fileId,cloudDiskId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_select);
        // Unchecked cast of the serialized extra. It is null when the launcher passed no list, and
        // that case selects the network branch below.
        classList= (List<ClassCloudInfo>) getIntent().getSerializableExtra("classCloudInfoList");
        // the file to save is passed under the "cloudDiskId" extra
        fileId=getIntent().getIntExtra("cloudDiskId",0);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_main);
        recyclerView = (RecyclerView) findViewById(R.id.rv_main);
        noDataView = (ImageView) findViewById(R.id.iv_nodata);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.RED);
        // With no list passed, an empty list is shown first and loadClassList fills it. With a
        // list passed, no request is made until the user pulls to refresh.
        if (classList==null) {
            classList=new ArrayList<>();
            adapter = new ClassSelectActivity.ClassAdapter();
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            loadClassList();
        } else {
            adapter = new ClassSelectActivity.ClassAdapter();
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onRefresh() {
        loadClassList();
    }

    private void loadClassList(){
        // Requests the class list with isPage and page both set to 0. The callback parses the body
        // in parseNetworkResponse and hands the typed list to onSuccess, or calls onFailure.
        OkHttpUtils.get().tag(this).addParams("isPage", String.valueOf(0))
                .addParams("page", String.valueOf(0))
                .url("https://www.classroom.example/api/CloudDisk/GetCloudDiskClassList")
                .build()
                .execute(new Callback<List<ClassCloudInfo>>() {
                    @Override
                    public List<ClassCloudInfo> parseNetworkResponse(Response response) throws Exception {
                        // The Gson type token carries the generic List<ClassCloudInfo> type, which
                        // a plain class literal cannot express.
                        return (List<ClassCloudInfo>) OkHttpModel.getInstance().getModelfromResponse(false, response,
                                new TypeToken<List<ClassCloudInfo>>(){}.getType(),true);
                    }

                    @Override
                    public void onFailure(int code,Call call, Exception e) {
                        // Stops the refresh spinner on failure as well, so a failed refresh does
                        // not leave it spinning.
                        refreshLayout.setRefreshing(false);
                        // The failure toast appears only when no rows are on screen. If rows are
                        // already shown, for example from the intent, a failed refresh is silent
                        // and the old rows stay.
                        if (classList.size()==0){
                            showToast("网络请求失败");
                        }
                    }
                    @Override
                    public void onSuccess(List<ClassCloudInfo> response) {
                        refreshLayout.setRefreshing(false);
                        // A null result keeps the previous rows. Otherwise the contents are
                        // swapped in place, so the adapter, which reads classList, sees them
                        // without being rebuilt.
                        if (response!=null) {
                            classList.clear();
                            classList.addAll(response);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Binds each ClassCloudInfo in the activity's classList to an item_class_info row. Its
     * onRefresh calls the same loadClassList as the activity's.
     */
    public class ClassAdapter extends RecyclerView.Adapter<ClassAdapter.ClassItemViewHolder> implements SwipeRefreshLayout.OnRefreshListener{
        public boolean loading = false;

        public ClassAdapter() {
        }

        @Override
        public ClassItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ClassSelectActivity.this).inflate(
                    R.layout.item_class_info, parent, false);
            return new ClassItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ClassItemViewHolder holder, int position) {
            // The name and the image both come from the entry at this position. Glide shows
            // load_default until the image from getCloudDiskImg has loaded.
            holder.nameView.setText(classList.get(position).getCloudDiskName());
            Glide.with(ClassSelectActivity.this)
                    .load(classList.get(position).getCloudDiskImg())
                    .placeholder(R.drawable.load_default)
                    .into(holder.picView);
        }


        @Override
        public int getItemCount() {
            return classList.size();
        }

        @Override
        public void onRefresh() {
            loadClassList();
        }

        class ClassItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView nameView;
            ImageView picView;
            ViewGroup infoLayout;

            public ClassItemViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_class_name);
                picView = (ImageView) itemView.findViewById(R.id.iv_class_pic);
                infoLayout = (ViewGroup) itemView.findViewById(R.id.ll_class_info);
                // Only the ll_class_info area takes clicks, and onClick dispatches on that id.
                itemView.findViewById(R.id.ll_class_info).setOnClickListener(ClassAdapter.ClassItemViewHolder.this);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_class_info:
                        // Stores the tapped entry's id in the activity field, so showCoverDilog
                        // can send the same save again later.
                        cloudDiskId=classList.get(getPosition()).getCloudDiskId();
                        // Posts cloudDiskId, fileId and isCover=0 as a JSON body. The request is
                        // tagged with this view holder, not with the activity.
                        OkHttpUtils.postBody()
                                .tag(this)
                                .requestBodyJson(OkHttpModel.getPostMap("cloudDiskId",cloudDiskId+"","fileId",fileId+"","isCover","0"))
                                .url("https://www.classroom.example/api/CloudDisk/SaveToCloudDisk")
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String response) {
                                        showAddResult(response);
                                    }
                                    @Override
                                    public void onFailure(int code, Call call, Exception e) {
                                        // Uses the exception's message directly as the toast text.
                                        showToast(e.getMessage());
                                    }
                                    public void showAddResult(String response){
                                        try {
                                            JSONObject object = new JSONObject(response);
                                            int resultId=object.getInt("resultId");
                                            String message=object.getString("message");
                                            // A resultId of 0 counts as success: a toast appears
                                            // and finish() closes the picker. Any other value
                                            // shows the server's message and keeps the list open.
                                            // A body that is not JSON, or that lacks either key,
                                            // only prints the stack trace and shows no toast.
                                            if (resultId==0) {
                                                showToast("添加成功");
                                                finish();
                                            }else {
                                                showToast(message);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            break;
                }
            }
        }

    }

    /**
     * Asks for confirmation before sending the save again for the last tapped class, this time
     * with isCover=1. Until a row has been tapped, cloudDiskId is still 0.
     */
    public void showCoverDilog() {
        final MaterialDialog dialog = new MaterialDialog(ClassSelectActivity.this);
        dialog.isTitleShow(false)
                .contentGravity(Gravity.CENTER)
                .content("班级云盘下存在同名文件确认覆盖？")
                .btnText(ActivityUtils.getResString(this, R.string.no), ActivityUtils.getResString(this, R.string.yes))
                .setOnBtnClickL(
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                            }
                        },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                // Same request as the row tap, except that isCover is 1.
                                OkHttpUtils.postBody()
                                        .tag(this)
                                        .requestBodyJson(OkHttpModel.getPostMap("cloudDiskId",cloudDiskId+"","fileId",fileId+"","isCover","1"))
                                        .url("https://www.classroom.example/api/CloudDisk/SaveToCloudDisk")
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onSuccess(String response) {
                                                showCoverResult(response);
                                            }

                                            @Override
                                            public void onFailure(int code, Call call, Exception e) {
                                                showToast(e.getMessage());
                                            }

                                            public void showCoverResult(String response){
                                                // Shows the raw response body as the toast, without
                                                // parsing resultId.
                                                showToast(response);
                                            }
                                        });
                                // Dismisses right after the request is enqueued, so the dialog
                                // closes before the response arrives.
                                dialog.dismiss();
                            }
                        }
                );
        dialog.show();
    }
}
