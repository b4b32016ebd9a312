/*
 * Fills a grid with MainRecyclerSubItem entries, each showing an image and a title, using the
 * holder pattern of HolderAdapter. If setWidth has been called with a positive value, every bound
 * image is resized from that width.
 */
package talroNix.adapter;

import talroNix.model.MainRecyclerSubItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jg.ted.R;

import java.util.List;

import utils.CheckIsNull;
import utils.DisplayImgUtils;

import views.xListView.adapter.HolderAdapter;

public class MItemGridAdapter extends HolderAdapter<MainRecyclerSubItem> {
    /**
     * -1 means no width was set, and the layout's own image size is kept.
     */
    private int width = -1;

    public MItemGridAdapter(Context context) { super(context);}
    public MItemGridAdapter(Context context, List<MainRecyclerSubItem> list) {
        super(context, list);
    }
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public View buildConvertView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_main_item_grid_item, parent,false);
    }

    @Override
    public Object buildHolder(View convertView) {
        return new GridItemHolder(convertView);
    }

    @Override
    public void bindViewData(Object h, MainRecyclerSubItem item, int position) {
        GridItemHolder holder = (GridItemHolder) h;
        // The image gets a 2:1 shape that follows the given width. For example, a width of 720
        // gives an image of 360 by 180.
        if (width > 0){
            ViewGroup.LayoutParams params = holder.img.getLayoutParams();
            params.width = width / 2;
            params.height = width / 4;
            holder.img.setLayoutParams(params);
        }
        // CheckIsNull.checkString guards against a null title before it is shown.
        holder.titleView.setText(CheckIsNull.checkString(item.getTitle()));
        DisplayImgUtils.displayImageLoader(holder.img, item.getFileUrl(),0);
    }

     class GridItemHolder {
        ImageView img;
        TextView titleView;

        public GridItemHolder(View view) {
            img = (ImageView) view.findViewById(R.id.fragment_main_item_grid_item_img);
            titleView = (TextView) view.findViewById(R.id.fragment_main_item_grid_item_txt);
        }
    }
}
