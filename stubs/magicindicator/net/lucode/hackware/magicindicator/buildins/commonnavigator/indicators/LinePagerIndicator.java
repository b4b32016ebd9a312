// Stand-in for MagicIndicator's LinePagerIndicator: a rounded line at the bottom, under the selected
// title, that slides to the next title as the page scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int mode;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private View from;
    private View to;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }

    /**
     * Keeps only the first colour; MagicIndicator's line blends between the given colours as the
     * page scrolls.
     */
    public void setColors(Integer... colors) {
        paint.setColor(colors[0]);
    }

    @Override
    public void onPageScrolled(View from, View to, float positionOffset) {
        this.from = from;
        this.to = to;
        offset = positionOffset;
        invalidate();
    }

    private float left(View v) {
        // Any mode other than MODE_EXACTLY spans the whole title view; MagicIndicator's
        // MODE_WRAP_CONTENT follows the title's text width instead.
        return mode == MODE_EXACTLY ? v.getLeft() + (v.getWidth() - lineWidth) / 2 : v.getLeft();
    }

    private float right(View v) {
        return mode == MODE_EXACTLY ? left(v) + lineWidth : v.getRight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (from == null) {
            return;
        }
        rect.left = left(from) + (left(to) - left(from)) * startInterpolator.getInterpolation(offset);
        rect.right = right(from) + (right(to) - right(from)) * endInterpolator.getInterpolation(offset);
        rect.top = getHeight() - lineHeight;
        rect.bottom = getHeight();
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }
}
