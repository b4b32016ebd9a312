/*
 * Fills a grid with photo thumbnails for ChatClassDataPhoto items, loading each thumb with Glide
 * into an image cell. The owner sets the cell edge through setWidth before the list is bound, and
 * bindViewData then makes each recycled image view a square of that edge.
 */
package chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import chat.entity.ChatClassDataPhoto;

import com.bumptech.glide.Glide;
import com.jg.ted.R;

import views.xListView.adapter.HolderAdapter;

/**
 * 说明：班级圈 item
 */
public class ChatInfoItemGridAdapter extends HolderAdapter<ChatClassDataPhoto> {

    /**
     * Cell edge in pixels; at 0 bindViewData keeps the layout's own image size, since it only
     * resizes when the value is positive.
     */
    private int width = 0;

    public ChatInfoItemGridAdapter(Context context) {
        super(context);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public View buildConvertView(LayoutInflater mInflater, ViewGroup parent) {
        return mInflater.inflate(R.layout.fragment_td_info_item_grid, parent, false);
    }

    @Override
    public Object buildHolder(View convertView) {
        GridViewHolder holder = new GridViewHolder(convertView);
        return holder;
    }

    @Override
    public void bindViewData(Object h, ChatClassDataPhoto data, int position) {
        GridViewHolder holder = (GridViewHolder) h;
        if (width > 0) {
            ViewGroup.LayoutParams params = holder.img.getLayoutParams();
            params.width = width;
            params.height = width;
            holder.img.setLayoutParams(params);
        }
        // The placeholder shows until the thumb arrives, and loading into the same recycled view
        // replaces the request Glide held for it.
        Glide.with(context)
                .load(data.getThumb())
                .placeholder(R.drawable.default_bg_1_1)
                .into(holder.img);
    }

    class GridViewHolder {
        public ImageView img;

        public GridViewHolder(View view) {
            img = (ImageView) view
                    .findViewById(R.id.fragment_td_info_item_grid_logo);
        }
    }
}
