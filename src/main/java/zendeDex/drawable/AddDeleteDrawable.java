/*
 * Drawable that paints a plus sign as two lines crossing at the center of its bounds and animates
 * its rotation. setDelete and setAdd start a ValueAnimator from the current angle. Its updates
 * store the new angle and call invalidateSelf, and draw rotates the canvas by that angle around
 * the center before drawing the lines. Color, alpha and color filter all go to one shared Paint.
 */
package zendeDex.drawable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.TypedValue;

import android.graphics.drawable.Drawable;

/**
 * 加号图标，setDelete 时转 45 度成为叉号，setAdd 时转回
 */
public class AddDeleteDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private float rotation;

    public AddDeleteDrawable(Context context) {
        // 24 dp in pixels is the intrinsic size, and the stroke is one twelfth of it: 72 px at
        // density 3 gives a 6 px stroke.
        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
        paint.setStrokeWidth(size / 12f);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setDelete(int duration) {
        rotateTo(45, duration);
    }

    public void setAdd(int duration) {
        rotateTo(0, duration);
    }

    private void rotateTo(float degrees, int duration) {
        // Starting from the current rotation lets a new animation continue from mid-turn instead
        // of jumping.
        ValueAnimator animator = ValueAnimator.ofFloat(rotation, degrees).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        animator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Each arm reaches a third of the shorter side from the center, so the cross spans two
        // thirds of it: 72 px bounds give 24 px arms.
        float half = Math.min(b.width(), b.height()) / 3f;
        // save and restore keep the rotation from affecting whatever draws on the same canvas
        // afterwards.
        canvas.save();
        canvas.rotate(rotation, b.exactCenterX(), b.exactCenterY());
        canvas.drawLine(b.exactCenterX() - half, b.exactCenterY(), b.exactCenterX() + half, b.exactCenterY(), paint);
        canvas.drawLine(b.exactCenterX(), b.exactCenterY() - half, b.exactCenterX(), b.exactCenterY() + half, paint);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the area around the lines stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
