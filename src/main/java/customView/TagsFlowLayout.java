/*
 * Places child views left to right and wraps to a new row when a child would cross the right
 * padding. onMeasure and onLayout walk the children the same way, skipping GONE ones and giving
 * each a fixed 5dp margin on every side in place of its own margins. Spacing set through the
 * overridden setters is kept in this class's fields and used by both passes, and maxlines caps the
 * rows that are measured.
 */
package customView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.uuzuche.lib_zxing.DisplayUtil;

import utils.DisplayUtils;

public class TagsFlowLayout extends FlowLayout {

	/**
	 * Kept here because the setters below store into these fields rather than the parent's.
	 */
	private int verticalSpacing = 0;
	private int horizontalSpacing = 0;
	/**
	 * Can be set from a numeric view tag; measuring stops when the wrap count reaches this value.
	 */
	public int maxlines = 100;// 最大显示行数

	public TagsFlowLayout(Context context) {
		super(context);
	}

	public TagsFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A tag that is not an integer makes Integer.valueOf throw NumberFormatException.
		if (getTag() != null && !TextUtils.isEmpty(this.getTag().toString())) {
			maxlines = Integer.valueOf(this.getTag().toString());
		}
	}

	@Override
	public void setHorizontalSpacing(int horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
	}

	@Override
	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The width comes from the parent's spec alone, with no content width requested.
		int selfWidth = resolveSize(0, widthMeasureSpec);

		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();

		int lineWidth = paddingLeft;// 行宽
		int height = paddingTop;// 已累计的高度

		int lineHeight = 0;// 行高
		int lines = 0;// 换行次数

		int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}

			measureChild(child, widthMeasureSpec, heightMeasureSpec);

			MarginLayoutParams lp = null;
			int left = 0, top = 0, right = 0, bottom = 0;
			// 子View占据的宽度
			if (child.getLayoutParams() instanceof MarginLayoutParams) {
				lp = (MarginLayoutParams) child.getLayoutParams();
				left = lp.leftMargin;
				right = lp.rightMargin;
				top = lp.topMargin;
				bottom = lp.bottomMargin;

				// The child's own margins are replaced by 5dp on each side, so every child box is
				// 10dp wider and taller than the child itself.
				left = DisplayUtil.dip2px(getContext(), 5);
				right = DisplayUtil.dip2px(getContext(), 5);
				top = DisplayUtil.dip2px(getContext(), 5);
				bottom = DisplayUtil.dip2px(getContext(), 5);
			}
			int childWidth = left + child.getMeasuredWidth() + right;
			int childHeight = top + child.getMeasuredHeight() + bottom;

			lineHeight = Math.max(childHeight, lineHeight);// 累计行高

			// A child that would cross the right padding starts a new row. lines counts wraps, so
			// with maxlines 2 the second wrap stops measuring and only two rows are counted.
			if (lineWidth + childWidth + paddingRight > selfWidth) {
				lines++;
				if (lines == maxlines) {
					break;
				}
				height += lineHeight + verticalSpacing;// 累加自身高度

				lineWidth = paddingLeft + childWidth + horizontalSpacing;
				lineHeight = childHeight;
			} else {
				lineWidth += childWidth + horizontalSpacing;// 累加行宽度
			}
		}

		// The height of the open last row is added here, together with the bottom padding.
		setMeasuredDimension(selfWidth, height + lineHeight + paddingBottom);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int selfWidth = r - l;

		// 各边的padding
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();

		int childLeft = paddingLeft;// 子控件的left
		int childTop = paddingTop;// 子控件的top

		int lineHeight = 0;// 行高

		int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}

			int left = 0, top = 0, right = 0, bottom = 0;

			MarginLayoutParams lp = null;
			// 子View占据的宽度

			if (child.getLayoutParams() instanceof MarginLayoutParams) {
				lp = (MarginLayoutParams) child.getLayoutParams();
				left = lp.leftMargin;
				right = lp.rightMargin;
				top = lp.topMargin;
				bottom = lp.bottomMargin;
				left = DisplayUtil.dip2px(getContext(), 5);
				right = DisplayUtil.dip2px(getContext(), 5);
				top = DisplayUtil.dip2px(getContext(), 5);
				bottom = DisplayUtil.dip2px(getContext(), 5);
			}

			int childWidth = left + child.getMeasuredWidth() + right;
			int childHeight = top + child.getMeasuredHeight() + bottom;

			lineHeight = Math.max(childHeight, lineHeight);// 累计行高

			// Wraps by the same test as onMeasure, so rows line up with the measured height.
			if (childLeft + childWidth + paddingRight > selfWidth) {
				childLeft = paddingLeft;// 换行时要从行首开始
				childTop += verticalSpacing + lineHeight;// 换行时累计行高和上下间距，得到top
				lineHeight = childHeight;
			}

			// ////// 显示不全
			if (maxlines == 2 && childHeight != 0 && childTop / childHeight == 1
					&& selfWidth - (childLeft + childWidth + paddingRight) < DisplayUtils.dp2px(getContext(), 50)) {
				// With exactly two lines allowed, a child on the second row (top divided by height
				// equals 1, e.g. top 40 and height 40) that would leave less than 50dp to the
				// right edge gets zero size and is hidden, though childLeft still advances.
				child.layout(0, 0, 0, 0);
				childLeft += horizontalSpacing + childWidth;
				continue;
			}

			// The child is placed inside its 5dp margin box.
			child.layout(childLeft + left, childTop + top, childLeft + childWidth - right, childTop + childHeight - bottom);
			childLeft += horizontalSpacing + childWidth;// 累加childLeft用作下一次的left
		}
	}

	/**
	 * Children always receive MarginLayoutParams, so the margin branch in both passes applies to
	 * them.
	 */
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

}
