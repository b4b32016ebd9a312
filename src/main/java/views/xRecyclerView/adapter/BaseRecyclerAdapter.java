/*
 * Generic RecyclerView adapter that keeps its rows in a list and leaves layout and binding to a
 * subclass. onCreateViewHolder inflates the layout that getItemLayoutId picks for a view type and
 * puts a click listener on the whole row. onBindViewHolder then passes the holder, position and
 * list element to bindData. setList swaps the list and appendList grows it, and both redraw every
 * row through notifyDataSetChanged.
 */
package views.xRecyclerView.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器基类：子类给出条目布局并绑定数据。
 * 点击回调的位置是条目在 RecyclerView 中的位置，XRecyclerView 的刷新头占第 0 位
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected List<T> list = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemLayoutId(int viewType);

    public abstract void bindData(BaseRecyclerViewHolder holder, int position, T item);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseRecyclerViewHolder holder = new BaseRecyclerViewHolder(
                LayoutInflater.from(context).inflate(getItemLayoutId(viewType), parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read when the click happens, not when the holder is made,
                    // because the same holder is reused for other rows.
                    onItemClickListener.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates BaseRecyclerViewHolder.
        bindData((BaseRecyclerViewHolder) holder, position, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        // A null list becomes an empty one, so getItemCount and appendList never see null. A
        // non-null list is stored by reference, so later appends also change the caller's list.
        this.list = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public void appendList(List<T> list) {
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }
}
