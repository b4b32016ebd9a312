/*
 * Builds a list dialog in code: a bold title above a ListView of plain text rows, inside a white
 * vertical container that subclasses extend through root. The public constructor maps
 * DialogMenuItem entries to their labels and hands them to the String[] constructor. Row taps are
 * forwarded to the OnItemClickDialog, which is read at tap time, so it can be set after
 * construction.
 */
package dialog.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import dialog.dialog.entity.DialogMenuItem;
import dialog.dialog.listener.OnItemClickDialog;
import utils.DisplayUtils;

/**
 * A title over a list of items; a tap on an item goes to the OnItemClickDialog.
 */
public class NormalListDialog extends Dialog {
    /**
     * Protected so subclasses such as ActionSheetDialog can add views after the list.
     */
    protected final LinearLayout root;
    private final TextView titleView;
    private OnItemClickDialog onItemClickDialog;

    public NormalListDialog(Context context, ArrayList<DialogMenuItem> items) {
        // names is static because it runs before this(...) finishes building the object.
        this(context, names(items));
    }

    /**
     * Package-private: callers in other packages must use the DialogMenuItem constructor.
     */
    NormalListDialog(Context context, String[] items) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = DisplayUtils.dp2px(context, 16);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setText("提示");
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.BLACK);
        titleView.setPadding(pad, pad, pad, pad);
        root.addView(titleView);
        ListView list = new ListView(context);
        // simple_list_item_1 shows each string in one TextView; the row position equals the index
        // in items.
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps before a listener is set are ignored.
                if (onItemClickDialog != null) {
                    onItemClickDialog.onItemClickDialog(parent, view, position, id);
                }
            }
        });
        // Full width; height wraps the rows.
        root.addView(list, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
    }

    private static String[] names(ArrayList<DialogMenuItem> items) {
        // An empty list gives an empty array and so an empty ListView.
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).operName;
        }
        return names;
    }

    public NormalListDialog title(String title) {
        titleView.setText(title);
        return this;
    }

    public NormalListDialog isTitleShow(boolean show) {
        // GONE removes the title from layout so the list moves up, unlike INVISIBLE.
        titleView.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public void setOnItemClickDialog(OnItemClickDialog onItemClickDialog) {
        this.onItemClickDialog = onItemClickDialog;
    }
}
