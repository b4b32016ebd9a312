/*
 * A BaseRecyclerAdapter subclass whose rows all inflate the same layout for every view type, and
 * whose two binding methods leave each row exactly as inflated.
 */
package zendeDex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.jg.ted.R;

import views.xRecyclerView.adapter.BaseRecyclerAdapter;
import views.xRecyclerView.adapter.BaseRecyclerViewHolder;

public class QrShowAdapter extends BaseRecyclerAdapter {
    public QrShowAdapter(Context mContext) {
        super(mContext);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.activity_about_us;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, Object item) {

    }
}
