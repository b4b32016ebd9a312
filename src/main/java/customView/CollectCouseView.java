/*
 * A card view that fills a cover image, a title and up to three labels from one of several course,
 * class or file models, and opens a matching screen on click. Each setinfo overload stores the
 * item id in courseId, sets the labels and replaces the content click listener with one that
 * routes by a type code. The goto methods then build an Intent from courseId alone. A card that
 * was never filled keeps the constructor's listener, which opens the course detail.
 */
package customView;

import zendeDex.activity.MaterialCourseDetailActivity;
import zendeDex.activity.MicroCourseDetailActivity;
import zendeDex.activity.SoftCourseDetailActivity;

import ralneLix.activity.LiveCourseDetailActivity;

import talroNix.model.CenterCourse;
import talroNix.model.ClassCourse;
import talroNix.model.SearchAllModel;

import draveDor.model.Collection;
import draveDor.model.MyClass;

import teltaVik.activity.SourcePreviewActivity;

import welleNex.activity.TDCourseDetailActivity;
import welleNex.activity.TDetail2Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.activity.ChatActivity;

import com.bumptech.glide.Glide;
import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;
import com.tencent.TIMConversationType;

import other.singleton.UserLoginChatStatus;

import utils.ActivityUtils;
import utils.CloudFileHelper;
import utils.IntentMsg;

public class CollectCouseView extends LinearLayout implements View.OnClickListener {

    ImageView coverImage;
    TextView tv_title;
    TextView tagLeftText;
    TextView typeText;
    TextView tagRightText;
    ProportionLayout coverLayout;
    LinearLayout contentLayout;
    /**
     * Id of the bound item, read by every goto method when the card is clicked; it stays 0 until a
     * setinfo call sets it.
     */
    int courseId;

    public CollectCouseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // inflate with attachToRoot true returns this view, so the lookup finds the content layout
        // inside the inflated item.
        contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_collectcouseview, this, true).findViewById(R.id.ll_content);
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tagLeftText = (TextView) findViewById(R.id.tv_tagl);
        tagRightText = (TextView) findViewById(R.id.tv_tagr);
        typeText = (TextView) findViewById(R.id.tv_type);
        coverLayout = (ProportionLayout) findViewById(R.id.pl_cover);
        setClickable(true);
        // Default route to the course detail; each setinfo overload replaces it.
        contentLayout.setOnClickListener(this);
    }


    public void setinfo(final Collection collection) {
        // A null model leaves the card as it was, including its earlier click target.
        if (collection == null) {
            return;
        }
        courseId = collection.getId();
        // Glide loads the thumbnail into the cover with centre cropping, replacing any image from
        // an earlier bind.
        Glide.with(getContext()).load(collection.getThumb()).centerCrop().into(coverImage);
        tv_title.setText(collection.getTitle());
        // Collect types above 4 label the count as downloads and the rest as participants. For
        // example, 5 shows 下载数 and 3 shows 参与人数.
        if (collection.getCollectType() > 4) {
            tagLeftText.setText("下载数：" + collection.getStudentCount());
        } else {
            tagLeftText.setText("参与人数：" + collection.getStudentCount());
        }
        tagRightText.setTextColor(0xFFFF0000);
        tagRightText.setVisibility(View.GONE);
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collect types 3 to 7 open the course, live, micro, material and software detail
                // screens; any other type makes the click do nothing. Each code is the type
                // argument of the other overloads plus 3, so collect type 5 and type 2 both open
                // micro detail.
                switch (collection.getCollectType()) {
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
                    default:
                        break;
                }
            }
        });
    }


    /**
     * 推荐的课程
     */
    public void setinfo(final CenterCourse course, final int type) {
        if (course == null) {
            return;
        }
        courseId = course.getId();
        Glide.with(getContext()).load(course.getThumb()).centerCrop().into(coverImage);
        tv_title.setText(course.getTitle());
        // Both labels are made visible first because an earlier bind on this view may have hidden
        // them; types 2 to 4 then hide the price again.
        typeText.setVisibility(VISIBLE);
        tagLeftText.setVisibility(View.VISIBLE);
        // Type 0 to 4 picks the badge text 精品课, 直播课, 微课, 素材 or 软件; any other value leaves the
        // previous badge text in place.
        switch (type) {
            case 0:
                typeText.setText("精品课");
                break;
            case 1:
                typeText.setText("直播课");
                break;
            case 2:
                typeText.setText("微课");
                tagLeftText.setVisibility(GONE);
                break;
            case 3:
                typeText.setText("素材");
                tagLeftText.setVisibility(GONE);
                break;
            case 4:
                typeText.setText("软件");
                tagLeftText.setVisibility(GONE);
                break;
        }
        tagLeftText.setTextColor(0xFFFF0000);

        tagLeftText.setText("¥ " + course.getSellingPrice());
        // The price label is overwritten with 免费 when the selling price equals zero as a float, so
        // 0 and 0.0 both read as free.
        if (Float.valueOf(course.getSellingPrice()) == 0) {
            tagLeftText.setText("免费");
        }

        tagRightText.setText("" + course.getStudentNum());
        // Drawables passed to setCompoundDrawables need explicit bounds; here they are the icon's
        // own size.
        Drawable drawable = getResources().getDrawable(R.drawable.class_student);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tagRightText.setCompoundDrawables(drawable, null, null, null);
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes by the type passed to this call, not by a field of the model.
                switch (type) {
                    case 0:
                        gotoCourseDetail();
                        break;
                    case 1:
                        gotoLiveDetail();
                        break;
                    case 2:
                        gotoMicroDetail();
                        break;
                    case 3:
                        gotoMaterialDetail();
                        break;
                    case 4:
                        gotoSoftDetail();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * 搜索的课程
     */
    public void setinfo(final SearchAllModel course, final int type) {
        if (course == null) {
            return;
        }
        // Search results carry the id as a string; parseInt throws NumberFormatException if it is
        // not a plain integer.
        courseId = Integer.parseInt(course.getId());
        Glide.with(getContext()).load(course.getThumb()).centerCrop().into(coverImage);
        tv_title.setText(course.getTitle());
        typeText.setVisibility(VISIBLE);
        tagLeftText.setVisibility(View.VISIBLE);
        switch (type) {
            case 0:
                typeText.setText("精品课");
                break;
            case 1:
                typeText.setText("直播课");
                break;
            case 2:
                typeText.setText("微课");
                tagLeftText.setVisibility(GONE);
                break;
            case 3:
                typeText.setText("素材");
                tagLeftText.setVisibility(GONE);
                break;
            case 4:
                typeText.setText("软件");
                tagLeftText.setVisibility(GONE);
                break;
        }
        tagLeftText.setTextColor(0xFFFF0000);

        // Pay type 2 shows a ¥ price, and pay type 3 shows a whole number of 金币 with the fraction
        // dropped, so 12.9 shows 12金币. Any other pay type shows 免费, and either price that equals
        // zero also shows 免费.
        switch (course.getPayType()) {
            case 2:
                tagLeftText.setText("¥ " + course.getSellingPrice());
                if (Float.valueOf(course.getSellingPrice()) == 0) {
                    tagLeftText.setText("免费");
                }
                break;
            case 3:
                tagLeftText.setText((int) course.getPrice() + "金币");
                if (Float.valueOf(course.getPrice()) == 0) {
                    tagLeftText.setText("免费");
                }
                break;
            default:
                tagLeftText.setText("免费");
                break;
        }

        // Student count with the same student icon as the recommended-course overload.
        tagRightText.setText("" + course.getStudentNum());
        Drawable drawable = getResources().getDrawable(R.drawable.class_student);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tagRightText.setCompoundDrawables(drawable, null, null, null);
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case 0:
                        gotoCourseDetail();
                        break;
                    case 1:
                        gotoLiveDetail();
                        break;
                    case 2:
                        gotoMicroDetail();
                        break;
                    case 3:
                        gotoMaterialDetail();
                        break;
                    case 4:
                        gotoSoftDetail();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 推荐班级
     */
    public void setinfo(final ClassCourse classCourse) {
        if (classCourse == null) {
            return;
        }
        // The class overloads pass 3 and 2 to the cover layout, which the course overloads do not.
        coverLayout.notifyWH(3, 2);
        courseId = classCourse.getId();
        Glide.with(getContext()).load(classCourse.getLogo()).centerCrop().into(coverImage);
        tv_title.setText(classCourse.getName());
        // Classes have no type badge and no student count; the left tag holds the summary instead.
        typeText.setVisibility(GONE);
        tagRightText.setVisibility(GONE);
        tagLeftText.setText(classCourse.getSummary());
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the group chat only when a user id is stored, the user has joined the
                // class, the class has a group id and the chat login flag is set. If any of these
                // fails, it opens the class detail screen with the id and name.
                if (!TextUtils.isEmpty(GetUserInfo.getUserId()) && classCourse.isJoin()//是否成员
                        && !TextUtils.isEmpty(classCourse.getGroupId()) && UserLoginChatStatus.getInstance().isChatIsLogin()) {//IM是否登陆
                    ChatActivity.navToChat(getContext(), classCourse.getGroupId(), TIMConversationType.Group,
                            "" + classCourse.getId(), classCourse.getName());
                } else {
                    IntentMsg msg = new IntentMsg();
                    msg.Id = classCourse.getId() + "";
                    msg.Title = classCourse.getName();
                    ActivityUtils.launchActivity(getContext(), TDetail2Activity.class, msg);
                }
            }
        });
    }

    /**
     * Same as the ClassCourse overload, except that the id arrives as a string and is parsed, so a
     * non-numeric id throws NumberFormatException.
     */
    public void setinfo(final MyClass myClass) {
        if (myClass == null) {
            return;
        }
        coverLayout.notifyWH(3, 2);
        courseId = Integer.parseInt(myClass.getId());
        Glide.with(getContext()).load(myClass.getLogo()).centerCrop().into(coverImage);
        tv_title.setText(myClass.getName());
        typeText.setVisibility(GONE);
        tagRightText.setVisibility(GONE);
        tagLeftText.setText(myClass.getSummary());
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(GetUserInfo.getUserId()) && myClass.isJoin()//是否成员
                        && !TextUtils.isEmpty(myClass.getGroupId()) && UserLoginChatStatus.getInstance().isChatIsLogin()) {//IM是否登陆
                    ChatActivity.navToChat(getContext(), myClass.getGroupId(), TIMConversationType.Group,
                            "" + myClass.getId(), myClass.getName());
                } else {
                    IntentMsg msg = new IntentMsg();
                    msg.Id = myClass.getId() + "";
                    msg.Title = myClass.getName();
                    ActivityUtils.launchActivity(getContext(), TDetail2Activity.class, msg);
                }
            }
        });
    }

    /**
     * Binds a search hit for a file. The cover is an icon chosen by file type rather than a loaded
     * image, and a click opens the file preview with the file type and the numeric id.
     */
    public void setClassInfo(final SearchAllModel searchAllModel) {
        if (searchAllModel == null) {
            return;
        }
        coverLayout.notifyWH(3, 2);
        courseId = Integer.parseInt(searchAllModel.getId());
        CloudFileHelper.loadTypeImage(coverImage, searchAllModel.getFileType());
        tv_title.setText(searchAllModel.getName());
        typeText.setVisibility(GONE);
        tagRightText.setVisibility(GONE);
        tagLeftText.setText(searchAllModel.getSummary());
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SourcePreviewActivity.class)
                        .putExtra("fileType", searchAllModel.getFileType())
                        .putExtra("id", Integer.valueOf(searchAllModel.getId()));
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Constructor-installed listener; after any setinfo call the content layout no longer points
     * here.
     */
    @Override
    public void onClick(View v) {
        gotoCourseDetail();
    }

    /**
     * The goto methods differ in extra keys. Course detail gets coursetype 0 and courseId, live
     * detail gets CourseId, and micro, material and software detail get CourseType 5, 6 or 7 with
     * centreId.
     */
    public void gotoCourseDetail() {
        Intent intent = new Intent(getContext(), TDCourseDetailActivity.class)
                .putExtra("coursetype", 0)
                .putExtra("courseId", courseId);
        getContext().startActivity(intent);
    }

    public void gotoLiveDetail() {
        Intent intent = new Intent(getContext(), LiveCourseDetailActivity.class)
                .putExtra("CourseId", courseId);
        getContext().startActivity(intent);
    }

    /**
     * CourseType 5 matches the collect type that routes here.
     */
    public void gotoMicroDetail() {
        Intent intent = new Intent(getContext(), MicroCourseDetailActivity.class)
                .putExtra("CourseType", 5)
                .putExtra("centreId", courseId);
        getContext().startActivity(intent);
    }

    public void gotoMaterialDetail() {
        Intent intent = new Intent(getContext(), MaterialCourseDetailActivity.class)
                .putExtra("CourseType", 6)
                .putExtra("centreId", courseId);
        getContext().startActivity(intent);
    }

    public void gotoSoftDetail() {
        Intent intent = new Intent(getContext(), SoftCourseDetailActivity.class)
                .putExtra("CourseType", 7)
                .putExtra("centreId", courseId);
        getContext().startActivity(intent);
    }
}
