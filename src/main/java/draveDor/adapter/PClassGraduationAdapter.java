/*
 * Fills a RecyclerView with class graduation entries, each a name over a certificate image sized
 * to a 4:3 box across the screen width minus margins. On each bind, playEntryAnimation slides the
 * row up from below, but only the first time a position beyond all earlier ones appears. Rows at
 * or below that mark are reset with ViewHelper.clear instead. The image is either loaded from the
 * certificate address or replaced by a placeholder chosen by graduation state.
 */
package draveDor.adapter;

import draveDor.model.ClassGraduation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.jg.ted.R;

import utils.CheckIsNull;
import utils.DisplayImgUtils;
import utils.DisplayUtils;

import views.xRecyclerView.adapter.BaseRecyclerAdapter;
import views.xRecyclerView.adapter.BaseRecyclerViewHolder;
import views.xRecyclerView.utils.ViewHelper;

public class PClassGraduationAdapter extends BaseRecyclerAdapter<ClassGraduation> {
    /**
     * Highest adapter position animated so far; starting at -1 lets position 0 animate.
     */
    private int mLastPosition = -1;

    public PClassGraduationAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.activity_p_class_graduation_item;
    }

    @Override
    public void bindData(BaseRecyclerViewHolder aHolder, int position, ClassGraduation item) {
        playEntryAnimation(aHolder);
        final ImageView logoImg = aHolder.getView(R.id.activity_p_class_graduation_item_logo);
        final TextView nameTxt = aHolder.getView(R.id.activity_p_class_graduation_item_name);
        nameTxt.setText(CheckIsNull.checkString(item.getName()));

        ViewGroup.LayoutParams layoutParams = logoImg.getLayoutParams();
        // Width minus 8 dp on each side, times 3/4: a 1080 px screen where 8 dp is 24 px gives
        // (1080 - 48) * 3 / 4 = 774 px.
        layoutParams.height = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 8) * 2) * 3 / 4;
        logoImg.setLayoutParams(layoutParams);

        // Graduated and non-graduated entries use different placeholders and pass a different
        // third argument to the loader. Clearing the drawable first stops a recycled row from
        // showing the previous entry's image over the placeholder.
        if (item.isIsGraduation()) {
            if (TextUtils.isEmpty(item.getCertificate())) {
                logoImg.setImageDrawable(null);
                logoImg.setBackgroundResource(R.drawable.default_bg_4_3);
            } else {
                DisplayImgUtils.displayImageLoader(logoImg, item.getCertificate(), 5);
            }
        } else {
            if (TextUtils.isEmpty(item.getCertificate())) {
                logoImg.setImageDrawable(null);
                logoImg.setBackgroundResource(R.drawable.certificate_default);
            } else {
                DisplayImgUtils.displayImageLoader(logoImg, item.getCertificate(), 6);
            }
        }
    }

    private void playEntryAnimation(BaseRecyclerViewHolder aHolder) {
        int adapterPosition = aHolder.getAdapterPosition();
        // Only positions past mLastPosition animate, so scrolling back up shows rows already in
        // place.
        if (adapterPosition > mLastPosition) {
            for (Animator anim : getAnimators(aHolder.itemView)) {
                anim.setDuration(1000).start();
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
            }
            mLastPosition = adapterPosition;
        } else {
            ViewHelper.clear(aHolder.itemView);
        }
    }

    private Animator[] getAnimators(View view) {
        // Moves the row from 600 px below its place back to 0.
        return new ObjectAnimator[]{
                ObjectAnimator.ofFloat(view, "translationY", 600, 0)
        };
    }
}
