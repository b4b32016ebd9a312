/*
 * A menu screen with four rows: two open in-app screens and two open fixed product pages. The
 * help-key and cloud-storage rows check the stored user id first; when there is none, LoginRemind
 * is shown instead of the target screen. The phone and barrage rows use checkPackage to test
 * whether an external app is installed. If it is, they send the page URL to that app's detail
 * activity; otherwise they open the same URL in MessageUrlActivity.
 */
package zendeDex.activity;

import talroNix.activity.MessageUrlActivity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import base.BaseActivity;

import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;

import other.LoginRemind;

public class CircleActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout helpKeyLayout;
    LinearLayout cloudStorageLayout;

    LinearLayout phoneLayout;//手机
    LinearLayout barrageLayout;//弹幕


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle);

        // Each row sends its click to onClick below, where the view id picks the branch.
        helpKeyLayout = (LinearLayout) findViewById(R.id.ll_help_key);
        helpKeyLayout.setOnClickListener(this);
        cloudStorageLayout = (LinearLayout) findViewById(R.id.ll_help_cloudstorage);
        cloudStorageLayout.setOnClickListener(this);

        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
        phoneLayout.setOnClickListener(this);
        barrageLayout = (LinearLayout) findViewById(R.id.ll_barrage);
        barrageLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_help_key:
                //登录提醒
                if (GetUserInfo.getUserIdIsNull()) {
                    LoginRemind.loginRemind(CircleActivity.this, 411);
                } else {
                    startActivity(new Intent(CircleActivity.this, HelpKeyActivity.class));
                }
                break;
            case R.id.ll_help_cloudstorage:
                //登录提醒
                if (GetUserInfo.getUserIdIsNull()) {
                    LoginRemind.loginRemind(CircleActivity.this, 411);
                } else {
                    startActivity(new Intent(CircleActivity.this, CloudStorageActivity.class));
                }
                break;


            //跳转到淘宝
            case R.id.ll_phone:

                // The installed check comes first because setClassName below names a component
                // that exists only when that package is present.
                if (checkPackage(CircleActivity.this, "com.taobao.taobao")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("https://item.taobao.com/item.htm?spm=a230r.1.14.21" +
                            ".679022cavg9OUM&id=562341893179&ns=1&abbucket=9#detail");
                    intent.setData(content_url);
                    // An explicit component sends the VIEW intent straight to that activity with
                    // the URL as its data, with no app chooser.
                    intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                    startActivity(intent);
                } else {
                    // Fallback: the same URL is passed as the "url" extra to an in-app page.
                    startActivity(new Intent(CircleActivity.this, MessageUrlActivity.class)
                            .putExtra("url", "https://item.taobao.com/item.htm?spm=a230r.1.14.21.679022cavg9OUM" +
                                    "&id=562341893179&ns=1&abbucket=9#detail"));
                }
                break;

            //跳转到淘宝
            case R.id.ll_barrage:

                // Same flow as the phone row; only the product URL differs.
                if (checkPackage(CircleActivity.this, "com.taobao.taobao")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("https://item.taobao.com/item.htm?spm=a230r.1.14.16" +
                            ".679022cavg9OUM&id=562491535926&ns=1&abbucket=9#detail");
                    intent.setData(content_url);
                    intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(CircleActivity.this, MessageUrlActivity.class)
                            .putExtra("url", "https://item.taobao.com/item.htm?spm=a230r.1.14.16" +
                                    ".679022cavg9OUM&id=562491535926&ns=1&abbucket=9#detail"));
                }
                break;
        }
    }

    /*
    *@Method     判断是否安装该app
    */
    public static boolean checkPackage(Context context, String packageName) {
        // A null or empty name returns false without asking the package manager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // A package the manager does not know throws NameNotFoundException, which gives false.
            // GET_UNINSTALLED_PACKAGES also matches packages uninstalled with their data kept, so
            // those count as installed here.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
