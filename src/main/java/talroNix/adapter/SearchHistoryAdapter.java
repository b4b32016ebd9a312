/*
 * Shows saved search history names in a list and passes a tapped name to an IOnItemClickListener.
 * The adapter keeps the list given to its constructor and reads it for the item count, the row
 * text and taps.
 */
package talroNix.adapter;

import talroNix.dialog.custom.IOnItemClickListener;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jg.ted.R;
import com.jg.ted.sqlModel.SearchHistory;

import customView.BaseReAdapter;
import customView.BaseReViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseReAdapter {

    private List<SearchHistory> searchHistories = new ArrayList<SearchHistory>();

    private IOnItemClickListener itemClickListener;
    /**
     * The list is kept by reference, not copied, so changes the caller makes to it show up on
     * later binds.
     */
    public SearchHistoryAdapter(Context context, List<SearchHistory> searchHistories) {
        this.searchHistories = searchHistories;
    }

    @Override
    public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Click handling is set once per created holder, and the position given to onClick indexes
        // the same list. The listener is called without a null check, so setOnItemClickListener
        // must run before any row is tapped.
        return new BaseReViewHolder(parent, R.layout.item_search_history).setViewClickListener(R.id.tv_search_item, new BaseReViewHolder.OnHoldListener() {
            @Override
            public void onClick(View v, int position) {
                itemClickListener.onItemClick(searchHistories.get(position).getName());
            }
        });
    }

    @Override
    public void onBindViewHolder(BaseReViewHolder holder, int position) {
        holder.setText(R.id.tv_search_item,searchHistories.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return searchHistories.size();
    }

    public void setOnItemClickListener(IOnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
