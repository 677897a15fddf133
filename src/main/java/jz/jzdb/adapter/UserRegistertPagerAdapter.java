/*
 * Supplies a ViewPager with fragments from a fixed list: page i is the list's i-th fragment, and
 * the page count is the list size. The list is kept, not copied.
 */
package jz.jzdb.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager里的Fragment列表
 */
public class UserRegistertPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragments;

	public UserRegistertPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
