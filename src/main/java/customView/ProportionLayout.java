/*
 * LinearLayout whose height is derived from its width by the ratio heightRatio to widthRatio, read
 * from XML or set through notifyWH. When only widthRatio is non-zero, the width is instead forced
 * from the height spec, and with no ratios it measures as a plain LinearLayout.
 */
package customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jg.ted.R;

/*
* Height=Width*heightRatio/widthRatio
 */
public class ProportionLayout extends LinearLayout{
    int	widthRatio;
    int heightRatio;


    public ProportionLayout(Context context) {
        super(context);
    }

    public  ProportionLayout(Context context, AttributeSet as) {
        super(context, as);
        // The ratios are read by index: 0 is the width ratio and 1 is the height ratio, both
        // defaulting to 0, which turns the ratio off.
        TypedArray typedArray = context.obtainStyledAttributes(as, R.styleable.ProportionLayout);
        //比例
        widthRatio = typedArray.getInt(0, 0);
        heightRatio = typedArray.getInt(1, 0);
    }
    /**
     * requestLayout makes the new ratio take effect on the next measure pass.
     */
    public void notifyWH(int widthRatio,int heightRatio){
        this.widthRatio =widthRatio;
        this.heightRatio=heightRatio;
        requestLayout();
        invalidate();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (widthRatio != 0 && heightRatio != 0 ) {

      int		width = MeasureSpec.getSize(widthMeasureSpec);

            // Integer division truncates: width 1080 with ratios 16:9 gives 1080 * 9 / 16 = 607.
            int height=(width*heightRatio)/widthRatio;

            super.onMeasure(widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else if(widthRatio != 0){
            // The width becomes the height spec size in EXACTLY mode and 0 otherwise, since
            // resolveSize is given a desired size of 0.
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(resolveSize(0,heightMeasureSpec), MeasureSpec.EXACTLY), heightMeasureSpec);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
