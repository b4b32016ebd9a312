package talroNix.activity;

import belreTra.activity.QuestionDetailActivity;

import zendeDex.activity.MicroCourseDetailActivity;

import talroNix.model.UserNotice;

import draveDor.activity.DvAnswerActivity;
import draveDor.activity.InviteFriendsActivity;
import draveDor.activity.MyAAAActivity;
import draveDor.activity.MyGoldActivity;
import draveDor.activity.TransactionRecordActivity;

import teltaVik.activity.RewardDetailActivity;
import teltaVik.activity.SourcePreviewActivity;

import welleNex.activity.TDCourseDetailActivity;
import welleNex.activity.TDetail2Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;

import customView.BaseReAdapter;
import customView.BaseReViewHolder;
import customView.CommonListView;

import dialog.dialog.listener.OnBtnClickL;
import dialog.dialog.widget.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import login.MainActivity;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;
import okHttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import bravaRo.StatisticalBaseFragment;

import utils.ActivityUtils;
import utils.IntentMsg;
import utils.SystemBarTintManager;

/**
 * Tab fragment listing the user's notices. The list view drives paging and refresh, while this
 * class holds the backing list and keeps the unread badge in step with it.
 */
public class MessageFragment extends StatisticalBaseFragment {
    CommonListView noticeListView;
    /**
     * Backing list shared by the adapter and the paging callback. Every change to it is followed
     * by an adapter notify or a list refresh, so that positions stay valid.
     */
    List<UserNotice> notices = new ArrayList<>();
    MessageAdapter messageAdapter;
    /**
     * Last unread count fetched from the server. Clicking a notice shows this value minus one on
     * the badge until the next fetch.
     */
    int noReadCount;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout resource for this fragment, handed to the base class through LayoutId. initView
        // looks up its views in this layout.
        LayoutId= R.layout.activity_message;
    }
    @Override
    protected void initView() {
        SystemBarTintManager.setTitleActivity((ViewGroup) view.findViewById(R.id.fl_statusbar), getActivity(), R.color.title_bg);
        noticeListView = (CommonListView)view.findViewById(R.id.cl_message);
        noticeListView.setIv_nodata(R.mipmap.no_message);
        noticeListView.setAdapter(messageAdapter=new MessageAdapter());
        noticeListView.setSwipeAble(true);
        // Parameters for the first request: paging starts at page 0 with 10 notices per page, and
        // "type" is sent as the string "true".
        Map<String,String> params=new HashMap<>();
        params.put("page", "0");
        params.put("pageSize", "10");
        params.put("type", "true");
        // Callback used by the list view for paging. clearDate empties the list before a reload,
        // and onSuccess appends one page and reports its size through onDateSize.
        noticeListView.setDatePushAble(true, "https://www.course-platform.example/api/Notice/GetUserNotices",params,true,new Callback<List<UserNotice>>() {
            @Override
            public List<UserNotice> parseNetworkResponse(Response response) throws Exception {
                 return  (List<UserNotice>)OkHttpModel.getInstance().getModelfromResponse(true,response, new TypeToken<List<UserNotice>>() {
                }.getType(),true);
            }

            @Override
            public void onFailure(int errorCode, Call call, Exception e) {
                Toast.makeText(getContext(),"网络连接失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<UserNotice> response) {
                // Null and empty pages are treated alike: nothing is appended and a size of 0 is
                // reported.
                if (response == null || response.size() == 0) {
                    onDateSize(0);
                } else {
                    notices.addAll(response);
                    onDateSize(response.size());
                }
            }

            @Override
            public void clearDate() {
                notices.clear();
            }
        });
        // The clear-all button asks for confirmation first. Only the second button contacts the
        // server; the first just closes the dialog.
        view.findViewById(R.id.tv_richscan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MaterialDialog dialog = new MaterialDialog(getContext());
                dialog.isTitleShow(false);
                dialog.contentGravity(Gravity.CENTER);
                dialog.content("确认全部清空消息列表？");
                dialog.btnText(ActivityUtils.getResString(getContext(),R.string.no),ActivityUtils.getResString(getContext(),R.string.yes));
                dialog.setOnBtnClickL(
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        dialog.dismiss();
                                    }
                                },
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        // The local list is cleared only after the server
                                        // confirms. On a failure, or an "output" of 0, the list is
                                        // left as it was.
                                        OkHttpUtils.get().tag(this).url("https://www.course-platform.example/api/Notice/DeleteAll").build().execute(new StringCallback() {

                                            @Override
                                            public void onFailure(int errorCode, Call call, Exception e) {
                                                // A failure message containing "拒绝" is shown as a
                                                // login prompt, and any other failure as a network
                                                // error. Both paths close the dialog.
                                                if(e.getMessage().contains("拒绝")) {
                                                    showToast("请登录后重试！");
                                                    dialog.dismiss();
                                                }else{
                                                    showToast("网络连接失败");
                                                    dialog.dismiss();
                                                }
                                            }

                                            @Override
                                            public void onSuccess(String response) {
                                                JSONObject jsonObject=null;
                                                try {
                                                    jsonObject=new JSONObject(response);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // An "output" of 0 means the delete did not happen.
                                                // A missing field reads as 0 too, since optInt
                                                // defaults to 0.
                                                if(jsonObject==null||jsonObject.optInt("output")==0){
                                                    showToast("清空失败!请在检查网络状况后重试");
                                                    dialog.dismiss();
                                                }else{
                                                    showToast("清空消息成功！");
                                                    // After a successful clear, this reports an empty
                                                    // page, empties the local list, reloads from page 0
                                                    // and refetches the unread count so the badge
                                                    // matches.
                                                    onDateSize(0);
                                                    dialog.dismiss();
                                                    notices.clear();
                                                    noticeListView.onRefresh();
                                                    initNum();
                                                }
                                            }
                                        });
                                    }
                                }
                        );
                dialog.show();
            }
        });
        // Sets the initial badge count; onResume fetches it again each time the tab is shown.
        initNum();
    }

    /**
     * Fetches the unread notice count and pushes it to the main activity's badge. Failures are
     * ignored, which leaves the badge unchanged. A missing "output" field gives 0.
     */
    public void initNum(){
        OkHttpUtils.get().url("https://www.course-platform.example/api/Notice/GetNoReadCount").build().execute(new StringCallback() {
            @Override
            public void onFailure(int errorCode, Call call, Exception e) {

            }

            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    JSONObject jsonObject=null;
                    try {
                        jsonObject=new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    noReadCount=jsonObject.optInt("output");
                    MainActivity.setMessgeNum(noReadCount);
                }
            }
        });
    }
    /**
     * When GetUserInfo.getUserIdIsNull() reports true, the shown notices are dropped, so a
     * logged-out user sees an empty list.
     */
    public void checkLogin(){
        if(GetUserInfo.getUserIdIsNull()){
                if(notices!=null&&messageAdapter!=null){
                    notices.clear();
                    messageAdapter.notifyDataSetChanged();
                }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the refresh while the list view is already loading, so returning to the tab does
        // not start an overlapping request. The count is refetched either way.
        if(!noticeListView.loading)
        noticeListView.onRefresh();
        initNum();

    }
    /**
     * Marks every loaded notice as read on this device only; nothing is sent to the server here.
     */
    public void readAllNoti(){
        if(notices!=null){
            for(UserNotice userNotice:notices){
                userNotice.setRead(true);
            }
            messageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after the answer screen returns RESULT_OK, so a notice opened while unanswered
        // now shows its new state.
        if(requestCode==MessageAdapter.DV_ANS&&resultCode== Activity.RESULT_OK){
            noticeListView.onRefresh();
        }
    }

    public class MessageAdapter extends BaseReAdapter{

        /**
         * Request code for the answer screen, which is opened from an unanswered type-5 notice.
         * onActivityResult matches on it.
         */
        public static final int DV_ANS=501;
        @Override
        public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseReViewHolder(parent,R.layout.item_message).setViewClickListener(R.id.fl_my_message, new BaseReViewHolder.OnHoldListener() {
                @Override
                public void onClick(View v, final int position) {
                    // The notice's fields are copied out once, before the list is notified and the
                    // target screen is opened.
                    final UserNotice notice=notices.get(position);
                    final int fileType=notice.getFileType();
                    final int modelType=notice.getModelType();
                    final int id=notice.getId();
                    final int modelId=notice.getModelId();
                    final boolean answered=notice.isAnswered();
                    final String url=notice.getUrl();
                    // Marks the notice read on the server. The result is ignored, and the local
                    // read flag below is set at once without waiting for it.
                    OkHttpUtils.get().tag(this).addParams("id",id+"").url("https://www.course-platform.example/api/Notice/ReadUserNotice").build().execute(new StringCallback() {
                        @Override
                        public void onFailure(int errorCode, Call call, Exception e) {

                        }

                        @Override
                        public void onSuccess(String response) {
                        }
                    });
                    notices.get(position).setRead(true);
                    messageAdapter.notifyDataSetChanged();
                    // The badge drops by one from the last fetched count. The server's count is
                    // shown again on the next initNum.
                    MainActivity.setMessgeNum(noReadCount-1);
                    // modelType picks the target screen. Type 3, and any type outside 1 to 14,
                    // only marks the notice read and opens nothing.
                    switch (modelType){
                        case 1:
                            Intent intent=new Intent(getContext(), TDetail2Activity.class);
                            IntentMsg intentMsg=new IntentMsg();
                            intentMsg.Id=modelId+"";
                            intent.putExtra("IntentMsg",intentMsg);
                            startActivity(intent);
                            break;
                        case 2:
                            Intent intent21=new Intent(getContext(), TDCourseDetailActivity.class);
                            IntentMsg intentMsg21=new IntentMsg();
                            intentMsg21.Id=modelId+"";
                            intent21.putExtra("IntentMsg",intentMsg21);
                            startActivity(intent21);
                            break;
                        case 4:
                            Intent intent41=new Intent(getContext(), MyGoldActivity.class);
                            startActivity(intent41);
                            break;
                        case 5:
                            // Answered questions open the detail screen. Unanswered ones open the
                            // answer screen for a result, so the list can be reloaded on return.
                            if(answered){
                                Intent intent5=new Intent(getContext(),QuestionDetailActivity.class).putExtra("id",modelId);
                                startActivity(intent5);
                            }else{
                    // 未解答：直接跳转解答界面
                                Intent intent51=new Intent(getContext(),DvAnswerActivity.class).putExtra("id",modelId);
                                startActivityForResult(intent51,DV_ANS);
                            }
                            break;
                        case 6://直接跳详情
                                Intent intent6=new Intent(getContext(),QuestionDetailActivity.class).putExtra("id",modelId);
                                startActivity(intent6);
                            break;
                        case 7:
                            Intent intent7=new Intent(getContext(),SourcePreviewActivity.class)
                                    .putExtra("fileType",fileType)
                                    .putExtra("id",modelId);
                            startActivity(intent7);
                            break;
                        case 8:
                            Intent intent81=new Intent(getContext(),MessageUrlActivity.class)
                                    .putExtra("url",url);
                            startActivity(intent81);
                            break;
                        case 9:
                            Intent intent9=new Intent(getContext(),TransactionRecordActivity.class);
                            startActivity(intent9);
                            break;
                        case 10:
                            Intent intent10=new Intent(getContext(),InviteFriendsActivity.class);
                            startActivity(intent10);
                            break;
                        case 11:
                            Intent intent11=new Intent(getContext(),MyAAAActivity.class);
                            startActivity(intent11);
                            break;
                        case 12:
                            Intent intent12=new Intent(getContext(),RewardDetailActivity.class)
                                    .putExtra("rewardId",modelId);
                            startActivity(intent12);
                            break;
                        case 13:
                            // Opens the micro-course screen with CourseType fixed at 5 and the
                            // model id passed as centreId.
                            Intent intent13=new Intent(getContext(),MicroCourseDetailActivity.class)
                                    .putExtra("CourseType",5)
                                    .putExtra("centreId",modelId);
                            startActivity(intent13);
                            break;
                        case 14:
                            // Reuses the preview screen with fileType fixed at 10 instead of the
                            // notice's own fileType.
                            Intent intent14=new Intent(getContext(),SourcePreviewActivity.class)
                                    .putExtra("fileType",10)
                                    .putExtra("id",modelId);
                            startActivity(intent14);
                            break;
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(BaseReViewHolder holder, final int position) {
            UserNotice notice=notices.get(position);
            holder.setText(R.id.tv_title,notice.getTitle());
            holder.setText(R.id.tv_date,notice.getCreationTimeStr());
            holder.setText(R.id.tv_content,notice.getContent());
            // Read notices are drawn grey and unread ones dark. Both branches set both colours
            // because view holders are recycled.
            if(notice.isRead()){
                holder.getTextView(R.id.tv_title).setTextColor(Color.parseColor("#797979"));
                holder.getTextView(R.id.tv_content).setTextColor(Color.parseColor("#797979"));
            }else{
                holder.getTextView(R.id.tv_title).setTextColor(Color.parseColor("#14191E"));
                holder.getTextView(R.id.tv_content).setTextColor(Color.parseColor("#14191E"));
            }
        }

        @Override
        public int getItemCount() {
            return notices.size();
        }
    }
}
