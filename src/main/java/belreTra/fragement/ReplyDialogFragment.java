/*
 * Shows a reply dialog pinned to the bottom of the screen, with an input field and a send view,
 * and reuses it on later shows. The caller passes the hint, the preset text and the send listener
 * through setSendAndClick before calling show. Each time onCreateDialog runs, it applies those
 * values to the cached views. getContent reads back the typed text and returns null when it is
 * empty.
 */
package belreTra.fragement;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jg.ted.R;

/**
 * @Description:回复的底部Dialog
 */
public class ReplyDialogFragment extends DialogFragment {

    /**
     * Cached across onCreateDialog calls, so the window setup and the view lookups run once per
     * fragment instance.
     */
    Dialog dialog;
    TextView sendView;   //发送按钮
    EditText replyContentEdit;  //回复内容
    String hint;         //edittext 默认提示文字
    String content;      //edittext 默认内容

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.ReplyDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.fragment_reply_dialog);
            dialog.setCanceledOnTouchOutside(true);
            //设置在底部
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            // Dims what lies behind the dialog by 0.3 on the 0 to 1 scale. Bottom gravity, full
            // width and wrapped height make the dialog a strip along the bottom edge.
            lp.dimAmount = 0.3f;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);


            sendView = (TextView) dialog.findViewById(R.id.tv_send);
            replyContentEdit = (EditText) dialog.findViewById(R.id.et_reply_content);
        }
        // Runs outside the null check, so values from a later setSendAndClick replace the earlier
        // ones on the reused views.
        sendView.setOnClickListener(sendClickListener);
        replyContentEdit.setHint(hint);
        replyContentEdit.setText(content);
        replyContentEdit.requestFocus();

        //键盘弹出时调整布局大小
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    View.OnClickListener sendClickListener; //点击事件

    /*
    *@Method   hint：输入框提示
    */
    public void setSendAndClick(String hint, String content, View.OnClickListener sendClickListener) {
        this.hint = hint;
        this.content = content;
        this.sendClickListener = sendClickListener;
    }

    /*
    *@Method  获取编辑框内容
    */
    public String getContent() {
        // replyContentEdit is assigned only in onCreateDialog, so call this only after the dialog
        // has been created.
        String content = replyContentEdit.getText().toString();
        // Empty text becomes null, but whitespace such as " " is returned unchanged.
        return "".equals(content) ? null : content;
    }

    /**
     * 避免重复打开对话框 防止java.lang.IllegalStateException: Fragment already added
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (!isShowing()) {
            if (!isAdded()) {
                super.show(manager, tag);
            } else {
                // The fragment is already attached but not showing, so it is shown again through a
                // transaction instead of being added a second time.
                FragmentTransaction ft = manager.beginTransaction();
                ft.show(this);
                ft.commit();
            }
        }
    }

    /**
     * 检测对话框是否正在显示
     */
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }


}
