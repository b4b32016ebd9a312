/*
 * Wraps the input method service for one context to show or hide the soft keyboard for a given
 * view.
 */
package utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHelper {
    private final InputMethodManager manager;

    public KeyboardHelper(Context context) {
        manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void hiddenKeyboard(View view) {
        // Hiding goes by the view's window token, so the view has to be attached to a window.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showKeyboard(View view) {
        // The keyboard serves the focused view, so the view takes focus before the show request.
        view.requestFocus();
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
