/*
 * Builds an alert dialog in code: a bold title, a content text and a right-aligned bar of text
 * buttons stacked in a white vertical panel. The constructor builds the views once and ends by
 * adding the default two buttons. The setters return this so calls chain, and btnText rebuilds the
 * bar; each button looks up its listener by index only when clicked, so setOnBtnClickL may be
 * called before or after btnText.
 */
package dialog.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jg.ted.R;

import dialog.dialog.listener.OnBtnClickL;
import utils.DisplayUtils;

/**
 * Title, content and a row of buttons. Button i calls listener i of setOnBtnClickL; a button
 * without a listener closes the dialog.
 */
public class MaterialDialog extends Dialog {
    private final TextView titleView;
    private final TextView contentView;
    private final LinearLayout buttonBar;
    /**
     * Starts empty, so every button dismisses until listeners are set; array indexes match button
     * order.
     */
    private OnBtnClickL[] listeners = {};

    public MaterialDialog(Context context) {
        super(context);
        // Must come before setContentView, because window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = DisplayUtils.dp2px(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad / 2);
        titleView = new TextView(context);
        titleView.setText("温馨提示");
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.BLACK);
        titleView.setPadding(0, 0, 0, pad / 2);
        root.addView(titleView);
        contentView = new TextView(context);
        contentView.setTextSize(16);
        contentView.setTextColor(Color.DKGRAY);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height of the text.
        root.addView(contentView, new LinearLayout.LayoutParams(-1, -2));
        buttonBar = new LinearLayout(context);
        buttonBar.setGravity(Gravity.END);
        buttonBar.setPadding(0, pad / 2, 0, 0);
        root.addView(buttonBar, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
        // Default bar: index 0 is the first text, index 1 the second.
        btnText("取消", "确定");
    }

    public MaterialDialog isTitleShow(boolean show) {
        titleView.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public MaterialDialog title(String title) {
        titleView.setText(title);
        return this;
    }

    public MaterialDialog content(String content) {
        contentView.setText(content);
        return this;
    }

    public MaterialDialog contentGravity(int gravity) {
        contentView.setGravity(gravity);
        return this;
    }

    public MaterialDialog btnText(String... texts) {
        // Clears old buttons so a repeated call replaces the bar instead of appending to it.
        buttonBar.removeAllViews();
        int pad = DisplayUtils.dp2px(getContext(), 12);
        for (int i = 0; i < texts.length; i++) {
            // Final copy so each click handler captures its own button position rather than the
            // loop counter.
            final int index = i;
            TextView button = new TextView(getContext());
            button.setText(texts[i]);
            button.setTextSize(15);
            button.setTextColor(getContext().getResources().getColor(R.color.title_bg));
            button.setPadding(pad, pad, pad, pad);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With two texts and one listener, button 0 calls it and button 1 falls
                    // through to dismiss; a null entry also dismisses.
                    if (index < listeners.length && listeners[index] != null) {
                        // The listener replaces dismissal, so it has to close the dialog itself if
                        // that is wanted.
                        listeners[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            buttonBar.addView(button);
        }
        return this;
    }

    public void setOnBtnClickL(OnBtnClickL... listeners) {
        // Stores the varargs array as given; calling with no arguments yields an empty array, so
        // every button dismisses.
        this.listeners = listeners;
    }
}
