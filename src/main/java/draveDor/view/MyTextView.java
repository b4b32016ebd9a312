/*
 * Paints the TextView's text through a blue-white-blue horizontal gradient that slides across the
 * view, which gives a shimmer. onSizeChanged builds the shader once the view has a positive width.
 * onDraw then moves the shader one step per frame and schedules the next redraw.
 */
package draveDor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义TextView.
 * 重写了父类的两个方法.
 * onSizeChanged:在尺寸改变的时候回调,创建渐变Shader
 * onDraw:平移渐变,使文字产生闪动效果
 *
 */
public class MyTextView extends TextView {

    private Paint paint = null;
    private Matrix matrix;
    // 渐变辅助类,控制颜色渐变
    private LinearGradient gradient;
    private int viewWidth;
    private int translateX;

    public MyTextView(Context context) {
        super(context);
        initPaint(context,null);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context,attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context,attrs);
    }

    private void initPaint(Context context, AttributeSet attrs){
        paint = new Paint();
    }

    /**
     * 控件尺寸改变时回调
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The viewWidth check builds the gradient once; a measured width of 0 leaves viewWidth at
        // 0, so the next size change tries again.
        if (viewWidth == 0) {
            viewWidth = this.getMeasuredWidth();
            if (viewWidth > 0) {
                // The shader goes on the view's own text paint, so super.onDraw renders the text
                // through the gradient; this replaces the Paint made in initPaint.
                paint = this.getPaint();
                // 　创建一个渐变辅助类
                gradient = new LinearGradient(0, 0, viewWidth, 0, new int[] {Color.BLUE, Color.WHITE,
                        Color.BLUE}, null, Shader.TileMode.CLAMP);
                paint.setShader(gradient);
                matrix = new Matrix();
            }
        }
    }

    /**
     * 控件自动回调绘图函数
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (matrix != null) {
            // With width 500 the step is 100: the shift runs 0, 100 ... 1000, then 1100 exceeds
            // 1000 and it resets to -500, so the gradient re-enters from the left.
            translateX += viewWidth / 5;
            if (translateX > 2 * viewWidth) {
                // 渐变移出控件后从左侧重新开始
                translateX = -viewWidth;
            }
            matrix.setTranslate(translateX, 0);
            gradient.setLocalMatrix(matrix);
            // Asks for the next frame 260 ms later, which keeps the loop running.
            postInvalidateDelayed(260);
        }
    }
}
