/*
 * Serves a fixed list of prebuilt page views to a ViewPager, using each view itself as the page
 * key so that instantiateItem attaches it and isViewFromObject matches it by identity.
 */
package login.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuideViewPagerAdapter extends PagerAdapter {

    private List<View> pageViews;

    /**
     * Keeps the caller's list reference rather than a copy; a null list yields zero pages.
     */
    public GuideViewPagerAdapter(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews != null ? pageViews.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(pageViews.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Attaches the stored view at child index 0 and returns that same view as the key that
     * destroyItem and isViewFromObject later receive.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(pageViews.get(position), 0);
        return pageViews.get(position);
    }


}
