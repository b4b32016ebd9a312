/*
 * Makes the stock SeekBar vertical: size and measure calls go to the base class with width and
 * height swapped, drawing rotates the canvas first, and touch Y positions are mapped to progress
 * so the top end is the maximum.
 */
package exoplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context) {
		super(context);
	}
	@Override
	 protected void onSizeChanged(int w, int h, int oldw, int oldh) { 
	    super.onSizeChanged(h, w, oldh, oldw);
	 }
	  
	 @Override
	 protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
	     // The base class measures with the specs swapped, and the result is stored swapped back,
	     // so a bar laid out horizontally ends up tall and narrow.
	     super.onMeasure(heightMeasureSpec, widthMeasureSpec);
	     setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	 }
	  
	 @Override
	 protected void onDraw(Canvas c) { 
	     c.rotate(-90); 
	     // Rotating by -90 degrees moves the content above the view, and shifting it by the height
	     // brings it back into the visible area.
	     c.translate(-getHeight(), 0); 
	     super.onDraw(c);
	 }
	  
	 @Override
	 public void setThumb(Drawable thumb) { 
	     super.setThumb(thumb);
	 }
	  
	 @Override
	 public boolean onTouchEvent(MotionEvent event) { 
	     if (!isEnabled()) { 
	         return false; 
	     } 
	     switch (event.getAction()) { 
	     case MotionEvent.ACTION_DOWN: 
	     case MotionEvent.ACTION_UP: 
	     case MotionEvent.ACTION_MOVE: 
	         // Y is inverted so the top gives the maximum: with max 100, height 400 and y 100,
	         // progress becomes 100 - 25 = 75.
	         setProgress(getMax() - (int) (getMax() * event.getY() / getHeight())); 
	         onSizeChanged(getWidth(), getHeight(), 0, 0); 
	         break; 
	     } 

	     // Every event is consumed while enabled, including actions the switch ignores.
	     return true; 
	 }
}
