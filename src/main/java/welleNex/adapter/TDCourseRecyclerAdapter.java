/*
 * A RecyclerView adapter that binds ClassCourse items into the same row layout as the ListView
 * course adapter. It fills in the thumbnail, title, credit and click count, and leaves the
 * progress text untouched. updatePositionItem raises the click count of a given item by one, puts
 * it at that index and redraws the whole list.
 */
package welleNex.adapter;

import welleNex.model.ClassCourse;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jg.ted.R;

import utils.ActivityUtils;
import utils.CheckIsNull;
import utils.DisplayImgUtils;
import utils.DisplayUtils;

import views.xRecyclerView.adapter.BaseRecyclerAdapter;
import views.xRecyclerView.adapter.BaseRecyclerViewHolder;

public class TDCourseRecyclerAdapter extends BaseRecyclerAdapter<ClassCourse> {

    public TDCourseRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int type) {
        // Every view type uses the same row layout, so the type argument is ignored.
        return R.layout.fragment_td_course_item;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder viewHolder, int position, ClassCourse item) {
        // Views are fetched by id through the base view holder on each bind.
        SimpleDraweeView image = (SimpleDraweeView) viewHolder.getView(R.id.fragment_td_course_item_img);
        TextView nameText = (TextView) viewHolder.getView(R.id.fragment_td_course_item_name_txt);
        TextView scoreText = (TextView) viewHolder.getView(R.id.fragment_td_course_item_score_txt);
        TextView clickCountText = (TextView) viewHolder.getView(R.id.fragment_td_course_item_click_num_txt);

        // The score icon is sized at 15dp and the click icon at 12dp; both are reset on every bind
        // because views are recycled.
        setLeftDrawable2(scoreText, R.drawable.class_score);
        setLeftDrawable(clickCountText, R.drawable.class_click);

        scoreText.setText(CheckIsNull.checkStringZero(item.getCredit()) + ActivityUtils.getResString(context, R.string.score));
        clickCountText.setText(CheckIsNull.checkStringZero(item.getClickCount()));

        nameText.setText(CheckIsNull.checkString(item.getTitle()));
        DisplayImgUtils.displayFresco(image, item.getThumb(), 0);
    }

    public void setLeftDrawable2(TextView textView, @DrawableRes int id) {
        if (context == null)
            return;
        Drawable drawable = context.getResources().getDrawable(id);
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, DisplayUtils.dp2px(context, 15), DisplayUtils.dp2px(context, 15));
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    public void setLeftDrawable(TextView textView, @DrawableRes int id) {
        if (context == null)
            return;
        Drawable drawable = context.getResources().getDrawable(id);
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, DisplayUtils.dp2px(context, 12), DisplayUtils.dp2px(context, 12));
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 刷新item,
     */
    public void updatePositionItem(int index, ClassCourse data) {
        // A negative index or one at or past the size returns without change; for example, size 5
        // with index 5 is rejected.
        if (getList().size() <= index || index < 0)
            return;

        // The object passed in is changed before it is stored, so "7" becomes "8" on that same
        // instance.
        data.setClickCount(String.valueOf(CheckIsNull.checkStringIsNum(data.getClickCount()) + 1));

        getList().set(index, data);
        // Rebinds every item rather than only the changed position.
        notifyDataSetChanged();
    }

}
