/*
 * Footer row for XListView that shows either a hint text or a loading indicator inside a content
 * view inflated from a layout. XListView drives it through setState with the three STATE
 * constants, pulls it up by changing the content's bottom margin, and collapses or restores it
 * with hide and show. normal and loading toggle the same two views with GONE instead of INVISIBLE.
 */
package views.xListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jg.ted.R;

import utils.ActivityUtils;

import views.loadingProgress.ProgressBarCircular;

public class XListViewFooter extends LinearLayout {
    private View mContentView;
    private View loadingView;
    private TextView hintView;
    private Context mContext;

    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;

    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflated without a parent, so the layout parameters are set explicitly after it is
        // added.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.xlistview_footer, null);
        ProgressBarCircular progressBarCircular = (ProgressBarCircular) moreView.findViewById(R.id.x_list_load_progress_bar);
        progressBarCircular.setBackgroundColor(context.getResources().getColor(R.color.title_bg));
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mContentView = moreView.findViewById(R.id.x_list_view_footer_content);
        loadingView = moreView.findViewById(R.id.x_list_view_footer_loading_layout);
        hintView = (TextView) moreView.findViewById(R.id.x_list_view_footer_hint_txt);
    }


    public void setState(int state) {
        hintView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        hintView.setVisibility(View.INVISIBLE);
        // STATE_READY only shows the hint and keeps whatever text it already has; any other value
        // than 1 or 2 is treated as normal and sets the normal hint text.
        if (state == STATE_READY) {
            hintView.setVisibility(View.VISIBLE);
        } else if (state == STATE_LOADING) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(ActivityUtils.getResString(mContext, R.string.x_list_view_footer_hint_normal));
        }
    }

    public void setBottomMargin(int height) {
        // Negative margins are ignored, so a drag or animation below zero leaves the last
        // non-negative margin in place.
        if (height < 0) return;
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.bottomMargin = height;
        mContentView.setLayoutParams(lp);
    }


    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * normal status
     */
    public void normal() {
        hintView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }


    /**
     * loading status
     */
    public void loading() {
        hintView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * hide footer when disable pull load more
     */
    public void hide() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        // Collapsing the content to zero height hides the footer while its row stays in the list;
        // show restores wrap-content height.
        lp.height = 0;
        mContentView.setLayoutParams(lp);
    }

    /**
     * show footer
     */
    public void show() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(lp);
    }
}
