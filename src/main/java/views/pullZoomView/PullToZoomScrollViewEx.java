/*
 * Builds a pull-to-zoom scroll view on PullToZoomBase. A vertical LinearLayout inside the
 * ScrollView holds the inherited header container first, and views passed to setScrollContentView
 * are appended below it. Pulling is allowed only while the scroll offset is zero.
 */
package views.pullZoomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 头部可下拉放大的 ScrollView：头部在上，内容在下
 */
public class PullToZoomScrollViewEx extends PullToZoomBase<ScrollView> {
    private final LinearLayout content;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        // The header goes in first, so every later content view stacks beneath it.
        content.addView(headerContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rootView.addView(content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ScrollView createRootView(Context context) {
        return new ScrollView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return rootView.getScrollY() == 0;
    }

    public void setScrollContentView(View view) {
        content.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setHeaderViewSize(int width, int height) {
        // The cast relies on the params the header got when it was added to content.
        LayoutParams lp = (LayoutParams) headerContainer.getLayoutParams();
        lp.width = width;
        lp.height = height;
        headerContainer.setLayoutParams(lp);
        // Keeps the inherited headerHeight in step with the size just applied.
        headerHeight = height;
    }
}
