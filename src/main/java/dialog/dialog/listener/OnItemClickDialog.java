/*
 * Receives the list tap that NormalListDialog forwards, with AdapterView's item-click arguments
 * unchanged.
 */
package dialog.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemClickDialog {
    void onItemClickDialog(AdapterView<?> parent, View view, int position, long id);
}
