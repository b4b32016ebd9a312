/*
 * Wraps one animation loaded from a resource, configured by chained calls and then started on a
 * view. Every setter returns this, so a caller can write new AnimationUtil(ctx,
 * res).setLinearInterpolator().setFillAfter(true).startAnimation(v).
 */
package imgSelector.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class AnimationUtil {
    private Animation animation;

    public AnimationUtil(Context context, int animRes) {
        animation = AnimationUtils.loadAnimation(context, animRes);
    }

    public AnimationUtil setInterpolator(Interpolator interpolator) {
        animation.setInterpolator(interpolator);
        return this;
    }

    public AnimationUtil setLinearInterpolator() {
        return setInterpolator(new LinearInterpolator());
    }

    /**
     * With fillAfter true, the view keeps its final animated state once the animation ends.
     */
    public AnimationUtil setFillAfter(boolean fillAfter) {
        animation.setFillAfter(fillAfter);
        return this;
    }

    public void startAnimation(View view) {
        view.startAnimation(animation);
    }
}
