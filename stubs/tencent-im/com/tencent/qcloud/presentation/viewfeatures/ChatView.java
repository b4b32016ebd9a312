// Stand-in for the Tencent IM SDK's ChatView: the chat screen the presenter and the input panel drive.
package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.TIMMessage;

import java.util.List;

public interface ChatView {
    void showMessage(TIMMessage message);

    void showMessage(List<TIMMessage> messages);

    void onSendMessageSuccess(TIMMessage message);

    void onSendMessageFail(int code, String desc);

    void systemMessage(TIMMessage message);

    void sendImage();

    void sendPhoto();

    void sendText();

    void sendFile();

    void startSendVoice();

    void endSendVoice();

    void cancelSendVoice();

    void sendVideo(String fileName);

    void bottomCourseClick();

    void bottomInfoClick();

    void bottomSummaryClick();
}
