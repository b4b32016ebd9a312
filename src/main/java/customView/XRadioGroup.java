/*
 * Radio group that finds RadioButtons at any depth below it once inflation finishes, and keeps one
 * checked by unchecking the previous one itself. The listener hears about each newly checked
 * button with its id and text, but not about the initial state, and buttons added after inflation
 * are not bound.
 */
package customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：RadioButton 可以嵌在子布局里，同一时刻只有一个选中
 */
public class XRadioGroup extends LinearLayout {
    private int checkedId = View.NO_ID;
    private OnCheckedChangeListener listener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(XRadioGroup group, int checkedId, String text);
    }

    public XRadioGroup(Context context) {
        super(context);
    }

    public XRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindButtons(this);
    }

    private void bindButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            // If the layout checks several buttons, the last one reached in this depth-first walk
            // becomes checkedId.
            if (button.isChecked()) {
                checkedId = button.getId();
            }
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking the old button calls this listener again with isChecked false,
                    // which this test ignores. The old id is unchecked before checkedId moves to
                    // the new one.
                    if (isChecked && buttonView.getId() != checkedId) {
                        setChecked(checkedId, false);
                        checkedId = buttonView.getId();
                        if (listener != null) {
                            listener.onCheckedChanged(XRadioGroup.this, checkedId, buttonView.getText().toString());
                        }
                    }
                }
            });
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                bindButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void setChecked(int id, boolean checked) {
        // findViewById searches the whole subtree, so nested buttons are reached, but only if the
        // buttons have distinct ids.
        View view = findViewById(id);
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(checked);
        }
    }
}
