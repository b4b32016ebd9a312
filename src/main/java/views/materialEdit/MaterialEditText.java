/*
 * AppCompatEditText subclass with just the two standard constructors, so it behaves like the
 * AppCompat field and can be declared in layouts.
 */
package views.materialEdit;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Material 风格输入框（下划线随主题强调色，错误用 setError 提示）
 */
public class MaterialEditText extends AppCompatEditText {
    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
