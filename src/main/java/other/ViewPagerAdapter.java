/*
 * Pager adapter that returns fragments from the given list by position. When a MainTopGrid list is
 * also given, the names in it are used as page titles.
 */
package other;

import talroNix.model.MainTopGrid;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> list;
	private List<MainTopGrid> topGrids;

	public ViewPagerAdapter(FragmentManager fm, List<Fragment> list){
		super(fm);
		this.list = list;
	}

	public ViewPagerAdapter(FragmentManager fm, List<Fragment> list, List<MainTopGrid> topGrids){
		super(fm);
		this.list = list;
		this.topGrids = topGrids;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A missing title list, or one shorter than the page index, falls back to the default
		// title. For example, with 3 fragments and 2 grids, page 2 gets the default.
		return topGrids != null && topGrids.size() > position ? topGrids.get(position).getName() : super.getPageTitle(position);
	}

	@Override
	public int getCount() {
		// The page count comes from the fragment list alone.
		return list.size();
	}
}
