/*
 * Custom card that shows a course cover, a title and two tag labels, and opens a detail screen
 * when tapped. The constructor inflates the card layout, applies an optional width-to-height ratio
 * from XML attributes and sets up press feedback. A caller then binds data through one of the
 * setinfo overloads, each taking a different model. Every overload stores courseId and sets the
 * title, which the goto methods later copy into Intent extras, so binding must happen before a
 * tap. The card starts with this view as its click listener, which opens the course detail screen,
 * and most overloads replace that listener to pick a different target.
 */
package customView;

import zendeDex.activity.MaterialCourseDetailActivity;
import zendeDex.activity.MicroCourseDetailActivity;

import ralneLix.activity.LiveCourseDetailActivity;
import ralneLix.model.LiveCourse;
import ralneLix.model.TrainCourse;

import talroNix.model.HomeCourses;
import talroNix.model.SearchAllModel;

import draveDor.model.Collection;

import teltaVik.activity.SourcePreviewActivity;

import welleNex.activity.TDCourseDetailActivity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jg.ted.R;

import utils.TimeUtils;

/**
 * CardCouseView类似于CardView，格式固定
 * 使用的时候通过设置setinfo();
 */

public class CardCouseView extends FrameLayout implements View.OnClickListener {

    TextView tagLeft;
    TextView tagRight;
    TextView tv_title;
    CardView cardView;
    ImageView coverImage;
    ProportionLayout proportionLayout;
    /**
     * Set by every setinfo overload and read only when a goto method builds its Intent.
     */
    int courseId;//课程ID
    TextView liveTime;//直播时间
    TextView liveTag;//直播状态

    public CardCouseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CardCouseView);
        // Indices 0 and 1 are the first two attributes of the CardCouseView styleable; both
        // default to 0 when absent.
        int proportionWidth = typedArray.getInt(0, 0);
        int proportionHeight = typedArray.getInt(1, 0);
        // Recycled right after reading, because the TypedArray must not be used after recycle.
        typedArray.recycle();
        View view = LayoutInflater.from(context).inflate(R.layout.item_cardcouseview, this, true);
        cardView = ((CardView) view.findViewById(R.id.cv_couse));
        proportionLayout = (ProportionLayout) cardView.findViewById(R.id.pl_cover);
        coverImage = ((ImageView) cardView.findViewById(R.id.iv_cover));
        tv_title = (TextView) cardView.findViewById(R.id.tv_title);
        tagLeft = (TextView) cardView.findViewById(R.id.tv_tagl);
        tagRight = (TextView) cardView.findViewById(R.id.tv_tagr);
        liveTime = (TextView) cardView.findViewById(R.id.tv_livetime);
        liveTag = (TextView) cardView.findViewById(R.id.tv_livetag);

        // A ratio is applied only when both parts are given; otherwise ProportionLayout keeps its
        // own sizing.
        if (proportionWidth != 0 && proportionHeight != 0){
            proportionLayout.notifyWH(proportionWidth, proportionHeight);
        }


        // Deferred with post because the parent is not yet set during construction. Turning off
        // the parent's clipping lets the card draw beyond the bounds the parent gives this view.
        post(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) CardCouseView.this.getParent()).setClipChildren(false);
            }
        });
        setClickable(true);

        // API 21 and up get a borderless ripple as the card foreground; the getDrawable overload
        // that takes a Theme also needs API 21.
        if (Build.VERSION.SDK_INT > 20){
            TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, typedValue, true);
            cardView.setForeground(getResources().getDrawable(typedValue.resourceId, context.getTheme()));
        }else {
            cardView.setCardElevation(4);
            // Older versions show press feedback by raising elevation from 4 to 8 while a touch is
            // in progress and dropping it on up or cancel. Returning false lets the click still
            // reach the card.
            cardView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                        cardView.setCardElevation(4);
                    }else {
                        cardView.setCardElevation(8);
                    }
                    return false;
                }
            });
        }


        // The default target is gotoCourseDetail through onClick below; setinfo overloads that set
        // their own listener replace it.
        cardView.setOnClickListener(this);


    }

    /**
     * type  0:普通样式，1:点播课程样式，2：优惠课程样式，3:微视频样式，4:音视频样式，5：软件样式
     */
    public void setinfo(final HomeCourses homeCourses, int type){
        // Cases 0 to 2 leave whatever click listener the card already has, which is the
        // course-detail default unless an earlier bind replaced it; cases 3 to 5 set their own.
        // Any other type fills only the id, cover and title.
        courseId = homeCourses.getId();
        Glide.with(getContext()).load(homeCourses.getImgUrl()).centerCrop().into(coverImage);
        tv_title.setText(homeCourses.getTitle());
        switch (type){
            case 0:
                tagLeft.setText("参与人数："+homeCourses.getStudentNum());
                tagRight.setVisibility(GONE);
                break;
            case 1:
                tagLeft.setText("参与人数："+homeCourses.getStudentNum());
                tagRight.setVisibility(VISIBLE);
                tagRight.setTextColor(0xffff0000);
                tagRight.setText("¥ "+homeCourses.getSellingPrice());
                // Cases 1 and 2 show the price in red and switch to the free label when the price
                // equals zero.
                if (Float.valueOf(homeCourses.getSellingPrice())==0){
                    tagRight.setText("免费");
                }
                break;
            case 2:
                tagLeft.setText("参与人数："+homeCourses.getStudentNum());
                tagRight.setVisibility(VISIBLE);
                tagRight.setTextColor(0xffff0000);
                tagRight.setText("¥ "+homeCourses.getSellingPrice());
                if (Float.valueOf(homeCourses.getSellingPrice())==0){
                    tagRight.setText("免费");
                }
                break;
            case 3:
                tagLeft.setText(homeCourses.getStudentNum()+"人观看");
                // The price is truncated before the zero test, so 0.5 counts as free and 2.9 shows
                // as 2 coins. Cases 3 and 5 do not touch tagRight's visibility, so it keeps
                // whatever state the layout or a previous bind left.
                if ((int)homeCourses.getSellingPrice()==0)
                    tagRight.setText("免费");
                else
                    tagRight.setText((int)homeCourses.getSellingPrice()+"金币");
                cardView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoMicroDetail();
                    }
                });
                break;
            case 4:
                tagLeft.setText(homeCourses.getStudentNum()+"人学过");
                // Pay type 1 and unknown pay types show free. Type 2 shows a ¥ price and type 3 a
                // coin price, and each is replaced by the free label when the price is zero.
                switch (homeCourses.getPayType()){
                    case 1:
                        tagRight.setText("免费");
                        break;
                    case 2:
                        tagRight.setText("¥ "+homeCourses.getSellingPrice());
                        if (homeCourses.getSellingPrice()==0)
                            tagRight.setText("免费");
                        else
                        tagRight.setText("¥ "+homeCourses.getSellingPrice());
                        break;
                    case 3:
                        tagRight.setText(homeCourses.getSellingPrice()+" 金币");
                        if (homeCourses.getSellingPrice()==0)
                            tagRight.setText("免费");
                        break;
                    default:
                        tagRight.setText("免费");
                        break;
                }
                cardView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoCourseDetail();
                    }
                });
                break;
            case 5:
                tagLeft.setText(homeCourses.getStudentNum()+"人下载");
                if ((int)homeCourses.getSellingPrice()==0)
                    tagRight.setText("免费");
                else
                    tagRight.setText(""+(int)homeCourses.getSellingPrice());
                cardView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoSoftDetail();
                    }
                });
                break;
        }
    }

    public void setinfo(LiveCourse liveCourse) {
        if(liveCourse == null)
            return;
        courseId = liveCourse.getId();
        Glide.with(getContext()).load(liveCourse.getThumb()).centerCrop().into(coverImage);
        tv_title.setText(liveCourse.getTitle());
        tagLeft.setText("讲师："+liveCourse.getTeacherName());
        tagRight.setText("参与人数："+liveCourse.getStudentNum());
        tagRight.setVisibility(VISIBLE);
        liveTime.setVisibility(VISIBLE);
        liveTag.setVisibility(VISIBLE);

        // Dates arrive as text like "/Date(123)/". Stripping the wrapper leaves the millisecond
        // count, here 123, which is compared below with System.currentTimeMillis. Any other text
        // makes parseLong throw NumberFormatException.
        long startTime = Long.parseLong(liveCourse.getStartDate().replace("/Date(","").replace(")/",""));
        long endTime = Long.parseLong(liveCourse.getEndDate().replace("/Date(","").replace(")/",""));
        long nowTime = System.currentTimeMillis();
        // Only the start carries the day; the end shows only hour and minute.
        String timeFormat = TimeUtils.getFormatByTime("yyyy-MM-dd HH:mm", startTime)
                + "~" + TimeUtils.getFormatByTime("HH:mm", endTime);
        liveTime.setText(timeFormat);
        // Example: with start 100 and end 200, now 150 gives the live label, now 50 the upcoming
        // one and now 250 the ended one. When now equals start or end exactly, no branch runs and
        // the tag keeps its previous text and colour.
        if(startTime < nowTime && nowTime < endTime){
            liveTag.setBackgroundColor(Color.parseColor("#00c853"));
            liveTag.setText("直播中");
        }else if(startTime > nowTime) {
            liveTag.setBackgroundColor(Color.parseColor("#3196f3"));
            liveTag.setText("即将直播");
        }else if(endTime < nowTime) {
            liveTag.setBackgroundColor(Color.parseColor("#888888"));
            liveTag.setText("已结束");
        }

        cardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoLiveDetail();
            }
        });
    }
    /**
     * Sets no click listener, so taps go to whatever listener the card already had.
     */
    public void setinfo(TrainCourse trainCourse) {
        if(trainCourse == null)
            return;
        courseId = trainCourse.getId();
        Glide.with(getContext()).load(trainCourse.getThumb()).centerCrop().into(coverImage);

        tv_title.setText(trainCourse.getTitle());
        tagLeft.setText("参与人数："+trainCourse.getStudentNum());
        tagRight.setTextColor(0xffff0000);
        tagRight.setText("¥ "+trainCourse.getSellingPrice());
        tagRight.setVisibility(VISIBLE);
        if (Float.valueOf(trainCourse.getSellingPrice())==0)
            tagRight.setText("免费");

        // Pay type 3 replaces the price or free label with a coin amount taken from getPrice, not
        // from the selling price, truncated to int.
        if (trainCourse.getPayType()==3) {
            tagRight.setText((int)trainCourse.getPrice()+"金币");

        }
    }
    public void setinfo(final Collection collection) {
        if(collection == null)
            return;

        courseId = collection.getId();
        Glide.with(getContext()).load(collection.getThumb()).centerCrop().into(coverImage);

        tv_title.setText(collection.getTitle());
        // Collect types above 4 are labelled as downloads, lower ones as participants.
        if (collection.getCollectType()>4)
            tagLeft.setText("下载数："+collection.getStudentCount());
        else
            tagLeft.setText("参与人数："+collection.getStudentCount());
        tagRight.setTextColor(0xffff0000);
        tagRight.setVisibility(GONE);
        cardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is chosen at tap time from the bound collection: 3 opens the course,
                // 4 live, 5 micro video, 6 material and 7 software. Any other type does nothing on
                // tap.
                switch (collection.getCollectType()){
                    case 3:
                        gotoCourseDetail();
                        break;
                    case 4:
                        gotoLiveDetail();
                        break;
                    case 5:
                        gotoMicroDetail();
                        break;
                    case 6:
                        gotoMaterialDetail();
                        break;
                    case 7:
                        gotoSoftDetail();
                        break;
                }
            }
        });
    }
    /**
     * 按type设置样式和点击跳转，3、5:微视频，6:资料，7:软件
     */
    public void setinfo(TrainCourse trainCourse, int type) {
        if(trainCourse == null)
            return;
        // The label and listener set here depend on type. Type 3 switches to a view count and
        // coins and opens micro detail; 5, 6 and 7 only change the tap target. Any other type
        // keeps the price label and the listener the card already had.
        courseId = trainCourse.getId();
        Glide.with(getContext()).load(trainCourse.getThumb()).centerCrop().into(coverImage);



        tv_title.setText(trainCourse.getTitle());
        tagLeft.setText("参与人数："+trainCourse.getStudentNum());
        tagRight.setTextColor(0xffff0000);
        tagRight.setText("¥ "+trainCourse.getSellingPrice());
        tagRight.setVisibility(VISIBLE);

                if (type==3) {
                    tagLeft.setText(trainCourse.getStudentNum()+"人观看");
                    tagRight.setText((int)trainCourse.getSellingPrice()+"金币");
                    // The zero check comes after the coin text, so a zero price reads as free
                    // instead of 0 coins.
                    if (Float.valueOf(trainCourse.getSellingPrice())==0)
                        tagRight.setText("免费");
                    cardView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoMicroDetail();
                        }
                    });
                }
        // Type 3 matches none of these branches, so its micro-detail listener set above stays.
        if (type==7) {
            cardView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoSoftDetail();
                }
            });
        }else if (type==6){
            cardView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoMaterialDetail();
                }
            });
        }else if (type==5){
            cardView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoMicroDetail();
                }
            });
        }
    }
    @Override
    public void onClick(View v) {
        // Used only while no setinfo overload has replaced the card's listener.
        gotoCourseDetail();
    }

    /**
     * 方法，跳转到课程详情页面
     */
    public void gotoCourseDetail() {
        Intent intent = new Intent(getContext(), TDCourseDetailActivity.class);
        intent.putExtra("coursetype",0);
        intent.putExtra("Coursetitle",tv_title.getText());
        // Extra keys are case-sensitive, so "courseId" here and "CourseId" in gotoLiveDetail are
        // different extras. The title passed is the CharSequence currently displayed.
        intent.putExtra("courseId",courseId);
        getContext().startActivity(intent);
    }
    /**
     * 方法，跳转到直播详情页面
     */
    public void gotoLiveDetail() {
        Intent intent = new Intent(getContext(), LiveCourseDetailActivity.class);
        intent.putExtra("Coursetitle",tv_title.getText());
        intent.putExtra("CourseId",courseId);
        getContext().startActivity(intent);
    }
    /**
     * 方法，跳转到微视频详情页面
     */
    public void gotoMicroDetail(){
        Intent intent = new Intent(getContext(), MicroCourseDetailActivity.class);
        // The micro video and material screens get the id under "centreId", along with a fixed
        // CourseType of 5 or 6.
        intent.putExtra("CourseType",5);
        intent.putExtra("Coursetitle",tv_title.getText());
        intent.putExtra("centreId",courseId);
        getContext().startActivity(intent);
    }
    /**
     * 方法，跳转到资料详情页面
     */
    public void gotoMaterialDetail(){
        Intent intent = new Intent(getContext(), MaterialCourseDetailActivity.class);
        intent.putExtra("CourseType",6);
        intent.putExtra("Coursetitle",tv_title.getText());
        intent.putExtra("centreId",courseId);
        getContext().startActivity(intent);
    }
    /**
     * 方法，跳转到软件详情页面
     */
    public void gotoSoftDetail(){
        Intent intent = new Intent(getContext(), SourcePreviewActivity.class);
        // The software preview gets a fixed fileType of 10 and the id under "id", with no title.
        intent.putExtra("fileType",10);
        intent.putExtra("id",courseId);
        getContext().startActivity(intent);
    }
    /**
     * 搜索界面显示
     *
     */
    public void setinfo(SearchAllModel searchAllModel) {
        if(searchAllModel == null)
            return;
        // The model's id is text; a non-numeric value makes parseInt throw before anything is
        // shown.
        courseId = Integer.parseInt(searchAllModel.getId());

        Glide.with(getContext()).load(searchAllModel.getThumb()).centerCrop().into(coverImage);
        tv_title.setText(searchAllModel.getTitle());
        tagLeft.setText("参与人数："+searchAllModel.getStudentNum());
        tagRight.setTextColor(0xffff0000);
       tagRight.setText("¥ "+searchAllModel.getSellingPrice());
        if (Float.valueOf(searchAllModel.getSellingPrice())==0)
            tagRight.setText("免费");

        // Pay type 3 overrides the price with a truncated coin amount from getPrice.
        if (searchAllModel.getPayType()==3) {
            tagRight.setText((int) searchAllModel.getPrice()+"金币");

        }
        tagRight.setVisibility(VISIBLE);
        // Overwrites the participant text set above, so search cards always show a view count.
        tagLeft.setText(searchAllModel.getStudentNum()+"人观看");

        // Every search result opens the micro-video detail screen, whatever kind of item it is.
        cardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMicroDetail();
            }
        });
    }
}
