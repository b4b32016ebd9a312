/*
 * Shows one live course as a card with a cover image, a title and two text tags, and opens
 * LiveCourseDetailActivity for it when tapped. The constructor inflates the card layout into this
 * frame, keeps references to its views and sets up press feedback: a borderless ripple foreground
 * on API 21 and later, or a raised elevation while touched on older versions. setinfo fills the
 * views and stores the course id that the click listener reads, so it has to be called before a
 * tap for the intent to carry that course's id.
 */
package customView;

import ralneLix.activity.LiveCourseDetailActivity;

import talroNix.model.HomeLive;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.CardView;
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

public class LiveCouseView extends FrameLayout {
    ImageView coverImage;
    TextView tv_title;
    TextView tagLeft;
    TextView tagRight;
    ProportionLayout coverLayout;
    /**
     * Stays 0 until setinfo is called, and a click before that sends 0 as the course id.
     */
    int	courseId;

    public LiveCouseView(Context context) {
        super(context);
        CardView couse= (CardView) LayoutInflater.from(context)
                .inflate(R.layout.item_cardlivecouseview,this,true)
                .findViewById(R.id.cv_couse);
        coverLayout= (ProportionLayout) couse.findViewById(R.id.pl_cover);
        coverImage= (ImageView) couse.findViewById(R.id.iv_cover);
        tv_title= (TextView) couse.findViewById(R.id.tv_title);
        tagLeft= (TextView) couse.findViewById(R.id.tv_tagl);
        tagRight= (TextView) couse.findViewById(R.id.tv_tagr);

        // Turning off the parent's clipping lets the card's shadow and borderless ripple draw
        // outside this view's bounds; it is posted because getParent() is still null while the
        // constructor runs.
        post(new Runnable() {
                 @Override
                 public void run() {
                 ((ViewGroup)getParent()).setClipChildren(false);
                 }
             }
                );
        this.setClickable(true);

        // Resting elevation; the pre-API-21 touch listener raises it to 8 while pressed.
        couse.setCardElevation(4);
        couse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is read when the click happens, so it reflects the most recent setinfo
                // call.
                Intent	intent=new Intent(getContext(), LiveCourseDetailActivity.class)
				.putExtra("CourseId",courseId);
                getContext().startActivity(intent);
            }
        });

        // SDK_INT greater than 20 means API 21 or later, where getDrawable(int, Theme) and the
        // borderless attribute used below exist.
        if(Build.VERSION.SDK_INT > 20){
            // 获得属性值,放入typedValue
            TypedValue typedValue = new TypedValue();
            // selectableItemBackgroundBorderless是系统内置的无边界点击背景,属于系统属性值
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, typedValue, true);

            couse.setForeground( getResources().getDrawable(typedValue.resourceId,context.getTheme()));
        }else{
            couse.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returning false leaves the event unconsumed, so the card's click listener
                    // still fires after the elevation change.
                    if (motionEvent.getAction()==MotionEvent.ACTION_UP
                            ||motionEvent.getAction()==MotionEvent.ACTION_CANCEL){
                        couse.setCardElevation(4);
                    }else{
                        couse.setCardElevation(8);
                    }
                    return false;
                }
            });
        }

    }

    /**
     * Only mode 0 fills the tag views; any other mode leaves their previous text in place.
     */
    public void setinfo(HomeLive data ,int mode){
        //set cover
        Glide.with(getContext()).load(data.getImgUrl()).centerCrop().into(coverImage);
        tv_title.setText(data.getTitle());
        courseId=data.getId();
        switch (mode){
            case 0:
                tagRight.setText("参与人数"+data.getStudentNum());
                tagLeft.setText("讲师："+data.getUserName());
                break;
        }
    }
}
