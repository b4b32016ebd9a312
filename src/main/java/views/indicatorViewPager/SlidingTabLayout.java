/*
 * Horizontally scrolling tab bar built from a ViewPager's page titles. An inner LinearLayout holds
 * one TextView per page and draws the indicator under the current tab. setViewPager fills that
 * strip and registers a page listener, which moves the indicator and scrolls the bar as the pager
 * scrolls. Tapping a tab switches the pager's page. The indicator color comes from an optional
 * TabColor callback and is otherwise white.
 */
package views.indicatorViewPager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可横向滚动的标签栏，标签取自 ViewPager 的页标题，选中标签下画指示线
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private final TabStrip strip;
    private ViewPager viewPager;
    private TabColor tabColor;

    public interface TabColor {
        int getIndicatorColor(int position);
    }

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to the full width when the tabs are narrower than the
        // bar.
        setFillViewport(true);
        strip = new TabStrip(context);
        addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabColor(TabColor tabColor) {
        this.tabColor = tabColor;
        strip.invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        strip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = dp(16);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabLayout.this.viewPager.setCurrentItem(index);
                }
            });
            strip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Sets the starting indicator position before any scroll event arrives.
        strip.position = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                strip.position = position;
                strip.offset = positionOffset;
                strip.invalidate();
                View tab = strip.getChildAt(position);
                if (tab != null) {
                    // Centers the moving indicator: tab left 300, tab width 100, offset 0.5 and a
                    // bar width of 400 give 300 + 50 - 150 = 200. HorizontalScrollView clamps
                    // values outside its scroll range.
                    scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        int position;
        float offset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; this flag lets the indicator draw.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(position);
            if (tab == null) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(position + 1);
            // Between pages, both edges slide toward the next tab's edges, so the width changes
            // too: 0..100 moving toward 100..250 at offset 0.4 gives 40..160.
            if (next != null && offset > 0) {
                left += offset * (next.getLeft() - left);
                right += offset * (next.getRight() - right);
            }
            // While scrolling, the color follows the left page's index, not the nearer page.
            paint.setColor(tabColor != null ? tabColor.getIndicatorColor(position) : Color.WHITE);
            // A 2dp bar along the strip's bottom edge.
            canvas.drawRect(left, getHeight() - dp(2), right, getHeight(), paint);
        }
    }
}
