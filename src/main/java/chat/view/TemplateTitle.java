/*
 * Reusable title bar that inflates its layout into itself, paints the title background and wires
 * the back view to the hosting activity's onBackPressed. Callers then set the title and opt in to
 * the right image, the more image or the more text, each of which becomes visible only through its
 * own setter.
 */
package chat.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jg.ted.R;

import utils.SystemBarTintManager;

/**
 * 标题栏：返回、标题、右侧图标、更多图标或更多文字
 */
public class TemplateTitle extends RelativeLayout {
    private final TextView titleText;
    private final TextView moreText;
    private final ImageView rightImg;
    private final ImageView moreImg;

    public TemplateTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.template_title, this);
        setBackgroundResource(R.color.title_bg);
        titleText = (TextView) findViewById(R.id.template_title_text);
        moreText = (TextView) findViewById(R.id.template_title_more_text);
        rightImg = (ImageView) findViewById(R.id.template_title_right_img);
        moreImg = (ImageView) findViewById(R.id.template_title_more_img);
        // The context must be an Activity, since the click casts it to call onBackPressed.
        findViewById(R.id.template_title_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    /**
     * @param needTop 界面延伸到状态栏下时，留出状态栏高度
     */
    public void isNeedTop(boolean needTop) {
        // Only the top padding changes; left, right and bottom are reset to 0 on every call.
        setPadding(0, needTop ? SystemBarTintManager.getStatusBarHeight(getContext()) : 0, 0, 0);
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setRightImg(int resId) {
        rightImg.setImageResource(resId);
        rightImg.setVisibility(VISIBLE);
    }

    public void setMoreImg(int resId) {
        moreImg.setImageResource(resId);
        moreImg.setVisibility(VISIBLE);
    }

    /**
     * Leaves visibility alone, so the image only shows once setMoreImg has been called.
     */
    public void setMoreImgAction(OnClickListener listener) {
        moreImg.setOnClickListener(listener);
    }

    public void setMoreTextAction(OnClickListener listener) {
        moreText.setOnClickListener(listener);
        moreText.setVisibility(VISIBLE);
    }
}
