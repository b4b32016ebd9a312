/*
 * Hosts a QR scanning fragment and routes each decoded result. Results whose text holds both the
 * portal host and "ScanCode" are split at "jsonstr=", and the Base64 tail is decoded into a
 * ScanCodeJson whose Command picks one of two detail screens, opened with the "id" read from its
 * Info JSON. Any other result falls through to an ACTION_VIEW intent on the raw text, as does a
 * coded one with an unmatched command or an unreadable id. Two seconds after start, a handler
 * message uses reflection to set the fragment's aPT field to false.
 */
package zendeDex.activity;

import zendeDex.model.ScanCodeJson;

import welleNex.activity.TDCourseDetailActivity;
import welleNex.activity.TDetail2Activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import base.BaseActivity;

import com.jg.ted.R;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

import utils.ActivityUtils;
import utils.Base64;
import utils.GsonUtils;
import utils.IntentMsg;

public class ScanActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		activityName = "扫一扫";
		final CaptureFragment captureFragment = new CaptureFragment();
		// 设置扫描结果回调
		captureFragment.setAnalyzeCallback(new CodeUtils.AnalyzeCallback()
		{
			@Override
			public void onAnalyzeSuccess(Bitmap mBitmap, String result)
			{
				// Both substrings must appear for the command switch to run; otherwise control
				// drops straight to opening the text as a link.
				if (result.contains("www.edu-portal.example")&&result.contains("ScanCode"))
				{
					// Element 1 is the text between the first "jsonstr=" and any later one; for
					// "...ScanCode?jsonstr=abc" it is "abc", and element 0 is never used.
					String[] resultStrs = result.split("jsonstr=");
					String url = resultStrs[0];
					String json = Base64.decodeString(resultStrs[1]);
					ScanCodeJson scanCodeJson = GsonUtils.getFromGSon(json, ScanCodeJson.class);
					// Command 1 opens TDetail2Activity and 2 opens TDCourseDetailActivity; any
					// other value breaks out to the link fallback.
					switch (scanCodeJson.Command)
					{
					case 1:
					{
						IntentMsg msg = new IntentMsg();
						try
						{
							// Info must be a JSON object text with an "id" string; a JSONException
							// is printed and the break below leads to the link fallback.
							msg.Id = new JSONObject(scanCodeJson.Info).getString("id");
							ActivityUtils.launchActivity(ScanActivity.this, TDetail2Activity.class, msg);
							// Finishing and returning here skips the link fallback, so it is
							// reached only after the id was read and the screen launched.
							finish();
							return;
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
						break;
					case 2:
					{
						IntentMsg msg = new IntentMsg();
						try
						{
							msg.Id = new JSONObject(scanCodeJson.Info).getString("id");
							ActivityUtils.launchActivity(ScanActivity.this, TDCourseDetailActivity.class,msg);
							finish();
							return;
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					break;
					default:
						break;
					}
				}
				// 其余情况按链接打开
				Uri uri = Uri.parse(result);
				// If no app handles ACTION_VIEW for the text, the exception is printed and the
				// screen still closes.
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				try
				{
					startActivity(intent);
				} catch (ActivityNotFoundException e)
				{
					e.printStackTrace();
				}
				// Each successful decode ends this screen, whether or not any viewer started.
				ScanActivity.this.finish();
			}
				// A failed decode does nothing here.
				@Override
				public void onAnalyzeFailed () {

				}

		});
		// The fragment is put into fl_my_container only after its callback is set.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container,captureFragment).commit();
			
		// 2 秒后通过反射重置 CaptureFragment 的内部标志
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				try
				{
					Field flagField = CaptureFragment.class.getDeclaredField("aPT");
					flagField.setAccessible(true);
					flagField.set(captureFragment, false);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		// The message fires once, 2000 ms after onCreate; a missing field or an access error is
		// printed and ignored.
		handler.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	public void TitleBackClick(View v)
	{
		// The soft keyboard is hidden from the focused view, if there is one, before normal back
		// handling runs.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		if (view != null)
		{
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		onBackPressed();
	}
}
