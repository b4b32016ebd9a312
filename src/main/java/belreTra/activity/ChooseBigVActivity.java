/*
 * Shows a paged, server-fed list of people a question can be paid for and asked, with label
 * filters and a hot or price sort. Each label or sort change builds a new adapter and request
 * parameters and hands them to the list view, whose callbacks refill the shared dvDetails list
 * that the adapter reads. Tapping a card compares the card's gold price with the known balances
 * and either continues the ask flow or opens a pay popup. The popup fetches the current gold from
 * the server and writes it to the local user record. What happens after a successful check depends
 * on the "entrance" extra the screen was started with.
 */
package belreTra.activity;

import belreTra.model.DvDetail;

import draveDor.activity.MyGoldActivity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import base.BaseActivity;

import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;
import com.jg.ted.sqlModel.UsersInfo;
import com.jg.ted.utils.GetUserInfo;

import customView.BaseReAdapter;
import customView.BaseReViewHolder;
import customView.ClearEditText;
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

public class ChooseBigVActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Single backing list for every query: the list view's clearDate callback empties it,
     * onSuccess appends each page, and DvAdapter reads positions from it, so it must only be
     * changed through those callbacks.
     */
    List<DvDetail> dvDetails = new ArrayList<>();
    ClearEditText searchEditText;
    RadioGroup sortGroup;
    RadioButton hotSortButton,priceSortButton;
    RadioGroup labelGroup;
    RadioButton allLabelButton,jxglLabelButton,jxsjLabelButton,xqhzLabelButton,kcLabelButton,xlxLabelButton,jzgLabelButton,
            xxhLabelButton,kyLabelButton,dyLabelButton;
    CommonListView dvListView;
    /**
     * Read when the initial and sort-change requests are built, so "page" carries whatever value
     * it holds at that moment.
     */
    int pageIndex = 0;
    /**
     * Label code of the checked label button, kept so a later sort change still filters by the
     * same label.
     */
    int selectedLabel = 0;
    boolean loadingFlag = false;
    LinearLayout mainLayout;
    PopupWindow payPopup;
    /**
     * Balance passed in by the caller; defaults to 0 when the "userMoney" extra is absent, so then
     * only the locally stored balance can pass the price check.
     */
    int intentUserMoney;
    int currentMoney;
    /**
     * Selects the tap behaviour: 0 starts the ask screen for a result, 1 returns the ask intent to
     * the caller; with any other value a card tap starts nothing.
     */
    int entrance;
    /**
     * Price of the most recently tapped card; showPayPopup reads it to fill the "needed gold"
     * text, so it must be set before the popup opens.
     */
    int askMoney;
    int userMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_bigv);

        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        intentUserMoney = getIntent().getIntExtra("userMoney", 0);
        entrance = getIntent().getIntExtra("entrance",0);

        searchEditText = (ClearEditText) findViewById(R.id.et_search);
        sortGroup = (RadioGroup) findViewById(R.id.rg_sort);
        hotSortButton = (RadioButton) findViewById(R.id.rb_sort_hot);
        priceSortButton = (RadioButton) findViewById(R.id.rb_sort_price);
        dvListView = (CommonListView) findViewById(R.id.cl_dv_list);
        labelGroup = (RadioGroup) findViewById(R.id.rg_labels);
        allLabelButton = (RadioButton) findViewById(R.id.tv_all);
        jxglLabelButton = (RadioButton) findViewById(R.id.tv_jxgl);
        jxsjLabelButton = (RadioButton) findViewById(R.id.tv_jxsj);
        xqhzLabelButton = (RadioButton) findViewById(R.id.tv_xqhz);
        kcLabelButton = (RadioButton) findViewById(R.id.tv_kc);
        xlxLabelButton = (RadioButton) findViewById(R.id.tv_xlx);
        jzgLabelButton = (RadioButton) findViewById(R.id.tv_jzg);
        xxhLabelButton = (RadioButton) findViewById(R.id.tv_xxh);
        kyLabelButton = (RadioButton) findViewById(R.id.tv_ky);
        dyLabelButton = (RadioButton) findViewById(R.id.tv_dy);


        // Each label button maps to a fixed code sent as "labels". The code follows this switch,
        // not the order of the fields above: checking tv_xxh sends "2" and tv_jxsj sends "4".
        labelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.tv_all:
                        selectedLabel = 0;
                        loadDvListByLabel(0);
                        break;
                    case R.id.tv_jxgl:
                        selectedLabel = 1;
                        loadDvListByLabel(1);
                        break;
                    case R.id.tv_xxh:
                        selectedLabel = 2;
                        loadDvListByLabel(2);
                        break;
                    case R.id.tv_xqhz:
                        selectedLabel = 3;
                        loadDvListByLabel(3);
                        break;
                    case R.id.tv_jxsj:
                        selectedLabel = 4;
                        loadDvListByLabel(4);
                        break;
                    case R.id.tv_kc:
                        selectedLabel = 5;
                        loadDvListByLabel(5);
                        break;
                    case R.id.tv_xlx:
                        selectedLabel = 6;
                        loadDvListByLabel(6);
                        break;
                    case R.id.tv_jzg:
                        selectedLabel = 7;
                        loadDvListByLabel(7);
                        break;
                    case R.id.tv_dy:
                        selectedLabel = 8;
                        loadDvListByLabel(8);
                        break;
                    case R.id.tv_ky:
                        selectedLabel = 9;
                        loadDvListByLabel(9);
                        break;
                    case R.id.tv_qt:
                        selectedLabel = 10;
                        loadDvListByLabel(10);
                        break;
                }
            }
        });

        // A fresh adapter is installed before each new query so the list view starts from an empty
        // view over dvDetails.
        dvListView.setAdapter(new DvAdapter());
        dvListView.setSwipeAble(true);
        // Initial query: no focus filter, empty name, the current label (0 at start), 10 items per
        // page and type "0", the same type the hot sort sends.
        Map<String,String> parmas = new HashMap<>();
        parmas.put("isFocus","false");
        parmas.put("labels",""+selectedLabel);
        parmas.put("name","");
        parmas.put("page",""+pageIndex);
        parmas.put("pageSize","10");
        parmas.put("type","0");
        dvListView.setDatePushAble(true, "https://www.edu-service.example/api/UserQuestion/GetDvList", parmas, true, new Callback<List<DvDetail>>() {

            @Override
            public List<DvDetail> parseNetworkResponse(Response response) throws Exception {
                // The parsed result is cast through a raw List to satisfy the callback's
                // List<DvDetail> return type.
                return (List) OkHttpModel.getInstance().getModelfromResponse(true,response,new TypeToken<List<DvDetail>>(){}.getType(),true);
            }

            @Override
            public void onFailure(int errorCode, Call request, Exception e) {
                showToast("网络连接失败！");
            }

            @Override
            public void onSuccess(List<DvDetail> response) {
                // A null body is reported as a page of 0 items so the list view can end its
                // loading state; otherwise the items are appended before their count is reported.
                if (response == null)
                    onDateSize(0);
                else {
                    dvDetails.addAll(response);
                    onDateSize(response.size());
                }
            }

            // Called by the list view when it starts a query over, so old rows are dropped before
            // new pages are appended.
            @Override
            public void clearDate() {
                dvDetails.clear();
            }
        });


        // Sort changes rebuild the whole query while keeping the current label; the only
        // difference between the two branches is "type", "0" for hot and "1" for price.
        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_sort_hot:
                        dvListView.setAdapter(new DvAdapter());
                        dvListView.setSwipeAble(true);
                        Map<String,String> parmas = new HashMap<>();
                        parmas.put("isFocus","false");
                        parmas.put("labels",""+selectedLabel);
                        parmas.put("name","");
                        parmas.put("page",""+pageIndex);
                        parmas.put("pageSize","10");
                        parmas.put("type","0");
                        dvListView.setDatePushAble(true, "https://www.edu-service.example/api/UserQuestion/GetDvList", parmas, true, new Callback<List<DvDetail>>() {

                            @Override
                            public List<DvDetail> parseNetworkResponse(Response response) throws Exception {
                                return (List) OkHttpModel.getInstance().getModelfromResponse(true,response,new TypeToken<List<DvDetail>>(){}.getType(),true);
                            }

                            @Override
                            public void onFailure(int errorCode, Call request, Exception e) {
                                showToast("网络连接失败！");
                            }

                            @Override
                            public void onSuccess(List<DvDetail> response) {
                                if (response == null)
                                    onDateSize(0);
                                else {
                                    dvDetails.addAll(response);
                                    onDateSize(response.size());
                                }
                            }

                            @Override
                            public void clearDate() {
                                dvDetails.clear();
                            }
                        });
                        break;
                    // The variable is named parmas1 because parmas is already declared in the hot
                    // branch's scope inside the same switch.
                    case R.id.rb_sort_price:
                        dvListView.setAdapter(new DvAdapter());
                        dvListView.setSwipeAble(true);
                        Map<String,String> parmas1 = new HashMap<>();
                        parmas1.put("isFocus","false");
                        parmas1.put("labels",""+selectedLabel);
                        parmas1.put("name","");
                        parmas1.put("page",""+pageIndex);
                        parmas1.put("pageSize","10");
                        parmas1.put("type","1");
                        dvListView.setDatePushAble(true, "https://www.edu-service.example/api/UserQuestion/GetDvList", parmas1, true, new Callback<List<DvDetail>>() {

                            @Override
                            public List<DvDetail> parseNetworkResponse(Response response) throws Exception {
                                return (List) OkHttpModel.getInstance().getModelfromResponse(true,response,new TypeToken<List<DvDetail>>(){}.getType(),true);
                            }

                            @Override
                            public void onFailure(int errorCode, Call request, Exception e) {
                                showToast("网络连接失败！");
                            }

                            @Override
                            public void onSuccess(List<DvDetail> response) {
                                if (response == null)
                                    onDateSize(0);
                                else {
                                    dvDetails.addAll(response);
                                    onDateSize(response.size());
                                }
                            }

                            @Override
                            public void clearDate() {
                                dvDetails.clear();
                            }
                        });
                        break;
                }
            }
        });

        // The search icon only opens the separate search screen; this screen's list is not changed
        // by it.
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoActivity(DvSearchActvity.class);
            }
        });

    }

    /**
     * Adapter over the activity's dvDetails list; it holds no data of its own, so row positions
     * are only valid while that list is unchanged.
     */
    public class DvAdapter extends BaseReAdapter {

        @Override
        public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // One click handler on the card body starts the ask flow and another on the avatar
            // opens the detail screen; both look the item up by position in dvDetails.
            return new BaseReViewHolder(parent,R.layout.item_cardview_bigv).setViewClickListener(R.id.rl_my_class, new BaseReViewHolder.OnHoldListener() {
                @Override
                public void onClick(View view,final int POSITION) {
                    // The ask intent carries the price, the item's id as the answering teacher,
                    // its photo, name, this screen's entrance and its user id as a string.
                    final Intent intent = new Intent(ChooseBigVActivity.this, AskQuestionToBigV.class)
                            .putExtra("PayMoney", dvDetails.get(POSITION).getAskMoney())
                            .putExtra("AnswerTeacherId", dvDetails.get(POSITION).getId())
                            .putExtra("DvHead", dvDetails.get(POSITION).getIdentificationPhoto())
                            .putExtra("DvName", dvDetails.get(POSITION).getDvName())
                            .putExtra("entrance", entrance)
                            .putExtra("userId", dvDetails.get(POSITION).getUserId()+"");
                    // Stored in the field before any branch so showPayPopup can show the needed
                    // amount.
                    askMoney = dvDetails.get(POSITION).getAskMoney();
                    // The stored balance is read at tap time, so it can reflect a value written by
                    // an earlier pay popup.
                    userMoney = GetUserInfo.getUserMoney();
                    // Not enough gold: show the pay popup instead of continuing
                    switch (entrance) {
                        case 0:
                            // The balance must be at least the price, and either known balance
                            // is enough. A balance of 10 against an ask of 10 passes. A balance
                            // of 9 shows the pay popup.
                            if (intentUserMoney >= askMoney || userMoney >= askMoney) {
                                // The result of the ask screen comes back to this activity under
                                // request code 210.
                                startActivityForResult(intent, 210);
                            } else
                                showPayPopup();
                            break;
                        // Here the screen acts as a picker: the prepared ask intent is handed back
                        // to the caller as the result and this screen closes instead of starting
                        // the ask screen.
                        case 1:
                            if (intentUserMoney >= askMoney || userMoney >= askMoney) {
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                showPayPopup();
                            }
                            break;
                    }
                }
            }).setViewClickListener(R.id.iv_head, new BaseReViewHolder.OnHoldListener() {
                @Override
                public void onClick(View view, int position) {
                    // Opens the detail screen keyed by the tapped item's id, with no balance
                    // check.
                    Intent intent = new Intent(ChooseBigVActivity.this,DvDetailActivity.class).putExtra("teacherId",dvDetails.get(position).getId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public void onBindViewHolder(BaseReViewHolder holder, int position) {
            // Binding reads the same dvDetails position the click handlers use, so rows and clicks
            // stay in step.
            DvDetail detail = dvDetails.get(position);
            ImageUtils.loadHeadImage((ImageView) holder.getView(R.id.iv_head), detail.getIdentificationPhoto());
            holder.setText(R.id.tv_bigv_name, detail.getDvName());
            // The price is rendered as HTML: an ask price of 20 shows a bold monospace "20金币"
            // followed by plain "提问".
            holder.setText(R.id.tv_gold, Html.fromHtml("<b><tt>" + detail.getAskMoney() + "金币</tt></b>提问"));
            // Combines answer and follower counts into one line, e.g. 5 answers and 12 followers
            // give "5个回答，12人关注".
            holder.setText(R.id.tv_answer_number,
                    detail.getAnswerNum() + "个回答，" + detail.getFocusNum() + "人关注"
            );
            holder.setText(R.id.tv_detail, detail.getFieldIntroduced());
        }

        @Override
        public int getItemCount() {
            // The row count follows dvDetails, so the list view shows exactly what the callbacks
            // have appended.
            return dvDetails.size();
        }
    }

    /**
     * Serves the pay popup's earn button, which showPayPopup registers with this activity as its
     * listener, and opens the gold screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_earn:
                startActivity(new Intent(ChooseBigVActivity.this, MyGoldActivity.class));
                break;
        }
    }

    /**
     * Each call inflates and shows a new popup. The needed amount is set at once from askMoney,
     * while the current amount is filled in later when the balance request answers.
     */
    private void showPayPopup(){
        View view = LayoutInflater.from(this).inflate(R.layout.pop_pay_bigl,null);
        // Passing true makes the popup focusable so it receives touches and the back key.
        payPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        payPopup.setContentView(view);
        final TextView nowMoneyText = (TextView) view.findViewById(R.id.tv_now_money);
        // The request is tagged with this activity so it can be matched to the screen that issued
        // it.
        OkHttpUtils.get()
                .tag(this)
                .url("https://www.edu-service.example/api/Account/GetMyCurrMoneyCount")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // The string callback delivers an Object, cast here to the response text.
                        handleMoneyResponse((String) response);
                    }

                    @Override
                    public void onFailure(int errorCode, Call request, Exception e) {
                        // An exception message that contains the authorization-refused text gets a
                        // "log in and retry" toast; any other failure, including a null message,
                        // gets the network-failure toast.
                        if (e.getMessage() != null && e.getMessage().contains("已拒绝为此请求授权"))
                            showToast("请登录后重试！");
                        else
                            showToast("网络连接失败");
                    }

                    // Shows the current gold and stores it in the local user record
                    public void handleMoneyResponse(String response){
                        JSONObject jsonObject = null;
                        try {
                            // On a parse failure jsonObject stays null, so after the toast neither
                            // the popup text nor the stored balance is changed.
                            jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("获取金币失败");
                        }
                        if(jsonObject != null) {
                            // optInt returns 0 when "newMoney" is missing or not a number, so the
                            // popup would show 0 and 0 would be stored.
                            currentMoney = jsonObject.optInt("newMoney");
                            nowMoneyText.setText("现有金币:  " + currentMoney);
                            ContentValues values = new ContentValues();
                            values.put("moneyCount", currentMoney);
                            // LitePal's updateAll without conditions writes the balance into every
                            // UsersInfo row, which is where the local balance read on a later tap
                            // can come from.
                            DataSupport.updateAll(UsersInfo.class, values);

                        }
                    }
                });
        ((TextView) view.findViewById(R.id.tv_need_money)).setText("所需金币:  "+askMoney);
        // The earn button is handled by the activity's onClick, which opens the gold screen.
        view.findViewById(R.id.btn_earn).setOnClickListener(this);
        payPopup.setOutsideTouchable(true);
        payPopup.setFocusable(true);
        // A background drawable is set together with outside-touchable so that a touch outside the
        // popup dismisses it.
        payPopup.setBackgroundDrawable(new BitmapDrawable());
        payPopup.showAtLocation(mainLayout,Gravity.CENTER,0,0);
    }

    /**
     * Label changes always restart from page "0" with the type of the checked sort button.
     */
    private void loadDvListByLabel(final int selectedLabel){
        // Label changes rebuild the list the same way the sort handler does, with a new adapter
        // over the shared dvDetails.
        dvListView.setAdapter(new DvAdapter());
        dvListView.setSwipeAble(true);
        Map<String,String> parmas = new HashMap<>();
        parmas.put("isFocus","false");
        // The parameter shadows the field of the same name; the label handler sets both to the
        // same code first, so either would send the same value.
        parmas.put("labels",""+selectedLabel);
        parmas.put("name","");
        parmas.put("page","0");
        parmas.put("pageSize","10");
        // The sort type is read from the price button at call time, so a label change keeps a
        // price sort in place, sending "1" while that button is checked.
        parmas.put("type",priceSortButton.isChecked() ? "1" : "0");
        dvListView.setDatePushAble(true, "https://www.edu-service.example/api/UserQuestion/GetDvList", parmas, true, new Callback<List<DvDetail>>() {

            @Override
            public List<DvDetail> parseNetworkResponse(Response response) throws Exception {
                return (List) OkHttpModel.getInstance().getModelfromResponse(true,response,new TypeToken<List<DvDetail>>(){}.getType(),true);
            }

            @Override
            public void onFailure(int errorCode, Call request, Exception e) {
                showToast("网络连接失败！");
            }

            @Override
            public void onSuccess(List<DvDetail> response) {
                if (response == null)
                    onDateSize(0);
                else {
                    dvDetails.addAll(response);
                    onDateSize(response.size());
                }
            }

            @Override
            public void clearDate() {
                dvDetails.clear();
            }
        });
    }
}
