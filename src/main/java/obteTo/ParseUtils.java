/*
 * Builds a PushMsg from a JSON string, copying DetailJsonContent, Command and MsgType; a missing
 * key becomes an empty string through optString, and malformed JSON is logged and returns null.
 */
package obteTo;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseUtils {
	
	public static PushMsg parseJPushMsg(String orignialSecrect){
		JSONObject jsonObject = null;
		PushMsg jPushMsg = null;
		try {
			 jsonObject = new JSONObject(orignialSecrect);
			 jPushMsg = new PushMsg();
			 jPushMsg.setDetailJsonContent(jsonObject.optString("DetailJsonContent"));
			 jPushMsg.setCommand(jsonObject.optString("Command"));
			 jPushMsg.setMsgType(jsonObject.optString("MsgType"));
		} catch (JSONException e) {
			Log.e("---Receiver---", "--- exception ---"+e.getMessage());
			jPushMsg = null;
		}
		return jPushMsg;
	}
}
