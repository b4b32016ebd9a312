/*
 * Supplies the cells of the recommended-course grid in search results. Through HolderAdapter's
 * build-and-bind steps, it inflates one cell layout per view and caches the image and title views
 * in a GridHolder. Each bind resizes the image from the screen width and fills the title and
 * thumbnail from a ClassCourse.
 */
package talroNix.adapter;

import welleNex.model.ClassCourse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jg.ted.R;

import utils.CheckIsNull;
import utils.DisplayImgUtils;
import utils.DisplayUtils;

import views.xListView.adapter.HolderAdapter;

/**
 * 主界面搜索结果推荐课程适配器
 */
public class MSearchResultGridAdapter extends HolderAdapter<ClassCourse> {
    public MSearchResultGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View buildConvertView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_main_item_grid_item, parent, false);
    }

    @Override
    public Object buildHolder(View convertView) {
        return new GridHolder(convertView);
    }

    @Override
    public void bindViewData(Object holder, ClassCourse data, int position) {
        GridHolder gridHolder = (GridHolder) holder;

        // Width left after three 10dp gaps. Each image takes half of it and is half as tall as it
        // is wide: a 1080px screen at density 3 gives 990px, so 495 by 247px. The inflated size is
        // kept if the result is not positive.
        final int spase = DisplayUtils.dp2px(context, 10);
        int width = DisplayUtils.getScreenWidth(context) - spase * 3;
        if (width > 0) {
            ViewGroup.LayoutParams para = gridHolder.img.getLayoutParams();
            para.width = width / 2;
            para.height = width / 4;// 设置高度
            gridHolder.img.setLayoutParams(para);
        }

        gridHolder.title.setText(CheckIsNull.checkString(data.getTitle()));
        DisplayImgUtils.displayImageLoader(gridHolder.img, data.getThumb(), 0);
    }


    /**
     * Holds the two views looked up once per inflated cell, so later binds skip findViewById.
     */
    class GridHolder {
        ImageView img;
        TextView title;

        public GridHolder(View v) {
            img = (ImageView) v.findViewById(R.id.fragment_main_item_grid_item_img);
            title = (TextView) v.findViewById(R.id.fragment_main_item_grid_item_txt);
        }
    }
}
