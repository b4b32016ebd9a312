/*
 * Arranges its visible children in rows from left to right, wrapping to a new row when a child
 * plus the right padding would pass the width. onMeasure and onLayout each walk the children with
 * the same wrap test, margins and spacings, so the rows they compute agree when laid out at the
 * measured width. Only onMeasure stops at maxlines, so the measured height covers at most that
 * many rows; onLayout positions every visible child. The generateLayoutParams overrides give each
 * child MarginLayoutParams, which is what lets both passes read margins.
 */
package customView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A layout that places its children in rows from left to right and starts a
 * new row when the next child no longer fits into the width. The gaps between
 * children are set by {@link #setHorizontalSpacing(int)} and
 * {@link #setVerticalSpacing(int)}; the number of measured rows is limited by
 * {@link #maxlines}, which can be given through the view's tag.
 */
public class FlowLayout extends ViewGroup {
    /**
     * Pixel gap added below each row before the next one starts.
     */
    private int verticalSpacing = 0;
    /**
     * Pixel gap added after every child in a row, the last one included, so it counts in the wrap
     * test for the next child.
     */
    private int horizontalSpacing = 0;
    //最大行数
    public  int maxlines=100;
    /**
     * Only the XML constructor reads the tag, so a view built in code keeps the default row limit
     * unless maxlines is assigned.
     */
    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The tag must be a plain integer string; anything else makes Integer.valueOf throw
        // NumberFormatException during inflation.
        if (this.getTag()==null|| TextUtils.isEmpty(this.getTag().toString())){
        }else{
            maxlines=Integer.valueOf(this.getTag().toString());
        }
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // With a desired size of 0, resolveSize returns the spec size only in EXACTLY mode and 0
        // under AT_MOST or UNSPECIFIED, so rows only wrap at a real width when the parent fixes
        // this view's width.
        int widthSize = resolveSize(0, widthMeasureSpec);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int childLeft = paddingLeft;
        int childTop = paddingTop;

        int lineHeight = 0;
        // Counts row breaks, which is one less than the number of rows measured so far.
        int linessss=0;

        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            int leftMargin = 0;
            int rightMargin = 0;
            int topMargin = 0;
            int bottomMargin = 0;

            LayoutParams lp = child.getLayoutParams();
            if(lp instanceof MarginLayoutParams) {
                MarginLayoutParams marginLp = (MarginLayoutParams) lp;
                leftMargin = marginLp.leftMargin;
                rightMargin = marginLp.rightMargin;
                topMargin = marginLp.topMargin;
                bottomMargin = marginLp.bottomMargin;
            }

            int childWidth = child.getMeasuredWidth() + leftMargin + rightMargin;
            int childHeight = child.getMeasuredHeight() + topMargin + bottomMargin;

            //大于满宽
            if (childLeft + childWidth + paddingRight > widthSize) {
                // With maxlines 2 the first break continues into row two, and the second break
                // stops the loop before row three is added, so two rows are measured; a maxlines
                // of 0 or less is never reached, so every row is counted.
                linessss++;
                if (linessss==maxlines){
                    break;
                }
                childLeft = paddingLeft;
                childTop += lineHeight + verticalSpacing;

                // The new row starts with this child's height rather than the previous row's.
                lineHeight = childHeight;

            }
            lineHeight = Math.max(childHeight, lineHeight);
            // Example with width 300, no padding, 100 px children and 10 px spacing: after two
            // children childLeft is 220, and 220 + 100 > 300 puts the third child on a new row.
            childLeft += childWidth + horizontalSpacing;
        }

        // The height is the top of the last counted row plus its tallest child and the bottom
        // padding; with no visible children it is just the two paddings.
        setMeasuredDimension(widthSize, childTop+lineHeight+paddingBottom);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the width actually assigned, which matches the width from onMeasure when the parent
        // respects it.
        int width = r - l;
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        int paddingRight = getPaddingRight();

        int lineHeight =0;
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            int leftMargin = 0;
            int rightMargin = 0;
            int topMargin = 0;
            int bottomMargin = 0;

            LayoutParams lp = child.getLayoutParams();
            if(lp instanceof MarginLayoutParams) {
                MarginLayoutParams marginLp = (MarginLayoutParams) lp;
                leftMargin = marginLp.leftMargin;
                rightMargin = marginLp.rightMargin;
                topMargin = marginLp.topMargin;
                bottomMargin = marginLp.bottomMargin;
            }


            int childWidth = child.getMeasuredWidth() + leftMargin + rightMargin;
            int childHeight = child.getMeasuredHeight() + topMargin + bottomMargin;


            // Same wrap test as onMeasure, but with no row limit.
            if (childLeft + childWidth + paddingRight > width) {
                childLeft = getPaddingLeft();
                childTop += lineHeight + verticalSpacing;
                lineHeight = childHeight;

            }
            lineHeight = Math.max(childHeight, lineHeight);

            // The child is placed inside its margin box, so its bounds exclude the margins counted
            // in childWidth and childHeight.
            child.layout(childLeft + leftMargin, childTop + topMargin, childLeft + childWidth - rightMargin, childTop +childHeight - bottomMargin);

            childLeft += childWidth + horizontalSpacing;

        }

    }

    /**
     * Default params are MarginLayoutParams so that children added without params still get zero
     * margins that both passes can read.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(),attrs);
    }

}
