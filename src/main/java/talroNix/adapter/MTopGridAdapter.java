/*
 * Supplies the cells of the main screen's top button grid from MainTopGrid items. Each cell shows
 * a background image and a title with a small icon above it. Cells are inflated once, their views
 * cached in a TopGridHolder, and then rebound with the item's name, icon and logo.
 */
package talroNix.adapter;

import talroNix.model.MainTopGrid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jg.ted.R;

import utils.CheckIsNull;
import utils.DisplayUtils;

import views.xListView.adapter.HolderAdapter;

/**
 * 主界面顶部按钮适配器
 */
public class MTopGridAdapter extends HolderAdapter<MainTopGrid> {
    public MTopGridAdapter(Context context) {
        super(context);
    }

    /**
     * Sizing base for the image, in pixels. The default -1 leaves the inflated size as it is until
     * setWidth stores a positive value, and cells that are already bound pick it up only when they
     * are bound again.
     */
    private int width = -1;

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public View buildConvertView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_main_top_grid_item, parent, false);
    }

    @Override
    public Object buildHolder(View convertView) {
        return new TopGridHolder(convertView);
    }

    @Override
    public void bindViewData(Object holder, MainTopGrid data, int position) {
        TopGridHolder topGridHolder = (TopGridHolder) holder;
        // Integer division halves and quarters the width: a width of 400 makes the image 200 by
        // 100px.
        if (width > 0) {
            ViewGroup.LayoutParams layoutParam = topGridHolder.img.getLayoutParams();
            layoutParam.width = width / 2;
            layoutParam.height = width / 4;// 设置高度
            topGridHolder.img.setLayoutParams(layoutParam);
        }
        topGridHolder.title.setText(CheckIsNull.checkString(data.getName()));

        setTopDrawable(topGridHolder.title, data.getRes());
        topGridHolder.img.setBackgroundResource(data.getLogo());
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set first to a 24dp
     * square. A drawable loaded from resources starts with empty bounds and would not show without
     * this.
     */
    public void setTopDrawable(TextView textView, @DrawableRes int drawId) {
        Drawable drawable = context.getResources().getDrawable(drawId);
        drawable.setBounds(0, 0, DisplayUtils.dp2px(context, 24), DisplayUtils.dp2px(context, 24));
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    class TopGridHolder {
        ImageView img;
        TextView title;

        public TopGridHolder(View v) {
            img = (ImageView) v.findViewById(R.id.fragment_main_top_grid_item_bg_img);
            title = (TextView) v.findViewById(R.id.fragment_main_top_grid_item_title);
        }
    }
}
