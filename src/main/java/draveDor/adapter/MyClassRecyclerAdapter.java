/*
 * Binds class entries into the shared recycler base. Each row gets a cover frame sized from the
 * screen width, a logo, a name, a summary and a status tag image chosen from the status code. The
 * isPersonal flag, set through setIsPersonal, hides the tag on rows bound afterwards;
 * MyCollectionAdapter turns it on for its list of collected classes.
 */
package draveDor.adapter;

import draveDor.model.MyClass;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jg.ted.R;

import utils.CheckIsNull;
import utils.DisplayImgUtils;
import utils.DisplayUtils;

import views.xRecyclerView.adapter.BaseRecyclerAdapter;
import views.xRecyclerView.adapter.BaseRecyclerViewHolder;

public class MyClassRecyclerAdapter extends BaseRecyclerAdapter<MyClass> {

    /**
     * Defaults to false, so the status tag shows unless a caller turns it off.
     */
    private boolean isPersonal = false;

    public MyClassRecyclerAdapter(Context context) {
        super(context);
    }

    public void setIsPersonal(boolean isPersonal) {
        this.isPersonal = isPersonal;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.activity_my_class_item;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, MyClass item) {
        FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.activity_my_class_item_frame);
        ImageView logoImg = (ImageView) holder.getView(R.id.activity_my_class_item_logo);
        ImageView statusImg = (ImageView) holder.getView(R.id.activity_my_class_item_tag);
        TextView classNameTxt = (TextView) holder.getView(R.id.activity_my_class_item_name);
        TextView classSummaryTxt = (TextView) holder.getView(R.id.activity_my_class_item_summary);

        // Frame is 1/3 of the usable width wide and 2/9 tall, a 3:2 box. Example: on a 1080 px
        // screen where 25dp is 75 px, width 1005 gives 335 by 2010/9 = 223 px.
        int width = DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 25);

        ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
        params.width = width / 3;
        params.height = width * 2 / 9;
        frameLayout.setLayoutParams(params);

        DisplayImgUtils.displayImageLoader(logoImg, item.getLogo(), 1);
        classNameTxt.setText(CheckIsNull.checkString(item.getName()));
        classSummaryTxt.setText(CheckIsNull.checkString(item.getSummary()));

        // Codes "1", "2" and "3" each get their own drawable; a null or empty status, or any other
        // code, falls back to my_class_one.
        if (!TextUtils.isEmpty(item.getStatus())) {
            switch (item.getStatus()) {
                case "1":
                    statusImg.setBackgroundResource(R.drawable.my_class_two);
                    break;
                case "2":
                    statusImg.setBackgroundResource(R.drawable.my_class_three);
                    break;
                case "3":
                    statusImg.setBackgroundResource(R.drawable.my_class_four);
                    break;
                default:
                    statusImg.setBackgroundResource(R.drawable.my_class_one);
                    break;
            }
        } else {
            statusImg.setBackgroundResource(R.drawable.my_class_one);
        }
        // Visibility is set in both branches, so a row bound earlier with the other setting does
        // not keep a stale state.
        if (isPersonal) {
            statusImg.setVisibility(View.GONE);
        } else {
            statusImg.setVisibility(View.VISIBLE);
        }
    }

}
