/*
 * Chat message whose single element is text; the text serves both as the list summary and as the
 * bubble content.
 */
package chat.model;

import android.content.Context;

import chat.adapters.ChatAdapter;

import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

/**
 * 文本消息
 */
public class TextMessage extends Message {
    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public TextMessage(String text) {
        message = new TIMMessage();
        // A new outgoing message with one text element, which getSummary later reads back as
        // element 0.
        message.addElement(new TIMTextElem(text));
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        // Reuses getSummary so the bubble and the conversation summary always show the same text.
        getBubbleView(viewHolder).addView(getTextView(context, getSummary()));
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        return ((TIMTextElem) message.getElement(0)).getText();
    }
}
