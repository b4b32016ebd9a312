// Stand-in for the Tencent IM SDK's ChatPresenter: sends to and reads from one conversation for a ChatView.
package com.tencent.qcloud.presentation.presenter;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;

/**
 * stop and readMessages do nothing here, while the SDK's presenter unregisters its listeners and
 * marks the conversation read.
 */
public class ChatPresenter {
    private final ChatView view;
    private final TIMConversation conversation;

    public ChatPresenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    public void start() {
        getMessage(null);
    }

    public void stop() {
    }

    public void readMessages() {
    }

    public void getMessage(TIMMessage last) {
        view.showMessage(conversation.getMessage(20, last));
    }

    public void sendMessage(final TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                view.showMessage(message);
                view.onSendMessageFail(code, desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                view.onSendMessageSuccess(timMessage);
            }
        });
    }
}
