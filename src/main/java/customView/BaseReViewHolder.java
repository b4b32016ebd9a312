/*
 * Recycler view holder that inflates a layout into its item view and hands out child views by id.
 * It keeps each lookup in a SparseArray so later calls skip findViewById. The listener helpers
 * wire a click or long click on a child, or on the whole item when the id is 0, to an
 * OnHoldListener that also receives the holder's position.
 */
package customView;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 使用了缓存技术的ViewHolder
 */
public class BaseReViewHolder extends RecyclerView.ViewHolder {

    /**
     * Maps a view id to the child found under itemView; retrieveView fills it lazily.
     */
    private SparseArray<View> viewCache = new SparseArray<>();
    public BaseReViewHolder(ViewGroup parent, int layoutId) {
        // Inflates with attachToRoot false because RecyclerView adds the item view to the parent
        // itself.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    //回调接口
    public interface OnHoldListener{
        void onClick(View v, int position);
    }




    public View getView(int id) {
        return retrieveView(id);
    }

    public TextView getTextView(int id) {
        return retrieveView(id);
    }

    public ImageView getImageView(int id) {
        return retrieveView(id);
    }

    public Button getButton(int id) {
        return retrieveView(id);
    }

    protected <V extends View> V retrieveView(int viewId) {
        View view = viewCache.get(viewId);
        // SparseArray.get returns null both for a missing key and for a stored null, so an id with
        // no matching child is searched again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // caller uses the result.
        return (V) view;
    }

    public void setText(int id, CharSequence text) {
        getTextView(id).setText(text);
    }

    public BaseReViewHolder setViewClickListener(int id, final OnHoldListener listener) {
        if(id!=0)
        getView(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the listener was set, so
                // it follows the holder after rebinding.
                listener.onClick(v,getPosition());
            }
        });
        else
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v,getPosition());
                }
            });
        return this;
    }

    public BaseReViewHolder setViewLongClickListener(int id, final OnHoldListener listener) {
        if(id!=0)
        getView(id).setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                listener.onClick(v,getPosition());
                // Returning true consumes the long press, so no ordinary click fires after it.
                return true;
            }
        });
        else
            this.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onClick(v,getPosition());
                    return true;
                }
            });
        return this;
    }
}
