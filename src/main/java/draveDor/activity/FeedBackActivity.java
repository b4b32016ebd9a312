/*
 * Collects free-text feedback and posts it to the server as a JSON body with a single "content"
 * field. SubmitOnClick checks the trimmed text, hides the keyboard, shows a loading dialog and
 * starts submitFeedback, whose callback closes the dialog and reports the outcome by toast.
 * Requests are tagged with the activity so onDestroy can cancel any still in flight, and the
 * activity registers with ActivityCollector on create and unregisters on destroy.
 */
package draveDor.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jg.ted.R;

import fj.edittextcount.lib.FJEditTextCount;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.StringCallback;

import okhttp3.Call;

import other.LoadingDialog;

import swipeBack.SwipeBackActivity;

import utils.ActivityCollector;
import utils.ActivityUtils;
import utils.AppLog;
import utils.KeyboardHelper;
import utils.SystemBarTintManager;
import utils.ToastUtils;

import views.rippleViews.MRUtils;

/**
 * 意见反馈
 */
public class FeedBackActivity extends SwipeBackActivity {
	
	private Context context;
	private FJEditTextCount contentEdit;//内容
	
	/**
	 * onDestroy removes any messages still queued on this handler.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		
		ActivityCollector.addActivity(this);
		
		//头部title
		CardView titleBar = (CardView) findViewById(R.id.all_default_title_card_layout);
		SystemBarTintManager.setTitleActivity(titleBar, this, R.color.title_bg);
		
		//返回键
		findViewById(R.id.all_default_back_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		MRUtils.setTitleBtnMaterialRipple(findViewById(R.id.all_default_back_img),0);
		
		//标题
		TextView titleTxt = (TextView)findViewById(R.id.all_default_title_txt);
		titleTxt.setText(ActivityUtils.getResString(this, R.string.feed_back));
		
		//右键
		findViewById(R.id.all_default_right_img).setVisibility(View.GONE);
		
		context = this;
		
		//内容
		contentEdit = (FJEditTextCount) findViewById(R.id.activity_feed_back_edit);
	}
	
	/**
	 * 【提交】按键的响应函数
	 * @param view
	 */
	public void SubmitOnClick(View view){
		// Trimming means input of only spaces or line breaks counts as empty and gets a prompt
		// instead of being sent.
		String content = contentEdit.getText().toString().trim();
		if(TextUtils.isEmpty(content)){
			ToastUtils.showRes(context, R.string.not_feed_back);
		}else{
			hide();
			
			// The dialog is closed in both callback paths, in onFailure and in showFeedbackResult.
			LoadingDialog.show(this,"",false);
			submitFeedback(content);
		}
	}
	
	private void submitFeedback(String content){
		// Tagging with this activity is what lets onDestroy cancel the request by the same tag.
		OkHttpUtils.postBody().tag(this).requestBodyJson(OkHttpModel.getPostMap("content", content)).url("https://www.app-server.example/api/account/UserFeedback").build().execute(new StringCallback(){

			@Override
			public void onSuccess(Object response) {
				String resStr = (String)response;
				showFeedbackResult(resStr);
			}
			
			@Override
			public void onFailure(int errId, Call call, Exception e) {
				LoadingDialog.cancel();
				// AppLog.eIsDealErr decides whether the error code was already handled; the
				// generic network toast is shown only when it returns false.
				if(!AppLog.eIsDealErr(context, errId, e.getMessage())){
					ToastUtils.showRes(context, R.string.net_not_good);
				}
			}
			
			// An empty response body counts as success, so the box is cleared and a thank-you
			// shown; any other text is shown to the user as the server's message.
			public void showFeedbackResult(String result){
				LoadingDialog.cancel();
				if(TextUtils.isEmpty(result)){
					contentEdit.setText("");
					ToastUtils.showRes(context, R.string.thank_feed_back);
				}else{
					ToastUtils.showString(context, result);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The keyboard is hidden before the activity closes, both for the system back key and for
		// the title back arrow, which routes here.
		hide();
		
		super.onBackPressed();
	}
	
	/**
	 * 隐藏键盘
	 */
	private void hide(){
		KeyboardHelper helper = new KeyboardHelper(this);
		helper.hiddenKeyboard(contentEdit);
	}
	
	@Override
	protected void onDestroy() {
		// Cancels any request still tagged with this activity.
		OkHttpUtils.getInstance().cancelTag(this);
		handler.removeCallbacksAndMessages(null);
		
		ActivityCollector.removeActivity(this);
		
		super.onDestroy();
	}
}
