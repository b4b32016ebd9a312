/*
 * Shows how many friends the user has invited, the gold earned for them, and a list of each
 * invite's phone number and date. CommonListView is given the endpoint, an empty params map and a
 * callback. That callback's onSuccess adds rows to inviteRules, updates the count and reward text,
 * and reports the received size through onDateSize, while clearDate empties the list. The rule
 * icon opens a dialog, and the invite icon opens the share dialog with a link built from the
 * user's id.
 */
package draveDor.activity;

import draveDor.model.InviteRuleModel;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;

import customView.BaseReAdapter;
import customView.BaseReViewHolder;
import customView.CommonListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okHttp.OkHttpModel;
import okHttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import share.fragment.ShareDialogFragment;
import share.model.SharePlatModel;

public class InviteFriendsActivity extends BaseActivity implements View.OnClickListener {

    CommonListView listView;
    TextView countNumText;
    TextView countMoneyText;
    ImageView ruleImage;
    ImageView inviteImage;

    String inviteType = "1";

    /**
     * Rows for InviteAdapter; because onSuccess appends, the count shown covers every row loaded
     * since the last clearDate.
     */
    List<InviteRuleModel> inviteRules = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite_friends);

        countNumText = (TextView) findViewById(R.id.tv_count_num);
        countMoneyText = (TextView) findViewById(R.id.tv_count_money);
        ruleImage = (ImageView) findViewById(R.id.iv_rule);
        ruleImage.setOnClickListener(this);
        inviteImage = (ImageView) findViewById(R.id.iv_invite);
        inviteImage.setOnClickListener(this);
        listView = (CommonListView) findViewById(R.id.cl_main);
        listView.setBackgroundColor(Color.parseColor("#ffffff"));
        listView.setSwipeAble(false);
        listView.setAdapter(new InviteAdapter());
        // Image shown by the list when it has no rows.
        listView.setIv_nodata(R.drawable.no_friends);

        HashMap<String, String> params = new HashMap<>();
        listView.setDatePushAble(true, "https://www.app-server.example/api/account/GetMyInviteInfo", params, false,
                new Callback<List<InviteRuleModel>>() {
                    @Override
                    public List<InviteRuleModel> parseNetworkResponse(Response response) throws Exception {
                        // Parsed into a list of InviteRuleModel through OkHttpModel with a Gson
                        // type token.
                        List<InviteRuleModel> model = (List<InviteRuleModel>)
                                OkHttpModel.
                                        getInstance().
                                        getModelfromResponse(true, response, new TypeToken<List<InviteRuleModel>>() {
                                        }.getType(), true);
                        return model;
                    }

                    @Override
                    public void onFailure(int errId, Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(List<InviteRuleModel> data) {
                        if (data == null) {
                            // A null result is reported as size 0 and leaves the count and reward
                            // text unchanged.
                            onDateSize(0);
                        } else {
                            inviteRules.addAll(data);
                            countNumText.setText(inviteRules.size() + "");
                            // The reward is 100 gold per invite, so 3 rows show "3" as the count
                            // and "300" as the gold.
                            int value = 100 * inviteRules.size();
                            countMoneyText.setText("" + value);
                            onDateSize(data.size());
                        }
                    }

                    @Override
                    public void clearDate() {
                        // Drops the existing rows, so the next onSuccess counts again from zero.
                        inviteRules.clear();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_rule:
                // The rule dialog is centred despite the BottomDialog style and closes when the
                // user taps outside it.
                Dialog rule = new Dialog(this, R.style.BottomDialog);
                rule.setContentView(LayoutInflater.from(this).inflate(R.layout.dialog_invite_rule, null));
                rule.getWindow().setGravity(Gravity.CENTER);
                rule.getWindow().setWindowAnimations(R.style.SignDialog_Animation);
                rule.setCanceledOnTouchOutside(true);
                rule.show();
                break;
            case R.id.iv_invite:
                SharePlatModel model = new SharePlatModel();
                // The share link puts the current user's id in the userId query value.
                model.setUrl("https://www.app-server.example/Account/inviteUser?userId=" + GetUserInfo.getUserId());
                model.setTitle("邀请好友，获取100金币");
                model.setContent("课程、论文、模板、微课，优秀职教问答，海量资源下载，尽在师培在线");
                ShareDialogFragment.show(getSupportFragmentManager(), model, 6);
                break;
        }

    }

    public class InviteAdapter extends BaseReAdapter {
        @Override
        public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseReViewHolder(parent, R.layout.item_invite);
        }

        @Override
        public void onBindViewHolder(BaseReViewHolder holder, int position) {
            InviteRuleModel model = inviteRules.get(position);
            // Each row shows the invited phone number and the date from its model.
            holder.setText(R.id.tv_phone_num, model.getPhoneNumber());
            holder.setText(R.id.tv_date, model.getCreateDate());
            // 最后一项不显示分割线
            holder.getView(R.id.line).setVisibility(position == inviteRules.size() - 1 ? View.GONE : View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return inviteRules.size();
        }
    }
}
