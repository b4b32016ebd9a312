/*
 * Builds a looping image carousel for a ViewPager. getCount reports Integer.MAX_VALUE, and
 * instantiateItem maps each page position onto the picture list with a modulo. For each page it
 * inflates an image view, loads the picture with Glide, and attaches a click handler. The click
 * handler picks a detail screen from the picture's resourceCarouselType. instantiateItem and
 * setPrimaryItem both store the wrapped index in position, and destroyItem removes the page view
 * from the pager.
 */
package teltaVik.adapter;

import zendeDex.activity.MaterialCourseDetailActivity;
import zendeDex.activity.MicroCourseDetailActivity;

import ralneLix.activity.LiveCourseDetailActivity;

import talroNix.activity.MessageUrlActivity;

import teltaVik.activity.RewardDetailActivity;
import teltaVik.activity.SourcePreviewActivity;
import teltaVik.model.SourceAdPic;

import welleNex.activity.TDCourseDetailActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jg.ted.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class SourceAdListPagerAdapter extends PagerAdapter {
    /**
     * The constructor replaces this default list with the caller's list. The list must hold at
     * least one item before any page is built, because position % 0 throws ArithmeticException.
     */
    private List<SourceAdPic> pics = new ArrayList<>();
    private int position;
    private Context context;

    public SourceAdListPagerAdapter(Context context, List<SourceAdPic> pics) {
        this.context = context;
        this.pics = pics;
    }

    @Override
    public int getCount() {
        // Reporting the largest int lets the pager scroll through far more positions than there
        // are pictures. Each position wraps back onto the list, so with 3 pictures, position 7
        // shows picture 1.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page key is the inflated view itself, because instantiateItem returns that view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The position wraps onto the list, so with 4 pictures, position 10 gives index 2.
        final int index = position % pics.size();
        this.position = index;
        // The view is inflated without a parent and attached to the container further down.
        View parent = LayoutInflater.from(context).inflate(R.layout.item_img_list, null);
        ImageView img = (ImageView) parent.findViewById(R.id.iv_item_img_list);
        SourceAdPic pic = pics.get(index);
        Glide.with(context).load(pic.getImg()).into(img);
        
        //轮播图点击
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is read again by the captured index when the click happens, so the tap
                // uses whatever the caller's list holds at that moment.
                SourceAdPic pic = pics.get(index);
                if (pic!=null){
                    // Types 0 and 1 share the course branch. Any type without its own case, such
                    // as 3, 7 or 11, falls to the default preview.
                    switch (pic.getResourceCarouselType()) {
                        case 0:
                        case 1:
                            //培训课程
                            Intent goCourse = new Intent(context, TDCourseDetailActivity.class)
                                    .putExtra("coursetype", 0)
                                    .putExtra("courseId", pic.getLinkId());
                            context.startActivity(goCourse);
                            break;
                        case 2:
                            //直播
                            Intent goLiveCourse = new Intent(context, LiveCourseDetailActivity.class)
                                    .putExtra("CourseId", pic.getLinkId());
                            context.startActivity(goLiveCourse);
                            break;
                        case 4:
                            //微课
                            Intent goMicroCourse= new Intent(context, MicroCourseDetailActivity.class)
                                    .putExtra("CourseType", 5)
                                    .putExtra("centreId", pic.getLinkId());
                            context.startActivity(goMicroCourse);
                            break;
                        case 5:
                            //素材
                            Intent goMaterial= new Intent(context, MaterialCourseDetailActivity.class)
                                    .putExtra("CourseType", 6)
                                    .putExtra("centreId",  pic.getLinkId());
                            context.startActivity(goMaterial);
                            break;
                        case 6:
                            //软件
                            Intent goSoftware= new Intent(context, SourcePreviewActivity.class)
                                    .putExtra("fileType", 10)
                                    .putExtra("id", pic.getLinkId());
                            context.startActivity(goSoftware);
                            break;
                        case 10:
                            //悬赏
                            Intent goRewardDetail = new Intent(context, RewardDetailActivity.class)
                                    .putExtra("rewardId", pic.getLinkId());
                            context.startActivity(goRewardDetail);
                            break;
                        case 12:
                            //URL
                            Intent goUrl = new Intent(context, MessageUrlActivity.class)
                                    .putExtra("url",pic.getUrl());
                            context.startActivity(goUrl);
                            break;
                        default:
                            // Here the preview screen gets the picture's own fileType together
                            // with its linkId.
                            Intent goRes = new Intent(context, SourcePreviewActivity.class)
                                    .putExtra("fileType", pic.getFileType())
                                    .putExtra("id", pic.getLinkId());
                            context.startActivity(goRes);
                            break;
                    }
                }

            }
        });
        
        // The view must be in the container before it is returned, so the pager can match it
        // through isViewFromObject.
        container.addView(parent);
        return parent;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The incoming position is unbounded, so it is wrapped the same way as in instantiateItem.
        this.position = position % pics.size();
    }

    /**
     * The container is cast to ViewPager, so this adapter assumes it is only attached to a
     * ViewPager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
