/*
 * Draws a horizontal sign-in progress strip: a bar with one numbered circle per label, the labels
 * beneath, and theme-colored fill for the items already signed. Sizes and all per-item paths are
 * computed in onSizeChanged and layoutItems into parallel lists indexed by item. onDraw reads
 * those lists together with currentIndex, the zero-based last signed item, where -1 means none.
 * setSignInEvent advances currentIndex and starts the line animator, whose listener, near the end
 * of the line, starts the arc and check animators that trace the badge before it is drawn filled.
 * Each animator listener calls invalidate, so every frame reruns onDraw.
 */
package customView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.jg.ted.R;

import java.util.ArrayList;
import java.util.List;

import utils.DensityUtil;

public class Signin extends View {

    private Paint circlePaint;
    private Paint whitePaint;
    private Paint tempPaint;
    private Paint strokePaint;
    private Paint textPaint;
    private int grayColor;
    private int themeColor;
    private int whiteColor;
    private int textColor;
    private int textSize;
    /**
     * Circle centers, one per label; index i here matches index i in textPoints, segmentRects,
     * tickPaths, iconPaths, arcPaths, circlePaths and linkPaths.
     */
    private List<Point> centers;
    private List<Point> textPoints;
    private int spacing;
    private int radius;
    private int textY;
    private int circleY;
    private int barHeight;
    private int viewWidth;
    private int viewHeight;
    private RectF barRect;
    private List<String> signInData;
    /**
     * -1 before any sign-in; otherwise the item whose badge is shown, with every lower item drawn
     * filled.
     */
    private int currentIndex;
    private List<Path> tickPaths;
    private List<RectF> segmentRects;
    /**
     * 0 to 1 from arcAnimator; the fraction of the current ring path that is stroked.
     */
    private float arcProgress;
    private Path arcPath;
    private List<Path> iconPaths;
    private List<Path> arcPaths;
    private PathMeasure mPathMeasure;
    private float lineProgress;
    private ValueAnimator lineAnimator;
    private Path linePath;
    private PathMeasure lineMeasure;
    //对号实现动画
    private PathMeasure checkMeasure;
    private Path checkPath;
    private ValueAnimator checkAnimator;
    private float checkProgress;
    private ValueAnimator arcAnimator;
    private List<Path> circlePaths;
    private int lineWidth = 0;
    private List<Path> linkPaths;
    /**
     * True from the end of the line phase until arcAnimator reaches 1; while true, drawIcons
     * strokes the badge outline instead of filling it.
     */
    private Boolean arcPending = false;
    private Boolean checkDone;
    private Rect bounds;
    /**
     * True while the connecting line grows; it hides the current badge and makes every circle draw
     * as a ring.
     */
    private boolean isAnimating = false;

    public Signin(Context context) {
        this(context, null);
    }

    public Signin(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initColors must run before initLists because the paints built there read textSize and the
     * colors; initAnimators creates the reusable paths that the public methods reset.
     */
    public Signin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initColors(context, attrs, defStyle);
        initLists();
        initAnimators();
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        int textSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics());
        viewWidth = w;
        viewHeight = h;
        // Seven default labels are used when setSignInData was not called before the first size
        // change; data set later is not laid out until the next size change.
        if (signInData == null) {
            signInData = new ArrayList<>();
            signInData.add("+5");
            signInData.add("+10");
            signInData.add("+15");
            signInData.add("+20");
            signInData.add("+25");
            signInData.add("+30");
            signInData.add("+35");
        }
        // Worked example: at 140 px height, radius is (int)(0.25*140/2)=17 and barHeight is
        // (int)(17*0.25)=4; for 7 labels in 1080 px the gap is (1080-238)/8=105.
        radius = (int) (0.25f * viewHeight / 2);
        barHeight = (int) (radius * 0.25f);
        int count = signInData.size() + 1;
        int spacing = (viewWidth - (2 * radius) * signInData.size()) / count;
        // The bar's bottom sits one radius above 60% of the height; with the numbers above, its
        // top is 84-17-4=63, its right edge 1080-105-10=965, and circleY becomes 63+2=65, so the
        // circles are centered on the bar.
        barRect = new RectF(spacing, viewHeight * 0.6f - radius - barHeight, viewWidth - spacing - 10,
                viewHeight * 0.6f - radius);
        circleY = (int) (barRect.top + barHeight / 2);
        textY = (int) (textSpacing + viewHeight * 0.6f);
        layoutItems(signInData);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Later calls paint over earlier ones: the gray bar and rings first, then theme fills, the
        // badge, numbers and labels on top.
        super.onDraw(canvas);
        drawBar(canvas);
        drawCircles(canvas);
        drawLine(canvas);
        drawPrevBar(canvas);
        drawIcons(canvas);
        drawNumbers(canvas);
        drawLabels(canvas);
    }

    private void drawBar(Canvas canvas) {
        canvas.drawRect(barRect, circlePaint);
    }

    private void drawCircles(Canvas canvas) {
        if (centers == null || centers.size() <= 0) {
            return;
        }
        for (Point center : centers) {
            canvas.drawCircle(center.x, center.y, radius, circlePaint);
            // indexOf matches by coordinates; every center has a distinct x, so it returns the
            // loop position.
            int index = centers.indexOf(center);
            // Signed circles get a solid gray disc; the others get a white inner disc, which
            // leaves a 5 px gray ring.
            if (index <= currentIndex&&!isAnimating) {
                canvas.drawCircle(center.x, center.y, radius - 5, circlePaint);
            } else {
                canvas.drawCircle(center.x, center.y, radius - 5, whitePaint);
            }
            // The number is shifted left by a quarter and down by a third of textSize so it sits
            // roughly centered.
            canvas.drawText(index + 1 + "", center.x - textSize / 4, center.y + textSize / 3, circlePaint);
        }
    }

    private void drawLine(Canvas canvas) {
        if (!isIndexInvalid()) {
            tempPaint = createPaint(themeColor, 0, Paint.Style.FILL_AND_STROKE, 5);
            // The link path for item i runs from the center of circle i-1 to the left edge of
            // circle i; for item 0 it is empty, so nothing is drawn.
            lineMeasure.setPath(linkPaths.get(currentIndex), false);
            // getSegment appends to linePath, which only the listeners and public methods reset,
            // so the drawn length grows with lineProgress.
            lineMeasure.getSegment(0, lineProgress * lineMeasure.getLength(), linePath, true);
            canvas.drawPath(linePath, tempPaint);
            if (!isAnimating){
                return;
            }
        }
    }

    private void drawPrevBar(Canvas canvas) {
        // From the second item on, the filled rect covers the bar from its start to just past the
        // left edge of the previous circle; the growing line then bridges to the current circle.
        if (!isIndexInvalid() && currentIndex - 1 >= 0) {
            tempPaint = createPaint(themeColor, 0, Paint.Style.FILL, 0);
            canvas.drawRect(currentIndex == signInData.size() ? barRect : segmentRects.get(currentIndex - 1), tempPaint);
        }
    }

    private void drawIcons(Canvas canvas) {
        // Hidden during the line phase. Afterwards it strokes the enlarged ring and the check up
        // to their progress, and once arcPending is false it fills both.
        if (!isIndexInvalid()&&!isAnimating) {
            mPathMeasure.setPath(this.arcPaths.get(currentIndex), true);
            mPathMeasure.getSegment(0, arcProgress * mPathMeasure.getLength(), arcPath, true);
            tempPaint = createPaint(themeColor, 0, Paint.Style.STROKE, 2);
            canvas.drawPath(arcPath, tempPaint);
            checkMeasure.setPath(iconPaths.get(currentIndex), true);
            checkMeasure.getSegment(0, checkProgress * checkMeasure.getLength(), checkPath, true);
            strokePaint = createPaint(whiteColor, 0, Paint.Style.STROKE, 2);
            canvas.drawPath(checkPath, strokePaint);
            if (!arcPending) {
                tempPaint = createPaint(themeColor, 0, Paint.Style.FILL, 0);
                canvas.drawPath(this.arcPaths.get(currentIndex), tempPaint);
                strokePaint = createPaint(whiteColor, 0, Paint.Style.FILL, 3);
                canvas.drawPath(iconPaths.get(currentIndex), strokePaint);
            }
        }
    }

    private void drawNumbers(Canvas canvas) {
        if (isIndexInvalid()) {
            return;
        }
        // Items before currentIndex get a solid theme disc with a white number; the current item
        // is covered by the badge from drawIcons instead.
        for (int i = 0; i < currentIndex; i++) {
            tempPaint = createPaint(themeColor, 0, Paint.Style.FILL, 0);
            canvas.drawPath(circlePaths.get(i), tempPaint);
        }
        for (int i = 0; i < currentIndex; i++) {
            canvas.drawText(i + 1 + "", centers.get(i).x - textSize / 4, centers.get(i).y + textSize / 3, whitePaint);
        }
    }

    private void drawLabels(Canvas canvas) {
        if (signInData == null || signInData.size() <= 0) {
            return;
        }
        for (int i = 0; i < signInData.size() && i < textPoints.size(); i++) {
            Point textPoint = textPoints.get(i);
            // Labels are drawn 21 px below textY; textPoints already hold the x that centers each
            // label under its circle.
            canvas.drawText(signInData.get(i), textPoint.x, textPoint.y + 21, textPaint);
        }
    }

    private Boolean isIndexInvalid() {
        // Also guards the reads of the parallel lists; signInData must be non-null by the time
        // this runs.
        return currentIndex < 0 || currentIndex >= signInData.size();
    }

    /**
     * Rebuilds every parallel list from scratch, so repeated size changes don't duplicate items;
     * an empty label list leaves them all empty and skips the bounds step.
     */
    private void layoutItems(List<String> signInData) {
        centers.clear();
        textPoints.clear();
        segmentRects.clear();
        tickPaths.clear();
        iconPaths.clear();
        arcPaths.clear();
        circlePaths.clear();
        linkPaths.clear();
        if (signInData == null || signInData.isEmpty()) {
            return;
        }
        int count = signInData.size() + 1;
        // Same gap as in onSizeChanged. Center x is (i+1) gaps plus (2i+1) radii: with gap 105 and
        // radius 17, item 0 lands at 122 and item 1 at 261.
        int spacing = (viewWidth - (2 * radius) * signInData.size()) / count;
        for (int i = 0; i < signInData.size(); i++) {
            Point center = new Point((i + 1) * spacing + (2 * (i + 1) - 1) * radius, circleY);
            Point textPoint = new Point(
                    (int) ((i + 1) * spacing + (2 * (i + 1) - 1) * radius - textPaint.measureText(signInData.get(i)) / 2f),
                    textY);
            // Item 0 gets an empty rect; each other item spans from the bar start to 3 px past the
            // left edge of its own circle.
            RectF rect = i != 0 ? new RectF(spacing,viewHeight * 0.6f - radius - barHeight, center.x - radius+3,
                    viewHeight * 0.6f - radius) : new RectF();
            Path linePath = new Path();
            if(i!=0){
                // Starts at the previous circle's center, i*gap+(2i-1)*radius, and ends at this
                // circle's left edge.
                linePath.moveTo(i == 0 ? 0 : i * spacing + (2 * i - 1) * radius, center.y);
                linePath.lineTo(center.x - radius, center.y);
            }
            Path tick = new Path();
            tick.moveTo(center.x - radius / 2, center.y);
            tick.lineTo(center.x, center.y + radius / 2);
            tick.lineTo(center.x + radius / 2, center.y - radius + radius / 2);
            // Closed outline of a check mark about 3 px thick, so it can be both traced and
            // filled.
            Path icon = new Path();
            icon.moveTo(center.x - radius * 3 / 4, center.y);
            icon.lineTo((float) (center.x - radius * 1.4 / 4), center.y + radius / 2 - 1);
            icon.lineTo((float) (center.x + radius * 1.5 / 2), center.y - radius * 2 / 3);
            icon.lineTo((float) (center.x + radius * 1.5 / 2 + 3), center.y - radius * 2 / 3 + 3);
            icon.lineTo((float) (center.x - radius * 1.4 / 4), (float) (center.y + radius / 2 + 3.5));
            icon.lineTo(center.x - radius * 3 / 4 - 3, center.y + 3);
            icon.close();
            Path circle = new Path();
            circle.addCircle(center.x, center.y, radius, Path.Direction.CW);
            circle.close();
            Path arc = new Path();
            // Two arcs on a circle of 1.3 times the radius, starting at its leftmost point, form
            // one closed ring around the item for PathMeasure to trace.
            arc.moveTo((float) (center.x - radius * 1.3), center.y);
            arc.arcTo(
                    new RectF(center.x - radius * 1.3f, center.y - radius * 1.3f, center.x + radius * 1.3f,
                            center.y + radius * 1.3f),
                    180, 359);
            arc.arcTo(
                    new RectF(center.x - radius * 1.3f, center.y - radius * 1.3f, center.x + radius * 1.3f,
                            center.y + radius * 1.3f),
                    179, 30);
            arc.close();
            centers.add(center);
            textPoints.add(textPoint);
            segmentRects.add(rect);
            tickPaths.add(tick);
            iconPaths.add(icon);
            arcPaths.add(arc);
            circlePaths.add(circle);
            linkPaths.add(linePath);
        }
        // A square with side centerY minus two radii, placed just above the last circle; with
        // circleY 65 and radius 17 the side is 31.
        int width = centers.get(signInData.size() - 1).y - radius * 2;
        bounds = new Rect(centers.get(signInData.size() - 1).x - width / 2, centers.get(signInData.size() - 1).y - radius * 2 - width, centers.get(signInData.size() - 1).x + width / 2,
                centers.get(signInData.size() - 1).y - radius * 2);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        if (modeHeight == MeasureSpec.AT_MOST || modeHeight == MeasureSpec.UNSPECIFIED) {
            // A wrap_content or unspecified height becomes exactly 70dp.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics()), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    /**
     * currentIndex -1 means no item is signed yet; the paints below need textSize to be set
     * already by initColors.
     */
    private void initLists() {
        centers = new ArrayList<>();
        textPoints = new ArrayList<>();
        tickPaths = new ArrayList<>();
        segmentRects = new ArrayList<>();
        circlePaths = new ArrayList<>();
        iconPaths = new ArrayList<>();
        arcPaths = new ArrayList<>();
        linkPaths = new ArrayList<>();
        currentIndex = -1;
        circlePaint = createPaint(grayColor, textSize * 4 / 5, Paint.Style.FILL, 0);
        whitePaint = createPaint(Color.WHITE, textSize * 4 / 5, Paint.Style.FILL, 0);
        tempPaint = createPaint(themeColor, 0, Paint.Style.FILL, 0);
        strokePaint = createPaint(whiteColor, 0, Paint.Style.FILL,3);
        textPaint = createPaint(textColor, textSize, Paint.Style.FILL, 0);
        lineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34, getResources().getDisplayMetrics());
    }

    /**
     * Scales x and y independently to the requested size with filtering: 200x100 to 100x100 gives
     * scales 0.5 and 1.0, so the aspect ratio is not kept.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth ,int newHeight){
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }

    private void initAnimators() {
        mPathMeasure = new PathMeasure();
        arcPath = new Path();
        // Each of the three animators runs from 0 to 1 linearly over one second.
        arcAnimator = ValueAnimator.ofFloat(0, 1);
        arcAnimator.setInterpolator(new LinearInterpolator());
        arcAnimator.setDuration(1000L);
        arcAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                arcProgress = (float) animation.getAnimatedValue();
                // At the end the stroked outline is cleared and arcPending drops, so drawIcons
                // switches to the filled badge.
                if (arcProgress == 1) {
                    arcPending = false;
                    arcPath.reset();
                }
                invalidate();
            }
        });
        //直线动画
        lineAnimator = ValueAnimator.ofFloat(0, 1);
        lineMeasure = new PathMeasure();
        linePath = new Path();
        lineAnimator.setDuration(1000L);
        lineAnimator.setInterpolator(new LinearInterpolator());
        lineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                 lineProgress = (float) animation.getAnimatedValue();
                 // The first item has no line to grow, so its first frame already ends the line
                 // phase; for other items the phase ends once 85% of the line is drawn. Clearing
                 // isAnimating makes each branch fire once per sign-in, and the arc and check
                 // animators then run together.
                 if(currentIndex==0&&isAnimating){
                    linePath.reset();
                    isAnimating=false;
                    arcPending = true;
                    arcAnimator.start();
                    checkAnimator.start();
                }else if(lineProgress>0.85&& isAnimating){
                    linePath.reset();
                    isAnimating=false;
                    arcPending = true;
                    arcAnimator.start();
                    checkAnimator.start();
                }
                invalidate();
            }
        });
       //对号必出
        checkMeasure = new PathMeasure();
        checkPath = new Path();
        checkAnimator = ValueAnimator.ofFloat(0, 1);
        checkAnimator.setDuration(1000L);
        checkAnimator.setInterpolator(new LinearInterpolator());
        checkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                checkProgress = (float) animation.getAnimatedValue();
                // When the trace completes, the stroked check is cleared and checkDone is set to
                // false.
                if (checkProgress >= 1) {
                    checkDone = false;
                    checkPath.reset();
                }
                invalidate();
            }
        });
    }

    /**
     * Every paint is antialiased and dithered, with round caps and joins; a text size or stroke
     * width of 0 suits shapes that are only filled.
     */
    private Paint createPaint(int color, int textSize, Paint.Style style, int width) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(width);
        paint.setDither(true);
        paint.setTextSize(textSize);
        paint.setStyle(style);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }
    /**
     * Theme and text colors come from the same color resource; textSize is 12sp converted to
     * pixels.
     */
    private void initColors(Context context, AttributeSet attrs, int defStyle) {
        grayColor = Color.parseColor("#e3e3e3");
        themeColor = getResources().getColor(R.color.title_bg);
        whiteColor = Color.WHITE;
        textColor = getResources().getColor(R.color.title_bg);
        textSize = DensityUtil.sp2px(getContext(), 12);
    }

    public void setSignInData(List<String> signInData) {
        if (signInData != null) {
            this.signInData = signInData;
        }
    }

    /**
     * Advances one item and plays the line, then the badge. Past the last item it stays on the
     * last one without animating or redrawing.
     */
    public void setSignInEvent() {
        currentIndex++;
        if (currentIndex >= signInData.size()) {
            currentIndex = signInData.size() - 1;
        } else {
            isAnimating = true;
            arcPath.reset();
            linePath.reset();
            checkPath.reset();
            lineAnimator.start();
        }
    }
    /**
     * Steps back one item; setCurretn receives currentIndex+1, so the index is kept and only the
     * paths are cleared and redrawn. Stepping back to -1 skips the redraw.
     */
    public void setSignInBackEvent()
    {
        currentIndex--;
        setCurretn(currentIndex + 1);

    }
    public void setSignInClear()
    {
        currentIndex = -1;
        linePath.reset();
        arcPath.reset();
        checkPath.reset();
        invalidate();
    }

    /**
     * Takes a one-based count: setCurretn(3) makes currentIndex 2, filling items 0 and 1 and
     * showing the badge on item 2 without animation. An out-of-range value is still stored, but
     * nothing is redrawn.
     */
    public void setCurretn(int current) {
        currentIndex = current - 1;
        if (currentIndex >= signInData.size() || currentIndex < 0) {
            return;
        }
        checkPath.reset();
        linePath.reset();
        arcPath.reset();
        invalidate();
    }
}
