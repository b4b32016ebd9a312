/*
 * Shows saved search history entries as a list of names. buildConvertView inflates each row,
 * buildHolder caches the row's name TextView in a NameHolder, and bindViewData writes the entry's
 * name into that cached view.
 */
package talroNix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jg.ted.R;
import com.jg.ted.sqlModel.SearchHistory;

import utils.CheckIsNull;

import views.xListView.adapter.HolderAdapter;

public class MSearchListAdapter extends HolderAdapter<SearchHistory> {

    public MSearchListAdapter(Context context) {
        super(context);
    }

    @Override
    public View buildConvertView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.activity_main_search_list_item, parent, false);
    }

    @Override
    public Object buildHolder(View convertView) {
        return new NameHolder(convertView);
    }

    @Override
    public void bindViewData(Object holder, SearchHistory searchHistory, int position) {
        ((NameHolder) holder).nameText.setText(CheckIsNull.checkString(searchHistory.getName()));
    }

    /**
     * Holds the single name TextView so that rebinding a reused row does not look it up again.
     */
    class NameHolder {
        TextView nameText;

        public NameHolder(View view) {
            this.nameText = (TextView) view.findViewById(R.id.activity_main_search_list_item_name);
        }
    }
}
