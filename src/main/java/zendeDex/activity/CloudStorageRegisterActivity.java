/*
 * Screen with one button that POSTs the user id to create the user's cloud disk. The button is
 * disabled while the request runs and is enabled again only on failure. On success the screen
 * finishes with RESULT_OK. The request is tagged with the activity, so onDestroy cancels it if it
 * is still running.
 */
package zendeDex.activity;

import android.os.Bundle;
import android.view.View;

import base.BaseActivity;
import base.Constant;

import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.StringCallback;

import okhttp3.Call;

import utils.AppLog;

/**
 * Opens the user's personal cloud disk; RESULT_OK once it exists.
 */
public class CloudStorageRegisterActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_storage_register);
        activityName = "开通云盘";
        findViewById(R.id.bt_open_cloud).setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // Disabling the button first keeps a double tap from sending two create requests.
        v.setEnabled(false);
        OkHttpUtils.postBody().tag(this).requestBodyJson(OkHttpModel.getPostMap("userId", GetUserInfo.getUserIdZero()))
                .url(Constant.baseHead + Constant.CreateMyCloudDisk).build().execute(new StringCallback() {
            @Override
            public void onSuccess(String response) {
                showToast("云盘开通成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, Call call, Exception e) {
                v.setEnabled(true);
                // AppLog.eIsDealErr reports whether it handled the error itself; the generic
                // failure toast shows only when it returns false.
                if (!AppLog.eIsDealErr(CloudStorageRegisterActivity.this, code, e.getMessage())) {
                    showToast("云盘开通失败");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
