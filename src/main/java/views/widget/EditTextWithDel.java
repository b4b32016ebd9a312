/*
 * An EditText that shows a right-hand clear icon and empties its text when a touch lifts inside
 * that icon's area. The constructors all run initClearDrawable, which takes any right compound
 * drawable from the attributes or a default resource and hides it; setClearIconVisible then puts
 * it in or out of the right slot while keeping the other three drawables, and onTouchEvent only
 * tests the hit area while that slot is filled.
 */
package views.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.jg.ted.R;

public class EditTextWithDel extends EditText {
    private Drawable mClearDrawable;

    public EditTextWithDel(Context context) {
        // Each constructor chains to the next and also calls initClearDrawable itself; the null
        // check at the top of initClearDrawable makes the repeated calls no-ops.
        this(context, null);
        initClearDrawable(context,null);
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
        initClearDrawable(context,attrs);
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClearDrawable(context, attrs);
    }

    private void initClearDrawable(Context context, AttributeSet attrs) {
        if (mClearDrawable != null) {
            return;
        }
        // 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片  getCompoundDrawables[2]
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.delete_bf);
        }
        // Bounds must be set here because setCompoundDrawables, unlike its intrinsic-bounds
        // variant, draws the drawable with whatever bounds it already has.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
                mClearDrawable.getIntrinsicHeight());
        // 默认设置隐藏图标
        setClearIconVisible(false);
    }

    /**
     * 点击删除，监听处理事件
     * 当手指抬起的位置在clean的图标的区域
     * 我们将此视为进行清除操作
     * getWidth():得到控件的宽度
     * event.getX():抬起时的坐标(改坐标是相对于控件本身而言的)
     * getTotalPaddingRight():clean的图标左边缘至控件右边缘的距离
     * getPaddingRight():clean的图标右边缘至控件右边缘的距离
     * 于是:
     * getWidth() - getTotalPaddingRight()表示：
     * 控件左边到clean的图标左边缘的区域
     * getWidth() - getPaddingRight()表示：
     * 控件左边到clean的图标右边缘的区域
     * 所以这两者间的区域刚好是clean的图标的区域
     * 这些值是在ui当中测量的值,在布局文件中有一些数据是决定这些测量的值
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Without this check an event lifted where the icon would be could still clear the
            // text while the icon is hidden.
            if (getCompoundDrawables()[2] != null) {
                boolean isClean;
                // 横向是否落在清除图标范围内
                isClean = (int) event.getX() > (getWidth() - getTotalPaddingRight())
                        && ((int) event.getX() < ((getWidth() - getPaddingRight())));
                int x = (int) event.getX();
                int y = (int) event.getY();
                // 图标高度及其在控件中垂直居中时的上边缘
                int left = getCompoundDrawables()[2].getBounds().height();
                // Top of an icon centred vertically. Example: view height 100 and icon height 40
                // give 30, so y must fall strictly between 30 and 70.
                int rect = (getHeight() - left) / 2;
                if (isClean && (y > rect && y < (rect + left))) {
                    // The event is still passed to super below, so normal cursor and focus
                    // handling also runs for the tap that cleared the text.
                    this.setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置清除图标的显示与隐藏,调用setCompoundDrawables为EditText绘制上去
     *
     * @param visible
     */
    // 显示删除图标
    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }
}
