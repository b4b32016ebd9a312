/*
 * A RecyclerView adapter for ClassList cards that plays an entrance animation on each bind and
 * sets the card height to half the screen width. It shows the logo, the name, a status badge, and
 * the start and end times. mLastPosition is shared between binds: a row animates only when its
 * position is past the furthest one already animated. Rows bound again below that point are passed
 * to ViewHelper.clear instead of animating.
 */
package welleNex.adapter;

import welleNex.model.ClassList;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jg.ted.R;

import utils.ActivityUtils;
import utils.CheckIsNull;
import utils.DisplayImgUtils;
import utils.DisplayUtils;

import views.rippleViews.MaterialRippleLayout;
import views.xRecyclerView.adapter.BaseRecyclerAdapter;
import views.xRecyclerView.adapter.BaseRecyclerViewHolder;
import views.xRecyclerView.utils.ViewHelper;

/**
 * <p>描述：tran列表适配器</p>
 */
public class TRecyclerAdapter extends BaseRecyclerAdapter<ClassList> {
    public TRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int type) {
        return R.layout.fragment_train_x_recycler_view_item;
    }

    /**
     * Starts at -1 so that position 0 animates on the first bind.
     */
    private int mLastPosition = -1;

    @Override
    public void bindData(BaseRecyclerViewHolder viewHolder, int position, ClassList item) {
        playEnterAnimation(viewHolder);
        MaterialRippleLayout materialRippleLayout = (MaterialRippleLayout) viewHolder.getView(R.id.fragment_train_x_recycler_view_item_layout);
        SimpleDraweeView image = (SimpleDraweeView) viewHolder.getView(R.id.fragment_train_x_recycler_view_item_img);
        TextView titleText = (TextView) viewHolder.getView(R.id.fragment_train_x_recycler_view_item_title);
        ImageView tagImage = (ImageView) viewHolder.getView(R.id.fragment_train_x_recycler_view_item_tag);
        TextView startText = (TextView) viewHolder.getView(R.id.fragment_train_x_recycler_view_item_start);
        TextView finishText = (TextView) viewHolder.getView(R.id.fragment_train_x_recycler_view_item_finish);

        ViewGroup.LayoutParams params = materialRippleLayout.getLayoutParams();
        // A 1080px-wide screen gives 540px-tall cards.
        params.height = DisplayUtils.getScreenWidth(context) / 2;
        materialRippleLayout.setLayoutParams(params);

        DisplayImgUtils.displayFresco(image, item.getLogo(), 0);
        titleText.setText(CheckIsNull.checkString(item.getName()));

        // The emptiness check also guards against null, because a switch on a null String throws
        // NullPointerException. "1", "2" and "3" map to badges two, three and four, and anything
        // else uses badge one.
        if (!TextUtils.isEmpty(item.getStatus())){
            switch (item.getStatus()) {
                case "1":
                    tagImage.setBackgroundResource(R.drawable.class_status_two);
                    break;
                case "2":
                    tagImage.setBackgroundResource(R.drawable.class_status_three);
                    break;
                case "3":
                    tagImage.setBackgroundResource(R.drawable.class_status_four);
                    break;
                default:
                    tagImage.setBackgroundResource(R.drawable.class_status_one);
                    break;
            }
        }else {
            tagImage.setBackgroundResource(R.drawable.class_status_one);
        }

        // Each time gets its localized label as a prefix.
        startText.setText(ActivityUtils.getResString(context, R.string.class_start_time) + CheckIsNull.checkString(item.getStartTime()));
        finishText.setText(ActivityUtils.getResString(context, R.string.class_finish_time) + CheckIsNull.checkString(item.getEndTime()));
    }

    private void playEnterAnimation(BaseRecyclerViewHolder holder) {
        int adapterPosition = holder.getAdapterPosition();
        //第一次加载/上拉加载
        if (adapterPosition > mLastPosition) {
            // All three animators start in the same loop, so the slide and both scales run
            // together for 800 ms.
            for (Animator anim : getAnimators(holder.itemView)) {
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.setDuration(800).start();
            }
            // Records the highest animated position: after rows 0 to 5 have animated, binding row
            // 3 does not animate but binding row 6 does.
            mLastPosition = adapterPosition;
        } else {
            ViewHelper.clear(holder.itemView);
        }
    }

    /***
     * 获取动画效果
     */
    private Animator[] getAnimators(View view) {
        // Each property name maps to the view's setter, such as setTranslationY, moving the row up
        // from 600px below its place while scaling it from half to full size.
        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(view, "translationY", 600, 0);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1);
        return new ObjectAnimator[]{transAnimator, scaleXAnimator, scaleYAnimator};
    }
}
