/*
 * Reports page views to MobclickAgent by hand. Automatic activity duration tracking is turned off
 * in onCreate, and onResume and onPause then start and end a page named by activityName.
 */
package bravaRo;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public abstract class StatisticalBaseActivity extends Activity {
    protected String activityName;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        MobclickAgent.openActivityDurationTrack(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subclasses must set activityName before onResume. While it is null, neither page nor
        // session events are sent.
        if(activityName != null){
            MobclickAgent.onPageStart(activityName);
            MobclickAgent.onResume(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if(activityName !=null){
            MobclickAgent.onPageEnd(activityName);
            MobclickAgent.onPause(this);
        }
    }
}
