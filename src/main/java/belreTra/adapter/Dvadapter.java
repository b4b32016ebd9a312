/*
 * RecyclerView adapter for card rows. onCreateViewHolder inflates item_cardview_bigv and wraps it
 * in BigVViewHolder, which looks up the row's image and text views once. The item count is fixed
 * at 0.
 */
package belreTra.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jg.ted.R;

public class Dvadapter extends RecyclerView.Adapter<Dvadapter.BigVViewHolder> {
    @Override
    public BigVViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params, while attachToRoot is false
        // because RecyclerView attaches the row itself.
        return new BigVViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cardview_bigv,parent,false));
    }

    @Override
    public void onBindViewHolder(BigVViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }


    class BigVViewHolder extends RecyclerView.ViewHolder {
        ImageView headImage;
        TextView bigVName,tv_gold;
        TextView askView,answerCount,detailText;


        /**
         * The child views are found once per holder, so a later bind can reuse these fields
         * without searching the layout again.
         */
        public BigVViewHolder(View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.iv_head);
            bigVName = (TextView) itemView.findViewById(R.id.tv_bigv_name);
            tv_gold = (TextView) itemView.findViewById(R.id.tv_gold);
            askView = (TextView) itemView.findViewById(R.id.tv_ask);
            answerCount = (TextView) itemView.findViewById(R.id.tv_answer_number);
            detailText = (TextView) itemView.findViewById(R.id.tv_detail);
        }
    }
}
