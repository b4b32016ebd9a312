/*
 * Vertical menu whose last child is always the main button; tapping it shows or hides every button
 * added above it and switches its icon. Expansion lives in one field, and setExpanded is the
 * single place that changes it, updates the children and the icon, and notifies the listener.
 */
package views.floatBtn;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.jg.ted.R;

import zendeDex.drawable.AddDeleteDrawable;

/**
 * 浮动按钮菜单：点底部的主按钮展开或收起 addButton 加入的按钮
 */
public class FloatingActionsMenu extends LinearLayout {
    private final FloatingActionButton mainButton;
    private final AddDeleteDrawable icon;
    private final int spacing;
    private boolean expanded;
    private OnFloatingActionsMenuUpdateListener listener;

    public interface OnFloatingActionsMenuUpdateListener {
        void onMenuExpanded();

        void onMenuCollapsed();
    }

    public FloatingActionsMenu(Context context) {
        this(context, null);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        icon = new AddDeleteDrawable(context);
        icon.setColor(Color.WHITE);
        mainButton = new FloatingActionButton(context);
        mainButton.setColorNormalResId(R.color.title_bg);
        mainButton.setImageDrawable(icon);
        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click flips the current state, so one tap opens the menu and the next closes
                // it.
                setExpanded(!expanded);
            }
        });
        addView(mainButton);
    }

    public void addButton(FloatingActionButton button) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = spacing;
        // A button added while the menu is collapsed stays hidden until the menu expands.
        button.setVisibility(expanded ? VISIBLE : GONE);
        // Inserting at getChildCount() - 1 keeps the main button last: with only the main button
        // at index 0, the first added button takes index 0 and the main button moves to 1.
        addView(button, getChildCount() - 1, params);
    }

    public void collapse() {
        setExpanded(false);
    }

    private void setExpanded(boolean expanded) {
        // A call with the current state does nothing, so the listener fires only on a real change.
        if (this.expanded == expanded) {
            return;
        }
        this.expanded = expanded;
        // Stops before the last child, which is the main button.
        for (int i = 0; i < getChildCount() - 1; i++) {
            getChildAt(i).setVisibility(expanded ? VISIBLE : GONE);
        }
        if (expanded) {
            icon.setDelete(200);
        } else {
            icon.setAdd(200);
        }
        if (listener != null) {
            if (expanded) {
                listener.onMenuExpanded();
            } else {
                listener.onMenuCollapsed();
            }
        }
    }

    public void setOnFloatingActionsMenuUpdateListener(OnFloatingActionsMenuUpdateListener listener) {
        this.listener = listener;
    }
}
