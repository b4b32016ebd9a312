package utils;

import android.widget.EditText;

public class InputTools {
    /**
     * "open" shows the soft keyboard for the field; any other value hides it.
     */
    public static void keyBoard(EditText editText, String action) {
        KeyboardHelper helper = new KeyboardHelper(editText.getContext());
        if ("open".equals(action)) {
            helper.showKeyboard(editText);
        } else {
            helper.hiddenKeyboard(editText);
        }
    }
}
