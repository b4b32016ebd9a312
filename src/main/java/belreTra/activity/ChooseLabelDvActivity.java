/*
 * Shows a swipeable, network-fed list of answerers for one numeric label passed in the launching
 * intent, and lets the user open an answerer's detail or pay to ask a question. The list view is
 * given the request parameters and a callback. The callback parses each response into DvDetail
 * items, appends them to dvList and clears it on request, while the inner adapter renders and
 * indexes that same list by position. Tapping a price compares the locally read balance with it;
 * if short, a centered popup shows the price and fetches the server balance, and its earn button
 * routes through onClick to the gold screen.
 */
package belreTra.activity;

import belreTra.model.DvDetail;

import draveDor.activity.MyGoldActivity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.BaseActivity;

import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;
import com.jg.ted.sqlModel.UsersInfo;
import com.jg.ted.utils.GetUserInfo;

import customView.BaseReAdapter;
import customView.BaseReViewHolder;
import customView.CommonListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;
import okHttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import utils.ImageUtils;

public class ChooseLabelDvActivity extends BaseActivity implements View.OnClickListener{

    TextView tv_title;
    CommonListView dvListView;
    /**
     * 1-based label id from the intent extra "label"; it is sent as the labels request value and,
     * minus one, indexes labelTitles.
     */
    int label;
    /**
     * Backing list shared by the network callback, which appends to and clears it, and the
     * adapter, which reads it by position.
     */
    List<DvDetail> dvList = new ArrayList<>();
    PopupWindow payPopup;
    LinearLayout mainLayout;
    int userMoney;//用户钱
    /**
     * Price of the last tapped answerer; it is set before showPayPopup so the popup shows the
     * right amount.
     */
    int needMoney;//所需钱
    int currentMoney;//用户钱
    /**
     * Indexed by label-1, so label 1 gives 教学管理 and label 10 gives 其他; the ten entries cover
     * labels 1 through 10.
     */
    String[] labelTitles = {"教学管理","信息化","人才培养","教学设计","课程"
            ,"学生管理","教诊改","德育","科研","其他"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dv_label);
        label = getIntent().getIntExtra("label",0);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        dvListView = (CommonListView) findViewById(R.id.cl_dv);
        loadDvList(label);
    }

    private void loadDvList(int label){
        // The adapter is attached before any data arrives and reads dvList, which starts empty, so
        // nothing shows until the first success.
        dvListView.setAdapter(new DvAdapter());
        dvListView.setSwipeAble(true);
        Map<String,String> params = new HashMap<>();
        params.put("isFocus","false");
        params.put("labels",label+"");
        params.put("name","");
        // The first request asks for page 0 with ten items of type 1, with no focus or name
        // filter.
        params.put("page","0");
        params.put("pageSize","10");
        params.put("type","1");
        String url = "https://www.learning-platform.example/api/UserQuestion/GetDvList";
        // The list view issues the request with these parameters and hands the response to the
        // callback below.
        dvListView.setDatePushAble(true, url, params, true, new Callback<List<DvDetail>>() {
            @Override
            public List<DvDetail> parseNetworkResponse(Response response) throws Exception {
                // Deserializes the body as a list of DvDetail through Gson's TypeToken, since a
                // generic list type cannot be passed as a plain class.
                return (List<DvDetail>) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<List<DvDetail>>(){}.getType(),true);
            }

            @Override
            public void onFailure(int code, Call call,Exception e) {
                showToast("网络连接失败！");
            }

            @Override
            public void onSuccess(List<DvDetail> dvDetails) {
                // A null result reports zero items rather than an error; otherwise the items are
                // appended and this page's count, such as 10 for a full page, is reported.
                if(dvDetails==null){
                    onDateSize(0);
                }else{
                    dvList.addAll(dvDetails);
                    onDateSize(dvDetails.size());
                }
            }

            @Override
            public void clearDate() {
                // Empties the shared list when the list view asks, so later results are appended
                // to an empty list rather than after old ones.
                dvList.clear();
            }
        });
        // With label 4 this shows labelTitles[3], 教学设计.
        tv_title.setText(labelTitles[label-1]);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the popup's earn button is wired to this listener; it opens the gold screen.
            case R.id.btn_earn:
                Intent myGold = new Intent(ChooseLabelDvActivity.this,MyGoldActivity.class);
                startActivity(myGold);
                break;
        }
    }

    public class DvAdapter extends BaseReAdapter {

        @Override
        public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseReViewHolder(parent, R.layout.item_cardview_bigv).
                    setViewClickListener(R.id.rl_my_class, new BaseReViewHolder.OnHoldListener() {
                        @Override
                        public void onClick(View view, int position) {
                            // Opens the answerer's detail, keyed by the item id; needMoney is also
                            // updated here, though this path shows no popup.
                            Intent dvDetail = new Intent(ChooseLabelDvActivity.this, DvDetailActivity.class)
                                    .putExtra("teacherId",dvList.get(position).getId());
                            needMoney = dvList.get(position).getAskMoney();
                            startActivity(dvDetail);
                        }
                    }).setViewClickListener(R.id.tv_gold, new BaseReViewHolder.OnHoldListener() {
                        @Override
                        public void onClick(View view, int position) {
                            // Asking requires a user id; without one, only a login toast appears.
                            if(!GetUserInfo.getUserIdIsNull()) {
                                // Carries the price, answerer id, photo, name, entrance 0 and the
                                // answerer's user id as text to the question screen.
                                Intent askQuestionIntent = new Intent(ChooseLabelDvActivity.this, AskQuestionToBigV.class).putExtra("PayMoney", dvList.get(position).getAskMoney())
                                        .putExtra("AnswerTeacherId", dvList.get(position).getId()).putExtra("DvHead", dvList.get(position).getIdentificationPhoto())
                                        .putExtra("DvName", dvList.get(position).getDvName()).putExtra("entrance", 0).putExtra("userId",""+dvList.get(position).getUserId());
                                needMoney = dvList.get(position).getAskMoney();
                                // Read at each tap, so gold earned since the screen opened counts;
                                // the balance the pay popup fetches goes to currentMoney instead.
                                userMoney = GetUserInfo.getUserMoney();
                                // The balance must be at least the price, so a user with 10
                                // coins can ask a 10-coin question.
                                if(userMoney>=needMoney)
                                    startActivity(askQuestionIntent);
                                else{
                                    showPayPopup();
                                }
                            }else{
                                showToast("请登录后再提问！");
                            }
                        }
                    });
        }

        @Override
        public void onBindViewHolder(BaseReViewHolder holder, int position) {
            DvDetail dvDetail = dvList.get(position);
            ImageUtils.loadHeadImage(((ImageView)holder.getView(R.id.iv_head)),dvDetail.getIdentificationPhoto());
            holder.setText(R.id.tv_bigv_name,dvDetail.getDvName());
            // Price in bold monospace followed by 问, so an askMoney of 5 renders a bold 5 and then
            // the character.
            holder.setText(R.id.tv_gold, Html.fromHtml("<b><tt>"+dvDetail.getAskMoney()+"</tt></b>问"));
            // With 12 answers and 3 followers the line reads 12个回答，3人关注.
            holder.setText(R.id.tv_answer_number,dvDetail.getAnswerNum()+"个回答，"+dvDetail.getFocusNum()+"人关注");
            holder.setText(R.id.tv_detail,dvDetail.getFieldIntroduced());
        }

        @Override
        public int getItemCount() {
            return dvList.size();
        }
    }

    private void showPayPopup(){
        View pop = LayoutInflater.from(this).inflate(R.layout.pop_pay_bigl,null);
        // A new popup is built on each call; the final true makes it focusable.
        payPopup = new PopupWindow(pop, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        payPopup.setContentView(pop);
        final TextView nowMoney = (TextView) pop.findViewById(R.id.tv_now_money);
        // The balance is fetched asynchronously, so the popup appears first and its
        // current-balance text fills in when the response arrives.
        OkHttpUtils.get().tag(this).url("https://www.learning-platform.example/api/Account/GetMyCurrMoneyCount")
                .build().execute(new StringCallback() {
            @Override
            public void onSuccess(Object response) {
                updateMoneyFromJson((String)response);
            }

            @Override
            public void onFailure(int code, Call call, Exception e) {
                showToast("网络连接失败");
            }

            public void updateMoneyFromJson(String json){
                JSONObject jsonObject = null;
                // A parse failure leaves jsonObject null, shows a toast and skips every update
                // below.
                try {
                    jsonObject = new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("获取金币失败");
                }
                if(jsonObject!=null){
                    // optInt yields 0 if newMoney is missing or not numeric; with {"newMoney":25}
                    // the label reads 现有金币:  25.
                    currentMoney = jsonObject.optInt("newMoney");
                    nowMoney.setText("现有金币:  "+currentMoney);
                    ContentValues values = new ContentValues();
                    values.put("moneyCount",currentMoney);
                    // Writes the fetched balance into moneyCount of every UsersInfo row in the
                    // local LitePal store.
                    DataSupport.updateAll(UsersInfo.class,values);
                }
            }
        });
        TextView needMoneyTv = (TextView) pop.findViewById(R.id.tv_need_money);
        // Shows the price stored by the tap that opened the popup.
        needMoneyTv.setText("所需金币:  "+needMoney);
        Button btn_earn = (Button) pop.findViewById(R.id.btn_earn);
        // Routes the earn button to the activity's onClick, which starts the gold screen.
        btn_earn.setOnClickListener(this);
        payPopup.setFocusable(true);
        payPopup.setOutsideTouchable(true);
        // Translucent black with alpha 0x30, about 19 percent opacity; setting a background lets
        // outside taps dismiss the popup.
        ColorDrawable cd = new ColorDrawable(0x30000000);
        payPopup.setBackgroundDrawable(cd);
        // Anchored to the root layout and centered with no offset.
        payPopup.showAtLocation(mainLayout, Gravity.CENTER,0,0);
    }
}
