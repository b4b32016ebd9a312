/*
 * Shows the about screen: a standard title bar with a back button, the app version, a website link
 * and a phone-call action. onCreate registers the activity with ActivityCollector and onDestroy
 * removes it, so those two calls must stay paired. The phone action goes through the base class's
 * permission request before any call intent starts.
 */
package draveDor.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.jg.ted.R;

import other.PermissionsBaseActivity;

import utils.ActivityCollector;
import utils.ActivityUtils;
import utils.SystemBarTintManager;
import utils.ToastUtils;

import version.VUtils;

import views.rippleViews.MRUtils;

public class AboutUsActivity extends PermissionsBaseActivity {
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ActivityCollector.addActivity(this);
        // Kept so that the anonymous Runnable in PhoneOnClick can hand this activity to
        // ToastUtils.
        context = this;

        SystemBarTintManager.setTitleActivity((CardView) findViewById(R.id.all_default_title_card_layout), this, R.color.title_bg);
        findViewById(R.id.all_default_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        MRUtils.setTitleBtnMaterialRipple(findViewById(R.id.all_default_back_img), 0);
        ((TextView) findViewById(R.id.all_default_title_txt)).setText(ActivityUtils.getResString(this, R.string.about_us));
        findViewById(R.id.all_default_right_img).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.activity_about_us_version)).setText("V " + VUtils.getVersionCode(this));
    }

    public void WebUrlOnClick(View view) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse("http://" + ActivityUtils.getResString(this, R.string.website_)));
        startActivity(intent);
    }

    public void PhoneOnClick(View view) {
        // Request code 2 is paired with CALL_PHONE; one Runnable places the call and the other
        // shows the agree_authorize prompt.
        requestPermission(2, Manifest.permission.CALL_PHONE, new Runnable() {
            @Override
            public void run() {
                callPhone();
            }
        }, new Runnable() {
            @Override
            public void run() {
                ToastUtils.showRes(context, R.string.agree_authorize);
            }
        });

    }

    private void callPhone() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.CALL");
        intent.setData(Uri.parse("tel:01000000000"));
        this.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Removal mirrors the add in onCreate and runs before super.onDestroy.
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
