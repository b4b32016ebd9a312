/*
 * Builds the home page's category rows: each row gets a title, a "more" link and one of three
 * course layouts, chosen by the row's position. Position 0 uses the "two" block (a large left tile
 * beside two stacked tiles), position 1 the "three" block (two top tiles over a wide bottom tile),
 * and every later row a grid filled by MItemGridAdapter. The width given to setWidth is read by
 * all three binders to size images; while it is -1 the sizing steps are skipped and grid rows get
 * no adapter. Tile clicks open TDCourseDetailActivity with the course id, and the more link opens
 * MMoreMajorActivity with the category name and id.
 */
package talroNix.adapter;

import talroNix.activity.MMoreMajorActivity;
import talroNix.model.MainRecyclerItem;
import talroNix.model.MainRecyclerSubItem;

import welleNex.activity.TDCourseDetailActivity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jg.ted.R;

import java.util.ArrayList;
import java.util.List;

import utils.ActivityUtils;
import utils.CheckIsNull;
import utils.DisplayImgUtils;
import utils.DisplayUtils;
import utils.IntentMsg;

import views.widget.CustomGridView;
import views.xRecyclerView.adapter.BaseRecyclerAdapter;
import views.xRecyclerView.adapter.BaseRecyclerViewHolder;
import views.xRecyclerView.utils.ViewHelper;

/**
 * 说明：首页GridLaut
 */
public class MRecyclerAdapter extends BaseRecyclerAdapter<MainRecyclerItem> {

    /**
     * Highest adapter position animated so far; starting at -1 lets position 0 animate on its
     * first bind. Rows bound again at or below this value, such as after scrolling back up, are
     * reset instead of sliding in.
     */
    private int mLastPosition = -1;
    /**
     * Reference width in pixels from which the image sizes are derived; every sizing branch checks
     * width > 0, so -1 means unset.
     */
    private int width = -1; // 默认的宽度
    public MRecyclerAdapter(Context context) {
        super(context);
    }

    /**
     * Only stores the value: rows already bound keep their sizes until they are bound again,
     * because the binders read the field at bind time.
     */
    public void setWidth(int width) {
        this.width = width;
    }
    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.fragment_main_x_recycler_view_item;
    }

    /**
     * Runs the entry animation, sets the title and the more link, then picks the layout by
     * position. The listeners capture this call's item, so binding a recycled holder again
     * replaces them with the new item's.
     */
    @Override
    public void bindData(BaseRecyclerViewHolder holder, int position, final MainRecyclerItem item) {
        animateItem(holder);
        // 绑定title
        TextView textView = holder.getView(R.id.fragment_main_x_recycler_view_item_tab_txt);
        textView.setText(CheckIsNull.checkString(item.getCategoryName()));
        // 绑定“更多”事件
        holder.setClickListener(R.id.fragment_main_x_recycler_view_item_more_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentMsg msg = new IntentMsg();
                msg.Title = item.getCategoryName();
                msg.Id = item.getCategoryId();
                ActivityUtils.launchActivity(context, MMoreMajorActivity.class, msg);
            }
        });
        // 获取子项
        List<MainRecyclerSubItem> list = item.getTrainCourseList();
        if (list == null) {
            list = new ArrayList<>();
        }
        // Each case sets all three containers because holders are reused: a holder last used for
        // position 0 still has the "two" block visible until it is hidden here.
        switch (position) {
            case 0:
                holder.getView(R.id.fragment_main_x_recycler_view_item_one).setVisibility(View.GONE);
                holder.getView(R.id.fragment_main_x_recycler_view_item_two).setVisibility(View.VISIBLE);
                holder.getView(R.id.fragment_main_x_recycler_view_item_three).setVisibility(View.GONE);
                bindTwoItems(holder, list);
                break;
            case 1:
                holder.getView(R.id.fragment_main_x_recycler_view_item_one).setVisibility(View.GONE);
                holder.getView(R.id.fragment_main_x_recycler_view_item_two).setVisibility(View.GONE);
                holder.getView(R.id.fragment_main_x_recycler_view_item_three).setVisibility(View.VISIBLE);
                bindThreeItems(holder, list);
                break;
            default:
                holder.getView(R.id.fragment_main_x_recycler_view_item_one).setVisibility(View.VISIBLE);
                holder.getView(R.id.fragment_main_x_recycler_view_item_two).setVisibility(View.GONE);
                holder.getView(R.id.fragment_main_x_recycler_view_item_three).setVisibility(View.GONE);
                bindGridItems(holder, list);
                break;
        }
    }

    /**
     * 绑定头像和文字在下面的布局
     *
     * @param holder
     * @param subItems
     */
    private void bindThreeItems(BaseRecyclerViewHolder holder, final List<MainRecyclerSubItem> subItems) {
        // Shows tiles by item count: 0 hides all, 1 shows the top left, 2 both top tiles, 3 or
        // more all three. Items after the third are never shown.
        LinearLayout topLeftLayout = holder.getView(R.id.fragment_main_x_recycler_view_item_three_top_left_layout);
        LinearLayout topRightLayout = holder.getView(R.id.fragment_main_x_recycler_view_item_three_top_right_layout);
        LinearLayout bottomLayout = holder.getView(R.id.fragment_main_x_recycler_view_item_three_bottom_layout);
        // 显示隐藏
        switch (subItems.size()) {
            case 0:
                topLeftLayout.setVisibility(View.GONE);
                topRightLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                break;
            case 1:
                topLeftLayout.setVisibility(View.VISIBLE);
                topRightLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                break;
            case 2:
                topLeftLayout.setVisibility(View.VISIBLE);
                topRightLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                break;
            default:
                topLeftLayout.setVisibility(View.VISIBLE);
                topRightLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                break;
        }
        // 点击事件
        topLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subItems.size() > 0) {
                    IntentMsg msg = new IntentMsg();
                    msg.Id = String.valueOf(subItems.get(0).getId());
                    ActivityUtils.launchActivity(context, TDCourseDetailActivity.class, msg);
                }
            }
        });
        topRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subItems.size() > 1) {
                    IntentMsg msg = new IntentMsg();
                    msg.Id = String.valueOf(subItems.get(1).getId());
                    ActivityUtils.launchActivity(context, TDCourseDetailActivity.class, msg);
                }
            }
        });
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subItems.size() > 2) {
                    IntentMsg msg = new IntentMsg();
                    msg.Id = String.valueOf(subItems.get(2).getId());
                    ActivityUtils.launchActivity(context, TDCourseDetailActivity.class, msg);
                }
            }
        });
        // 获取组件
        ImageView topLeftView = holder.getView(R.id.fragment_main_x_recycler_view_item_three_top_left_img);
        ImageView topRightView = holder.getView(R.id.fragment_main_x_recycler_view_item_three_top_right_img);
        ImageView bottomView = holder.getView(R.id.fragment_main_x_recycler_view_item_three_bottom_img);
        // 修改宽高
        if (width > 0) {
            ViewGroup.LayoutParams topParams = topLeftView.getLayoutParams();
            topParams.width = width / 2 + DisplayUtils.dp2px(context, 3);
            topParams.height = width / 4;
            topLeftView.setLayoutParams(topParams);
            // Both top images are given the same params object, so a later change to it affects
            // both views.
            topRightView.setLayoutParams(topParams);

            ViewGroup.LayoutParams bottomParams = bottomView.getLayoutParams();
            bottomParams.width = width + DisplayUtils.dp2px(context, 10);
            bottomParams.height = width / 3;
            bottomView.setLayoutParams(bottomParams);
        }
        // Only indexes 0 to 2 have a case, so the loop binds the image and title of at most three
        // items. Tiles hidden by the switch above are still filled if data exists.
        if (subItems != null) {
            for (int i = 0; i < subItems.size(); i++) {
                MainRecyclerSubItem subItem = subItems.get(i);
                switch (i) {
                    case 0:
                        DisplayImgUtils.displayImageLoader(topLeftView,
                                subItem.getFileUrl(), 0);
                        TextView topLeftTxtView = holder.getView(R.id.fragment_main_x_recycler_view_item_three_top_left_txt);
                        topLeftTxtView.setText(CheckIsNull.checkString(subItem.getTitle()));
                        break;
                    case 1:
                        DisplayImgUtils.displayImageLoader(topRightView,
                                subItem.getFileUrl(), 0);
                        TextView topRightTxtView = holder.getView(R.id.fragment_main_x_recycler_view_item_three_top_right_txt);
                        topRightTxtView.setText(CheckIsNull.checkString(subItem.getTitle()));
                        break;
                    case 2:
                        DisplayImgUtils.displayImageLoader(bottomView,
                                subItem.getFileUrl(), 0);
                        TextView bottomTxtView = holder.getView(R.id.fragment_main_x_recycler_view_item_three_bottom_txt);
                        bottomTxtView.setText(CheckIsNull.checkString(subItem.getTitle()));
                        break;
                }
            }
        } else {
            holder.getView(R.id.fragment_main_x_recycler_view_item_three).setVisibility(View.GONE);
        }
    }

    /**
     * 绑定头像和标题
     *
     * @param holder
     * @param subItems
     */
    private void bindTwoItems(BaseRecyclerViewHolder holder, final List<MainRecyclerSubItem> subItems) {
        // Uses the same count rules as the three-tile layout: 0 hides all, 1 shows the left tile,
        // 2 adds the right top, and 3 or more adds the right bottom. Later items are ignored.
        LinearLayout leftLayout = holder.getView(R.id.fragment_main_x_recycler_view_item_two_left_layout);
        LinearLayout rightTopLayout = holder.getView(R.id.fragment_main_x_recycler_view_item_two_right_top_layout);
        LinearLayout rightBottomLayout = holder.getView(R.id.fragment_main_x_recycler_view_item_two_right_bottom_layout);
        // 显示隐藏
        switch (subItems.size()) {
            case 0:
                leftLayout.setVisibility(View.GONE);
                rightTopLayout.setVisibility(View.GONE);
                rightBottomLayout.setVisibility(View.GONE);
                break;
            case 1:
                leftLayout.setVisibility(View.VISIBLE);
                rightTopLayout.setVisibility(View.GONE);
                rightBottomLayout.setVisibility(View.GONE);
                break;
            case 2:
                leftLayout.setVisibility(View.VISIBLE);
                rightTopLayout.setVisibility(View.VISIBLE);
                rightBottomLayout.setVisibility(View.GONE);

                break;
            default:
                leftLayout.setVisibility(View.VISIBLE);
                rightTopLayout.setVisibility(View.VISIBLE);
                rightBottomLayout.setVisibility(View.VISIBLE);
                break;
        }
        // 侦听事件
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subItems.size() > 0) {
                    IntentMsg msg = new IntentMsg();
                    msg.Id = String.valueOf(subItems.get(0).getId());
                    ActivityUtils.launchActivity(context, TDCourseDetailActivity.class, msg);
                }
            }
        });
        rightTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subItems.size() > 1) {
                    IntentMsg msg = new IntentMsg();
                    msg.Id = String.valueOf(subItems.get(1).getId());
                    ActivityUtils.launchActivity(context, TDCourseDetailActivity.class, msg);
                }
            }
        });
        rightBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subItems.size() > 2) {
                    IntentMsg msg = new IntentMsg();
                    msg.Id = String.valueOf(subItems.get(2).getId());
                    ActivityUtils.launchActivity(context, TDCourseDetailActivity.class, msg);
                }
            }
        });
        // 获取组件
        final ImageView oneView = holder.getView(R.id.fragment_main_x_recycler_view_item_two_first_img);
        ImageView twoView = holder.getView(R.id.fragment_main_x_recycler_view_item_two_second_img);
        ImageView threeView = holder.getView(R.id.fragment_main_x_recycler_view_item_two_three_img);
        final TextView twoTxtView = holder.getView(R.id.fragment_main_x_recycler_view_item_two_second_txt);

        // 修改宽度
        if (width > 0) {
            ViewGroup.LayoutParams params = twoView.getLayoutParams();
            params.width = width / 2;
            params.height = width / 4; // 高度为宽度的一半
            twoView.setLayoutParams(params);
            threeView.setLayoutParams(params);

            // 设置第一个ImageView的宽高
            twoTxtView.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams oneParams = oneView.getLayoutParams();
                    oneParams.width = width / 2 + DisplayUtils.dp2px(context, 3);
                    // The left image's height covers half the width plus the caption and 12 dp.
                    // Example: width 1000, caption 40 px and 12 dp equal to 36 px give 500 + 40 +
                    // 36 = 576 px tall and 509 px wide (if 3 dp is 9 px).
                    oneParams.height = width / 2 + twoTxtView.getMeasuredHeight()  + DisplayUtils.dp2px(context, 12);
                    oneView.setLayoutParams(oneParams);
                    oneView.postInvalidate();
                }
            });
        }
        // 绑定图片和标题
        if (subItems != null) {
            for (int i = 0; i < subItems.size(); i++) {
                MainRecyclerSubItem subItem = subItems.get(i);
                switch (i) {
                    case 0:
                        DisplayImgUtils.displayImageLoader(oneView,
                                subItem.getFileUrl(), 0);
                        TextView oneTxtView = holder.getView(R.id.fragment_main_x_recycler_view_item_two_first_txt);
                        oneTxtView.setText(CheckIsNull.checkString(subItem.getTitle()));

                        break;
                    case 1:
                        DisplayImgUtils.displayImageLoader(twoView,
                                subItem.getFileUrl(), 0);

                        TextView secondTxtView = holder.getView(R.id.fragment_main_x_recycler_view_item_two_second_txt);
                        secondTxtView.setText(CheckIsNull.checkString(subItem.getTitle()));
                        break;
                    case 2:
                        DisplayImgUtils.displayImageLoader(threeView,
                                subItem.getFileUrl(), 0);

                        TextView threeTxtView = holder.getView(R.id.fragment_main_x_recycler_view_item_two_three_txt);
                        threeTxtView.setText(CheckIsNull.checkString(subItem.getTitle()));
                        break;
                }
            }
        } else {
            holder.getView(R.id.fragment_main_x_recycler_view_item_two).setVisibility(View.GONE);
        }
    }

    /**
     * 绑定GridView的布局
     *
     * @param holder
     * @param subItems
     */
    private void bindGridItems(BaseRecyclerViewHolder holder, final List<MainRecyclerSubItem> subItems) {
        // Only when width is positive does it set the spacing and install a new MItemGridAdapter
        // over subItems. Otherwise the grid keeps whatever adapter and listener it already had.
        CustomGridView gridView = holder.getView(R.id.x_recycler_view_item_one_grid_view);
        if (width > 0) {
            gridView.setHorizontalSpacing(DisplayUtils.dp2px(context, 10));
            gridView.setVerticalSpacing(DisplayUtils.dp2px(context, 10));
            MItemGridAdapter adapter = new MItemGridAdapter(context, subItems);
            adapter.setWidth(width);
            gridView.setAdapter(adapter);
            // The grid position indexes the same list handed to the grid adapter, so grid cell n
            // opens the course at subItems index n.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    IntentMsg msg = new IntentMsg();
                    msg.Id = String.valueOf(subItems.get(position).getId());
                    ActivityUtils.launchActivity(context, TDCourseDetailActivity.class, msg);
                }
            });
        }
    }

    /**
     * Positions above the previous maximum slide in once and raise the maximum. Positions at or
     * below it are passed to ViewHelper.clear instead, so scrolling back does not replay the
     * slide.
     */
    private void animateItem(BaseRecyclerViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position > mLastPosition) {
            for (Animator anim : getAnimators(holder.itemView)) {
                // Each animator runs for 1200 ms, and the accelerate-decelerate interpolator is
                // then set on it.
                anim.setDuration(1200).start();
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
            }
            mLastPosition = position;
        } else {
            ViewHelper.clear(holder.itemView);
        }
    }

    /**
     * A single animator moves translationY from 600 px to 0, so the row starts 600 px below its
     * resting place and rises into position.
     */
    private Animator[] getAnimators(View view) {
        return new ObjectAnimator[] {
                ObjectAnimator.ofFloat(view, "translationY", new float[] { 600, 0 })
        };
    }
}
