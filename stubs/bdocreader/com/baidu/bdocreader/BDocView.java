// Stand-in for the Baidu doc reader's BDocView: shows the document's title, file or id and page as
// text. A downloaded file loads; a cloud document fails, as the doc service cannot be reached.
package com.baidu.bdocreader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.io.File;

public class BDocView extends TextView {

    public interface OnDocLoadStateListener {

        void onDocLoadComplete();

        void onDocLoadFailed(String errorDesc);

        void onCurrentPageChanged(int currentPageNum);
    }

    private OnDocLoadStateListener listener;

    public BDocView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setOnDocLoadStateListener(OnDocLoadStateListener listener) {
        this.listener = listener;
    }

    public void loadDoc(BDocInfo info) {
        boolean local = info.localFileDir != null && !info.localFileDir.isEmpty();
        String error = !local ? "无法连接文档服务" : new File(info.localFileDir).exists() ? null : "文件不存在";
        setText(info.docTitle + "\n" + (local ? info.localFileDir : info.docType + " " + info.docId)
                + "\n" + (error == null ? info.startPage + "/" + info.totalPage : error));
        if (listener == null) {
            return;
        }
        if (error == null) {
            listener.onDocLoadComplete();
            listener.onCurrentPageChanged(info.startPage);
        } else {
            listener.onDocLoadFailed(error);
        }
    }
}
