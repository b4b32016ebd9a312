/*
 * Binds course rows that show learning progress into the shared recycler base. It reuses the
 * course item layout of GetScoreListAdapter but hides that layout's add-score text. Each bind
 * sizes the thumbnail from the screen width and sets the title. It then turns the progress string
 * into either a not-started label or a progress label, each with its own text color and a 12dp
 * left icon set through setLeftDrawable.
 */
package draveDor.adapter;

import welleNex.model.ClassCourse;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jg.ted.R;

import utils.ActivityUtils;
import utils.CheckIsNull;
import utils.DisplayImgUtils;
import utils.DisplayUtils;

import views.xRecyclerView.adapter.BaseRecyclerAdapter;
import views.xRecyclerView.adapter.BaseRecyclerViewHolder;

public class MyCourseRecyclerAdapter extends BaseRecyclerAdapter<ClassCourse> {

    public MyCourseRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.activity_my_course_item;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, ClassCourse item) {
        ImageView courseImg = (ImageView) holder.getView(R.id.activity_my_course_item_img);
        TextView courseName = (TextView) holder.getView(R.id.activity_my_course_item_name_txt);
        TextView insertText = (TextView) holder.getView(R.id.activity_my_course_item_progress_txt);
        TextView addScore = (TextView) holder.getView(R.id.activity_my_course_item_add_score);

        // Image is half the usable width wide and a quarter tall, a 2:1 box. Example: width 1005
        // gives 502 by 251 px, with integer division.
        int width = DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 25);

        ViewGroup.LayoutParams params = courseImg.getLayoutParams();
        params.width = width / 2;
        params.height = width / 4;
        courseImg.setLayoutParams(params);

        courseName.setText(CheckIsNull.checkString(item.getTitle()));
        // Hidden on every bind, because the add-score view in the shared layout is only used by
        // the score list.
        addScore.setVisibility(View.GONE);

        String str = item.getProgress();
        // A null or empty progress, or any progress starting with "0" such as "0", "05" or "0.5",
        // shows the not-started label. A value like "3" is placed between the fixed prefix and
        // suffix of the progress text.
        if (TextUtils.isEmpty(str)) {
            insertText.setTextColor(context.getResources().getColor(R.color.bf));
            setLeftDrawable(insertText, R.drawable.class_progress);
            insertText.setText(ActivityUtils.getResString(context, R.string.no_start_learning));
        } else {
            if (str.startsWith("0")) {
                insertText.setTextColor(context.getResources().getColor(R.color.bf));
                setLeftDrawable(insertText, R.drawable.class_progress);
                insertText.setText(ActivityUtils.getResString(context, R.string.no_start_learning));
            } else {
                insertText.setTextColor(context.getResources().getColor(R.color.login_btn));
                setLeftDrawable(insertText, R.drawable.class_progress_selected);
                insertText.setText("学习到" + CheckIsNull.checkStringZero(str) + "课时");
            }
        }
        DisplayImgUtils.displayImageLoader(courseImg, item.getThumb(), 0);
    }

    /**
     * Returns early without a context. The 12dp bounds must be set because setCompoundDrawables
     * draws with the drawable's own bounds.
     */
    public void setLeftDrawable(TextView tv, @DrawableRes int id) {
        if (context == null)
            return;
        Drawable score = context.getResources().getDrawable(id);
        score.setBounds(0, 0, DisplayUtils.dp2px(context, 12), DisplayUtils.dp2px(context, 12)); // 设置边界
        tv.setCompoundDrawables(score, null, null, null);// 传null表示是空
    }

}
