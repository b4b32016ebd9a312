/*
 * Lists sort categories. Each row shows a tab with the category name and a nested XRecyclerView of
 * that category's training courses. Every bind builds a new vertical layout manager and a new
 * TDCourseRecyclerAdapter for the row. Tapping a course refreshes that course entry in the row's
 * adapter and opens TDCourseDetailActivity with the course id.
 */
package talroNix.adapter;

import talroNix.model.MMoreSortOtherItem;

import welleNex.activity.TDCourseDetailActivity;
import welleNex.adapter.TDCourseRecyclerAdapter;
import welleNex.model.ClassCourse;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.jg.ted.R;

import utils.ActivityUtils;
import utils.CheckIsNull;
import utils.DisplayUtils;
import utils.IntentMsg;

import views.xRecyclerView.XRecyclerView;
import views.xRecyclerView.adapter.BaseRecyclerAdapter;
import views.xRecyclerView.adapter.BaseRecyclerViewHolder;

public class MMoreSortOtherItemAdapter extends BaseRecyclerAdapter<MMoreSortOtherItem> {

    /**
     * Overwritten on every bind, so it only ever refers to the most recently bound row.
     */
    private TDCourseRecyclerAdapter courseAdapter;

    public MMoreSortOtherItemAdapter(Context context) {
        super(context);
    }


    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.fragment_m_more_sort_other_item;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, final int position, final MMoreSortOtherItem item) {

        TextView tab = holder.getView(R.id.fragment_m_more_sort_other_item_tab);
        XRecyclerView recycler = holder.getView(R.id.fragment_m_more_sort_other_item_recycler);

        recycler.setLayoutManager(new LinearLayoutManager(context));

        // Refresh and load-more are both turned off, so the nested list shows only the courses it
        // is given.
        recycler.setPullRefreshEnabled(false);
        recycler.setLoadingMoreEnabled(false);

        // getTrainCourseList must not be null here. The count and an 80dp item height are passed
        // to setItemLayoutParams.
        int count = item.getTrainCourseList().size();
        recycler.setItemLayoutParams(DisplayUtils.dp2px(context, 80),count);

        tab.setText(CheckIsNull.checkString(item.getCategoryName()));

        setLeftDrawable(tab, R.drawable.main_detail_circle);

        courseAdapter = new TDCourseRecyclerAdapter(context);
        // The click handler captures this final local rather than the shared field. Otherwise a
        // later bind of another row would redirect taps to that row's courses.
        final TDCourseRecyclerAdapter rowAdapter = courseAdapter;
        recycler.setAdapter(courseAdapter);
        courseAdapter.setList(item.getTrainCourseList());

        courseAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // The listener's position is one higher than the list index. Position 1 maps to
                // index 0, the first course.
                ClassCourse course = rowAdapter.getList().get(pos - 1);
                //更新数据
                rowAdapter.updatePositionItem(pos - 1, course);

                IntentMsg intentMsg = new IntentMsg();
                // The id is sent as a string through IntentMsg.
                intentMsg.Id = String.valueOf(course.getId());
                ActivityUtils.launchActivity(context, TDCourseDetailActivity.class, intentMsg);
            }
        });
    }

    /**
     * 添加左侧drawable
     * @param view
     * @param resId
     */
    public void setLeftDrawable(TextView view, @DrawableRes int resId) {
        if (context != null) {
            Drawable drawable = context.getResources().getDrawable(resId);
            // The bounds must be set before setCompoundDrawables, which draws the drawable at
            // those bounds. Here the circle is a 4dp square.
            drawable.setBounds(0, 0, DisplayUtils.dp2px(context, 4), DisplayUtils.dp2px(context, 4));
            view.setCompoundDrawables(drawable, null, null, null);
        }
    }
}
