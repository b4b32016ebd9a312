/*
 * Feeds a list of albums to a list view and builds each row in code: a square cover, the name with
 * its photo count, and a check mark. The mark is visible only for albums whose check flag is set.
 * update swaps in a new list by reference and refreshes the view.
 */
package imgSelector.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import imgSelector.model.AlbumModel;

import java.io.File;
import java.util.List;

import utils.DisplayUtils;

public class AlbumAdapter extends BaseAdapter {
    private Context context;
    private List<AlbumModel> albums;

    public AlbumAdapter(Context context, List<AlbumModel> albums) {
        this.context = context;
        this.albums = albums;
    }

    public void update(List<AlbumModel> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, and getChildAt(0), (1) and (2) below depend on the
        // cover, name, check order used when a row is built.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            // Each row is 64dp tall with 8dp padding, and weight 1 gives the name all the width
            // left beside the cover and the check.
            int size = DisplayUtils.dp2px(context, 64);
            int pad = DisplayUtils.dp2px(context, 8);
            row.setPadding(pad, pad, pad, pad);
            ImageView cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(cover, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setPadding(pad, 0, pad, 0);
            name.setGravity(Gravity.CENTER_VERTICAL);
            row.addView(name, new LinearLayout.LayoutParams(0, size, 1));
            ImageView check = new ImageView(context);
            check.setImageResource(android.R.drawable.checkbox_on_background);
            row.addView(check, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, size));
        }
        AlbumModel album = albums.get(position);
        // String.valueOf turns a null recent path, which an album with no photos has, into "null",
        // so the File is never built from null.
        Glide.with(context).load(new File(String.valueOf(album.getRecent()))).into((ImageView) row.getChildAt(0));
        ((TextView) row.getChildAt(1)).setText(album.getName() + "（" + album.getCount() + "）");
        // INVISIBLE rather than GONE keeps the check's space, so names stay aligned across rows.
        row.getChildAt(2).setVisibility(album.isCheck() ? View.VISIBLE : View.INVISIBLE);
        return row;
    }
}
