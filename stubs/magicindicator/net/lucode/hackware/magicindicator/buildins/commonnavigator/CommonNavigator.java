// Stand-in for MagicIndicator's CommonNavigator: a scrollable row of the adapter's title views with its
// indicator drawn over them; the selected title and the indicator follow the page events.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends FrameLayout {

    private final HorizontalScrollView scrollView;
    private final FrameLayout holder;
    private final LinearLayout titleContainer;
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private float scrollPivotX = 0.5f;
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        holder = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        holder.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        scrollView.addView(holder, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    /**
     * Only stores the adapter; unlike MagicIndicator, no data-set observer is registered, so the
     * titles change only when build runs again.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    public void build() {
        titleContainer.removeAllViews();
        if (indicator != null) {
            holder.removeView((View) indicator);
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            titleContainer.addView((View) adapter.getTitleView(getContext(), i),
                    new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            holder.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(selected < titleContainer.getChildCount() ? selected : 0);
        onPageScrolled(selected, 0);
    }

    public void onPageScrolled(int position, float offset) {
        int n = titleContainer.getChildCount();
        if (position >= n) {
            return;
        }
        for (int i = 0; i < n; i++) {
            IPagerTitleView t = (IPagerTitleView) titleContainer.getChildAt(i);
            if (i == position + 1) {
                // Always passes true for leftToRight, whatever the scroll direction;
                // MagicIndicator reports the real direction.
                t.onEnter(i, n, offset, true);
            } else {
                t.onLeave(i, n, i == position ? offset : 1f, true);
            }
        }
        if (indicator != null) {
            // Hands over the two title views; MagicIndicator's indicator gets the page position
            // plus a list of title positions instead.
            indicator.onPageScrolled(titleContainer.getChildAt(position),
                    titleContainer.getChildAt(Math.min(position + 1, n - 1)), offset);
        }
    }

    public void onPageSelected(final int index) {
        int n = titleContainer.getChildCount();
        if (index >= n) {
            return;
        }
        selected = index;
        for (int i = 0; i < n; i++) {
            IPagerTitleView t = (IPagerTitleView) titleContainer.getChildAt(i);
            if (i == index) {
                t.onSelected(i, n);
            } else {
                t.onDeselected(i, n);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                View v = titleContainer.getChildAt(index);
                if (v != null) {
                    scrollView.smoothScrollTo((int) (v.getLeft() + v.getWidth() / 2f - getWidth() * scrollPivotX), 0);
                }
            }
        });
    }
}
