/*
 * Variant of the reward form that hands posting to a presenter through the IPostRewardView
 * interface instead of sending the request itself. One RewardPresenterCompl is attached in
 * onCreate and detached in onDestroy. A second one, built with this activity, receives the
 * doPostContent call from onClick. The presenter answers through onPostRewardResult, which closes
 * the screen on success.
 */
package teltaVik.activity;

import teltaVik.presenter.IPostRewardPresenter;
import teltaVik.presenter.RewardPresenterCompl;
import teltaVik.view.IPostRewardView;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import base.BaseActivity;

import com.jg.ted.R;

import fj.edittextcount.lib.FJEditTextCount;

public class PostRewardActivity_test extends BaseActivity implements IPostRewardView, View.OnClickListener {

    /**
     * Attached to this view in onCreate and detached in onDestroy.
     */
    RewardPresenterCompl attachedPresenter;

    /**
     * The instance that onClick sends the form to.
     */
    IPostRewardPresenter presenter;

    FJEditTextCount descInput;
    LinearLayout payLayout;
    TextView payText;
    EditText titleInput;
    Spinner moneySpinner, dateSpinner;
    /**
     * payMoney and date hold the raw spinner text and stay null until their spinner reports a
     * selection.
     */
    String payMoney, category;
    String date;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_reward);
        attachedPresenter = new RewardPresenterCompl();
        attachedPresenter.attachView(this);
        titleInput = (EditText) findViewById(R.id.et_title);
        descInput = (FJEditTextCount) findViewById(R.id.et_question_detail);
        moneySpinner = (Spinner) findViewById(R.id.sp_money);
        dateSpinner = (Spinner) findViewById(R.id.sp_date);
        payLayout = (LinearLayout) findViewById(R.id.ll_pay);
        payLayout.setOnClickListener(this);
        payText = (TextView) findViewById(R.id.tv_pay);

        presenter = new RewardPresenterCompl(PostRewardActivity_test.this);

        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                payLayout.setBackgroundColor(Color.parseColor("#e51c23"));
                payText.setTextColor(getResources().getColor(R.color.white));
            }
        });

        moneySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String[] array = getResources().getStringArray(R.array.money);
                payMoney = array[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // The fallbacks here are "5金币" and "5天", not the 40 and 30 used in
                // PostRewardActivity.
                payMoney = "5金币";
            }
        });
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String[] array = getResources().getStringArray(R.array.date);
                date = array[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                date = "5天";
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_pay:
                //发布
                presenter.doPostContent(titleInput.getText().toString(),descInput.getText().toString(),category,payMoney,date);
                break;

        }
    }

    @Override
    public void onPostRewardResult(Boolean isSuccess) {
        // isSuccess is unboxed, so a null result would throw; false leaves the form open with no
        // message.
        if(isSuccess){
            showToast("悬赏发布成功！");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the attached presenter from this view as the activity is destroyed.
        attachedPresenter.detachView();
    }
}
