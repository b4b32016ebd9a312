/*
 * Receives the push SDK's broadcasts and branches on the integer action extra. For the payload
 * action it sends a feedback receipt, decodes the bytes, unwraps a contentval field if one is
 * present, parses a PushMsg and reads ProductId from its DetailJsonContent. It then either hands
 * the data to dispatchPushMsg, which runs PushMsgManager, or starts MainTabActivity with it. The
 * other handled actions only log, and isBackground is a separate static check of process
 * importance.
 */
package obteTo;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.PushManager;

import java.util.List;
import java.util.Map;

import login.MainTabActivity;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AppLog;
import utils.GsonUtils;

public class PushReceiver extends BroadcastReceiver {

	public static StringBuilder payloadData = new StringBuilder();
	
	private PushMsgManager pushMsgManager ;
	
	/**
	 * Overwritten for each message; it holds "-1" when DetailJsonContent has no ProductId.
	 */
	private String productId;

	@Override
	public void onReceive(final Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage( context, taskid, messageid, 90266);
			AppLog.e( "Receiver","第三方回执接口调用--" + (result ? "成功" : "失败"));
			
			if (payload != null) {
				// Uses the platform default charset, which is UTF-8 on Android.
				String data = new String(payload);
				AppLog.e( "Receiver msg","msg --- "+data);
				 // The payload may wrap the message: for {"contentval":"..."}, the inner string
				 // replaces data, and otherwise the whole payload is used.
				 Map<String, String> receiverUpdateMsgMap = (Map<String, String>) GsonUtils.getFromGSon(data, Map.class);
				 if(receiverUpdateMsgMap != null&& receiverUpdateMsgMap.containsKey("contentval")){
					 data = receiverUpdateMsgMap.get("contentval");
				 }
				AppLog.e( "Receiver", "after receiver pushMsg : " + data);

				// An empty string, for example an empty contentval, ends handling here.
				if (TextUtils.isEmpty(data)) return;
					PushMsg msg = GsonUtils.getFromGSon(data,PushMsg.class);
					
					if (null != msg) {
						//获取消息类型
						Integer msgTypeID = null;
						try {
							msgTypeID = Integer.parseInt(msg.getMsgType());
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
			
						String pushSecrectContent = msg.getDetailJsonContent();
						try {
							// A missing DetailJsonContent is read as "{}", so ProductId falls back
							// to -1; text that is not JSON throws and skips dispatching entirely.
							JSONObject pushSecrectObject = new JSONObject(pushSecrectContent != null ? pushSecrectContent : "{}");
							productId = String.valueOf(pushSecrectObject.optInt("ProductId", -1));

							//获取当前应用正在显示的Activity,判断当前应用是否处于前台显示，不是则跳转到主界面
					        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
					        // If the list is empty, the loop body never runs and the message is
					        // neither dispatched nor opened.
					        List<RunningTaskInfo> runningTaskInfos = am.getRunningTasks(100); 
					        // A task whose top and base activities both belong to this app means
					        // the app is showing, so the message is handled directly and the loop
					        // stops. Otherwise MainTabActivity is launched once with the raw
					        // data and the loop stops as well.
					        for(RunningTaskInfo runningTaskInfo : runningTaskInfos){      
					        	if(runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName()) &&
										runningTaskInfo.baseActivity.getPackageName().equals(context.getPackageName())){
					        		dispatchPushMsg(context, data);
					        		 break;
					        	}else{
					        		Intent intentActivity = new Intent();
					        		intentActivity.putExtra("PushMsg", data);
					        		intentActivity.setClass(context, MainTabActivity.class);
					        		// A new-task flag is required to start an activity from a
					        		// receiver's non-Activity context.
					        		intentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					        		context.startActivity(intentActivity);
					        		break;
					        	}
					        }
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
			}  else {
				AppLog.e( "Receiver", "msg---  空消息");
			}
			break;
		case 10002:
			// 获取ClientID(CID)
			Log.e("---Receiver---", "---clientid---  " + bundle.getString("clientid"));
			break;
		case 10006:
			// Only logs the result extra.
			AppLog.e( "Receiver", "FEEDBACK---" + bundle.getString("result"));
			break;
		default:
			break;
		}
	}

	/**处理个推推送消息
	 */
	private void dispatchPushMsg( final Context context, String data) {
		
		// A new manager is created on every call, before the empty check.
		pushMsgManager = new PushMsgManager(context);
		
		if(TextUtils.isEmpty(data)) return;
		
		// The data string is parsed again here, independently of the parse done in onReceive.
		PushMsg pushMsg = GsonUtils.getFromGSon(data, PushMsg.class);
			
			pushMsgManager.dealPushMsgCommand(pushMsg);
	}

	/**
	 * 
	 * @Title: isBackground
	 * @Description: 判断应用是否处于后台
	 * @return boolean
	 */
	@SuppressWarnings("deprecation")
	public static boolean isBackground(Context context) {
		// Returns true only when a process named after the package has an importance other than
		// foreground, for example visible; if no such process is listed, it returns false.
		boolean isBackground = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					Log.e("----" + context.getPackageName(), "处于后台" + appProcess.processName);
					isBackground = true;
				} else {
					Log.e("----" + context.getPackageName(), "处于前台" + appProcess.processName);
					isBackground = false;
				}
				return isBackground;
			}
		}
		return isBackground;
	}
}
