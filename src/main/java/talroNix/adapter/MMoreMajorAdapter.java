/*
 * Binds MainMajorCourse items into cards that show a logo, title and summary, each card one
 * half-screen-width tall. Each card slides up from 600 pixels below the first time its adapter
 * position goes past the furthest position animated so far. Positions at or below that mark are
 * passed to ViewHelper.clear instead, so scrolling back up does not replay the animation.
 */
package talroNix.adapter;

import talroNix.model.MainMajorCourse;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jg.ted.R;

import utils.CheckIsNull;
import utils.DisplayImgUtils;
import utils.DisplayUtils;

import views.xRecyclerView.adapter.BaseRecyclerAdapter;
import views.xRecyclerView.adapter.BaseRecyclerViewHolder;
import views.xRecyclerView.utils.ViewHelper;

public class MMoreMajorAdapter extends BaseRecyclerAdapter<MainMajorCourse> {

    /**
     * Highest adapter position animated so far. Starting at -1 lets position 0 animate on the
     * first bind.
     */
    private int mLastPosition = -1;

    public MMoreMajorAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.activity_main_more_major_item;
    }

    @Override
    public void bindData(final BaseRecyclerViewHolder holder, int position, MainMajorCourse item) {

        // The animation is chosen before the data is bound, and it uses the holder's adapter
        // position rather than the position parameter.
        animateItem(holder);

        FrameLayout layout = holder.getView(R.id.activity_main_more_major_item_layout);
        SimpleDraweeView logo = holder.getView(R.id.activity_main_more_major_item_logo);
        TextView title = holder.getView(R.id.activity_main_more_major_item_title);
        TextView summary = holder.getView(R.id.activity_main_more_major_item_summary);
        title.setText(CheckIsNull.checkString(item.getTitle()));
        summary.setText(CheckIsNull.checkString(item.getSummary()));
        DisplayImgUtils.displayFresco(logo, item.getFileUrl(),0);
        android.view.ViewGroup.LayoutParams params = layout.getLayoutParams();
        // The card height depends only on the screen width. On a screen 1080 pixels wide, every
        // card is 540 pixels tall.
        params.height = DisplayUtils.getScreenWidth(context) / 2;
        layout.setLayoutParams(params);
    }

    /**
     * Animates a view
     *
     * @param holder
     */
    private void animateItem(BaseRecyclerViewHolder holder) {
        int position = holder.getAdapterPosition();

        // Because the mark only rises, a row animates at most once until the adapter is recreated.
        if (position > mLastPosition) {
            Animator[] animators = getAnimators(holder.itemView);

            for (Animator anim : animators) {
                anim.setDuration(1000).start();
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
            }

            mLastPosition = position;
        } else {
            ViewHelper.clear(holder.itemView);
        }
    }



    /**
     * Fling up animation
     *
     * @param view
     * @return
     */
    private Animator[] getAnimators(View view) {
        return new ObjectAnimator[]{
                ObjectAnimator.ofFloat(view, "translationY", 600, 0)
        };
    }
}
