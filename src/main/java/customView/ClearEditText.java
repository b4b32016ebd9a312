/*
 * An EditText that shows a clear icon at its right edge while it has focus and holds text, and
 * empties itself when that icon is tapped. The constructor loads the icon, sizes it after the
 * first layout pass and installs a text watcher. The watcher and onFocusChanged both swap only the
 * right compound drawable, so left, top or bottom drawables set elsewhere survive.
 */
package customView;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.jg.ted.R;

/**
 * 带清除按钮的EditText
 */

public class ClearEditText extends android.support.v7.widget.AppCompatEditText {

    /**
     * Shared by the watcher, onFocusChanged and onTouchEvent. It has no bounds until the posted
     * sizing runs, and setCompoundDrawables draws a drawable at its own bounds, so before that the
     * icon would have zero size.
     */
    Drawable clearIcon;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Context.getDrawable(int) exists from Lollipop on; older releases go through Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            clearIcon = getContext().getDrawable(R.drawable.delete_bf);
        }else {
            clearIcon = getResources().getDrawable(R.drawable.delete_bf);
        }
        // Posted so it runs after layout, when getHeight and the layout params are real. The side
        // is (height - vertical margins - paddingTop/3) / 2, but at least 5/4 of the icon's own
        // height. For example, height 120 with no margins and paddingTop 30 gives (120 - 10) / 2 =
        // 55, and an icon 48 tall raises it to 60.
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = getLayoutParams();
                int h = 0;
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    h += ((ViewGroup.MarginLayoutParams) params).topMargin;
                    h += ((ViewGroup.MarginLayoutParams) params).bottomMargin;
                }
                h += getPaddingTop()/3;
                int w = (getHeight() - h) / 2;
                if (w < clearIcon.getIntrinsicHeight() * 5 / 4) {
                    w = clearIcon.getIntrinsicHeight() * 5 / 4;
                }
                clearIcon.setBounds(0, 0, w, w);
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the view's current text rather than s; an empty field drops the icon.
                if (!TextUtils.isEmpty(getText())) {
                    Drawable[] drawables = ClearEditText.this.getCompoundDrawables();
                    setCompoundDrawables(drawables[0], drawables[1], clearIcon, drawables[3]);
                } else {
                    Drawable[] drawables = ClearEditText.this.getCompoundDrawables();
                    setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
                }
            }
        });
    }


    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Only a focused field shows the icon; losing focus always removes it.
        if (focused) {
            if (!TextUtils.isEmpty(getText())) {
                Drawable[] drawables = ClearEditText.this.getCompoundDrawables();
                setCompoundDrawables(drawables[0], drawables[1], clearIcon, drawables[3]);
            } else {
                Drawable[] drawables = ClearEditText.this.getCompoundDrawables();
                setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
            }
        } else {
            Drawable[] drawables = ClearEditText.this.getCompoundDrawables();
            setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The hit area is a strip on the right as wide as the view is tall, while the icon is
            // showing. Example: width 600 and height 80 clear on x > 520. The event still
            // reaches super, so focus and cursor handling go on.
            if (getCompoundDrawables()[2] != null && (int) event.getX() > getWidth() - getHeight()) {
                // Emptying the text fires afterTextChanged, which removes the icon.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }


}
