/*
 * Grid adapter for photo cells. Each cell is a PhotoItem square one third of the given width,
 * bound to its PhotoModel and position. Both listeners are passed through to every cell, and in
 * camera mode position 0 is drawn as the camera slot.
 */
package imgSelector.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import imgSelector.model.PhotoModel;
import imgSelector.view.PhotoItem;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorAdapter extends BaseAdapter {
    private Context context;
    private int itemWidth;
    private PhotoItem.onPhotoItemCheckedListener checkedListener;
    private PhotoItem.onItemClickListener clickListener;
    private List<PhotoModel> list = new ArrayList<PhotoModel>();
    private boolean camera;

    public PhotoSelectorAdapter(Context context, int widthPixels, PhotoItem.onPhotoItemCheckedListener checkedListener,
                                PhotoItem.onItemClickListener clickListener) {
        this.context = context;
        // Integer division drops the remainder: 1080 and 1081 both give 360-pixel cells.
        this.itemWidth = widthPixels / 3;
        this.checkedListener = checkedListener;
        this.clickListener = clickListener;
    }

    /**
     * No refresh happens here; the new value applies from the next getView call onward.
     */
    public void setCamera(boolean camera) {
        this.camera = camera;
    }

    /**
     * The list is kept by reference, not copied, and the grid is refreshed at once.
     */
    public void setList(List<PhotoModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoItem item = (PhotoItem) convertView;
        if (item == null) {
            item = new PhotoItem(context, checkedListener, clickListener);
            item.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
        }
        item.setPhoto(list.get(position), position, camera && position == 0);
        return item;
    }
}
