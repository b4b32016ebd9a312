/*
 * Lists the user's uploaded resources from the server and lets the user pick one as the answer to
 * a reward, then returns the choice to the calling activity. onCreate reads rewardId from the
 * intent and gives CommonListView an adapter and a request. The request's callback fills the
 * resources list, and the adapter reads that list. Tapping a row stores that row's title and id in
 * fields. showSuccessDialog uses those fields; confirming sets RESULT_OK with the resource id and
 * rewardId, then finishes.
 */
package teltaVik.activity;

import draveDor.model.MyPayResource;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;

import customView.BaseReAdapter;
import customView.BaseReViewHolder;
import customView.CommonListView;

import dialog.dialog.listener.OnBtnClickL;
import dialog.dialog.widget.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okHttp.OkHttpModel;
import okHttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import utils.ActivityUtils;

public class ChooseAnsActivity extends BaseActivity {
    /**
     * The reward this pick is for, read from the starting intent; it is 0 when the extra is absent
     * and is sent back unchanged in the result.
     */
    int rewardId;
    /**
     * id and title hold the last tapped row; the click handler sets them before showSuccessDialog
     * reads them.
     */
    int id;
    CommonListView listView;
    /**
     * Backing list shared by the network callback, which fills it, and the adapter, which reads it
     * by position.
     */
    List<MyPayResource> resources = new ArrayList<>();
    String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_ans_resource);
        listView=(CommonListView)findViewById(R.id.cl_main);
        listView.setSwipeAble(true);
        listView.setAdapter(new ResourceItemAdapter());
        rewardId = getIntent().getIntExtra("rewardId", 0);
        getData();
    }

    public void getData(){
        // Request parameters, all sent as strings: an empty title, page "0", pageSize "10" and
        // isPassed "1".
        Map<String,String> map = new HashMap<>();
        map.put("title","");
        map.put("page","0");
        map.put("pageSize","10");
        map.put("isPassed","1");
        listView.setIv_nodata(R.drawable.no_resourse2);
        listView.setDatePushAble(true, "https://www.resource-center.example/api/ResourcesCentre/GetMyUploadResource", map, true, new Callback<List<MyPayResource>>() {


            @Override
            public List<MyPayResource> parseNetworkResponse(Response response) throws Exception {
                // Parses the body into a list of MyPayResource through a Gson TypeToken, because a
                // generic list type can't be given as a plain class.
                List<MyPayResource> reps = (List<MyPayResource> ) OkHttpModel.getInstance().getModelfromResponse(
                        true,response,new TypeToken<List<MyPayResource>>(){}.getType(), true
                );
                return reps;
            }

            @Override
            public void onFailure(int errorCode, Call call, Exception e) {

            }

            @Override
            public void onSuccess(List<MyPayResource> list) {
                // A null list reports size 0 and leaves the rows as they were; otherwise the items
                // are appended, not replaced, and their count goes to onDateSize.
                if(list==null)
                    onDateSize(0);
                else {
                    resources.addAll(list);
                    onDateSize(list.size());
                }
            }

            @Override
            public void clearDate() {
                // Empties the backing list; onSuccess only appends, so this is what stops a reload
                // from stacking new rows on old ones.
                resources.clear();
            }
        });
    }


    public class ResourceItemAdapter extends BaseReAdapter {
        @Override
        public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseReViewHolder(parent, R.layout.item_choose_resource)
                    .setViewClickListener(R.id.ll_main, new BaseReViewHolder.OnHoldListener() {
                        @Override
                        public void onClick(View v, int position) {
                            // position indexes resources, so it matches the row bound in
                            // onBindViewHolder.
                            title = resources.get(position).getTitle();
                            id = resources.get(position).getId();

                            showSuccessDialog();
                        }
                    });
        }

        @Override
        public void onBindViewHolder(BaseReViewHolder holder, int position) {

            ImageView iv_cover = holder.getImageView(R.id.iv_cover);
            TextView tv_title = holder.getTextView(R.id.tv_resource_title);
            TextView tv_time = holder.getTextView(R.id.tv_time);
            TextView tv_from = holder.getTextView(R.id.tv_from);
            MyPayResource resource = resources.get(position);

            tv_time.setText("上传时间：" + resource.getCreateTime());


            // state picks the tag. 0 shows a red under-review label. 1 shows the source section
            // chosen by modelType, from 0 to 5. 2 shows a red not-passed label. Any other value
            // leaves the tag untouched.
            switch (resource.getState()) {
                case 0:
                    tv_from.setVisibility(View.VISIBLE);
                    tv_from.setTextColor(Color.parseColor("#e51c23"));
                    tv_from.setText("审核中");
                    break;
                case 1:
                    tv_from.setVisibility(View.VISIBLE);
                    switch (resource.getModelType()) {
                        case 0:
                            tv_from.setText("来自：教学PPT");
                            break;
                        case 1:
                            tv_from.setText("来自：教学素材");
                            break;
                        case 2:
                            tv_from.setText("来自：文献资料");
                            break;
                        case 3:
                            tv_from.setText("来自：微课");
                            break;
                        case 4:
                            tv_from.setText("来自：软件");
                            break;
                        case 5:
                            tv_from.setText("来自：课程");
                            break;
                    }

                    break;
                case 2:
                    tv_from.setVisibility(View.VISIBLE);
                    tv_from.setTextColor(Color.parseColor("#e51c23"));
                    tv_from.setText("未通过");
                    break;
            }

            tv_title.setText(resource.getTitle());


            // Uses the server thumbnail when isThum is set; otherwise it loads a built-in icon
            // chosen by fileType. 1 and 3 both give the video icon, 5 and 9 both give the word
            // icon, and values outside 1 to 9 load nothing.
            if (resource.isThum()) {
                Glide.with(ChooseAnsActivity.this).load(resource.getThumbnail()).into(iv_cover);
            } else {
                switch (resource.getFileType()) {
                    case 1:
                        Glide.with(ChooseAnsActivity.this).load(R.mipmap.video).into(iv_cover);
                        break;
                    case 2:
                        Glide.with(ChooseAnsActivity.this).load(R.mipmap.picture).into(iv_cover);
                        break;
                    case 3:
                        Glide.with(ChooseAnsActivity.this).load(R.mipmap.video).into(iv_cover);
                        break;
                    case 4:
                        Glide.with(ChooseAnsActivity.this).load(R.mipmap.pdf).into(iv_cover);
                        break;
                    case 5:
                        Glide.with(ChooseAnsActivity.this).load(R.mipmap.word).into(iv_cover);
                        break;
                    case 6:
                        Glide.with(ChooseAnsActivity.this).load(R.mipmap.ppt).into(iv_cover);
                        break;
                    case 7:
                        Glide.with(ChooseAnsActivity.this).load(R.mipmap.excel).into(iv_cover);
                        break;
                    case 8:
                        Glide.with(ChooseAnsActivity.this).load(R.mipmap.zip_file).into(iv_cover);
                        break;
                    case 9:
                        Glide.with(ChooseAnsActivity.this).load(R.mipmap.word).into(iv_cover);
                        break;
                }
            }
        }

        @Override
        public int getItemCount() {
            // The row count follows the backing list, so rows appear only after onSuccess has
            // added items.
            return resources.size();
        }
    }

    public void showSuccessDialog() {
        final MaterialDialog materialDialog = new MaterialDialog(this);
        materialDialog.isTitleShow(false);
        materialDialog.contentGravity(Gravity.CENTER);
        materialDialog.content("确认选择资源" + title + "完成悬赏?");
        // The left button is "no" and only closes the dialog; the right button is "yes" and
        // returns the choice.
        materialDialog.btnText(ActivityUtils.getResString(this, R.string.no), ActivityUtils.getResString(this, R.string.yes));
        materialDialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        materialDialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        materialDialog.dismiss();
                        // The caller gets the chosen resource id under NewResourceCenterId, along
                        // with the rewardId it passed in; finish closes this screen right after
                        // setResult.
                        Intent intent = new Intent().putExtra("NewResourceCenterId",id)
                                .putExtra("rewardId",rewardId);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }
        );
        materialDialog.show();
    }
}
