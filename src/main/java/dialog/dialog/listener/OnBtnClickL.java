/*
 * Callback with no arguments that MaterialDialog runs when the matching button is tapped.
 */
package dialog.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
