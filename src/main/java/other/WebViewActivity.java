/*
 * Shows a web page in a WebView, taking the URL and title from the intent extras, with a progress
 * bar, a back button and zoom. Links open inside the same WebView, except tel: links, which start
 * a phone call. The hardware back key steps back through page history before leaving the screen.
 * The WebView is resumed, paused and destroyed together with the activity.
 */
package other;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jg.ted.R;

import bravaRo.StatisticalBaseActivity;

import utils.ActivityUtils;
import utils.CheckIsNull;

import views.rippleViews.MRUtils;

/**
 * Class description：WebViewActivity
 */
public class WebViewActivity extends StatisticalBaseActivity {

	private WebView webView;
	private ProgressBar progressBar; // 进度条
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		View backImg = findViewById(R.id.all_default_back_img);
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewActivity.this.onBackPressed();
			}
		});
		MRUtils.setTitleBtnMaterialRipple(backImg,0);
		findViewById(R.id.all_default_right_img).setVisibility(View.GONE);
		context = this;

		String url = ActivityUtils.getExtraIntentMsg(this).Url;
		String title = ActivityUtils.getExtraIntentMsg(this).Title;//标题

		((TextView)findViewById(R.id.all_default_title_txt)).setText(CheckIsNull.checkString(title));//设置Title
		// A null or empty URL falls back to the site's home page.
		url = TextUtils.isEmpty(url)?"https://www.course-app.example/":url;


		/***************************************    初始化Web     *********************************************/

		webView = (WebView) findViewById(R.id.activity_web_view_web);
		progressBar = (ProgressBar) findViewById(R.id.activity_web_view_progress);

		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);//显示放大缩小
		settings.setAllowFileAccess(true);      // 设置允许访问文件数据
		//开启JavaScript支持
		settings.setJavaScriptEnabled(true);
		// Wide viewport together with overview mode makes pages open zoomed out to fit the screen
		// width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The "tel:" prefix is stripped and then added back, so the number is passed on
            // unchanged. ACTION_CALL dials directly and needs the CALL_PHONE permission.
            if (url.startsWith("tel:")){
                String myUrl = url.substring(4,url.length());
                Intent intent = new Intent();
                //发送电话的动作
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + myUrl));
                //开启系统能够知道的打电话的服务
                startActivity(intent);
            }else {
                // Any other URL is loaded in this WebView rather than an outside browser.
                // Returning true tells the WebView the app has handled the link.
                view.loadUrl(url);
            }
                return true;
            }
        });

		// 方法获取网页加载进度，并显示在ProgressBar上
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 设置ProgressBar的值
				progressBar.setProgress(newProgress);
				// 进度完成时，使进度条不可见
				if(newProgress==100){
					// Nothing in this screen makes the bar visible again, so later page loads show
					// no progress.
					progressBar.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		// 利用方法setOnKeyListener,监听返回键实现网页回退，而不是返回Acticity
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed only on key-down and only when history exists. Otherwise false
				// passes the key on, and the activity handles back normally.
				if((event.getAction()==KeyEvent.ACTION_DOWN)&&(keyCode == KeyEvent.KEYCODE_BACK)){
					// 点击返回按钮的时候判断有没有上一页
					if (webView.canGoBack()){
						webView.goBack(); // 如果有上一个页面，就返回
						return true;
					}
				}
				return false;
			}
		});

		webView.loadUrl(url);

	}

	@Override
	protected void onResume() {
		webView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		webView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Destroying the WebView releases its resources before the activity itself is torn down.
		webView.destroy();
		super.onDestroy();
	}

}
