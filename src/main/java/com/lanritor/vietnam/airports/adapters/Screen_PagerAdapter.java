/*
 * Serves a fixed list of fragments to a ViewPager, where getItem returns the list entry at the
 * page index and getCount is the list size, so page numbers and list positions match one to one.
 */
package com.lanritor.vietnam.airports.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages the fragments in the order given, so Main_Activity keeps calling the very instances it
 * created.
 */
public class Screen_PagerAdapter extends FragmentPagerAdapter {
	/**
	 * The reference is kept as passed, with no copy, so the caller's list and the pager's pages
	 * are the same objects.
	 */
	private List<Fragment> fragments;

	public Screen_PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
