/*
 * Shows carousel images from a list of MainPic in a ViewPager and opens a screen for the image the
 * user taps. getCount reports Integer.MAX_VALUE pages, so the pager can keep swiping, and every
 * page index is folded back onto the list with a modulo. instantiateItem inflates a page, loads
 * its image with Glide and attaches a click handler that picks the destination from the item's
 * carousel type. Both instantiateItem and setPrimaryItem write currentPosition. destroyItem and
 * isViewFromObject work on the page View itself, which is the key object instantiateItem returns.
 */
package talroNix.adapter;

import belreTra.activity.QuestionDetailActivity;

import zendeDex.activity.MaterialCourseDetailActivity;
import zendeDex.activity.MicroCourseDetailActivity;

import ralneLix.activity.LiveCourseDetailActivity;

import talroNix.activity.MessageUrlActivity;
import talroNix.model.MainPic;

import draveDor.activity.GoldMallActivity;

import teltaVik.activity.RewardDetailActivity;
import teltaVik.activity.SourcePreviewActivity;

import welleNex.activity.TDCourseDetailActivity;
import welleNex.activity.TDetail2Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import chat.activity.ChatActivity;

import com.bumptech.glide.Glide;
import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;
import com.tencent.TIMConversationType;

import java.util.ArrayList;
import java.util.List;

import other.singleton.UserLoginChatStatus;

import utils.ActivityUtils;
import utils.IntentMsg;

@SuppressLint("InflateParams")
public class AdListPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list reference, so later changes
     * the caller makes to that list show up in the pages and the click handlers.
     */
    private List<MainPic> picList = new ArrayList<>();
    /**
     * Holds the list index of the page most recently created or made primary, not a raw pager
     * position.
     */
    private int currentPosition;
    public AdListPagerAdapter(Context context, List<MainPic> picList) {
        this.context =context;
        this.picList =picList;
    }

    @Override
    public int getCount() {
        //来实现无限轮播的目的 ，那么你给Adapter返回的个数是无限的
        return Integer.MAX_VALUE;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The list must not be empty, because position % 0 throws ArithmeticException. With 3
        // pictures, pager position 7 maps to 7 % 3 = 1, the second picture.
        final int realPosition = position % picList.size();
        // Pages next to the current one are also created ahead of time, so this value can briefly
        // point at a neighbour until setPrimaryItem runs.
        currentPosition=realPosition;

        //给Pager创建一个实例
        View view = LayoutInflater.from(context).inflate(R.layout.item_img_list, null);
        //根据位置得到对应的图片数据，最关键的一步操作，

        ImageView imageView = (ImageView)view.findViewById(R.id.iv_item_img_list);
        MainPic itemImgInfo = picList.get(realPosition);
        Glide.with(context).load(itemImgInfo.getFileUrl()).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is read again when the tap happens, so the handler uses whatever the
                // list holds at realPosition at that moment.
                final MainPic itemImgInfo = picList.get(realPosition);
                if (itemImgInfo != null) {
                    // A non-zero file type opens SourcePreviewActivity. The switch below still
                    // runs afterwards, so a matching carousel type can start a second activity as
                    // well.
                    if (itemImgInfo.getFileType() != 0){
                        Intent intent = new Intent(context, SourcePreviewActivity.class)
                                .putExtra("fileType",itemImgInfo.getFileType())
                                .putExtra("id",itemImgInfo.getLinkId());
                        context.startActivity(intent);
                    }
                    switch (itemImgInfo.getCarouselFigureType()){
                        // Carousel types 0 and 1 both open the course detail screen with
                        // coursetype 0.
                        case 0:
                        case 1:
                            Intent intentOne = new Intent(context, TDCourseDetailActivity.class)
                                    .putExtra("coursetype",0)
                                    .putExtra("courseId",itemImgInfo.getLinkId());
                            context.startActivity(intentOne);
                            break;
                        case 2:
                            Intent intentTwo = new Intent(context, LiveCourseDetailActivity.class)
                                    .putExtra("CourseId",itemImgInfo.getLinkId());
                            context.startActivity(intentTwo);
                            break;
                        case 3:
                            // An empty user id always leads to the detail screen. Opening the
                            // group chat needs all three of the following: the item is joined, it
                            // has a group id, and the chat login flag is set.
                            if (TextUtils.isEmpty(GetUserInfo.getUserId())){
                                IntentMsg intentMsg= new IntentMsg();
                                // The numeric link id is turned into a string for IntentMsg by
                                // concatenating it with an empty string.
                                intentMsg.Id= itemImgInfo.getLinkId()+"";
                                intentMsg.Title= itemImgInfo.getName();
                                ActivityUtils.launchActivity(context, TDetail2Activity.class,intentMsg);
                            }else {
                                if (itemImgInfo.isJoin() && !TextUtils.isEmpty(itemImgInfo.getGroupId()) && UserLoginChatStatus.getInstance().isChatIsLogin()) {
                                    ChatActivity.navToChat(context, itemImgInfo.getGroupId(),
                                            TIMConversationType.Group, itemImgInfo.getLinkId()+"", itemImgInfo.getName());
                                }else{
                                    IntentMsg intentMsg= new IntentMsg();
                                    intentMsg.Id= itemImgInfo.getLinkId()+"";
                                    intentMsg.Title= itemImgInfo.getName();
                                    ActivityUtils.launchActivity(context, TDetail2Activity.class,intentMsg);
                                }
                            }
                            break;
                        case 4:
                            Intent intentFour = new Intent(context, MicroCourseDetailActivity.class)
                                    .putExtra("CourseType",5)
                                    .putExtra("centreId",itemImgInfo.getLinkId());
                            context.startActivity(intentFour);
                            break;
                        case 5:
                            Intent intentFive = new Intent(context, MaterialCourseDetailActivity.class)
                                    .putExtra("CourseType",6)
                                    .putExtra("centreId",itemImgInfo.getLinkId());
                            context.startActivity(intentFive);
                            break;
                        case 6:
                            Intent intentSix = new Intent(context, SourcePreviewActivity.class)
                                    .putExtra("CourseType",10)
                                    .putExtra("centreId",itemImgInfo.getLinkId());
                            context.startActivity(intentSix);
                            break;
                        // Carousel types 7 to 9, and any value not listed here, fall to the empty
                        // default, and the tap does nothing beyond the file-type check.
                        case 10:
                            Intent intentTen = new Intent(context, RewardDetailActivity.class)
                                    .putExtra("rewardId",itemImgInfo.getLinkId());
                            context.startActivity(intentTen);
                            break;
                        case 11:
                            Intent intentEleven = new Intent(context, QuestionDetailActivity.class)
                                    .putExtra("id",itemImgInfo.getLinkId());
                            context.startActivity(intentEleven);
                            break;
                        case 12:
                            Intent intentTwelve = new Intent(context, MessageUrlActivity.class)
                                    .putExtra("url",itemImgInfo.getLink());
                            context.startActivity(intentTwelve);
                            break;
                        case 13:
                            Intent intentThirteen = new Intent(context, GoldMallActivity.class);
                            context.startActivity(intentThirteen);
                            break;
                        default:
                    }
                }
            }
        });
        //add完，要返回这个实例
        container.addView(view);
        // isViewFromObject compares views by identity, so the returned object must be this same
        // View.
        return view;


    }
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentPosition = position%picList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        //跟instantiateItem 的返回值返回的对比
        return arg0 == arg1;
    }
}
