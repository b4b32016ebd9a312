/*
 * Draws a filled circle badge with optional centered text and lets the user drag it away from its
 * resting point, the view's center. While the finger stays within six radii of that point, a
 * shrinking anchor circle and a curved neck join the anchor to the moving circle; past that the
 * neck is dropped and the bubble follows the finger freely. On release it either springs back with
 * a decaying-sine bounce or, if it is in the free stage at least two radii away, plays five
 * explosion frames and stays hidden until reCreate() is called. onTouchEvent and the animators
 * change mState and the centers, invalidate() makes onDraw render them, and listener callbacks
 * report each stage.
 */
package customView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PointFEvaluator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.jg.ted.R;

import utils.DensityUtil;

/**
 * 功能：仿QQ小圆点拖拽消除特效；
 * <p>
 * -分为3个状态：拖拽，移动，消失；
 * <p>
 * 特别说明:如果放在RecyclerView中，拖拽与移动阶段会一直向父控件请求不拦截本控件事件，由本控件自己处理，
 * <p>
 * 抬起时再解除该请求。
 * <p>(详细代码见onTouchEvent())
 */


public class DragBubbleView extends View {
    /**
     * The lifecycle goes DEFAULT, then DRAG on a touch near the bubble, MOVE once it is dragged
     * far, and DISMISS after an explosion; the animations also set these states.
     */
    private static final int STATE_DRAG = 1;
    private static final int STATE_DISMISS = 3;
    private static final int STATE_MOVE = 2;
    private static final int STATE_DEFAULT = 0;
    private float mBubbleRadius;
    private int mBubbleColor;
    private Paint mBubblePaint;
    private String mText;
    private float mTextSize;
    private int mTextColor;
    private Paint mTextPaint;
    /**
     * Rest point of the bubble and center of the anchor circle; only resetToCenter sets it, so it
     * stays fixed while centerX/centerY follow the finger.
     */
    private float originX;
    private float originY;
    private Path connectPath;

    /**
     * Quadratic control point and the four tangent points of the neck, recomputed in onDraw on
     * every DRAG frame.
     */
    private float controlX;
    private float controlY;
    private float tangentAx;
    private float tangentAy;
    private float tangentBx;
    private float tangentBy;
    private float tangentCx;
    private float tangentCy;
    private float tangentDx;
    private float tangentDy;
    /**
     * Radius of the anchor circle, which shrinks by one eighth of the drag distance.
     */
    private float currentRadius;
    private int mState;
    /**
     * Explosion frames, played in array order; the array length also sets the range of the explode
     * animator.
     */
    private int[] explodeDrawableIds = new int[]{
            R.drawable.explosion_one,
            R.drawable.explosion_two,
            R.drawable.explosion_three,
            R.drawable.explosion_four,
            R.drawable.explosion_five};
    private Bitmap[] explodeBitmaps;

    private Paint bitmapPaint;
    /**
     * Set to eight radii in the constructor; the neck limit is three quarters of it (six radii),
     * and the touch-down hit area is the radius plus a quarter of it (two radii).
     */
    private float maxDragDistance;
    private boolean exploding = false;
    private Rect explodeRect;
    private int frameIndex;
    /**
     * Distance from the touch point or moving center to the rest point; onDraw and the release
     * decision in ACTION_UP read it.
     */
    private float dragDistance;
    private OnBubbleStateListener stateListener;
    /**
     * Current center of the moving circle; it equals originX/originY at rest.
     */
    private float centerX;
    private float centerY;
    private Rect textBounds;

    public DragBubbleView(Context context) {
        this(context, null);
    }

    public DragBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取布局属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DragBubbleView, defStyleAttr, 0);
        mBubbleRadius = typedArray.getDimension(R.styleable.DragBubbleView_bubbleRadius, DensityUtil.dip2px(context, 10));
        mBubbleColor = typedArray.getColor(R.styleable.DragBubbleView_bubbleColor, Color.RED);

        mText = typedArray.getString(R.styleable.DragBubbleView_text);
        mTextSize = typedArray.getDimension(R.styleable.DragBubbleView_textSize, DensityUtil.dip2px(context, 9));
        mTextColor = typedArray.getColor(R.styleable.DragBubbleView_textColor, Color.WHITE);

        mState = STATE_DEFAULT;
        currentRadius = mBubbleRadius;
        // For example, a 10px radius gives 80, so the neck breaks at 60px and a touch within 30px
        // of the center starts a drag.
        maxDragDistance = mBubbleRadius * 8;
        typedArray.recycle();
        mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBubblePaint.setColor(mBubbleColor);
        mBubblePaint.setStyle(Paint.Style.FILL);

        connectPath = new Path();

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
        textBounds = new Rect();

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        explodeRect = new Rect();
        explodeBitmaps = new Bitmap[explodeDrawableIds.length];
        // Each frame is decoded once here, so onDraw only draws cached bitmaps.
        for (int i = 0; i < explodeDrawableIds.length; i++) {
            explodeBitmaps[i] = BitmapFactory.decodeResource(getResources(), explodeDrawableIds[i]);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthResult = measureSize(widthMeasureSpec);
        int heightResult = measureSize(heightMeasureSpec);

        setMeasuredDimension(widthResult, heightResult);
    }

    /**
     * An exact size is used as given; otherwise the bubble diameter is requested and capped by an
     * AT_MOST limit, e.g. radius 10 under AT_MOST 15 gives 15, and under UNSPECIFIED gives 20.
     */
    private int measureSize(int measureSpec) {
        int result;

        int mode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = (int) (mBubbleRadius * 2);
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetToCenter(w, h);
    }

    /**
     * w / 2 is integer division done before widening to float, so a width of 21 gives 10.
     * Resetting the state also lets a dismissed bubble be drawn again.
     */
    private void resetToCenter(int w, int h) {
        centerX = w / 2;
        centerY = h / 2;
        originX = centerX;
        originY = centerY;
        mState = STATE_DEFAULT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制本体
        if (mState != STATE_DISMISS) {
            canvas.drawCircle(centerX, centerY, mBubbleRadius, mBubblePaint);
        }

        //绘制拖拉消息本体
        if (mState == STATE_DRAG && dragDistance < maxDragDistance - maxDragDistance / 4) {
            //绘制静止圆
            canvas.drawCircle(originX, originY, currentRadius, mBubblePaint);

            //求连接贝塞尔曲线的控制点和切线点
            controlX = (centerX + originX) / 2;
            controlY = (centerY + originY) / 2;

            //求辅助线的夹角sin、cos值,也即正余弦值
            float sin = (centerY - originY) / dragDistance;
            // sin and cos of the direction from the rest point to the moving center; dragDistance
            // holds that same distance from onTouchEvent, so the pair forms a unit vector.
            float cos = (centerX - originX) / dragDistance;

            // Each tangent point is a center pushed out by its radius along the perpendicular
            // (-sin, cos): A and B on one side for the anchor and the moving circle, C and D on
            // the other. E.g. origin (0,0), center (40,0), radii 5 and 10: sin 0, cos 1, so
            // A=(0,5), B=(40,10), C=(40,-10), D=(0,-5).
            tangentAx = originX - currentRadius * sin;
            tangentAy = originY + currentRadius * cos;

            tangentBx = centerX - mBubbleRadius * sin;
            tangentBy = centerY + mBubbleRadius * cos;

            tangentCx = centerX + mBubbleRadius * sin;
            tangentCy = centerY - mBubbleRadius * cos;

            tangentDx = originX + currentRadius * sin;
            tangentDy = originY - currentRadius * cos;

            // The path curves from A to B around the midpoint control, runs straight from B to C
            // across the moving circle, curves back to D and closes along the anchor, so the neck
            // is narrowest in the middle.
            connectPath.reset();
            connectPath.moveTo(tangentAx, tangentAy);
            connectPath.quadTo(controlX, controlY, tangentBx, tangentBy);
            connectPath.lineTo(tangentCx, tangentCy);
            connectPath.quadTo(controlX, controlY, tangentDx, tangentDy);
            connectPath.close();

            canvas.drawPath(connectPath, mBubblePaint);
        }

        //绘制文字
        if (mState != STATE_DISMISS && !TextUtils.isEmpty(mText)) {
            // The baseline sits half the measured text height below the center, so the glyph
            // bounds end up roughly centered, then the text is shifted up and left by half a dip.
            mTextPaint.getTextBounds(mText, 0, mText.length(), textBounds);
            canvas.drawText(mText, centerX - textBounds.width() / 2 - DensityUtil.dip2px(getContext(), 0.5f),
                    centerY + textBounds.height() / 2 - DensityUtil.dip2px(getContext(), 0.5f), mTextPaint);
        }


        // The guard skips the last animator value, which equals the frame count and has no bitmap.
        if (exploding && frameIndex < explodeDrawableIds.length) {
            explodeRect.set((int) (centerX - mBubbleRadius), (int) (centerY - mBubbleRadius),
                    (int) (centerX + mBubbleRadius), (int) (centerY + mBubbleRadius));
            canvas.drawBitmap(explodeBitmaps[frameIndex], null, explodeRect, bitmapPaint);
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mState != STATE_DISMISS) {//若未消失,每次触摸都需获取事件处理权限,否则会被父控件拦截处理
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Measured from the current center, which is the rest point unless a restore
                    // animation is still running.
                    dragDistance = (float) Math.hypot(event.getX() - centerX, event.getY() - centerY);
                    // Only a touch inside the bubble radius plus two radii starts a drag; a
                    // farther touch leaves the state at DEFAULT, so ACTION_MOVE ignores the
                    // gesture.
                    if (dragDistance < mBubbleRadius + maxDragDistance / 4) {
                        mState = STATE_DRAG;
                    } else {
                        mState = STATE_DEFAULT;

                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState != STATE_DEFAULT) {//拖拉与移动时需获取事件处理权限;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // The moving circle jumps straight to the finger, and the distance is then
                    // measured from the rest point.
                    centerX = event.getX();
                    centerY = event.getY();
                    dragDistance = (float) Math.hypot(centerX - originX, centerY - originY);
                    if (mState == STATE_DRAG) {
                        if (dragDistance < maxDragDistance - maxDragDistance / 4) {//拖拉阶段
                            // E.g. radius 10 and distance 40 give an anchor of 5; at the 60 limit
                            // it would be 2.5, so the anchor never shrinks to zero while the neck
                            // is shown.
                            currentRadius = mBubbleRadius - (dragDistance / 8);

                            if (stateListener != null)
                                stateListener.onDrag();
                        } else {//移动阶段
                            // After MOVE is set this branch is skipped for the rest of the
                            // gesture, so onMove fires once and the neck does not return even if
                            // the finger comes back.
                            mState = STATE_MOVE;
                            if (stateListener != null)
                                stateListener.onMove();
                        }
                    }

                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                //解除父控件的拦截限制
                getParent().requestDisallowInterceptTouchEvent(false);

                if (mState == STATE_DRAG) {
                    animateRestore();
                } else if (mState == STATE_MOVE) {
                    // A release within two radii of the rest point springs back; anything farther
                    // explodes, e.g. with radius 10, release at 15px restores and at 25px
                    // explodes.
                    if (dragDistance < mBubbleRadius * 2) {
                        animateRestore();
                    } else {
                        animateExplode();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture always springs back rather than exploding.
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mState == STATE_DRAG || mState == STATE_MOVE) {
                    animateRestore();
                }
                break;
        }
        // Returning true keeps this view receiving the rest of every gesture whose DOWN reached
        // it.
        return true;
    }


    /**
     * 恢复静止状态动画
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void animateRestore() {
        // The neck is only drawn while the finger drags, so the spring-back runs as a move.
        mState = STATE_MOVE;
        // The center is animated from where the finger let go back to the rest point; each update
        // writes centerX/centerY and redraws.
        ValueAnimator restoreAnimator = ValueAnimator.ofObject(new PointFEvaluator(), new PointF(centerX, centerY), new PointF(originX, originY));
        restoreAnimator.setDuration(500L);
        restoreAnimator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                // factor is the sine's period, and the factor/4 shift makes the output start at 1
                // + sin(-π/2) = 0; at input 1 it is 1 + sin(3π)/16 = 1, and in between the 2^(-4t)
                // decay lets it overshoot and settle into a bounce.
                double decay = Math.pow(2.0, -4 * input);
                float factor = 0.571429f;
                //衰减的正弦回弹
                return (float) (decay * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1.0);
            }
        });
        restoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                centerX = pointF.x;
                centerY = pointF.y;
                invalidate();
            }
        });
        restoreAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only when the spring-back ends does the bubble return to DEFAULT, and only then
                // does onRestore fire.
                mState = STATE_DEFAULT;
                if (stateListener != null) stateListener.onRestore();
            }
        });
        restoreAnimator.start();
    }

    /**
     * 爆炸消失动画
     */
    private void animateExplode() {
        // DISMISS stops onDraw from drawing the bubble and text, and exploding turns on the frame
        // overlay; onDismiss fires before any frame is shown.
        mState = STATE_DISMISS;
        exploding = true;

        if (stateListener != null)
            stateListener.onDismiss();

        // Runs from 0 to the frame count over 500 ms at a steady rate, so with five frames each
        // index shows for about 100 ms, and the final value 5 draws nothing.
        ValueAnimator explodeAnimator = ValueAnimator.ofInt(0, explodeDrawableIds.length);
        explodeAnimator.setInterpolator(new LinearInterpolator());
        explodeAnimator.setDuration(500L);
        explodeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                frameIndex = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        explodeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view stays in DISMISS after this; only reCreate() brings the bubble back.
                exploding = false;
            }
        });
        explodeAnimator.start();
    }

    public void setOnBubbleStateListener(OnBubbleStateListener listener) {
        stateListener = listener;
    }

    public void setText(String text) {
        this.mText = text;
        invalidate();
    }

    /**
     * Moves the bubble back to the view center and out of DISMISS using the current width and
     * height, so the view needs to have been laid out first.
     */
    public void reCreate() {
        resetToCenter(getWidth(), getHeight());
        invalidate();
    }


    /**
     * onDrag fires on every move inside the neck range, onMove once when that range is passed,
     * onDismiss as the explosion starts and onRestore when a spring-back ends.
     */
    public interface OnBubbleStateListener {
        //拖拉时
        void onDrag();

        //拖拉至极限，移动时
        void onMove();

        //拖拉消失时
        void onDismiss();

        //恢复原状时
        void onRestore();
    }


}
