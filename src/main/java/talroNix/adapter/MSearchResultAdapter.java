/*
 * Binds the rows of the main search result list, where the row's position picks the section it
 * shows: 0 is matching classes, 1 is matching training courses and 2 is recommended courses. Each
 * row gets one MainSearch. Sections 0 and 1 build a nested vertical list with its own adapter,
 * filled from that item, and section 2 fills a grid through MSearchResultGridAdapter. Each
 * section's "more" link and its entry taps open other screens through IntentMsg and ActivityUtils.
 * setSearchName stores the query that the "more" links send on.
 */
package talroNix.adapter;

import talroNix.activity.MSRRecommendCourseActivity;
import talroNix.model.MainSearch;

import draveDor.activity.CourseClassMoreActivity;
import draveDor.adapter.MyClassRecyclerAdapter;
import draveDor.model.MyClass;

import welleNex.activity.TDCourseDetailActivity;
import welleNex.activity.TDetail2Activity;
import welleNex.adapter.TDCourseRecyclerAdapter;
import welleNex.model.ClassCourse;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.activity.ChatActivity;

import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;
import com.tencent.TIMConversationType;

import other.singleton.UserLoginChatStatus;

import utils.ActivityUtils;
import utils.CheckIsNull;
import utils.DisplayUtils;
import utils.IntentMsg;

import views.widget.CustomGridView;
import views.xRecyclerView.XRecyclerView;
import views.xRecyclerView.adapter.BaseRecyclerAdapter;
import views.xRecyclerView.adapter.BaseRecyclerViewHolder;

/**
 * 主界面搜索结果适配器
 */
public class MSearchResultAdapter extends BaseRecyclerAdapter<MainSearch> {
    /**
     * Query text sent as msg.Content by each section's "more" link. The click listeners read this
     * field only when tapped, so a later setSearchName call also reaches rows that are already
     * bound.
     */
    private String searchName;

    public MSearchResultAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.activity_main_search_result_recycler_item;
    }

    /**
     * The section comes from the row position, not from the item's content: the same MainSearch
     * type fills three different sections. A section whose list is empty hides its header and list
     * and returns before any listener is attached.
     */
    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, final MainSearch item) {
        RelativeLayout linear = (RelativeLayout) holder.getView(R.id.activity_main_search_result_item_tab_layout);
        // Rows are reused, and an earlier bind of an empty section leaves this header GONE, so it
        // is shown again before the section checks run.
        linear.setVisibility(View.VISIBLE);
        // Caps how many entries' height the nested list is given, whatever total the server
        // reports.
        final int limit = 3;
        TextView nameS = (TextView) holder.getView(R.id.activity_main_search_result_item_tab_name);
        CustomGridView gridView = (CustomGridView) holder.getView(R.id.activity_main_search_result_item_grid);

        XRecyclerView xRecy = (XRecyclerView) holder.getView(R.id.activity_main_search_result_item_recycler);
        // The nested list gets a new layout manager on every bind, with pull-to-refresh and
        // load-more turned off, since it only shows the entries already in the item.
        xRecy.setLayoutManager(new LinearLayoutManager(context));
        xRecy.setPullRefreshEnabled(false);
        xRecy.setLoadingMoreEnabled(false);
        switch (position) {
            case 0://相关班级
                gridView.setVisibility(View.GONE);
                xRecy.setVisibility(View.VISIBLE);
                if (item.getClassList() == null || item.getClassList().size() == 0) {
                    linear.setVisibility(View.GONE);
                    xRecy.setVisibility(View.GONE);
                    return;
                }

                // The header shows the reported total, not the list size. Integer.parseInt throws
                // NumberFormatException if the checked string is not a plain decimal integer.
                final int ite = Integer.parseInt(CheckIsNull.checkStringZero(item.getClassCount()));
                SpannableStringBuilder builderClass = new SpannableStringBuilder("共找到" + ite + "个相关班级");
                // Colours the number inside "共找到N个相关班级"; see highlightCount for the index math.
                highlightCount(ite, builderClass);
                nameS.setText(builderClass);

                // Caps the row count: a total of 7 gives 3, and a total of 2 gives 2.
                final int num = ite > limit ? limit : ite;
                // Each entry's height is two ninths of the screen width less 25dp, plus 20dp. On a
                // 1080px screen at density 3 this is (1080 - 75) * 2 / 9 + 60 = 223 + 60 = 283px,
                // passed along with the capped count.
                xRecy.setItemLayoutParams((DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 25)) * 2 / 9 + DisplayUtils.dp2px(context, 20), num);
                holder.setClickListener(R.id.activity_main_search_result_item_more_txt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentMsg msg = new IntentMsg();
                        msg.type = 3;
                        msg.Content = searchName;
                        ActivityUtils.launchActivity(context, CourseClassMoreActivity.class, msg);
                    }
                });
                final MyClassRecyclerAdapter adapter = new MyClassRecyclerAdapter(context);
                adapter.setIsPersonal(true);
                xRecy.setAdapter(adapter);
                adapter.setList(item.getClassList());
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int postion) {
                        // The code takes the reported position as one past the list index, hence
                        // the minus one: the first class is read with position 1.
                        MyClass course = item.getClassList().get(postion - 1);
                        // Opens the class group chat only when a user id is present, the class is
                        // joined, it has a group id and the chat session is logged in. If any
                        // check fails, it falls back to the class detail screen, passing the id
                        // and name.
                        if (!TextUtils.isEmpty(GetUserInfo.getUserId()) && course.isJoin() && !TextUtils.isEmpty(course.getGroupId())
                                && UserLoginChatStatus.getInstance().isChatIsLogin()) {//已登录已加入有groupId
                            ChatActivity.navToChat(context, course.getGroupId(), TIMConversationType.Group,
                                    course.getId(), course.getName());
                        } else {
                            IntentMsg msg = new IntentMsg();
                            msg.Id = course.getId();
                            msg.Title = course.getName();
                            ActivityUtils.launchActivity(context, TDetail2Activity.class, msg);
                        }
                    }
                });
                break;
            case 1://相关课程
                gridView.setVisibility(View.GONE);
                xRecy.setVisibility(View.VISIBLE);
                // Same empty check as the class section, applied to the training course list.
                if (item.getTrainCourseList() == null || item.getTrainCourseList().size() == 0) {
                    linear.setVisibility(View.GONE);
                    xRecy.setVisibility(View.GONE);
                    return;
                }

                final int ite2 = Integer.parseInt(CheckIsNull.checkStringZero(item.getTrainCourseCount()));
                SpannableStringBuilder builderCourse = new SpannableStringBuilder("共找到" + ite2 + "个相关课程");
                highlightCount(ite2, builderCourse);
                nameS.setText(builderCourse);

                final int num2 = ite2 > limit ? limit : ite2;
                // Course entries use a fixed 80dp height instead of the width-based height used
                // for classes.
                xRecy.setItemLayoutParams(DisplayUtils.dp2px(context, 80), num2);
                holder.setClickListener(R.id.activity_main_search_result_item_more_txt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentMsg msg = new IntentMsg();
                        msg.type = 4;
                        msg.Content = searchName;
                        ActivityUtils.launchActivity(context, CourseClassMoreActivity.class, msg);
                    }
                });
                final TDCourseRecyclerAdapter courseAdapter = new TDCourseRecyclerAdapter(context);
                xRecy.setAdapter(courseAdapter);
                courseAdapter.setList(item.getTrainCourseList());
                courseAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int postion) {
                        // Same minus-one offset as the class list. The tapped course is handed
                        // back to the adapter at its list index before the detail screen opens
                        // with its id as a string.
                        final ClassCourse course = item.getTrainCourseList().get(postion - 1);
                        courseAdapter.updatePositionItem(postion - 1, course);
                        IntentMsg msg = new IntentMsg();
                        msg.Id = String.valueOf(course.getId());
                        ActivityUtils.launchActivity(context, TDCourseDetailActivity.class, msg);
                    }
                });
                break;
            case 2://推荐课程
                gridView.setVisibility(View.VISIBLE);
                xRecy.setVisibility(View.GONE);
                // Precondition: getRecommendTrainCourseList returns a non-null list, since it is
                // used directly. An empty list hides both the header and the grid.
                if (item.getRecommendTrainCourseList().isEmpty()) {
                    linear.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                    return;
                }
                // This header has no count, only a fixed string resource.
                nameS.setText(ActivityUtils.getResString(context, R.string.recommend_course));
                holder.setClickListener(R.id.activity_main_search_result_item_more_txt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentMsg msg = new IntentMsg();
                        msg.type = 5;
                        msg.Content = searchName;
                        ActivityUtils.launchActivity(context, MSRRecommendCourseActivity.class, msg);
                    }
                });
                gridView.setHorizontalSpacing(DisplayUtils.dp2px(context, 10));
                gridView.setVerticalSpacing(DisplayUtils.dp2px(context, 10));
                final MSearchResultGridAdapter gridAdapter = new MSearchResultGridAdapter(context);
                gridView.setAdapter(gridAdapter);
                gridAdapter.setList(item.getRecommendTrainCourseList());
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // GridView positions map straight to list indexes, without the minus-one
                        // offset used by the nested lists above.
                        ClassCourse course = item.getRecommendTrainCourseList().get(position);
                        IntentMsg msg = new IntentMsg();
                        msg.Id = String.valueOf(course.getId());
                        ActivityUtils.launchActivity(context, TDCourseDetailActivity.class, msg);
                    }
                });
                break;
            // Positions past 2 get no header text and no listeners; only the list is shown and the
            // grid is hidden.
            default:
                gridView.setVisibility(View.GONE);
                xRecy.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Colours the digits that follow the three-character prefix "共找到", so the span always starts
     * at index 3 and ends after the number's characters.
     */
    private void highlightCount(int courseNum, SpannableStringBuilder builderClass) {
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.title_bg));
        // Example: a count of 25 gives "共找到25个…" with a span from 3 to an exclusive end of 5. The
        // last branch takes the end from the number's string length, so 150 gives 3 to 6.
        if (courseNum < 10)
            builderClass.setSpan(span, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        else if (courseNum < 100)
            builderClass.setSpan(span, 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        else
            builderClass.setSpan(span, 3, 3 + String.valueOf(courseNum).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Nothing is re-bound here; the new query shows up only through later "more" link taps.
     */
    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }
}
