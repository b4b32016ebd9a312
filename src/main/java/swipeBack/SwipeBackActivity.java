/*
 * Base activity whose window is made transparent and whose content is wrapped in a
 * SwipeBackLayout, so dragging from the left edge slides the page away and finishes it. The layout
 * is created in onCreate and attached in onPostCreate, after subclasses have set their content
 * view. Page statistics go through MobclickAgent only when activityName is set.
 */
package swipeBack;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 可右滑关闭的页面基类。子类在 onResume 前设置 activityName 后按页面统计
 */
public class SwipeBackActivity extends AppCompatActivity {
    protected String activityName;
    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Automatic activity tracking is switched off so pages are counted only through
        // onPageStart and onPageEnd below.
        MobclickAgent.openActivityDurationTrack(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getDecorView().setBackgroundDrawable(null);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackLayout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackLayout.setEnableGesture(enable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (activityName != null) {
            MobclickAgent.onPageStart(activityName);
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (activityName != null) {
            MobclickAgent.onPageEnd(activityName);
            MobclickAgent.onPause(this);
        }
    }
}
