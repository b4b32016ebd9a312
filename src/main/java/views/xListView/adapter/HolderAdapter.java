/*
 * Base adapter that keeps a List and uses view holders. getView builds a row and its holder only
 * when no recycled view is passed, stores the holder in the row's tag and hands it with the item
 * to bindViewData. Every list mutator notifies the adapter so the attached view redraws.
 */
package views.xListView.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：子类建条目视图和 holder，再把数据绑到 holder 上
 */
public abstract class HolderAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> list;

    public HolderAdapter(Context context) {
        this(context, null);
    }

    public HolderAdapter(Context context, List<T> list) {
        this.context = context;
        // A null list becomes an empty ArrayList, so getCount never sees null.
        this.list = list == null ? new ArrayList<T>() : list;
    }

    public abstract View buildConvertView(LayoutInflater inflater, ViewGroup parent);

    public abstract Object buildHolder(View convertView);

    public abstract void bindViewData(Object holder, T item, int position);

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        // The given list is stored by reference, so changes the caller makes to it appear after
        // the next notify.
        this.list = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public void appendList(List<T> list) {
        if (list != null) {
            this.list.addAll(list);
        }
        // Notifies even when nothing was appended.
        notifyDataSetChanged();
    }

    public void clearList() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object holder;
        if (convertView == null) {
            convertView = buildConvertView(LayoutInflater.from(context), parent);
            holder = buildHolder(convertView);
            // The tag carries the holder, so recycled rows skip buildHolder.
            convertView.setTag(holder);
        } else {
            holder = convertView.getTag();
        }
        bindViewData(holder, getItem(position), position);
        return convertView;
    }
}
