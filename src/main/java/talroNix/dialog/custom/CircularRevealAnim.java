/*
 * Reveals or hides a target view with a circular clip centred on an anchor view's centre, and
 * reports the end through an optional AnimListener. show and hide both go through animate. On API
 * 21+, animate computes a radius that reaches the target's farthest corner and runs a decelerating
 * circular reveal. Below API 21, or when show passes skipAnim, it sets the visibility and calls
 * the listener at once on the calling thread.
 */
package talroNix.dialog.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.DecelerateInterpolator;

public class CircularRevealAnim {
	private AnimListener listener;
	public static final long DURATION = 1700;
	@SuppressLint("NewApi")
	private void animate(final boolean isShow, View anchor, final View target, boolean skipAnim) {
		float computeRadius =0;
		float fromRadius = 0;
		float toRadius = 0;
		// Android 5.0+才支持
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !skipAnim) {
			// 设置锚点坐标
			int[] mAnchor = new int[2];
			anchor.getLocationInWindow(mAnchor);
			int mAnchorX = mAnchor[0] + anchor.getWidth()/2;
			int mAnchorY = mAnchor[1] + anchor.getHeight()/2;
			int[] p =new int[2];
			target.getLocationInWindow(p);
			int mContainerX = p[0]+ target.getWidth()/2;
			int mContainerY = p[1] + target.getHeight()/2 ;
			
			int dx =0;
			int dy =0;
			// dx is the horizontal distance from the anchor centre to the target edge farther from
			// it, e.g. target at x=100 with width 200 and anchor centre x=50: 50<200, so
			// dx=100+200-50=250.
			if(mAnchorX<mContainerX)
				dx = p[0] + target.getWidth()-mAnchorX;
				else
					dx = mAnchorX-p[0];
			if(mAnchorY<mContainerY)
				dy = p[1] + target.getHeight()-mAnchorY;
				else
					dy = mAnchorY-p[1];
			
			// The hypotenuse reaches the farthest corner, so a circle of this radius covers the
			// whole target; with dx=250 and dy=0 the radius is 250.
			computeRadius = (float) Math.sqrt(dx*dx+dy*dy);	
			fromRadius = (isShow) ? 0 : computeRadius;
			toRadius = (isShow) ? computeRadius : 0;

			// The reveal centre is given in the target's own coordinates, hence subtracting its
			// window position.
			Animator mAnimator = ViewAnimationUtils.createCircularReveal(target, mAnchorX - p[0], mAnchorY - p[1],
					fromRadius, toRadius);
			// Made visible before start so a show reveal can be seen growing; a hide only turns
			// GONE when its animation ends.
			target.setVisibility(View.VISIBLE);
			mAnimator.setDuration(isShow ? 1200L : 400L);
			mAnimator.setInterpolator(new DecelerateInterpolator());
			mAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					if (isShow) {
						target.setVisibility(View.VISIBLE);
						if (listener != null) {
							listener.onShowAnimationEnd();
						}
					} else {
						target.setVisibility(View.GONE);
						if (listener != null) {
							listener.onHideAnimationEnd();
						}
					}

					super.onAnimationEnd(animation);
				}
			});
			mAnimator.start();
		} else {
			if (isShow) {
				target.setVisibility(View.VISIBLE);
				if (listener != null) {
					listener.onShowAnimationEnd();
				}
			} else {
				target.setVisibility(View.GONE);
				if (listener != null) {
					listener.onHideAnimationEnd();
				}
			}
		}

	}


	/**
	 * 显示从锚点位置开始揭露动画
	 * 
	 * @param anchor
	 *            锚点View
	 * @param target
	 *            目标View
	 */
	public void show(View anchor, View target, boolean skipAnim) {
		animate(true, anchor, target,skipAnim);
	}

	/**
	 * 隐藏从锚点位置开始揭露动画
	 * 
	 * @param anchor
	 *            锚点View
	 * @param target
	 *            目标View
	 */
	public void hide(View anchor, View target) {
		animate(false, anchor, target, false);
	}

	public void setAnimListener(AnimListener listener) {
		this.listener = listener;
	}

	public static interface AnimListener {
		void onShowAnimationEnd();

		void onHideAnimationEnd();
	}
}
