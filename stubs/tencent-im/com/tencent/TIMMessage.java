// Stand-in for the Tencent IM SDK's TIMMessage: a message, its sender, time (seconds) and status.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    TIMMessageStatus status = TIMMessageStatus.Sending;
    TIMUserProfile sender;
    long time = System.currentTimeMillis() / 1000;

    public void addElement(TIMElem elem) {
        elems.add(elem);
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public TIMMessageStatus status() {
        return status;
    }

    public long timestamp() {
        return time;
    }

    public TIMUserProfile getSenderProfile() {
        return sender;
    }

    public boolean isSelf() {
        TIMUserProfile self = TIMManager.getInstance().self;
        return sender == null || self != null && sender.getIdentifier().equals(self.getIdentifier());
    }

    /**
     * Only marks the message as deleted; it stays in its conversation's list, unlike the SDK's
     * local removal.
     */
    public void remove() {
        status = TIMMessageStatus.HasDeleted;
    }
}
