/*
 * Horizontal row of star images that shows and records a whole-number rating. The constructor
 * reads the star size, count and both drawables from XML and builds that many ImageViews once.
 * Tapping a star sets rating to its 1-based position, redraws the stars through setStar and
 * reports the rating together with bindObject to the listener. setStar only changes the images, so
 * rating, which getStarCount returns, changes only on taps.
 */
package customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jg.ted.R;

public class RatingBar extends LinearLayout {
    private float starImageSize; // 星星大小
    private int starCount; // 星星数目
    private Drawable starEmptyDrawable; // 空星星图片
    private Drawable starFillDrawable; // 满星星图片


    /**
     * Passed back unchanged to the listener, so a callback can tell which item this bar belongs
     * to.
     */
    private Object bindObject; // 绑定的对象，方便在接口回调中获取所需的对象
    private int rating; // 评分
    private boolean clickable = true; // 是否可点击

    private OnRatingListener ratingListener; // 评分接口回调

    public interface OnRatingListener {
        public void onRating(Object obj, int ratingCount);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setOrientation(LinearLayout.HORIZONTAL);

        // Indexes 0 to 3 are size, count, empty drawable and fill drawable; the defaults are 20 px
        // and 5 stars, and a missing drawable attribute gives null.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatingBarView);
        // 读取星星大小、数目以及空/满星星图片
        starImageSize = array.getDimension(0, 20);
        starCount = array.getInteger(1, 5);
        starEmptyDrawable = array.getDrawable(2);
        starFillDrawable = array.getDrawable(3);
        array.recycle(); // 回收资源

        // The star views are created only here, so setStarCount and setStarImageSize later do not
        // add, remove or resize them.
        for (int i = 0; i < starCount; i++) {
            ImageView imageView = createStarView(context, attrs);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickable) {
                        // The child's position gives the rating, so the first star means 1 and the
                        // fifth means 5.
                        rating = indexOfChild(v) + 1;
                        setStar(rating, true);
                        if (ratingListener != null) {
                            ratingListener.onRating(bindObject, rating);
                        }
                    }
                }
            });
            addView(imageView);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    // 创建一个ImageView并添加给LinearLayout
    private ImageView createStarView(Context context, AttributeSet attrs) {

        ImageView imageView = new ImageView(context);

        imageView.setLayoutParams(new ViewGroup.LayoutParams(Math.round(starImageSize), Math
          .round(starImageSize)));
        // The 20 px right padding is the gap between stars, taken out of the star's square size.
        imageView.setPadding(0, 0, 20, 0);
        imageView.setImageDrawable(starEmptyDrawable);
        imageView.setMaxWidth(10);
        imageView.setMaxHeight(10);

        return imageView;
    }

    // 设置星星数
    public void setStar(int starCount, boolean aimate) {
        // The count is clamped to 0 through this.starCount: with 5 stars, 7 fills all five and -1
        // fills none.
        if (starCount > this.starCount) {
            starCount = this.starCount;
        }
        if (starCount < 0) {
            starCount = 0;
        }
        for (int i = 0; i < starCount; i++) {
            ImageView start = (ImageView) getChildAt(i);
            start.setImageDrawable(starFillDrawable);
            if (aimate) {
                // Scales X from 0 to full width while Y stays at 1, so each filled star grows out
                // from its left edge.
                ScaleAnimation animation = new ScaleAnimation(0, 1, 1, 1);
                animation.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                getChildAt(i).startAnimation(animation);
            }
        }
        // Walks down from the last star to the first unfilled one, so stars emptied by a lower
        // rating lose their fill.
        for (int i = this.starCount - 1; i >= starCount; i--) {
            ImageView imageView = (ImageView) getChildAt(i);
            imageView.setImageDrawable(starEmptyDrawable);
        }
    }

    public int getStarCount() {
        // Returns the last tapped rating, not the count passed to setStar.
        return rating;
    }

    /**
     * Takes effect the next time setStar runs; stars already drawn keep their image.
     */
    public void setStarFillDrawable(Drawable drawable) {
        starFillDrawable = drawable;
    }

    public void setStarEmptyDrawable(Drawable drawable) {
        starEmptyDrawable = drawable;
    }

    /**
     * Both setStar loops use this value, which is capped at the number of child views.
     */
    public void setStarCount(int starCount) {
        this.starCount = Math.min(starCount, getChildCount());
    }

    public void setStarImageSize(float starImageSize) {
        this.starImageSize = starImageSize;
    }

    public void setBindObject(Object object) {
        bindObject = object;
    }

    public void setOnRatingListener(OnRatingListener listener) {
        ratingListener = listener;
    }
}
