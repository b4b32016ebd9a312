/*
 * Builds a self-rolling banner from a list of pictures. It collects each MainPic's file URL and
 * fills indicatorLay with one dot per URL, marking the first dot as selected. It then places a new
 * AutoScrollViewPager into contentLay, installs its adapter and listener, and starts rolling after
 * a delay. A null context returns null without touching either layout.
 */
package views.autoViewPager;

import talroNix.model.MainPic;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jg.ted.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部自动滚动
 */

public class AVPUtils {

    public static AutoScrollViewPager initAutoViewPager(Context context, List<MainPic> picList, LinearLayout contentLay, LinearLayout indicatorLay) {

        if (null == context) {
            return null;
        }

        // A null picList leaves this list empty, so no dots are added and the pager receives no
        // URLs.
        List<String> picUrls = new ArrayList<>();
        if (picUrls != null && picUrls.size() > 0) {
            picUrls.clear();
        }
        if (picList != null) {
            for (MainPic mainPic : picList) {
                picUrls.add(mainPic.getFileUrl());
            }
        }

        // One shared params object sizes every dot at 20 by 20 pixels, with 5 pixels on the left
        // and right.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
        lp.setMargins(5, 0, 5, 0);
        ArrayList<View> dotList = new ArrayList<>();
        indicatorLay.removeAllViews();
        for (int i = 0; i < picUrls.size(); i++) {
            ImageView iv = new ImageView(context);
            iv.setLayoutParams(lp);
            if (i == 0) {
                iv.setBackgroundResource(R.drawable.auto_view_selected);
            } else {
                iv.setBackgroundResource(R.drawable.auto_view_normal);
            }
            dotList.add(iv);
            indicatorLay.addView(iv);
        }

        // The pager gets these same dot views and both drawables so it can move the selected mark
        // as pages change.
        final AutoScrollViewPager pager = new AutoScrollViewPager(context, dotList, R.drawable.auto_view_selected, R.drawable.auto_view_normal);
        pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pager.setUriList(picUrls);

        contentLay.removeAllViews();
        contentLay.addView(pager);
        // Called after setUriList and after the pager is in contentLay, because the adapter reads
        // the URL list and its count when it builds pages.
        pager.setAutoAdapterListener();

        // startRoll waits another 2000 ms before the first advance, so the first automatic page
        // change comes about four seconds after this call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pager.startRoll();
            }
        }, 2000L);

        return pager;
    }


}
