/*
 * Wraps an IM SDK message whose first element is a file, either received or built from a local
 * path for sending. showMessage draws the file name as text inside the chat bubble and then the
 * send status. save downloads the file bytes asynchronously and writes them into the public
 * Downloads directory, reporting the outcome with a toast.
 */
package chat.model;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import chat.adapters.ChatAdapter;
import chat.utils.FileUtil;

import com.jg.ted.R;
import com.tencent.TIMFileElem;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import login.MyApplication;

/**
 * 文件消息
 */
public class FileMessage extends Message {
    /**
     * 构造函数
     *
     * @param message TIM SDK的消息
     */
    public FileMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * 构造函数
     *
     * @param filePath 文件路径
     */
    public FileMessage(String filePath) {
        this.message = new TIMMessage();
        TIMFileElem e = new TIMFileElem();
        e.setPath(filePath);

        // The name is everything after the last slash: "/sdcard/docs/a.pdf" gives "a.pdf". With no
        // slash, lastIndexOf returns -1, so the whole path is kept.
        e.setFileName(filePath.substring(filePath.lastIndexOf("/") + 1));
        this.message.addElement(e);
    }

    /**
     * 显示消息
     *
     * @param viewHolder 界面样式
     * @param context    显示消息的上下文
     */
    @Override
    public void showMessage(final ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);

        // Assumes element 0 is a TIMFileElem. Any other element type throws ClassCastException
        // here.
        TIMFileElem e = (TIMFileElem) message.getElement(0);
        TextView textView = new TextView(MyApplication.getInstance());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // White text on the user's own bubbles and black on others, to contrast with the bubble
        // backgrounds.
        textView.setTextColor(MyApplication.getInstance().getResources().getColor(isSelf() ? R.color.white : R.color.black));
        textView.setText(e.getFileName());
        getBubbleView(viewHolder).addView(textView);
        showStatus(viewHolder);
    }

    /**
     * 获取摘要
     *
     * @return 摘要
     */
    @Override
    public String getSummary() {
        return MyApplication.getInstance().getString(R.string.summary_file);
    }

    /**
     * 保存文件消息
     */
    @Override
    public void save() {
        if (message == null) return;
        final TIMFileElem fileElem = (TIMFileElem) message.getElement(0);
        // The bytes arrive in a callback, so the toast appears later. A failure is only logged,
        // with no toast.
        fileElem.getFile(new TIMValueCallBack<byte[]>() {
            @Override
            public void onError(int i, String s) {
                Log.e("Message", "getFile failed. code: " + i + " errmsg: " + s);
            }

            @Override
            public void onSuccess(byte[] bytes) {
                // Only the last path segment of the stored name is used, so a name like "x/y.txt"
                // is saved as "y.txt".
                String[] data = fileElem.getFileName().split("/");
                if (FileUtil.createFile(bytes, data[data.length - 1], Environment.DIRECTORY_DOWNLOADS)) {
                    Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.save_succ), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
