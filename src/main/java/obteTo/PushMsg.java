/*
 * Holds the data of one push message, with fields named after the JSON keys that ParseUtils reads
 * and that PushReceiver fills through GsonUtils, plus nested enums naming message types and
 * commands.
 */
package obteTo;

/**
 * 推送的实体类
 */
public class PushMsg {
	private int Id;
	private String DetailJsonContent;
	private String MsgTitle;
	private String ShowContent;
	private String Command;
	/**
	 * MsgType holds a number as text, which PushReceiver and PushMsgManager parse with
	 * Integer.parseInt.
	 */
	private String MsgType;
	
	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getDetailJsonContent() {
		return DetailJsonContent;
	}

	public void setDetailJsonContent(String detailJsonContent) {
		DetailJsonContent = detailJsonContent;
	}

	public String getMsgTitle() {
		return MsgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		MsgTitle = msgTitle;
	}

	public String getShowContent() {
		return ShowContent;
	}

	public void setShowContent(String showContent) {
		ShowContent = showContent;
	}

	public String getCommand() {
		return Command;
	}

	public void setCommand(String command) {
		Command = command;
	}

	public String getMsgType() {
		return MsgType;
	}

	public void setMsgType(String msgType) {
		MsgType = msgType;
	}

	// 推送消息类型
	public enum PushMsgType {
		MsgTypeCourse,
		MsgTypeNewsInfo,
		MsgTypeTest,
		MsgTypeQuestionnaire,
		MsgTypeUser,
		MsgTypeOther
	}

	// 推送消息命令类型
	public enum PushCommand {
		CommandAdd,
		CommandDelete,
		CommandLogout,
		CommandOther
	}
}
