/*
 * Shows a banner of images that advances by itself and loops. Rolling is a cycle: startRoll posts
 * ViewPagerTask, which bumps currentPosition and sends a message, and the handler then shows that
 * page and calls startRoll again. PageChangeListener keeps currentPosition, the dot views and the
 * optional title in step with whichever page is shown. Touching a page pauses the cycle and
 * lifting resumes it. The adapter reads the images from setUriList or setResImageIds when it
 * builds pages, so supply them before setAutoAdapterListener.
 */
package views.autoViewPager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jg.ted.R;

import java.util.ArrayList;
import java.util.List;

import utils.DisplayImgUtils;

/**
 * 自动滚动图片
 */
@SuppressLint({"ViewConstructor", "HandlerLeak"})
public class AutoScrollViewPager extends ViewPager {

    private Context context;
    private ArrayList<View> dotList;
    // The roll task advances this index, and onPageSelected overwrites it with the page actually
    // shown.
    private int currentPosition = 0;
    private List<String> imageUris;
    private int[] resImageIds;
    private boolean useResImages = false;
    // This is the divisor for every position % size mapping. A setter that receives null leaves it
    // at its previous value.
    private int size = 0;//图片的个数
    private String[] titles;
    private TextView titleView;
    private int selectedResId;
    private int normalResId;
    // Time of the last ACTION_DOWN, used to tell a tap from a longer press.
    private long start = 0;
    // The page count the adapter reports, and the point at which the roll index restarts.
    private int max = Integer.MAX_VALUE;

    public AutoScrollViewPager(Context context, ArrayList<View> dotList, int selectedResId, int normalResId) {
        super(context);
        this.context = context;
        this.dotList = dotList;
        this.selectedResId = selectedResId;
        this.normalResId = normalResId;
        pagerTask = new ViewPagerTask();
        mOnTouchListener = new MyOnTouchListener();
    }

    // Created on the constructing thread's looper. It shows currentPosition after
    // ViewPagerTask's increment, then schedules the next tick, so each message keeps rolling
    // going.
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            setCurrentItem(currentPosition);
            startRoll();
        }
    };
    ViewPagerTask pagerTask;
    MyOnTouchListener mOnTouchListener;

    // Switches to URL mode; a null list leaves size unchanged.
    public void setUriList(List<String> imageUris) {
        this.useResImages = false;
        if (imageUris != null) {
            this.size = imageUris.size();
        }
        this.imageUris = imageUris;
    }

    // Switches to resource mode; a null array leaves size unchanged.
    public void setResImageIds(int[] resImageIds) {
        this.useResImages = true;
        if (resImageIds != null) {
            this.size = resImageIds.length;
        }
        this.resImageIds = resImageIds;
    }

    // Sets the first title immediately; later titles follow page selection through titles[pos %
    // size].
    public void setTitle(TextView titleView, String[] titles) {
        this.titleView = titleView;
        this.titles = titles;
        if (titleView != null && titles != null && titles.length > 0) {
            titleView.setText(titles[0]);
        }
    }

    public void setAutoAdapterListener() {
        this.addOnPageChangeListener(new PageChangeListener());
        this.setAdapter(new ImageAdapter());
    }

    // Each call queues one ViewPagerTask run 2000 ms later, and the chain continues until
    // stopRoll, a touch or detaching removes the pending task.
    public void startRoll() {
        handler.postDelayed(pagerTask, 2000);
    }

    // Removes only a pending ViewPagerTask. A message that has already been sent still shows its
    // page and restarts the roll.
    public void stopRoll() {
        handler.removeCallbacks(pagerTask);
    }

    class PageChangeListener implements OnPageChangeListener {

        int lastPosition = 0;

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pos) {
            // Because currentPosition matches the page shown, the next roll continues from a
            // manual swipe rather than from the old index.
            currentPosition = pos;

            if (null != titleView && null != titles) {
                titleView.setText(titles[pos % size]);
            }

            if (dotList != null && dotList.size() > 0) {
                // With 3 images, moving from page 4 to page 5 marks dot 2 selected and dot 1
                // normal.
                dotList.get(pos % size).setBackgroundResource(selectedResId);
                dotList.get(lastPosition % size).setBackgroundResource(normalResId);
            }

            lastPosition = pos;
        }

    }

    public class ViewPagerTask implements Runnable {

        @Override
        public void run() {
            // At max the index restarts at 0 and then increments, so the next page is 1 and never
            // goes past the adapter count.
            if (currentPosition == max) {
                currentPosition = 0;
            }
            currentPosition++;
            handler.obtainMessage().sendToTarget();
        }
    }

    class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Integer.MAX_VALUE pages let swiping and rolling keep going forward, while positions
            // wrap onto the real images.
            return max;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {

            View convertView = View.inflate(context, R.layout.auto_view_pager_item, null);
            ((ViewPager) container).addView(convertView);
            // Every page shares one touch listener, which is how touches pause and resume the roll
            // and report taps.
            convertView.setOnTouchListener(mOnTouchListener);

            SimpleDraweeView imageView = (SimpleDraweeView) convertView.findViewById(R.id.auto_view_pager_item_image);

            if (useResImages) {
                // With 4 images, position 9 shows image 1.
                imageView.setImageResource(resImageIds[position % size]);
            } else {
                DisplayImgUtils.displayFresco(imageView, imageUris.get(position % size), 0);
            }

            return convertView;
        }

    }

    // Receives the image index, not the raw page position.
    public interface OnPagerClickCallback {
        void onPagerClick(int position);
    }

    public class MyOnTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Clearing every callback and message stops both the pending roll task and any
                    // queued page change while the finger is down.
                    start = System.currentTimeMillis();
                    handler.removeCallbacksAndMessages(null);
                    break;
                case MotionEvent.ACTION_MOVE:
                    handler.removeCallbacks(pagerTask);
                    break;
                // When the pager takes over a drag, the page view gets ACTION_CANCEL, so rolling
                // restarts here instead of on ACTION_UP.
                case MotionEvent.ACTION_CANCEL:
                    startRoll();
                    break;
                case MotionEvent.ACTION_UP:
                    // A press of 400 ms or less counts as a tap and is reported as currentPosition
                    // % size; page 7 with 3 images reports 1.
                    if ((System.currentTimeMillis() - start) <= 400) {
                        if(pagerClickCallback != null){
                            pagerClickCallback.onPagerClick(currentPosition % size);
                        }
                    }
                    startRoll();
                    break;
            }
            // Returning true keeps MOVE and UP events coming to this view for the gesture.
            return true;
        }

    }

    private OnPagerClickCallback pagerClickCallback;

    public void setOnPagerClickCallback(OnPagerClickCallback l) {
        this.pagerClickCallback = l;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending rolls and messages so the handler stops changing pages once the view has
        // left the window.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
