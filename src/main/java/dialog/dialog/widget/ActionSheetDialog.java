/*
 * Extends NormalListDialog by appending a grey centered text row below the item list, then docking
 * the window to the bottom of the screen at full width.
 */
package dialog.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import utils.DisplayUtils;

/**
 * The item list at the bottom of the screen with a cancel button under it. animateView is not
 * used.
 */
public class ActionSheetDialog extends NormalListDialog {
    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context, items);
        // 14 dp is converted to pixels so the row's padding scales with screen density.
        int pad = DisplayUtils.dp2px(context, 14);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextSize(16);
        cancel.setTextColor(Color.GRAY);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses; the item listener is not called, so this row never reports a
                // position.
                dismiss();
            }
        });
        // root is the vertical container the parent constructor filled, so this row lands after
        // the title and list.
        root.addView(cancel);
        // BOTTOM gravity with MATCH_PARENT width spans the sheet edge to edge; WRAP_CONTENT height
        // fits the title, list and this row.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
