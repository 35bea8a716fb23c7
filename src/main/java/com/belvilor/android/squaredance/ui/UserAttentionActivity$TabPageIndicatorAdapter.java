package com.belvilor.android.squaredance.ui;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class UserAttentionActivity$TabPageIndicatorAdapter
		extends FragmentStatePagerAdapter {
	final UserAttentionActivity this$0 ;
	public String[] mTitles;

	public UserAttentionActivity$TabPageIndicatorAdapter(
			UserAttentionActivity activity, FragmentManager fm) {
		super(fm);
		this.this$0  = activity;
	}

	@Override
	public Fragment getItem(int i) {
		return this$0.mFragments[i];
	}

	@Override
	public int getCount() {
		return this$0.mFragments == null ? 0 : this$0.mFragments.length;
	}

	@Override
	public CharSequence getPageTitle(int i) {
		return this.mTitles[i];
	}

	@Override
	public Parcelable saveState() {
		return null;
	}
}
