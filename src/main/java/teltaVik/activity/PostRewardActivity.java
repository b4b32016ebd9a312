/*
 * Form for posting a reward, with a title, a description, an amount spinner and a duration
 * spinner, checked against the coin balance from GetUserInfo. Tapping the pay area checks the
 * balance and then the title. It then opens a bottom dialog showing the amount and the balance,
 * and the dialog's confirm button posts the form as JSON. On success the returned balance is
 * written to the local UsersInfo table and RewardDetailActivity opens with the new reward id.
 * Amount and duration are kept as the spinner text, and their leading numbers are cut out only
 * when needed.
 */
package teltaVik.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import base.BaseActivity;

import com.jg.ted.R;
import com.jg.ted.sqlModel.UsersInfo;
import com.jg.ted.utils.GetUserInfo;

import fj.edittextcount.lib.FJEditTextCount;

import java.util.Map;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import utils.DensityUtil;

public class PostRewardActivity extends BaseActivity implements View.OnClickListener {

    FJEditTextCount descInput;
    LinearLayout payLayout;
    TextView payText;
    EditText titleInput;
    Spinner moneySpinner, dateSpinner;
    /**
     * Spinner text of the chosen amount, such as "40金币"; the money listener sets it, and onClick
     * and the post request parse it.
     */
    String payMoney;


    /**
     * Spinner text of the chosen duration, such as "30天"; the part before "天" is sent as EndDay.
     */
    String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_reward);
        titleInput = (EditText) findViewById(R.id.et_title);
        descInput = (FJEditTextCount) findViewById(R.id.et_question_detail);
        moneySpinner = (Spinner) findViewById(R.id.sp_money);
        dateSpinner = (Spinner) findViewById(R.id.sp_date);
        payLayout = (LinearLayout) findViewById(R.id.ll_pay);
        payLayout.setOnClickListener(this);
        payText = (TextView) findViewById(R.id.tv_pay);

        // A balance under 40 starts the pay button greyed with an insufficient-balance message; 40
        // is also the fallback amount in onNothingSelected.
        if (GetUserInfo.getUserMoney() < 40) {
            payText.setText("金币余额不足！无法发布悬赏");
            payText.setBackgroundColor(Color.parseColor("#93999f"));
            payText.setTextColor(Color.parseColor("#ffffff"));
        }

        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the title repaints the pay area red with white text.
                payLayout.setBackgroundColor(Color.parseColor("#e51c23"));
                payText.setTextColor(getResources().getColor(R.color.white));
            }
        });

        moneySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String[] array = getResources().getStringArray(R.array.money);
                payMoney = array[position];

                // The amount is the text before the last "金", so "40金币" gives 40. Every entry of
                // R.array.money needs that form, or substring or parseInt throws.
                int money = Integer.parseInt(payMoney.substring(0, payMoney.lastIndexOf("金")));
                // Picking an amount above the balance greys the button and shows the message
                // again.
                if (money > GetUserInfo.getUserMoney()) {
                    //金额不足！无法发布悬赏
                    payText.setText("金币余额不足！无法发布悬赏");
                    payText.setTextColor(Color.parseColor("#ffffff"));
                    payText.setBackgroundColor(Color.parseColor("#93999f"));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                payMoney = "40金币";
            }
        });
        // Default until the date spinner reports a selection.
        date = "30天";
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String[] array = getResources().getStringArray(R.array.date);
                date = array[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                date = "30天";
            }
        });
        // Selecting index 5 with animation fires the listener above, so date becomes entry 5 of
        // R.array.date unless the user picks another.
        dateSpinner.setSelection(5, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_pay:
                //发布
                int money = Integer.parseInt(payMoney.substring(0, payMoney.lastIndexOf("金")));
                // The balance is checked before the title, so a user short of coins sees only the
                // balance message.
                if (money > GetUserInfo.getUserMoney()) {
                    showToast("金币余额不足！无法发布悬赏");
                } else if (TextUtils.isEmpty(titleInput.getText())){
                    showToast("请输入悬赏标题后再进行悬赏！");
                } else{
                    final Dialog dialog = new Dialog(this, R.style.BottomDialog);
                    View contentView = LayoutInflater.from(this).inflate(R.layout.pop_pay_small, null);
                    TextView tv_payMoney = (TextView)contentView.findViewById(R.id.tv_pay);
                    // The dialog shows the amount and the current balance as plain numbers.
                    tv_payMoney.setText(""+money);
                    TextView tv_restMoney = (TextView)contentView.findViewById(R.id.tv_rest);
                    tv_restMoney.setText(""+GetUserInfo.getUserMoney());
                    LinearLayout ll_close = (LinearLayout) contentView.findViewById(R.id.ll_close);
                    ll_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    Button btn_pay = (Button) contentView.findViewById(R.id.btn_confirm_pay);
                    btn_pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // EndDay and PayMoney are sent as digits only: "30天" becomes "30" and
                            // "40金币" becomes "40".
                            Map<String, String> map = OkHttpModel.getPostMap("Title",titleInput.getText().toString(),
                                    "Desc",descInput.getText().toString(),
                                    "EndDay",date.substring(0,date.lastIndexOf("天")),
                                    "PayMoney",payMoney.substring(0, payMoney.lastIndexOf("金")));
                            OkHttpUtils.postBody()
                                    .requestBodyJson(map)
                                    .url("https://www.resource-center.example/api/ResourcesCentre/CreateReward")
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String result) {
                                            // A null result, or a body that isn't JSON, leaves the
                                            // dialog open and does nothing else.
                                            if (result != null) {
                                                JSONObject jsonObject=null;
                                                try {
                                                    jsonObject = new JSONObject(result);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                if (jsonObject == null) {
                                                    return;
                                                }
                                                ContentValues values = new ContentValues();
                                                // optInt gives 0 when newMoney is missing; updateAll
                                                // with no conditions writes moneyCount into every
                                                // UsersInfo row.
                                                values.put("moneyCount", jsonObject.optInt("newMoney"));
                                                DataSupport.updateAll(UsersInfo.class, values);
                                                showToast("资源悬赏发布成功！");
                                                // Starts the detail screen with the rewardId from
                                                // the reply; this activity is not finished, so it
                                                // stays underneath.
                                                Intent intent = new Intent(PostRewardActivity.this,RewardDetailActivity.class)
                                                        .putExtra("rewardId",jsonObject.optInt("rewardId"));
                                                 dialog.dismiss();
                                                startActivity(intent);

                                            }
                                        }

                                        @Override
                                        public void onFailure(int errorCode, Call call, Exception e) {
                                            // On a network or server failure the dialog closes
                                            // after a toast, so the user can retry from the form.
                                            showToast("悬赏发布失败，请稍后重试！");
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    });
                    dialog.setContentView(contentView);
                    // The layout params are read after setContentView, because inflating with a
                    // null parent leaves the view with none.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
                    // The dialog is as wide as the screen less 16dp, with an 8dp gap below it.
                    layoutParams.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(this, 16f);
                    layoutParams.bottomMargin = DensityUtil.dip2px(this, 8f);
                    contentView.setLayoutParams(layoutParams);
                    // Bottom gravity makes it sit at the screen's foot; touching outside it
                    // cancels it.
                    dialog.getWindow().setGravity(Gravity.BOTTOM);
                    dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
