/*
 * Renders the collection page as a list whose rows each hold a nested XRecyclerView. Row 0 lists
 * the collected courses through TDCourseRecyclerAdapter, row 1 lists the collected classes through
 * MyClassRecyclerAdapter, and any other row is left as inflated. For each of the two sections,
 * bindData sets the title and decides whether the "more" link appears. It then sizes the nested
 * list from the item count, creates a fresh inner adapter, and wires click handlers that launch
 * list, detail or chat screens with an IntentMsg.
 */
package draveDor.adapter;

import talroNix.activity.MTopMoreSortActivity;

import draveDor.activity.CourseClassMoreActivity;
import draveDor.model.MyClass;
import draveDor.model.MyCollection;

import welleNex.activity.TDCourseDetailActivity;
import welleNex.activity.TDetail2Activity;
import welleNex.adapter.TDCourseRecyclerAdapter;
import welleNex.model.ClassCourse;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import chat.activity.ChatActivity;

import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;
import com.tencent.TIMConversationType;

import other.singleton.UserLoginChatStatus;

import utils.ActivityUtils;
import utils.DisplayUtils;
import utils.IntentMsg;

import views.xRecyclerView.XRecyclerView;
import views.xRecyclerView.adapter.BaseRecyclerAdapter;
import views.xRecyclerView.adapter.BaseRecyclerViewHolder;

// 底层是recyclerView
public class MyCollectionAdapter extends BaseRecyclerAdapter<MyCollection> {

    public MyCollectionAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.activity_my_collection_item;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, MyCollection item) {
        TextView tv = (TextView) holder.getView(R.id.activity_my_collection_item_tab_name);
        TextView moreTxt = (TextView) holder.getView(R.id.activity_my_collection_item_more_txt);
        // 二级RecyclerView
        XRecyclerView rv = (XRecyclerView) holder.getView(R.id.activity_my_collection_item_recycler);
        // The nested list gets a new layout manager on every bind, with pull-to-refresh and
        // load-more turned off.
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setPullRefreshEnabled(false);
        rv.setLoadingMoreEnabled(false);

        // The row position, not the item's content, picks the section: position 0 shows courses
        // and position 1 shows classes.
        switch (position) {
            case 0: {
                tv.setText(ActivityUtils.getResString(context, R.string.collection_course));
                // A null list counts as 0 but still shows the "more" link, because the hide branch
                // needs a non-null list with fewer than 3 entries. Examples: 2 courses hides the
                // link; 3 courses or a null list shows it.
                float count = item.getCourses() == null ? 0 : item.getCourses().size();
                if (item.getCourses() != null && count < 3) {
                    moreTxt.setVisibility(View.GONE);
                } else {
                    moreTxt.setVisibility(View.VISIBLE);
                    moreTxt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentMsg intentMsg = new IntentMsg();
                            intentMsg.type = 1; // 课程
                            ActivityUtils.launchActivity(context, CourseClassMoreActivity.class, intentMsg);
                        }
                    });
                }
                // Three or more courses become 3.5, and that value is passed with 80dp in pixels.
                // Examples: 5 courses pass 3.5, 2 courses pass 2.
                if (count >= 3)
                    count = 3.5f;
                rv.setItemLayoutParams(DisplayUtils.dp2px(context, 80), count);
                final TDCourseRecyclerAdapter adapter = new TDCourseRecyclerAdapter(context);
                rv.setAdapter(adapter);
                adapter.setList(item.getCourses());
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int viewType) {
                        // The callback's int is used minus one as the list index, so the value 1
                        // selects the first course. The same bean is passed back to
                        // updatePositionItem at that index before the detail screen opens with its
                        // id.
                        ClassCourse bean = item.getCourses().get(viewType - 1);
                        adapter.updatePositionItem(viewType - 1, bean);

                        IntentMsg intentMsg = new IntentMsg();
                        intentMsg.Id = String.valueOf(bean.getId());
                        ActivityUtils.launchActivity(context, TDCourseDetailActivity.class, intentMsg);
                    }
                });
                // The bottom text opens MTopMoreSortActivity with type 4, which is separate from
                // the header "more" link, which uses type 1.
                rv.setNoMoreMainInfo(true, ActivityUtils.getResString(context, R.string.collection_more_course), R.drawable.bottom_more);
                rv.setBottomTextOnClick(new XRecyclerView.BottomTextOnClick() {
                    @Override
                    public void onClick() {
                        IntentMsg intentMsg = new IntentMsg();
                        intentMsg.type = 4;
                        ActivityUtils.launchActivity(context, MTopMoreSortActivity.class, intentMsg);
                    }
                });
                break;
            } case 1: {
                tv.setText(ActivityUtils.getResString(context, R.string.collection_class));
                // Same "more" link rule as for courses, but the count is an integer here.
                int count = item.getClasses() == null ? 0 : item.getClasses().size();
                if (item.getClasses() != null && count < 3) {
                    moreTxt.setVisibility(View.GONE);
                } else {
                    moreTxt.setVisibility(View.VISIBLE);
                    moreTxt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentMsg intentMsg = new IntentMsg();
                            intentMsg.type = 2; // 班级
                            ActivityUtils.launchActivity(context, CourseClassMoreActivity.class, intentMsg);
                        }
                    });
                }
                // Capped at 3 rather than 3.5. The size passed is the class row's frame height
                // from MyClassRecyclerAdapter (usable width times 2/9) plus 20dp. Example: a 1080
                // px screen at 3 px per dp gives 2010/9 = 223 plus 60, which is 283 px.
                if (count >= 3) count = 3;
                rv.setItemLayoutParams((DisplayUtils.getScreenWidth(context) -
                                DisplayUtils.dp2px(context, 25)) * 2 / 9 + DisplayUtils.dp2px(context, 20),
                        count);
                MyClassRecyclerAdapter adapter1 = new MyClassRecyclerAdapter(context);
                // Hides the status tag on every class row in this section.
                adapter1.setIsPersonal(true);
                rv.setAdapter(adapter1);
                adapter1.setList(item.getClasses());
                adapter1.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int viewType) {
                        MyClass myClass = item.getClasses().get(viewType - 1);

                        // Chat opens only when all four checks pass: a non-empty user id, the
                        // class is joined, a non-empty group id, and a logged-in chat session.
                        // Otherwise the class detail screen opens with the class id and its name
                        // as the title.
                        if (!TextUtils.isEmpty(GetUserInfo.getUserId()) && myClass.isJoin()
                                && !TextUtils.isEmpty(myClass.getGroupId()) && UserLoginChatStatus.getInstance().isChatIsLogin()) {
                            ChatActivity.navToChat(context, myClass.getGroupId(), TIMConversationType.Group, myClass.getId(),
                                    myClass.getName());
                        } else {
                            IntentMsg intentMsg = new IntentMsg();
                            intentMsg.Id = myClass.getId();
                            intentMsg.Title = myClass.getName();
                            ActivityUtils.launchActivity(context, TDetail2Activity.class, intentMsg);
                        }

                    }
                });
                break;
            } default:
                break;
        }
    }

}
