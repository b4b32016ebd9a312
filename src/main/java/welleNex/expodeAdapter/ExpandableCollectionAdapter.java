/*
 * Feeds a two-level collapsible list to a RecyclerView, with group rows of CollectType and child
 * rows of Collection mapped to their layouts in the constructor. Clicking a group row expands or
 * collapses it through the inherited expand and collapse methods. Each bind redraws the group's
 * arrow from its expanded state. Child rows pass their Collection to a CollectCouseView.
 */
package welleNex.expodeAdapter;

import draveDor.model.CollectType;
import draveDor.model.Collection;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jg.ted.R;

import fenreFen.ChapterHelper;

import customView.CollectCouseView;

import java.util.List;

public class ExpandableCollectionAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    private static final String TAG = ExpandableCollectionAdapter.class.getSimpleName();

    private boolean selectionEnabled = false;

    private ChapterHelper chapterHelper = ChapterHelper.getHelper();
    Context mContext;

    public ExpandableCollectionAdapter(List<MultiItemEntity> data, Context mContext) {
        super(data);
        // Each entity's item type must be TYPE_LEVEL_0 or TYPE_LEVEL_1 to match these layouts.
        // Because convert casts by that type, a group must be a CollectType and a child must be a
        // Collection.
        addItemType(TYPE_LEVEL_0, R.layout.item_group_collect);
        addItemType(TYPE_LEVEL_1, R.layout.item_collect_view);

        this.mContext = mContext;

    }



    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case TYPE_LEVEL_0:
                final CollectType group = (CollectType) item;
                holder.setText(R.id.fragment_td_cd_expandable_list_group_item_name,
                        group.title);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time because expanding or collapsing
                        // groups inserts and removes child rows, which shifts positions after this
                        // row was bound.
                        int pos = holder.getAdapterPosition();
                        Log.d(TAG, "Level 0 item pos: " + pos);
                        if (group.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                // The arrow is set on every bind so that a recycled view never keeps the previous
                // group's direction.
                if (group.isExpanded()) {
                    //设置箭头向上
                    holder.setImageResource(R.id.fragment_td_cd_expandable_list_group_item_img, R.drawable.course_up);
                } else {
                    //设置箭头向下
                    holder.setImageResource(R.id.fragment_td_cd_expandable_list_group_item_img, R.drawable.course_down);
                }
                break;

            case TYPE_LEVEL_1:
                final Collection lesson = (Collection) item;
                CollectCouseView ccv_couse = holder.getView(R.id.ccv_couse);
                ccv_couse.setinfo(lesson);


                break;
        }
    }


}
