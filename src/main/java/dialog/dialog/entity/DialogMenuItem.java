/*
 * Pairs a display label with an int resource id; NormalListDialog reads only the label.
 */
package dialog.dialog.entity;

public class DialogMenuItem {
    public String operName;
    public int resId;

    public DialogMenuItem(String operName, int resId) {
        this.operName = operName;
        this.resId = resId;
    }
}
