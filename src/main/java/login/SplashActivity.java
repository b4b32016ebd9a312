/*
 * A launch screen that sends first-time users to the welcome guide and otherwise asks for five
 * runtime permissions before going on. The first callback starts push services and a countdown on
 * the skip label that reposts itself each second and opens MainActivity at zero. The second
 * callback shows a toast and closes the screen. Tapping skip cancels the countdown and opens
 * MainActivity at once, with closing delayed by one second.
 */
package login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import base.BaseActivity;

import com.getui.demo.DemoIntentService;
import com.getui.demo.DemoPushService;
import com.igexin.sdk.PushManager;
import com.jg.ted.R;

import other.singleton.IsFirstEnterChat;

import utils.SpUtils;

/**
 * 闪屏
 */

public class SplashActivity extends BaseActivity {
    TextView skipButton;
    /**
     * Counted down once per second. Starting at 1, the label shows 1, then 0 one second later, at
     * which point MainActivity is opened.
     */
    int countdownSeconds = 1;

    public static int REQUEST_PERMISSIONS = 200;

    Runnable countdownTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the first_open flag reads false, the guide opens instead of the splash.
        if (!SpUtils.getBoolean(this, "first_open")) {
            startActivity(new Intent(this, WelcomeGuideActivity.class));
            this.finish();
        } else {
            setContentView(R.layout.activity_splash);
            setSwipeBackEnable(false);
            skipButton = (TextView) findViewById(R.id.tv_jump);

            // Closes when another activity is already below it in the task, so the splash and its
            // permission request do not run again.
            if (!isTaskRoot()) {
                finish();
                return;
            }

            IsFirstEnterChat.getInstance().setFirstEnter(true);
            requestPermissions(4, new String[]{
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.CAMERA",
                    "android.permission.READ_PHONE_STATE",
                    "android.permission.RECORD_AUDIO"
            }, new Runnable() {
                @Override
                public void run() {
                    // 个推注册
                    PushManager.getInstance().initialize(getApplicationContext(), DemoPushService.class);
                    // 注册 DemoIntentService 接收推送数据
                    PushManager.getInstance().registerPushIntentService(getApplicationContext(), DemoIntentService.class);

                    countdownTask = new Runnable() {
                        @Override
                        public void run() {
                            skipButton.setText("跳过 " + countdownSeconds + "秒");
                            if (countdownSeconds == 0) {
                                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                                finish();
                            } else {
                                countdownSeconds--;
                                // Reschedules itself on the label's view queue until
                                // countdownSeconds reaches zero.
                                skipButton.postDelayed(countdownTask, 1000);
                            }
                        }
                    };
                    skipButton.post(countdownTask);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    showToast(R.string.agree_authorize);
                    SplashActivity.this.finish();
                }
            });

            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skipButton.removeCallbacks(countdownTask);
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    // 延缓关闭
                    skipButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        if (skipButton != null) {
            // Stops any pending countdown tick so it cannot open MainActivity after this screen is
            // gone. skipButton is null when the guide path was taken.
            skipButton.removeCallbacks(countdownTask);
        }
        super.onDestroy();
    }
}
