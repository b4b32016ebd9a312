/*
 * Shows one loading dialog with a message and removes it again. A single static Dialog is shared
 * by all callers, so each show closes any dialog still open and builds a new one, and cancel
 * closes it and clears the reference.
 */
package other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jg.ted.R;

import utils.ActivityUtils;

public class LoadingDialog {
    /**
     * Null while no dialog exists; otherwise it holds the dialog built for the activity passed to
     * the last show call.
     */
    private static Dialog loadingDialog = null;

  public LoadingDialog() {
  }

    public static void show(Activity activity, String str, boolean istrue) {
        // A finishing activity is skipped because a dialog cannot be shown on a window that is
        // going away.
        if (activity != null && !(activity.isFinishing())) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    loadingDialog = null;
                }

                loadingDialog = createLoadingDialog(activity);

            TextView contentText = (TextView) loadingDialog.findViewById(R.id.dialog_loading_content_txt);
            loadingDialog.setCanceledOnTouchOutside(istrue);
            // A null or empty message falls back to the "please waiting" string resource.
            if (TextUtils.isEmpty(str)) {
                contentText.setText(ActivityUtils.getResString(activity, R.string.please_waiting));
            } else {
                contentText.setText(str);
            }
            loadingDialog.show();
        }
    }

    public static void cancel() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
            // Cleared even when the dialog was not showing, so the next show always builds a fresh
            // dialog.
            loadingDialog = null;
        }
    }

    private static Dialog createLoadingDialog(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog_layout, null);
        View spinner = v.findViewById(R.id.dialog_loading_progress);
        spinner.setBackgroundColor(context.getResources().getColor(R.color.title_bg));
        Dialog loadingDialog1 = new Dialog(context, R.style.loading_dialog);
        loadingDialog1.setCancelable(true);
        // -2 is WRAP_CONTENT, so the content wraps to its own size in both directions.
        loadingDialog1.setContentView(v, new LinearLayout.LayoutParams(-2, -2));
        return loadingDialog1;
    }
}
