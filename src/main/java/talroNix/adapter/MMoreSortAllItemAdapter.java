/*
 * Lists top-level categories. Each row shows a tab with the category name, an icon chosen by row
 * position, and a grid of child categories. Every bind creates a fresh
 * MMoreSortAllChildGridAdapter for the row's grid and stores it in gridAdapters at that row's
 * position. The grid's click handler looks it up there to find the tapped child and opens
 * MMoreMajorActivity with that child's name and id. setList clears the stored adapters before new
 * data arrives, so entries from an older list cannot serve clicks.
 */
package talroNix.adapter;

import talroNix.activity.MMoreMajorActivity;
import talroNix.model.MMoreSortAllChild;
import talroNix.model.MMoreSortAllItem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jg.ted.R;

import java.util.ArrayList;
import java.util.List;

import utils.ActivityUtils;
import utils.CheckIsNull;
import utils.DisplayUtils;
import utils.IntentMsg;

import views.widget.CustomGridView;
import views.xRecyclerView.adapter.BaseRecyclerAdapter;
import views.xRecyclerView.adapter.BaseRecyclerViewHolder;

public class MMoreSortAllItemAdapter extends BaseRecyclerAdapter<MMoreSortAllItem> {

    /**
     * Holds only the adapter created by the most recent bind, whichever row that was.
     */
    private MMoreSortAllChildGridAdapter gridAdapter;
    /**
     * Indexed by row position in the click handler, so each adapter is stored at its row's
     * position.
     */
    private List<MMoreSortAllChildGridAdapter> gridAdapters = new ArrayList<>();

    public MMoreSortAllItemAdapter(Context context) {
        super(context);

    }

    @Override
    public void setList(List<MMoreSortAllItem> list) {
        // Clearing happens before super.setList, which may rebind the rows and refill the list.
        if (gridAdapters != null) {
            gridAdapters.clear();
        }
        super.setList(list);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.activity_main_more_major_all_item;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, final int position, MMoreSortAllItem item) {

        TextView tab = holder.getView(R.id.activity_main_more_major_all_item_tab);
        CustomGridView grid = holder.getView(R.id.activity_main_more_major_all_item_grid);
        tab.setText(CheckIsNull.checkString(item.getName()));

        // Row 0 and every row from 3 onward get the first icon. Only rows 1 and 2 get their own
        // icons.
        switch (position){
            case 1:
                setLeftDrawable(tab, R.drawable.main_detail_two);
                break;
            case 2:
                setLeftDrawable(tab, R.drawable.main_detail_three);
                break;
            default:
                setLeftDrawable(tab, R.drawable.main_detail_one);
        }

        // A new grid adapter is created on every bind and stored in gridAdapters at this row's position.
        gridAdapter = new MMoreSortAllChildGridAdapter(context);
        grid.setAdapter(gridAdapter);
        gridAdapter.setList(item.getChildCategory());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // The click reads the adapter stored for this row when the tap happens, not the
                // one captured at bind time. Both the row position and the grid position must
                // still be in range.
                MMoreSortAllChild category = gridAdapters.get(position).getList().get(pos);
                IntentMsg intentMsg = new IntentMsg();
                intentMsg.Title = category.getName();
                intentMsg.Id = category.getId();
                ActivityUtils.launchActivity(context,MMoreMajorActivity.class,intentMsg);
            }
        });
        // The list is padded with nulls so that set() can reach the position. For example, if row
        // 3 is bound first into an empty list, four nulls are added at indexes 0 to 3, and index 3
        // is then replaced.
        while (gridAdapters.size() <= position) {
            gridAdapters.add(null);
        }
        gridAdapters.set(position, gridAdapter);
    }

    /**
     * 添加左侧drawable
     * @param view
     * @param resId
     */
    public void setLeftDrawable(TextView view, @DrawableRes int resId) {
        if (context != null) {
            Drawable drawable = context.getResources().getDrawable(resId);
            // These tab icons are 24dp squares, larger than the 4dp icons used by the child grid.
            drawable.setBounds(0, 0, DisplayUtils.dp2px(context, 24), DisplayUtils.dp2px(context, 24));
            view.setCompoundDrawables(drawable, null, null, null);
        }
    }
}
