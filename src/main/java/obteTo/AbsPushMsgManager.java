package obteTo;

import android.content.Context;

/**
 * 推送消息Manager抽象类
 * @ClassName: AbsPushMsgManager
 */
public abstract class AbsPushMsgManager {
	
	/**
	 * Context supplied at construction for subclasses to use when handling messages.
	 */
	protected Context context;
	
	public AbsPushMsgManager(Context context){
		this.context = context;
	}
	/**
	 * 推送指令
	 * @param pushMsg  推送消息实体类
	 */
	public abstract void dealPushMsgCommand(PushMsg pushMsg);
}
