/*
 * Fills a list of courses with their credit scores, built on the holder-based list adapter base
 * class. The work is split across the overridden hooks: buildConvertView inflates the course item
 * layout, buildHolder wraps that view in a ScoreHolder, and bindViewData writes the title, the two
 * score texts, the icon and the sized thumbnail for one course. MyCourseRecyclerAdapter uses the
 * same item layout but hides the add-score text that this adapter shows.
 */
package draveDor.adapter;

import welleNex.model.ClassCourse;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jg.ted.R;

import utils.ActivityUtils;
import utils.CheckIsNull;
import utils.DisplayImgUtils;
import utils.DisplayUtils;

import views.xListView.adapter.HolderAdapter;

public class GetScoreListAdapter extends HolderAdapter<ClassCourse> {

    public GetScoreListAdapter(Context context) {
        super(context);
    }

    @Override
    public View buildConvertView(LayoutInflater inflater, ViewGroup parent) {
        View convertView = inflater.inflate(R.layout.activity_my_course_item, parent, false);
        return convertView;
    }

    @Override
    public Object buildHolder(View convertView) {
        return new ScoreHolder(convertView);
    }

    @Override
    public void bindViewData(Object holder, ClassCourse item, int position) {
        ScoreHolder mHolder = (ScoreHolder) holder;
        // The add-score view is made visible on every bind rather than relying on the layout's
        // default, since the same layout is used elsewhere with this view hidden.
        mHolder.addScoreText.setVisibility(View.VISIBLE);

        mHolder.name.setText(CheckIsNull.checkString(item.getTitle()));
        // Builds "+", then the credit score, then the score unit string; for example, a credit
        // score of 5 gives "+5" followed by the unit. checkStringZero is applied to both score
        // fields.
        mHolder.addScoreText.setText("+" + CheckIsNull.checkStringZero(item.getCreditScore()) + ActivityUtils.getResString(context, R.string.score));
        setLeftDrawable(mHolder.progressText, R.drawable.class_score);
        mHolder.progressText.setText(CheckIsNull.checkStringZero(item.getCredit()) + ActivityUtils.getResString(context, R.string.score));

        // Image is 2/5 of the usable width wide and 1/5 tall, a 2:1 box. Example: on a 1080 px
        // screen where 25dp is 75 px, width is 1005, so 2010/5 = 402 by 1005/5 = 201 px, with
        // integer division.
        int width = DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 25);
        ViewGroup.LayoutParams params = mHolder.img.getLayoutParams();
        params.width = width * 2 / 5;
        params.height = width / 5;
        mHolder.img.setLayoutParams(params);

        DisplayImgUtils.displayImageLoader(mHolder.img, item.getThumb(), 0);
    }

    /**
     * Caches the four row views found once per inflated row, so binding does not repeat
     * findViewById.
     */
    class ScoreHolder {

        ImageView img;

        TextView name;

        TextView progressText; // 积分显示在这里

        TextView addScoreText;

        public ScoreHolder(View itemView) {
            img = (ImageView) itemView.findViewById(R.id.activity_my_course_item_img);
            name = (TextView) itemView.findViewById(R.id.activity_my_course_item_name_txt);
            progressText = (TextView) itemView.findViewById(R.id.activity_my_course_item_progress_txt);
            addScoreText = (TextView) itemView.findViewById(R.id.activity_my_course_item_add_score);
        }

    }

    // 设置TextView左边的图标
    public void setLeftDrawable(TextView tv, @DrawableRes int id) {
        // Returns without drawing when there is no context, since both the drawable and its pixel
        // size come from it.
        if (context == null) {
            return;
        }
        Drawable score = context.getResources().getDrawable(id);
        // setCompoundDrawables draws with the bounds already set on the drawable, so a 12dp square
        // is set first to give the icon a size.
        score.setBounds(0, 0, DisplayUtils.dp2px(context, 12),
                DisplayUtils.dp2px(context, 12));
        tv.setCompoundDrawables(score, null, null, null);// 传null表示是空
    }
}
