/*
 * Pager tab title that adds scaling to the colour change of its parent class, shrinking to
 * mMinScale as it leaves and growing back to full size as it enters, in step with the progress the
 * indicator reports.
 */
package customView;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 缩放+颜色动画的标题
 */

public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    private float mMinScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean left) {  // 进入
        super.onEnter(index, totalCount, enterPercent, left);
        // Scale runs linearly from mMinScale at 0 to 1 at full entry: with 0.75 and enterPercent
        // 0.5 the scale is 0.875.
        setScaleX(mMinScale + (1.0f -  mMinScale) * enterPercent);
        setScaleY(mMinScale + (1.0f -  mMinScale) * enterPercent);
    }


    @Override
    public void onLeave(int index, int totalCount,float leavePercent,  boolean left) {  // 离开
        super.onLeave(index, totalCount, leavePercent,left);
        // Mirror of onEnter: leavePercent 1 gives 1 + (0.75 - 1) = 0.75.
        setScaleX(1.0f + (mMinScale - 1.0f) * leavePercent);
        setScaleY(1.0f + (mMinScale - 1.0f) * leavePercent);
    }

    public float getMinScale() {
        return mMinScale;
    }

    /**
     * A new value applies from the next enter or leave callback; the current scale stays until
     * then.
     */
    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }


}
