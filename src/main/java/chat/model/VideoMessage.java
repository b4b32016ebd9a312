/*
 * Chat message with one video element: the row shows a summary label, and a tap opens
 * VideoActivity with the element's local path.
 */
package chat.model;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import chat.activity.VideoActivity;
import chat.adapters.ChatAdapter;
import chat.utils.FileUtil;

import com.jg.ted.R;
import com.tencent.TIMFileElem;
import com.tencent.TIMMessage;
import com.tencent.TIMVideoElem;

import login.MyApplication;

/**
 * 视频消息，点击播放
 */
public class VideoMessage extends Message {
    public VideoMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * @param fileName 缓存目录中的视频文件名
     */
    public VideoMessage(String fileName, Context context) {
        message = new TIMMessage();
        TIMVideoElem elem = new TIMVideoElem();
        elem.setPath(FileUtil.getCacheFilePath(fileName));
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, final Context context) {
        clearView(viewHolder);
        // The path is read once when the row is bound and captured by the click handler below.
        final String path = ((TIMFileElem) message.getElement(0)).getPath();
        getBubbleView(viewHolder).addView(getTextView(context, getSummary()));
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoActivity.class);
                // VideoActivity receives the path under the key path, so both sides must agree on
                // that key.
                intent.putExtra("path", path);
                context.startActivity(intent);
            }
        });
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        return MyApplication.getInstance().getString(R.string.chat_summary_video);
    }
}
