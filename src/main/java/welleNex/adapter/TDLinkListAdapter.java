/*
 * A ListView adapter for ClassLink rows that sizes each card to the screen width minus 8dp on each
 * side. It makes the image area half as tall as it is wide, then fills in the name, summary and
 * logo. Views are looked up once per row in a LinkItemHolder and reused on later binds.
 */
package welleNex.adapter;

import welleNex.model.ClassLink;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jg.ted.R;

import utils.CheckIsNull;
import utils.DisplayImgUtils;
import utils.DisplayUtils;

import views.xListView.adapter.HolderAdapter;

/**
 * <p>描述：链接列表适配器</p>
 */
public class TDLinkListAdapter extends HolderAdapter<ClassLink> {

    public TDLinkListAdapter(Context context) {
        super(context);
    }

    @Override
    public View buildConvertView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_td_link_item, parent, false);
    }

    @Override
    public Object buildHolder(View convertView) {
        return new LinkItemHolder(convertView);
    }

    @Override
    public void bindViewData(Object holder, ClassLink data, int position) {
        LinkItemHolder h = (LinkItemHolder) holder;

        int commPadding = DisplayUtils.dp2px(context, 8);
        // If 8dp is 24px on a 1080px-wide screen, the size is 1032, so the card is 1032px wide and
        // the image area is 1032 by 516.
        int gridImgSize = DisplayUtils.getScreenWidth(context) - commPadding * 2;

        h.card.getLayoutParams().width = gridImgSize;
        // The card's params were changed in place, so a relayout has to be requested by hand.
        h.card.requestLayout();

        ViewGroup.LayoutParams layoutParams = h.imgLayout.getLayoutParams();
        layoutParams.width = gridImgSize;
        layoutParams.height = gridImgSize / 2;

        // setLayoutParams both applies the new size and requests a relayout.
        h.imgLayout.setLayoutParams(layoutParams);

        h.title.setText(CheckIsNull.checkString(data.getName()));
        h.summary.setText(CheckIsNull.checkString(data.getSummary()));

        DisplayImgUtils.displayFresco(h.logo, data.getLogo(),0);

    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first built.
     */
    class LinkItemHolder {
        CardView card;
        FrameLayout imgLayout;
        SimpleDraweeView logo;
        TextView title, summary;

        public LinkItemHolder(View convertView) {
            card = (CardView) convertView.findViewById(R.id.fragment_td_link_item_card);
            imgLayout = (FrameLayout) convertView.findViewById(R.id.fragment_td_link_item_img_layout);
            logo = (SimpleDraweeView) convertView.findViewById(R.id.fragment_td_link_item_logo);
            title = (TextView) convertView.findViewById(R.id.fragment_td_link_item_title);
            summary = (TextView) convertView.findViewById(R.id.fragment_td_link_item_summary);
        }
    }
}
