/*
 * Pager adapter that serves fragments and titles straight from the activity's mFragments array and
 * from mTitles, so the pages follow that array.
 */
package com.belvilor.android.squaredance.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {

	final SearchResultActivity activity;
	String[] mTitles;

	public TabPageIndicatorAdapter(SearchResultActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		return activity.mFragments[position];
	}

	@Override
	public int getCount() {
		// Reports zero pages while the activity's array is still null.
		return activity.mFragments == null? 0:activity.mFragments.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles[position];
	}
}
