/*
 * Base for screens hosting fragments that reports session time to the Umeng analytics agent.
 * Subclasses inherit the create, resume and pause hooks, so any override must call super to keep
 * the resume and pause reports paired.
 */
package bravaRo;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 含 Fragment 的页面基类：这里只统计会话时长，页面由各 Fragment 自行统计
 */
public abstract class StatisticalBaseFragmentActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per creation before any onResume, so the agent is already told not to time
        // this activity as a page.
        MobclickAgent.openActivityDurationTrack(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must be matched by onPause below; a subclass skipping super here would leave a session
        // unopened.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the session opened in onResume, so time in the background is not counted.
        MobclickAgent.onPause(this);
    }
}
