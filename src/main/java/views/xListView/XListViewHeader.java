/*
 * Builds the pull-down header for an XListView in code. An outer container, whose height is the
 * exposed part, holds a fixed 60 dp content area with centred hint and time texts and a spinner on
 * the left. Bottom gravity pins the content to the container's bottom, so a partly opened header
 * shows the lower part of the content. The list view moves the header with setVisiableHeight and
 * switches text and spinner with setState.
 */
package views.xListView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jg.ted.R;

/**
 * XListView 的下拉刷新头。外层高度即露出的高度，内容区固定高度，拉开超过内容高度即可松手刷新
 */
public class XListViewHeader extends LinearLayout {
    private final LinearLayout container;
    private final ProgressBar progressBar;
    private final TextView hintView;

    public XListViewHeader(Context context) {
        this(context, null);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setGravity(Gravity.BOTTOM);
        // The container starts at height 0, fully hidden.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        RelativeLayout content = new RelativeLayout(context);
        // The content area and the time text get resource ids, so other code can find them with
        // findViewById.
        content.setId(R.id.xlistview_header_content);
        container.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, dp(60)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams textsParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textsParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.addView(texts, textsParams);
        hintView = new TextView(context);
        texts.addView(hintView);
        TextView timeView = new TextView(context);
        timeView.setId(R.id.xlistview_header_time);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        texts.addView(timeView);

        progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(dp(30), dp(30));
        progressParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The spinner is 30 dp square, vertically centred and 40 dp from the left edge.
        progressParams.leftMargin = dp(40);
        content.addView(progressBar, progressParams);
        setState(0);
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 0 下拉中，1 可松手刷新，2 刷新中
     */
    public void setState(int state) {
        progressBar.setVisibility(state == 2 ? VISIBLE : INVISIBLE);
        // Any state other than 1 or 2 shows the same pull text as 0.
        hintView.setText(state == 2 ? "正在刷新..." : state == 1 ? "松开刷新数据" : "下拉刷新");
    }

    public void setVisiableHeight(int height) {
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        // Negative heights are clamped, so -15 closes the header to 0.
        lp.height = Math.max(0, height);
        container.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // Returns the last height set on the params, not a measured size.
        return container.getLayoutParams().height;
    }
}
