/*
 * Shows a list of answerers with their ask price, filterable by label and sortable by popularity
 * or price, and a second list of the ones the user follows. Both lists are CommonListView
 * instances. Each is given an adapter, a parameter map and a callback that parses the response
 * into DvDetail objects. The callback clears or appends to dvDetails or focusDetails, and the
 * adapters read rows from those same lists by position. Tapping a price checks the passed-in
 * balance and the locally stored one against the price. If either covers it the ask screen opens;
 * otherwise a popup fetches the server balance and offers a way to earn more.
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
import android.widget.Button;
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
import customView.CommonListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import utils.ImageUtils;

/**
 * The activity is its own click listener only so the earn button inside the pay popup can route to
 * onClick.
 */
public class MoreDvActivity extends BaseActivity implements View.OnClickListener{
    LinearLayout mainLayout;
    LinearLayout allLayout;
    LinearLayout focusLayout;
    ImageView searchIcon;
    /**
     * Switch between the all layout and the followed layout through courseLiveGroup.
     */
    RadioButton allRadio,focusRadio;
    RadioGroup courseLiveGroup;
    CommonListView dvList,focusList;
    /**
     * Choose the server sort type: the hot button sends type 0 and the price button sends type 1.
     */
    RadioGroup sortGroup;
    RadioButton sortHotRadio,sortPriceRadio;

    RadioGroup labelGroup;
    /**
     * One button per label; initView maps each button id to the labels index sent to the server.
     */
    RadioButton allLabelRadio,jxglLabelRadio,jxsjLabelRadio,xqhzLabelRadio,
            kcLabelRadio,xlxLabelRadio,jzgLabelRadio,xxhLabelRadio,
            kyLabelRadio,dyLabelRadio,qtLabelRadio;

    /**
     * Backing list for DvAdapter, filled by the all-list callbacks. Only clearDate empties it and
     * only onSuccess appends to it.
     */
    List<DvDetail> dvDetails = new ArrayList<>();
    /**
     * Backing list for FocusAdapter, filled the same way by the callback in loadFocusList.
     */
    List<DvDetail> focusDetails = new ArrayList<>();

    /**
     * Locally stored balance, read from GetUserInfo each time a price is tapped.
     */
    int myMoney;
    int newMoney;            //现有金币
    /**
     * Price of the most recently tapped row. showPayPopup reads it, so a tap must set it before
     * the popup opens.
     */
    int needMoney;
    /**
     * Label index from the last label change, reused by the sort handlers so a re-sort keeps the
     * current label.
     */
    int labelIndex = 0;
    /**
     * Never changed here, so every request built from it asks for page 0.
     */
    int page = 0;
    /**
     * Balance passed in through the launching intent under "userMoney", defaulting to 0 when
     * absent.
     */
    int userMoney;
    /**
     * Value of the intent extra "entrance", default 0; the ask checks in both adapters act only
     * when it is 0.
     */
    int entrance;
    /**
     * Holds the latest pay popup; each showPayPopup call replaces it with a new instance.
     */
    PopupWindow popupWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView runs, because initView looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dv_more);
        initView();
    }

    /**
     * Binds the views, then installs the label, tab and sort listeners. It starts the first loads
     * of both lists: all answerers with label 0 sorted by type 0, plus the followed list.
     */
    public void initView(){
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        allLayout = (LinearLayout) findViewById(R.id.ll_all);
        focusLayout = (LinearLayout) findViewById(R.id.ll_focus);
        searchIcon = (ImageView) findViewById(R.id.iv_search);
        allRadio = (RadioButton) findViewById(R.id.rb_all);
        focusRadio = (RadioButton) findViewById(R.id.rb_focus);
        courseLiveGroup = (RadioGroup) findViewById(R.id.rg_course_live);
        dvList = (CommonListView) findViewById(R.id.cl_dv);
        focusList = (CommonListView) findViewById(R.id.cl_focus);
        // The followed list gets its own empty-state image, shown when the user follows no one.
        focusList.setIv_nodata(R.mipmap.no_focus);

        labelGroup = (RadioGroup) findViewById(R.id.rg_labels);
        allLabelRadio = (RadioButton) findViewById(R.id.tv_all);
        jxglLabelRadio = (RadioButton) findViewById(R.id.tv_jxgl);
        jxsjLabelRadio = (RadioButton) findViewById(R.id.tv_jxsj);
        xqhzLabelRadio = (RadioButton) findViewById(R.id.tv_xqhz);
        kcLabelRadio = (RadioButton) findViewById(R.id.tv_kc);
        xlxLabelRadio = (RadioButton) findViewById(R.id.tv_xlx);
        jzgLabelRadio = (RadioButton) findViewById(R.id.tv_jzg);
        xxhLabelRadio = (RadioButton) findViewById(R.id.tv_xxh);
        kyLabelRadio = (RadioButton) findViewById(R.id.tv_ky);
        dyLabelRadio = (RadioButton) findViewById(R.id.tv_dy);
        qtLabelRadio = (RadioButton) findViewById(R.id.tv_qt);

        // Start on the all tab, so the visibility matches the initially checked tab button.
        allLayout.setVisibility(View.VISIBLE);
        focusLayout.setVisibility(View.GONE);

        // Every label change rebuilds the all list through loadDvList. labelIndex is stored first
        // so the later sort handlers use the same label.
        labelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The ids do not map to indices in layout order. For example tv_xxh sends 2 and
                // tv_jxsj sends 4, so the server codes come from this switch rather than from
                // button position.
                switch (checkedId) {
                    case R.id.tv_all:
                        labelIndex = 0;
                        loadDvList(0);
                        break;
                    case R.id.tv_jxgl:
                        labelIndex = 1;
                        loadDvList(1);
                        break;
                    case R.id.tv_xxh:
                        labelIndex = 2;
                        loadDvList(2);
                        break;
                    case R.id.tv_xqhz:
                        labelIndex = 3;
                        loadDvList(3);
                        break;
                    case R.id.tv_jxsj:
                        labelIndex = 4;
                        loadDvList(4);
                        break;
                    case R.id.tv_kc:
                        labelIndex = 5;
                        loadDvList(5);
                        break;
                    case R.id.tv_xlx:
                        labelIndex = 6;
                        loadDvList(6);
                        break;
                    case R.id.tv_jzg:
                        labelIndex = 7;
                        loadDvList(7);
                        break;
                    case R.id.tv_dy:
                        labelIndex = 8;
                        loadDvList(8);
                        break;
                    case R.id.tv_ky:
                        labelIndex = 9;
                        loadDvList(9);
                        break;
                    case R.id.tv_qt:
                        labelIndex = 10;
                        loadDvList(10);
                        break;
                    default:
                        break;
                }
            }
        });


        // Read once at creation; later changes to the stored balance do not update this copy.
        userMoney = getIntent().getIntExtra("userMoney",0);
        entrance = getIntent().getIntExtra("entrance",0);
        // Only toggles visibility; both lists stay loaded, so switching tabs makes no request.
        courseLiveGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_all:
                        allLayout.setVisibility(View.VISIBLE);
                        focusLayout.setVisibility(View.GONE);
                        break;
                    case R.id.rb_focus:
                        allLayout.setVisibility(View.GONE);
                        focusLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        sortGroup = (RadioGroup) findViewById(R.id.rg_sort);
        sortHotRadio = (RadioButton) findViewById(R.id.rb_sort_hot);
        sortPriceRadio = (RadioButton) findViewById(R.id.rb_sort_price);

        // Any click on the search icon opens the search screen.
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoActivity(DvSearchActvity.class);
            }
        });


        // A fresh adapter per load means row positions always refer to the current contents of
        // dvDetails.
        dvList.setAdapter(new DvAdapter());
        dvList.setSwipeAble(true);
        // Initial query: not followed, current label (0 at this point), empty name filter, page 0,
        // ten per page, sort type 0.
        Map<String,String> map = new HashMap<String,String>();
        map.put("isFocus","false");
        map.put("labels",""+labelIndex);
        map.put("name","");
        map.put("page",""+page);
        map.put("pageSize","10");
        map.put("type","0");
        // The callback's clearDate empties the list, and onSuccess appends parsed rows and reports
        // their count. Together these keep dvDetails in step with what the list widget shows.
        dvList.setDatePushAble(true, "https://www.qa-portal.example/api/UserQuestion/GetDvList", map, true, new okHttp.callback.Callback<List<DvDetail>>() {
            @Override
            public List<DvDetail> parseNetworkResponse(Response response) throws Exception {
                // Parses the response body into a list of DvDetail using a Gson TypeToken for the
                // generic list type.
                List<DvDetail> dates = (List<DvDetail>) OkHttpModel.getInstance().getModelfromResponse(true, response,
                        new TypeToken<List<DvDetail>>(){}.getType(), true);
                return dates;
            }

            @Override
            public void onFailure(int statusCode, Call request, Exception e) {
                showToast("网络连接失败！");
            }

            @Override
            public void onSuccess(List<DvDetail> response) {
                // A null result is reported as zero rows and leaves dvDetails unchanged.
                if (response == null){
                    onDateSize(0);
                }else {
                    dvDetails.addAll(response);
                    onDateSize(response.size());
                }
            }

            // Empties the backing list. Without this, rows from an earlier query would remain
            // ahead of the new ones.
            @Override
            public void clearDate() {
                dvDetails.clear();
            }
        });

        // The followed list loads once here; nothing else in this class reloads it.
        loadFocusList();

        // Changing the sort rebuilds the all list with the stored label. It differs from the
        // initial load only in the type value: 0 for hot, 1 for price.
        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    // Same request as the initial load, but with labelIndex at its current value
                    // instead of the starting 0.
                    case R.id.rb_sort_hot:
                        Map<String,String> mapp = new HashMap<String,String>();
                        mapp.put("isFocus","false");
                        mapp.put("labels",""+labelIndex);
                        mapp.put("name","");
                        mapp.put("page",""+page);
                        mapp.put("pageSize","10");
                        mapp.put("type","0");
                        dvList.setDatePushAble(true, "https://www.qa-portal.example/api/UserQuestion/GetDvList", mapp, true, new okHttp.callback.Callback<List<DvDetail>>() {
                            @Override
                            public List<DvDetail> parseNetworkResponse(Response response) throws Exception {
                                List<DvDetail> dates = (List<DvDetail>) OkHttpModel.getInstance().getModelfromResponse(true, response,
                                        new TypeToken<List<DvDetail>>(){}.getType(), true);
                                return dates;
                            }

                            @Override
                            public void onFailure(int statusCode, Call request, Exception e) {
                                showToast("网络连接失败！");
                            }

                            @Override
                            public void onSuccess(List<DvDetail> response) {
                                if (response == null){
                                    onDateSize(0);
                                }else {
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
                    // Identical to the hot branch except that type is 1.
                    case R.id.rb_sort_price:
                        Map<String,String> mapi = new HashMap<String,String>();
                        mapi.put("isFocus","false");
                        mapi.put("labels",""+labelIndex);
                        mapi.put("name","");
                        mapi.put("page",""+page);
                        mapi.put("pageSize","10");
                        // Type 1 selects price ordering, matching what loadDvList sends when
                        // sortPriceRadio is checked.
                        mapi.put("type","1");
                        dvList.setDatePushAble(true, "https://www.qa-portal.example/api/UserQuestion/GetDvList", mapi, true, new okHttp.callback.Callback<List<DvDetail>>() {
                            @Override
                            public List<DvDetail> parseNetworkResponse(Response response) throws Exception {
                                List<DvDetail> dates = (List<DvDetail>) OkHttpModel.getInstance().getModelfromResponse(true, response,
                                        new TypeToken<List<DvDetail>>(){}.getType(), true);
                                return dates;
                            }

                            @Override
                            public void onFailure(int statusCode, Call request, Exception e) {
                                showToast("网络连接失败！");
                            }

                            @Override
                            public void onSuccess(List<DvDetail> response) {
                                if (response == null){
                                    onDateSize(0);
                                }else {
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
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 加载关注的大V列表
     */
    private void loadFocusList(){
        // The followed list is built the same way as the all list, but its rows go into
        // focusDetails and FocusAdapter reads from there.
        focusList.setAdapter(new FocusAdapter());
        focusList.setSwipeAble(true);
        Map<String,String> map = new HashMap<String,String>();
        map.put("isFocus","true");
        // The label filter is fixed at 0 here; label changes in initView only rebuild the all
        // list.
        map.put("labels","0");
        map.put("name","");
        map.put("page","0");
        map.put("pageSize","10");
        map.put("type","0");
        focusList.setDatePushAble(true, "https://www.qa-portal.example/api/UserQuestion/GetDvList", map, true, new okHttp.callback.Callback<List<DvDetail>>() {
            @Override
            public List<DvDetail> parseNetworkResponse(Response response) throws Exception {
                List<DvDetail> dates = (List<DvDetail>) OkHttpModel.getInstance().getModelfromResponse(true, response,
                        new TypeToken<List<DvDetail>>(){}.getType(), true);
                return dates;
            }

            @Override
            public void onFailure(int statusCode, Call request, Exception e) {
                showToast("网络连接失败！");
            }

            @Override
            public void onSuccess(List<DvDetail> response) {
                // As with the all list, a null result reports zero rows and keeps the existing
                // entries.
                if (response == null){
                    onDateSize(0);
                }else {
                    focusDetails.addAll(response);
                    onDateSize(response.size());
                }
            }

            @Override
            public void clearDate() {
                // Clears only the followed rows; dvDetails is untouched.
                focusDetails.clear();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only btn_earn is handled. It is the earn button in the pay popup, which registers this
        // activity as its listener.
        switch (v.getId()){
            case R.id.btn_earn:
                startActivity(new Intent(MoreDvActivity.this, MyGoldActivity.class));
                break;
            default:
                break;
        }

    }

    private void showPayPopup() {
        // Inflated without a parent, so the popup window supplies the container.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_pay_bigl, null);
        // The last argument makes the popup focusable, so it can take touch and key input.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(view);
        // Final because the asynchronous balance callback below writes into this view after the
        // method returns.
        final TextView nowMoneyView = (TextView) view.findViewById(R.id.tv_now_money);
        TextView needNumView = (TextView) view.findViewById(R.id.tv_need_money);

        // The server balance is fetched each time the popup opens. The popup is shown straight
        // away, and the current-balance text fills in when the response arrives.
        OkHttpUtils.get()
                .tag(this)
                .url("https://www.qa-portal.example/api/Account/GetMyCurrMoneyCount")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Object reslutStr) {
                        showMoney((String)reslutStr);
                    }

                    @Override
                    public void onFailure(int code,Call request, Exception e) {
                        // An authorization-denied message leads to a login prompt; any other
                        // failure, or a null message, shows a generic network error.
                        if (e.getMessage() != null && e.getMessage().contains("已拒绝为此请求授权")) {
                            showToast("请登录后重试！");
                        } else {
                            showToast("网络连接失败");
                        }
                    }

                    // Parses the balance JSON. On success it shows newMoney and writes it into the
                    // moneyCount column of the local UsersInfo records.
                    public void showMoney(String result) {
                        JSONObject response = null;
                        try {
                            // On a parse failure, response stays null, an error toast is shown,
                            // and neither the view nor the local store is changed.
                            response = new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("获取金币失败");
                        }
                        // optInt returns 0 when "newMoney" is missing, so a response without that
                        // key shows and stores a balance of 0.
                        if (response != null) {
                            newMoney = response.optInt("newMoney");
                            nowMoneyView.setText("现有金币:  " + newMoney);
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("moneyCount", newMoney);
                            // updateAll with no conditions writes the new count to every UsersInfo
                            // row.
                            DataSupport.updateAll(UsersInfo.class, contentValues);
                        }
                    }
                });

        // needMoney was set by the tap that led here, so this shows the price of that row.
        needNumView.setText("所需金币:  " + needMoney);

        Button earnBtn = (Button) view.findViewById(R.id.btn_earn);
        // Routes the earn button to this activity's onClick, which opens MyGoldActivity.
        earnBtn.setOnClickListener(this);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable is set along with outside-touchable, so a tap outside the popup
        // closes it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Centered over the main layout, with no offset.
        popupWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
    }
    /**
     * Reloads the all list for one label from page 0 with a fresh adapter. It sends the type of
     * the checked sort button.
     */
    private void loadDvList(int labels){
        // A new adapter resets the rows shown before the reload fills dvDetails again.
        dvList.setAdapter(new DvAdapter());
        dvList.setSwipeAble(true);
        Map<String,String> map = new HashMap<String,String>();
        map.put("isFocus","false");
        map.put("labels",""+labels);
        map.put("name","");
        map.put("page","0");
        map.put("pageSize","10");
        // The sort type comes from the checked sort button. With the price button checked and
        // label 3 chosen, the request sends labels 3 and type 1.
        map.put("type",sortPriceRadio.isChecked() ? "1" : "0");
        dvList.setDatePushAble(true, "https://www.qa-portal.example/api/UserQuestion/GetDvList", map, true, new okHttp.callback.Callback<List<DvDetail>>() {
            @Override
            public List<DvDetail> parseNetworkResponse(Response response) throws Exception {
                List<DvDetail> dates = (List<DvDetail>) OkHttpModel.getInstance().getModelfromResponse(true, response,
                        new TypeToken<List<DvDetail>>(){}.getType(), true);
                return dates;
            }

            @Override
            public void onFailure(int statusCode, Call request, Exception e) {
                showToast("网络连接失败！");
            }

            @Override
            public void onSuccess(List<DvDetail> response) {
                // Same handling as the other callbacks: null counts as zero rows.
                if (response == null){
                    onDateSize(0);
                }else {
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

    /**
     * 全部大V列表适配器
     */
    public class DvAdapter extends BaseReAdapter{
        /**
         * Registers three click targets per row: the card body and the avatar open the detail
         * screen, and the price opens the ask flow.
         */
        @Override
        public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseReViewHolder(parent, R.layout.item_cardview_bigv)
                    .setViewClickListener(R.id.rl_my_class, new BaseReViewHolder.OnHoldListener() {
                        @Override
                        public void onClick(View view, int position) {
                            // The detail screen receives the row's id under "teacherId".
                            Intent intent = new Intent(MoreDvActivity.this, DvDetailActivity.class)
                                    .putExtra("teacherId",dvDetails.get(position).getId());
                            // Records this row's price even when only opening details, so a later
                            // popup shows the last tapped price.
                            needMoney = dvDetails.get(position).getAskMoney();
                            startActivity(intent);
                        }
                    })
                    .setViewClickListener(R.id.tv_gold, new BaseReViewHolder.OnHoldListener() {
                        @Override
                        public void onClick(View view, int position) {
                            Intent intent = new Intent(
                                    MoreDvActivity.this, AskQuestionToBigV.class)
                                    .putExtra("PayMoney", dvDetails.get(position).getAskMoney())
                                    .putExtra("AnswerTeacherId", dvDetails.get(position).getId())
                                    .putExtra("DvHead", dvDetails.get(position).getIdentificationPhoto())
                                    .putExtra("DvName", dvDetails.get(position).getDvName())
                                    .putExtra("entrance",0)
                                    .putExtra("userId",""+dvDetails.get(position).getUserId());
                            // The price and the local balance are both refreshed on each tap,
                            // before the affordability check.
                            needMoney = dvDetails.get(position).getAskMoney();
                            // Read fresh rather than cached, so a balance updated elsewhere, for
                            // example by the popup, is used on the next tap.
                            myMoney = GetUserInfo.getUserMoney();

                            switch (entrance) {
                                case 0:
                                    // A balance equal to the price is enough. Either balance is
                                    // enough on its own. For example, a price of 10 with userMoney
                                    // 0 and myMoney 10 opens the ask screen, while myMoney 9 shows
                                    // the popup.
                                    if (userMoney >= needMoney || myMoney >= needMoney) {
                                        startActivityForResult(intent, 510);
                                    } else {
                                        showPayPopup();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    })
                    .setViewClickListener(R.id.iv_head, new BaseReViewHolder.OnHoldListener() {
                        @Override
                        public void onClick(View view, int position) {
                            // Unlike the card-body click, the avatar click opens the same detail
                            // screen without setting needMoney.
                            Intent intent = new Intent(MoreDvActivity.this, DvDetailActivity.class)
                                    .putExtra("teacherId",dvDetails.get(position).getId());
                            startActivity(intent);
                        }
                    });
        }

        @Override
        public void onBindViewHolder(BaseReViewHolder holder, int position) {
            // Positions index dvDetails directly, so the list must not change between the count
            // and the bind.
            DvDetail detail = dvDetails.get(position);
            ImageUtils.loadHeadImage((ImageView) holder.getView(R.id.iv_head),detail.getIdentificationPhoto());
            holder.setText(R.id.tv_bigv_name,detail.getDvName());
            // Shows the price followed by a text suffix.
            holder.setText(R.id.tv_gold,detail.getAskMoney()+"金币提问");
            holder.setText(R.id.tv_answer_number,detail.getAnswerNum()+"个回答，"+detail.getFocusNum()+"人关注");
            holder.setText(R.id.tv_detail,detail.getFieldIntroduced());
        }

        @Override
        public int getItemCount() {
            // The row count comes from dvDetails, the same list the click handlers index.
            return dvDetails.size();
        }
    }

    /**
     * 已关注大V列表适配器
     */
    public class FocusAdapter extends BaseReAdapter{
        @Override
        public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Same card layout as DvAdapter, but only the card body and the price are clickable;
            // the avatar has no listener here.
            return new BaseReViewHolder(parent,R.layout.item_cardview_bigv)
                    .setViewClickListener(R.id.rl_my_class, new BaseReViewHolder.OnHoldListener() {
                        @Override
                        public void onClick(View view, int position) {
                            Intent intent = new Intent(MoreDvActivity.this, DvDetailActivity.class)
                                    .putExtra("teacherId",focusDetails.get(position).getId());
                            // Records the price from the followed list, so the popup shows this
                            // row's price.
                            needMoney = focusDetails.get(position).getAskMoney();
                            startActivity(intent);
                        }
                    })
                    .setViewClickListener(R.id.tv_gold, new BaseReViewHolder.OnHoldListener() {
                        @Override
                        public void onClick(View view, int position) {
                            Intent intent = new Intent(
                                    MoreDvActivity.this, AskQuestionToBigV.class)
                                    .putExtra("PayMoney", focusDetails.get(position).getAskMoney())
                                    .putExtra("AnswerTeacherId", focusDetails.get(position).getId())
                                    .putExtra("DvHead", focusDetails.get(position).getIdentificationPhoto())
                                    .putExtra("DvName", focusDetails.get(position).getDvName())
                                    .putExtra("entrance",0)
                                    .putExtra("userId",""+focusDetails.get(position).getUserId());
                            // Same price and balance refresh as the all list, but taken from
                            // focusDetails.
                            needMoney = focusDetails.get(position).getAskMoney();
                            myMoney = GetUserInfo.getUserMoney();

                            switch (entrance) {
                                case 0:
                                    // Same rule as the all list: either balance must be at least
                                    // the price, otherwise the pay popup opens.
                                    if (userMoney >= needMoney || myMoney >= needMoney) {
                                        startActivityForResult(intent, 510);
                                    } else {
                                        showPayPopup();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        }

        @Override
        public void onBindViewHolder(BaseReViewHolder holder, int position) {
            // Rows come from focusDetails, which the loadFocusList callback fills.
            DvDetail detail = focusDetails.get(position);
            ImageUtils.loadHeadImage((ImageView) holder.getView(R.id.iv_head),detail.getIdentificationPhoto());
            holder.setText(R.id.tv_bigv_name,detail.getDvName());
            // The price is rendered through Html.fromHtml as bold monospace text, unlike the plain
            // text in DvAdapter.
            holder.setText(R.id.tv_gold, Html.fromHtml("<b><tt>"+detail.getAskMoney()+"</tt></b>问"));
            holder.setText(R.id.tv_answer_number,detail.getAnswerNum()+"个回答，"+detail.getFocusNum()+"人关注");
            holder.setText(R.id.tv_detail,detail.getFieldIntroduced());
        }

        @Override
        public int getItemCount() {
            // The count follows focusDetails, so an empty followed list yields no rows.
            return focusDetails.size();
        }
    }
}
