package customView;

import android.support.v7.widget.RecyclerView;

/**
 * 以 BaseReViewHolder 为条目的 RecyclerView 适配器基类
 */
public abstract class BaseReAdapter extends RecyclerView.Adapter<BaseReViewHolder> {
}
