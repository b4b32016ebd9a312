/*
 * Image view that fits its drawable inside the view, then lets the user pinch or double-tap
 * between 1x and 4x and drag while zoomed. base holds the fitted matrix, matrix holds the current
 * one, and scale is the zoom relative to base. Every change is followed by apply, which pulls the
 * image back against the view edges.
 */
package imgSelector.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PinchImageView extends ImageView {
    private Matrix base;
    private Matrix matrix;
    private float scale = 1;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        base = new Matrix();
        matrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap doubles from 1x, and above 1x it multiplies by 1/scale (for example 3
                // times 1/3), so any zoom returns to the fitted view.
                zoom(scale > 1 ? 1 / scale : 2, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1) {
                    matrix.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }
        });
        reset();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    private void reset() {
        Drawable d = getDrawable();
        // Does nothing until matrix exists, a drawable with a known width is set and the view has
        // a width.
        if (matrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        // Fit-centre example: a 2000x1000 image in a 1000x1000 view gets min(0.5, 1) = 0.5, so it
        // is drawn 1000x500 and moved down 250.
        float s = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        base.setScale(s, s);
        base.postTranslate((getWidth() - d.getIntrinsicWidth() * s) / 2, (getHeight() - d.getIntrinsicHeight() * s) / 2);
        matrix.set(base);
        scale = 1;
        setImageMatrix(matrix);
    }

    private void zoom(float factor, float x, float y) {
        // The zoom is clamped to 1..4, then scaled by the ratio around the focus: scale 3 with
        // factor 2 targets 6, which clamps to 4, so the matrix scales by 4/3.
        float target = Math.max(1, Math.min(4, scale * factor));
        matrix.postScale(target / scale, target / scale, x, y);
        scale = target;
        // At 1x the fitted matrix is restored outright, dropping any leftover pan.
        if (scale == 1) {
            matrix.set(base);
        }
        apply();
    }

    private void apply() {
        Drawable d = getDrawable();
        if (d != null) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(r);
            matrix.postTranslate(edge(r.left, r.right, getWidth()), edge(r.top, r.bottom, getHeight()));
        }
        setImageMatrix(matrix);
    }

    private static float edge(float start, float end, int size) {
        if (end - start <= size) {
            // Content no larger than the view is centred: size 1000 with span 100..700 gives (1000
            // - 700 - 100) / 2 = 100, moving it to 200..800.
            return (size - end - start) / 2;
        }
        // Larger content is moved only to close a gap: span 50..1550 in 1000 gives -50, and span
        // -700..800 gives 200.
        return start > 0 ? -start : end < size ? size - end : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, the parent is told not to intercept, so drags pan the image instead.
        getParent().requestDisallowInterceptTouchEvent(scale > 1);
        return true;
    }
}
