/*
 * Entry screen for teacher enrollment that switches between an info web page and a result panel
 * based on audit state. Signed-out users see the web page at once; signed-in users first fetch the
 * state as numeric text, store it in auditState and let updateViewByState choose the view. The
 * buttons, the web page's bridge and the result panel open TeacherApplyActivity with request code
 * 233, and a RESULT_OK return fetches the state again so the view refreshes. auditState drives the
 * view switch, the choice of web page and the apply routing.
 */
package zendeDex.activity;

import draveDor.activity.PersonalInfoActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;

import okHttp.OkHttpUtils;
import okHttp.callback.StringCallback;

import okhttp3.Call;

import other.LoginRemind;

@SuppressLint("SetJavaScriptEnabled")
public class TeacherJoinActivity extends BaseActivity
{
	WebView webView;
	LinearLayout applyLayout;
	TextView resultText, submitButton,joinTitle;
	ImageView resultImage;
	/**
	 * Stays -1 until a state is fetched; the switches treat -1 and 0 as not applied, 1 as approved
	 * and 2 as rejected.
	 */
	int auditState = -1;
	/**
	 * Request code for launching the application form; any RESULT_OK return triggers a refetch
	 * whatever the code.
	 */
	int requestCode = 233;
	/**
	 * Dialed by contactGm once the call-permission request runs its first runnable.
	 */
	String contactPhone = "02155501234"; // 联系电话

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_join);
		activityName ="名师加盟";

		// 初始化
		webView = (WebView) findViewById(R.id.wv_main);
		applyLayout = (LinearLayout) findViewById(R.id.ll_apply);
		resultText = (TextView) findViewById(R.id.tv_result);
		submitButton = (TextView) findViewById(R.id.bt_submit);
		resultImage = (ImageView) findViewById(R.id.iv_result);
		joinTitle = (TextView) findViewById(R.id.tv_teacher_join);
		// 网络获取申请结果状态并显示
		if (GetUserInfo.getUserIdIsNull())
		{
			// The panel is hidden and the web page loads with auditState still -1, so the
			// introductory page is shown.
			applyLayout.setVisibility(View.GONE);
			initWebView();
		} else
		{
			OkHttpUtils.get().tag("AuditUS").url("https://www.edu-portal.example/api/Teacher/AuditUS").build().execute(new StringCallback()
			{
				@Override
				public void onSuccess(Object object)
				{
					handleAuditState((String) object);
				}
				@Override
				public void onFailure(int requestCode, Call call, Exception e)
				{
					showToast(e.getMessage());
				}
				public void handleAuditState(String state)
				{
					// The reply is the state as text; for example "2" shows the rejected panel.
					auditState = Integer.parseInt(state);
					updateViewByState();
				}
			});
		}
	}

	/**
	 * 根据状态更改视图
	 */
	void updateViewByState()
	{
		switch (auditState)
		{
		
		// -1 and 0 show the same web view, and initWebView then loads the introductory page only
		// for -1.
		case -1:// 尚未申请，即可申请
			joinTitle.setVisibility(View.GONE);
			applyLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			initWebView();
			break;
		case 0:// 尚未申请，即可申请
			joinTitle.setVisibility(View.GONE);
			applyLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			initWebView();
			break;
		// States 1 and 2 hide the web view and show the result panel, with the image, message and
		// button label for that state.
		case 1:// 申请成功
			joinTitle.setVisibility(View.VISIBLE);
			applyLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			resultImage.setImageResource(R.drawable.successfulapplication);
			resultText.setText(R.string.congratulation_partin);
			submitButton.setText("完善个人资料");
			break;
		case 2:// 申请失败，再次申请
			joinTitle.setVisibility(View.VISIBLE);
			applyLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			resultImage.setImageResource(R.drawable.applicationfailed);
			resultText.setText(R.string.check_fail);
			submitButton.setText("重新申请");
			break;
		// Unknown states leave the views as they are.
		default:
			break;
		}
	}

	/**
	 * 加载网页
	 */
	void initWebView()
	{
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// JavaScript must be on for the page to reach the "android" bridge added below.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// -1 loads the introductory page; any other state, including 0, loads the second page.
		if (auditState == -1)
		{
			webView.loadUrl("http://www.edu-portal.example:8311/joinus/index_first.html");
		} else
			webView.loadUrl("http://www.edu-portal.example:8311/joinus/index_second.html");
		// The bridge is registered under the name "android", exposing the three annotated methods
		// of JavaScriptinterface.
		webView.addJavascriptInterface(new JavaScriptinterface(), "android");
	}

	/**
	 * 加盟说明界面
	 */
	public void joinWeb(View view)
	{
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("url", "http://www.edu-portal.example:8311/joinus/index_first.html");
		intent.putExtra("title", "名师加盟");
		startActivity(intent);
	}

	/**
	 * 立即申请
	 */
	public void applyNow(View view)
	{
		// Signed-out taps show a login prompt with code 411.
		if (GetUserInfo.getUserIdIsNull())
		{
			LoginRemind.loginRemind(TeacherJoinActivity.this, 411);
		} else
		{
			Intent intent = new Intent(this, TeacherApplyActivity.class);
			intent.putExtra("Joinstate", auditState);
			switch (auditState)
			{
			case -1:// 尚未申请，即可申请
				startActivityForResult(intent, requestCode);
				break;
			case 0:// 尚未申请，即可申请
				startActivityForResult(intent, requestCode);
				break;
			case 1:// 审核通过
				// When approved, a Button tap opens the personal info screen, while any other view
				// reopens the form with auditState as Joinstate.
				if (view instanceof Button)
					gotoActivity(PersonalInfoActivity.class);
				else
					startActivityForResult(intent, requestCode);
				break;
			case 2:// 申请失败，再次申请
				startActivityForResult(intent, requestCode);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Any RESULT_OK, whatever its request code, refetches the state under the "AuditUS" tag
		// and redraws the view.
		if (resultCode == RESULT_OK)
			OkHttpUtils.get().tag("AuditUS").url("https://www.edu-portal.example/api/Teacher/AuditUS").build().execute(new StringCallback()
			{
				@Override
				public void onSuccess(Object object)
				{
					handleAuditState((String) object);
				}

				public void handleAuditState(String state)
				{
					auditState = Integer.parseInt(state);
					updateViewByState();
				}

				@Override
				public void onFailure(int requestCode, Call call, Exception e)
				{
					showToast(e.getMessage());
				}
			});
	}

	/**
	 * 联系管理员
	 */
	public void contactGm(View view)
	{
		// Uses permission request code 2 for CALL_PHONE: the first runnable places a direct call
		// to contactPhone, and the second shows the agree_authorize toast.
		requestPermission(2, "android.permission.CALL_PHONE", new Runnable()
		{
			@Override
			public void run()
			{
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + contactPhone));
				startActivity(intent);
			}
		}, new Runnable()
		{
			@Override
			public void run()
			{
				showToast(R.string.agree_authorize);
			}
		});
	}

	/**
	 * Methods that the loaded page calls through the "android" bridge.
	 */
	public class JavaScriptinterface
	{

		@JavascriptInterface
		public void applyTeacher()
		{
			// Unlike the other paths to the form, no Joinstate extra is passed here and no request
			// code is given.
			if (GetUserInfo.getUserIdIsNull())
				LoginRemind.loginRemind(TeacherJoinActivity.this, 411);
			else
			{
				gotoActivity(TeacherApplyActivity.class);
			}
		}

		@JavascriptInterface
		public void applyTeacherAgain()
		{
			// Skips the login check and opens the form for a result with the current state.
			Intent intent = new Intent(TeacherJoinActivity.this, TeacherApplyActivity.class);
			intent.putExtra("Joinstate", auditState);
			startActivityForResult(intent, requestCode);
		}

		@JavascriptInterface
		public void adminPhone(String phoneNum)
		{
			// ACTION_DIAL only fills the dialer with the number the page supplies, so unlike
			// contactGm it needs no call permission.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + phoneNum));
			startActivity(intent);
		}
	}
}
