/*
 * A ListView adapter over ClassCourse items that inflates one row layout, keeps its child views in
 * a CourseItemHolder, and fills in credit, click count, title, thumbnail and learning progress on
 * each bind. The isJoin flag, changed through setIsJoin, decides whether a row shows the click
 * count or the progress text. updateItem raises one course's click count by one and writes it
 * straight into that row if it is on screen, without rebinding the whole list. The two left-icon
 * helpers differ only in icon size: 15dp for the score and 12dp for click and progress.
 */
package welleNex.adapter;

import welleNex.model.ClassCourse;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jg.ted.R;

import utils.ActivityUtils;
import utils.CheckIsNull;
import utils.DisplayImgUtils;
import utils.DisplayUtils;

import views.xListView.adapter.HolderAdapter;

/**
 * <p>描述：课程class列表列表适配器</p>
 */
public class TDCourseListAdapter extends HolderAdapter<ClassCourse> {

    /**
     * Defaults to false, so rows show the click count and hide the progress text until
     * setIsJoin(true) is called.
     */
    private boolean isJoin = false;

    public TDCourseListAdapter(Context context) {
        super(context);
    }

    @Override
    public View buildConvertView(LayoutInflater inflater, ViewGroup parent) {
        // The parent is passed so the row's XML layout params apply, and attachToRoot is false
        // because the ListView adds the row itself.
        return inflater.inflate(R.layout.fragment_td_course_item, parent, false);
    }


    @Override
    public Object buildHolder(View convertView) {
        // updateItem later reads this object back through the row view's getTag(), so it depends
        // on the base adapter storing the holder as the tag.
        return new CourseItemHolder(convertView);
    }

    @Override
    public void bindViewData(Object holder, ClassCourse data, int position) {
        CourseItemHolder h = (CourseItemHolder) holder;

        // Icons are set again on every bind, so a recycled row never keeps another drawable; the
        // score icon is 15dp and the click icon is 12dp.
        setLeftDrawable2(h.scoreText, R.drawable.class_score);
        setLeftDrawable(h.clickCountText, R.drawable.class_click);

        h.scoreText.setText(CheckIsNull.checkStringZero(data.getCredit()) + ActivityUtils.getResString(context, R.string.score));
        h.clickCountText.setText(CheckIsNull.checkStringZero(data.getClickCount()));

        h.name.setText(CheckIsNull.checkString(data.getTitle()));
        DisplayImgUtils.displayFresco(h.image, data.getThumb(), 0);

        // An empty progress or any value whose first character is '0' shows the not-started text
        // in bf colour; a value such as "3" shows "学习到3课时" with the selected icon in login_btn
        // colour.
        String progress = data.getProgress();
        if (TextUtils.isEmpty(progress)) {
            h.progressText.setTextColor(context.getResources().getColor(R.color.bf));
            setLeftDrawable(h.progressText, R.drawable.class_progress);
            h.progressText.setText(ActivityUtils.getResString(context, R.string.no_start_learning));
        } else {
            if (progress.startsWith("0")) {
                h.progressText.setTextColor(context.getResources().getColor(R.color.bf));
                setLeftDrawable(h.progressText, R.drawable.class_progress);
                h.progressText.setText(ActivityUtils.getResString(context, R.string.no_start_learning));
            } else {
                h.progressText.setTextColor(context.getResources().getColor(R.color.login_btn));
                setLeftDrawable(h.progressText, R.drawable.class_progress_selected);
                h.progressText.setText("学习到" + CheckIsNull.checkStringZero(progress) + "课时");
            }
        }

        // Exactly one of the two texts is visible, so the row's state follows the isJoin flag
        // alone.
        if (!isJoin) {
            h.clickCountText.setVisibility(View.VISIBLE);
            h.progressText.setVisibility(View.GONE);
        } else {
            h.clickCountText.setVisibility(View.GONE);
            h.progressText.setVisibility(View.VISIBLE);
        }
    }

    public void setIsJoin(boolean isJoin) {
        this.isJoin = isJoin;
        // Rebinds every visible row so the new visibility takes effect at once.
        notifyDataSetChanged();
    }

    public void setLeftDrawable(TextView textView, @DrawableRes int id) {
        if (context == null)
            return;
        // setCompoundDrawables draws the drawable at its current bounds, which is why they are set
        // explicitly below; a null context leaves the TextView unchanged.
        Drawable drawable = context.getResources().getDrawable(id);
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, DisplayUtils.dp2px(context, 12), DisplayUtils.dp2px(context, 12));
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    public void setLeftDrawable2(TextView textView, @DrawableRes int id) {
        if (context == null)
            return;
        Drawable drawable = context.getResources().getDrawable(id);
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, DisplayUtils.dp2px(context, 15), DisplayUtils.dp2px(context, 15));
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    class CourseItemHolder {
        SimpleDraweeView image;
        TextView name, scoreText, clickCountText, progressText;

        public CourseItemHolder(View convertView) {
            image = (SimpleDraweeView) convertView.findViewById(R.id.fragment_td_course_item_img);
            name = (TextView) convertView.findViewById(R.id.fragment_td_course_item_name_txt);
            scoreText = (TextView) convertView.findViewById(R.id.fragment_td_course_item_score_txt);
            clickCountText = (TextView) convertView.findViewById(R.id.fragment_td_course_item_click_num_txt);
            progressText = (TextView) convertView.findViewById(R.id.fragment_td_course_item_progress_txt);

        }
    }

    /**
     * 刷新list列表
     */
    public void updateItem(ListView listView, int positionId) {
        // 得到第一个可显示控件的位置，
        int visiblePosition = listView.getFirstVisiblePosition();
        // 只有当要更新的view在可见的位置的时候，才更新，不可见的位置数据已经改变,
        // 不在从adapter里取数据, 会在再次进入的时候,从新getview();
        if (positionId - visiblePosition >= 0) {
            // 得到要更新的item的view
            View view = listView.getChildAt(positionId - visiblePosition);
            // The child index is relative to the first visible row: first visible 4 and positionId
            // 6 give child 2; a position past the last child gives null.
            if (view == null)
                return;
            CourseItemHolder h = (CourseItemHolder) view.getTag();

            if (getList().size() > positionId) {
                ClassCourse data = getList().get(positionId);
                // The count is turned into a number, raised by one and stored back as text, so
                // "12" becomes "13"; the row text is updated directly.
                data.setClickCount(String.valueOf(CheckIsNull.checkStringIsNum(data.getClickCount()) + 1));
                h.clickCountText.setText(data.getClickCount());
                // Writes the same object back into its slot.
                replaceItem(positionId, data);
            }
        }
    }

    /**
     * Writes into the list only when the index is below its size; otherwise it does nothing.
     */
    private void replaceItem(int positionId, ClassCourse data) {
        if (list.size() > positionId) {
            list.set(positionId, data);
        }
    }
}
