/*
 * Lets the user change the account password. onClick checks the three EditTextWithDel inputs
 * locally, and updatePassword then posts the old and new passwords as JSON. Request callbacks
 * report back through the handler: what 0 means success and what 1 means a network failure.
 * onDestroy cancels requests tagged with this activity and drops queued messages, so late results
 * cannot touch a finished screen. Each input shows its clear icon only while it is focused and
 * non-empty, kept in sync by a focus listener and a text watcher that share a per-field focus
 * flag.
 */
package draveDor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.jg.ted.R;

import login.ForgetPswActivity;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.StringCallback;

import okhttp3.Call;

import other.LoadingDialog;

import swipeBack.SwipeBackActivity;

import utils.ActivityCollector;
import utils.ActivityUtils;
import utils.AppLog;
import utils.IntentMsg;
import utils.KeyboardHelper;
import utils.SystemBarTintManager;
import utils.ToastUtils;

import views.rippleViews.MRUtils;
import views.widget.EditTextWithDel;

/**
 * 修改密码界面
 */

public class ChangePswActivity extends SwipeBackActivity implements View.OnClickListener{

    //Context
    private Context context;

    //View
    private EditTextWithDel oldPswInput;
    private EditTextWithDel newPswInput;
    private EditTextWithDel confirmPswInput;
    private TextView saveButton;
    private TextView forgetButton;

    //Data
    private boolean oldPswFocused;
    /**
     * Together with oldPswFocused, these flags are set by each field's focus listener and read by
     * that field's text watcher. Typing therefore only changes the clear icon of the field that
     * currently holds focus.
     */
    private boolean newPswFocused;
    private boolean confirmPswFocused;

    //Handler
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The Handler is created with the activity on the thread's own looper, so messages
            // sent from request callbacks are handled there. what 0 shows the success toast and
            // leaves through onBackPressed; what 1 shows the generic network toast and leaves the
            // screen open.
            switch (msg.what){
                case 0://修改密码成功
                    ToastUtils.showRes(context, R.string.modify_psw_success);
                    onBackPressed();
                    break;

                case 1://联网失败
                    ToastUtils.showRes(context, R.string.net_not_good);
                    break;
            }
        }
    };

    /**
     * 初始化界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_psw);
        //加入CList
        ActivityCollector.addActivity(this);
        //状态栏颜色
        CardView cardView = (CardView) findViewById(R.id.all_default_title_card_layout);
        SystemBarTintManager.setTitleActivity(cardView,this,R.color.title_bg);
        //返回
        findViewById(R.id.all_default_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //返回点击后增加背景
        MRUtils.setTitleBtnMaterialRipple(findViewById(R.id.all_default_back_img), 0);
        //标题
        TextView titleTxt = (TextView)findViewById(R.id.all_default_title_txt);
        titleTxt.setText(ActivityUtils.getResString(this,R.string.change_psw));
        //右键
        findViewById(R.id.all_default_right_img).setVisibility(View.GONE);
        //Context
        context = this;
        //初始化view
        initView();

    }

    /**
     * 点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_change_psw_save://确认修改
                String oldPsw = oldPswInput.getText().toString().trim();
                String newPsw = newPswInput.getText().toString().trim();
                String confirmPsw = confirmPswInput.getText().toString().trim();
                // Checks run in order and stop at the first failure: any blank field after
                // trimming, then a new or confirm value shorter than 6 characters, then a
                // mismatch. For example, new "abcdef" with confirm "abcdeg" passes the length
                // check and shows no_same_psw, while "abc12" (5 characters) shows psw_remind. The
                // old password gets no length check.
                if(TextUtils.isEmpty(oldPsw) || TextUtils.isEmpty(newPsw) || TextUtils.isEmpty(confirmPsw)){
                    ToastUtils.showRes(context, R.string.please_input_psw);
                }else if(newPsw.length() < 6 || confirmPsw.length() < 6){
                    ToastUtils.showRes(context, R.string.psw_remind);
                }else if(!newPsw.equals(confirmPsw)){
                    ToastUtils.showRes(context, R.string.no_same_psw);
                }else{
                    // The keyboard is hidden and the loading dialog shown before the request
                    // starts; both callback paths in updatePassword call LoadingDialog.cancel to
                    // close it.
                    hide();
                    LoadingDialog.show(this, "", false);
                    updatePassword(oldPsw, newPsw);
                }
                break;

            case R.id.activity_change_psw_forget:
                // ForgetPswActivity is opened with an IntentMsg whose type is 2 and no other
                // fields set.
                IntentMsg msg = new IntentMsg();
                msg.type = 2;
                ActivityUtils.launchActivity(this, ForgetPswActivity.class,msg);
                break;

            default:
                break;
        }
    }

    /**
     * 修改密码
     */
    private void updatePassword(String oldPsw, String newPsw){
        // The request is tagged with this activity so that cancelTag in onDestroy can cancel it.
        // The body is the JSON map of oldPassword and newPassword built by OkHttpModel.getPostMap.
        OkHttpUtils.postBody().tag(this).
                requestBodyJson(OkHttpModel.getPostMap(
                        "oldPassword", oldPsw, "newPassword",newPsw)).
                url("https://www.edu-training.example/api/account/UpdatePassword").build().execute(new StringCallback() {
            @Override
            public void onSuccess(Object response) {
                handleUpdateResult((String)response);
            }

            @Override
            public void onFailure(int e, Call call, Exception errorMsg) {
                LoadingDialog.cancel();
                // The network toast is queued only when AppLog.eIsDealErr returns false; when it
                // returns true, nothing more is shown here.
                if(!AppLog.eIsDealErr(context, e, errorMsg.getMessage())){
                    handler.sendEmptyMessage(1);
                }
            }

            // An empty response body counts as success and is routed through the handler as what
            // 0, which closes the screen. Any non-empty body is shown as-is in a toast, and the
            // screen stays open so the input can be corrected.
            public void handleUpdateResult(String value) {
                LoadingDialog.cancel();
                if (TextUtils.isEmpty(value)) {
                    handler.sendEmptyMessage(0);
                } else {
                    ToastUtils.showString(context, value);
                }
            }
        });
    }

    /**
     * 隐藏键盘
     */
    private void hide() {
        // Hides the soft keyboard for all three inputs, so it closes whichever of them held focus.
        KeyboardHelper helper = new KeyboardHelper(this);
        helper.hiddenKeyboard(oldPswInput);
        helper.hiddenKeyboard(newPswInput);
        helper.hiddenKeyboard(confirmPswInput);
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        // Cancelling tagged requests and clearing the handler queue before super.onDestroy keeps
        // late callbacks or queued messages from toasting or calling onBackPressed after the
        // activity is gone. The ActivityCollector removal pairs with the add in onCreate.
        OkHttpUtils.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    /**
     * 初始化view
     */
    private void initView() {
        oldPswInput = (EditTextWithDel)findViewById(R.id.activity_change_psw_old);
        newPswInput = (EditTextWithDel)findViewById(R.id.activity_change_psw_new);
        confirmPswInput = (EditTextWithDel)findViewById(R.id.activity_change_psw_ok);
        saveButton = (TextView)findViewById(R.id.activity_change_psw_save);
        forgetButton = (TextView)findViewById(R.id.activity_change_psw_forget);
        saveButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
        //button设置material
        MRUtils.setBtnMaterialRipple(saveButton,7);
        // Gaining focus shows the clear icon only if the field already holds text; losing focus
        // always hides it.
        oldPswInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                oldPswFocused = hasFocus;
                if(hasFocus){
                    oldPswInput.setClearIconVisible(oldPswInput.getText().length() > 0);
                }else{
                    oldPswInput.setClearIconVisible(false);
                }
            }
        });
        oldPswInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The flag check keeps text changed while the field is unfocused from showing the
                // icon. For example, typing the first character into the focused field turns the
                // icon on, and deleting the last one turns it off.
                if(oldPswFocused){
                    oldPswInput.setClearIconVisible(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same focus and text-watcher pairing as the old-password field, using newPswFocused.
        newPswInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                newPswFocused = hasFocus;
                if(hasFocus){
                    newPswInput.setClearIconVisible(newPswInput.getText().length() > 0);
                }else{
                    newPswInput.setClearIconVisible(false);
                }
            }
        });
        newPswInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(newPswFocused){
                    newPswInput.setClearIconVisible(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same pairing again for the confirmation field, using confirmPswFocused.
        confirmPswInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                confirmPswFocused = hasFocus;
                if(hasFocus){
                    confirmPswInput.setClearIconVisible(confirmPswInput.getText().length() > 0);
                }else{
                    confirmPswInput.setClearIconVisible(false);
                }
            }
        });
        confirmPswInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(confirmPswFocused){
                    confirmPswInput.setClearIconVisible(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

}
