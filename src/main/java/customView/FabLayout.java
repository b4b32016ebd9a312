/*
 * Floating action button menu laid out by hand inside a FrameLayout. The constructor adds the
 * primary FAB as child 0. After inflation, onFinishInflate wires the remaining children as
 * secondary FABs and applies the expanded state. onLayout stacks all children upward from the
 * bottom-right corner, centred on the primary FAB. toggle and setExpanded show or hide the
 * secondaries, and with autoCancel the container itself becomes clickable while expanded, so a tap
 * on empty space collapses it.
 */
package customView;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 浮动按钮菜单：主按钮在右下角（代码创建），布局里写在本控件下的 FloatingActionButton 是次级按钮，
 * 展开时依次排在主按钮上方
 */
public class FabLayout extends FrameLayout {
    private final FloatingActionButton primaryFab;
    private final int margin;
    private boolean expanded;
    private boolean autoCancel;
    private OnClickFabListener onClickFabListener;
    private OnExpandListener onExpandListener;

    public interface OnClickFabListener {
        void onClickPrimaryFab(FabLayout fabLayout, FloatingActionButton primaryFab);

        void onClickSecondaryFab(FabLayout fabLayout, FloatingActionButton secondaryFab, int position);
    }

    public interface OnExpandListener {
        void onExpand(boolean expanded);
    }

    public FabLayout(Context context) {
        this(context, null);
    }

    public FabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 16 dp in pixels, used both as the inset from the bottom-right corner and as the gap
        // between buttons; at density 2.0 it is 32 px.
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        primaryFab = new FloatingActionButton(context);
        primaryFab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickFabListener != null) {
                    onClickFabListener.onClickPrimaryFab(FabLayout.this, primaryFab);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoCancel && expanded) {
                    toggle();
                }
            }
        });
        // setOnClickListener just made the container clickable. Turning that off stops it from
        // taking taps while collapsed, until setExpanded enables it again.
        setClickable(false);
        addView(primaryFab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Starts at 1 because child 0 is the primary FAB added in the constructor, so the first
        // secondary reports position 0; each later child must be a FloatingActionButton or the
        // cast fails.
        for (int i = 1; i < getChildCount(); i++) {
            final int position = i - 1;
            final FloatingActionButton fab = (FloatingActionButton) getChildAt(i);
            fab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickFabListener != null) {
                        onClickFabListener.onClickSecondaryFab(FabLayout.this, fab, position);
                    }
                }
            });
        }
        setExpanded(expanded);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = right - left - getPaddingRight() - margin;
        int y = bottom - top - getPaddingBottom() - margin;
        // Example: a width of 400 px with no padding, margin 32 and a primary 112 px wide gives x
        // = 368 and center = 312. Each child is centred on 312, the first ending 32 px above the
        // bottom and each next one h + 32 higher.
        int center = x - primaryFab.getMeasuredWidth() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(center - w / 2, y - h, center - w / 2 + w, y);
            y -= h + margin;
        }
    }

    public FloatingActionButton getPrimaryFab() {
        return primaryFab;
    }

    public void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    public void setHidePrimaryFab(boolean hide) {
        primaryFab.setVisibility(hide ? INVISIBLE : VISIBLE);
    }

    public void setOnClickFabListener(OnClickFabListener listener) {
        onClickFabListener = listener;
    }

    public void setOnExpandListener(OnExpandListener listener) {
        onExpandListener = listener;
    }

    public void toggle() {
        // Unlike a direct setExpanded call, toggle also notifies the expand listener.
        setExpanded(!expanded);
        if (onExpandListener != null) {
            onExpandListener.onExpand(expanded);
        }
    }

    /**
     * 展开时显示次级按钮；开启 autoCancel 后点按钮以外的地方会收起
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != primaryFab) {
                child.setVisibility(expanded ? VISIBLE : INVISIBLE);
            }
        }
        setClickable(expanded && autoCancel);
    }
}
