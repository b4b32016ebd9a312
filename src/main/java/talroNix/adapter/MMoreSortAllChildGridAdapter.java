/*
 * Fills a grid with MMoreSortAllChild entries, showing each name with a small circle icon to its
 * left. It builds and binds holders through HolderAdapter, and the parent category adapter creates
 * one of these per category row.
 */
package talroNix.adapter;

import talroNix.model.MMoreSortAllChild;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jg.ted.R;

import utils.CheckIsNull;
import utils.DisplayUtils;

import views.xListView.adapter.HolderAdapter;

public class MMoreSortAllChildGridAdapter extends HolderAdapter<MMoreSortAllChild> {

    public MMoreSortAllChildGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View buildConvertView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.activity_main_more_major_all_child_item, parent,false);
    }

    @Override
    public Object buildHolder(View convertView) {
        return new ChildItemHolder(convertView);
    }

    @Override
    public void bindViewData(Object holder, MMoreSortAllChild item, int position) {
        ChildItemHolder h = (ChildItemHolder) holder;
        h.name.setText(CheckIsNull.checkString(item.getName()));
        // The icon is set again on every bind, so recycled views always show it.
        setLeftDrawable(h.name,R.drawable.main_detail_circle);
    }


    class ChildItemHolder {
        TextView name;

        public ChildItemHolder(View view) {
            name = (TextView) view.findViewById(R.id.activity_main_more_major_all_child_grid_item_name);
        }
    }

    /**
     * 添加左侧drawable
     * @param view
     * @param resId
     */
    public void setLeftDrawable(TextView view, @DrawableRes int resId) {
        // Does nothing when there is no context, which leaves the text without an icon.
        if (context != null) {
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds must be
            // set first. Here they make a 4dp square.
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, DisplayUtils.dp2px(context, 4), DisplayUtils.dp2px(context, 4));
            view.setCompoundDrawables(drawable, null, null, null);
        }
    }

}
