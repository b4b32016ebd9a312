/*
 * Password field with an eye icon in its right-hand compound drawable slot. A tap released within
 * a square at the right edge, as wide as the view is tall, flips passwordVisible, swaps the icon
 * and switches between showing the plain text and the transformation the field had when
 * constructed. The field starts hidden with the closed-eye icon. The nested transformation class
 * masks text as asterisks of the same length.
 */
package customView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.jg.ted.R;

/**
 * 密码输入框
 */

@SuppressLint("AppCompatCustomView")
public class PassWordEditText extends EditText {

    /**
     * Starts false to match the invisibleIcon placed by the constructor.
     */
    boolean passwordVisible = false;
    /**
     * Captured after super() applies the XML attributes, so it holds the transformation from the
     * declared input type, such as a password mask.
     */
    TransformationMethod originalTransformation;
    AsteriskPasswordTransformationMethod asteriskTransformation = new AsteriskPasswordTransformationMethod();
    Drawable visibleIcon;
    Drawable invisibleIcon;
    public PassWordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Context.getDrawable exists only from API 21; older versions use the Resources overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            visibleIcon = getContext().getDrawable(R.drawable.eyes_visual);
            invisibleIcon = getContext().getDrawable(R.drawable.eyes_invisible);
        }else{
            visibleIcon = getResources().getDrawable(R.drawable.eyes_visual);
            invisibleIcon = getResources().getDrawable(R.drawable.eyes_invisible);
        }

        // setCompoundDrawables draws with the drawables' own bounds, so without these calls the
        // icons would be drawn with empty bounds.
        visibleIcon.setBounds(0, 0, visibleIcon.getIntrinsicWidth(), visibleIcon.getIntrinsicHeight());
        invisibleIcon.setBounds(0, 0, invisibleIcon.getIntrinsicWidth(), invisibleIcon.getIntrinsicHeight());
        Drawable[] compoundDrawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables declared in XML and replaces only the right
        // one.
        setCompoundDrawables(compoundDrawables[0],compoundDrawables[1],invisibleIcon,compoundDrawables[3]);
        originalTransformation = getTransformationMethod();
    }


    /**
     * Masks every character of the shown text with an asterisk.
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view){
            return new MaskedCharSequence(source);
        }
        private class MaskedCharSequence implements CharSequence{
            private CharSequence text; //保存需要替换的源字符串
            public MaskedCharSequence(CharSequence text) {
                this.text = text;
            }
            @Override
            public char charAt(int index) {
                return '*'; //这里就是将所有字符都替换为*
            }
            @Override
            public int length() {
                // Keeping the source length lets the cursor and selection positions still line up
                // with the real text.
                return text.length(); //保持字符串长度不变
            }
            @Override
            public CharSequence subSequence(int start, int end) {
                // Delegates to the source, so a range taken from the masked sequence holds the
                // real characters, not asterisks.
                return text.subSequence(start, end);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP){
            // The hit zone is a square at the right edge as wide as the view is tall; with width
            // 600 and height 120 a release at x greater than 480 toggles.
            if (((int) event.getX()) > (getWidth() - getHeight())) {
                passwordVisible = !passwordVisible;
                //更换图标
                Drawable[] compoundDrawables = getCompoundDrawables();
                if (passwordVisible) {
                    setCompoundDrawables(compoundDrawables[0],compoundDrawables[1],visibleIcon,compoundDrawables[3]);
                    // HideReturnsTransformationMethod only maps carriage returns to spaces, so the
                    // typed characters appear as they are.
                    setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    setCompoundDrawables(compoundDrawables[0],compoundDrawables[1],invisibleIcon,compoundDrawables[3]);
                    setTransformationMethod(originalTransformation);
                }
            }
        }

        // The event still reaches EditText, so focus, cursor placement and the keyboard work for
        // every tap, including one on the icon.
        return super.onTouchEvent(event);
    }
}
