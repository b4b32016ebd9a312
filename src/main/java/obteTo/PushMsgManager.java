/*
 * Handles each message passed on by PushReceiver.dispatchPushMsg: it parses MsgType as an integer,
 * printing the stack trace for non-numeric text, and logs DetailJsonContent.
 */
package obteTo;

import android.content.Context;
import android.util.Log;

/**
 * 推送消息管理类
 * @ClassName: PushMsgManager
 */
public class PushMsgManager extends AbsPushMsgManager {

	public PushMsgManager(Context context) {
		super(context);
	}

	@Override
	public void dealPushMsgCommand(PushMsg pushMsg) {
		Integer msgTypeID = null;
		try {
			msgTypeID = Integer.parseInt(pushMsg.getMsgType());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		String pushSecrectContent = pushMsg.getDetailJsonContent();
		Log.e("---push---", "---push--"+pushSecrectContent);
	}
}
