// Stand-in for the Tencent IM SDK's TIMConversation: the messages of one chat, held in memory.
package com.tencent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMConversation {
    private final List<TIMMessage> messages = new ArrayList<>();

    public void sendMessage(TIMMessage message, TIMValueCallBack<TIMMessage> callBack) {
        message.sender = TIMManager.getInstance().self;
        message.time = System.currentTimeMillis() / 1000;
        if (message.sender == null) {
            message.status = TIMMessageStatus.SendFail;
            callBack.onError(1, "not logged in");
            return;
        }
        message.status = TIMMessageStatus.SendSucc;
        messages.remove(message);
        messages.add(message);
        callBack.onSuccess(message);
    }

    /** Up to count messages sent before last (all when last is null), newest first. */
    public List<TIMMessage> getMessage(int count, TIMMessage last) {
        int end = last == null ? messages.size() : Math.max(messages.indexOf(last), 0);
        List<TIMMessage> page = new ArrayList<>(messages.subList(Math.max(end - count, 0), end));
        Collections.reverse(page);
        return page;
    }
}
