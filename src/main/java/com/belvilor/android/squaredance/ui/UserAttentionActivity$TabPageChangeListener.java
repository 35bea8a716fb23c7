package com.belvilor.android.squaredance.ui;

import android.support.v4.view.ViewPager;

import com.belvilor.android.squaredance.ui.fragments.UserAttentionPlFragment;
import com.belvilor.android.squaredance.ui.fragments.UserAttentionUpdateFragment;

class UserAttentionActivity$TabPageChangeListener
		implements ViewPager.OnPageChangeListener {
	final UserAttentionActivity this$0;

	UserAttentionActivity$TabPageChangeListener(UserAttentionActivity activity) {
		this.this$0 = activity;
	}

	@Override
	public void onPageScrollStateChanged(int i) {
	}

	@Override
	public void onPageScrolled(int i, float f, int j) {
	}

	@Override
	public void onPageSelected(int i) {
		if (i - 1 >= 0) {
			this$0.mFragments[i - 1].onFragmentPause();
		}
		if (i + 1 < this$0.mFragments.length) {
			this$0.mFragments[i + 1].onFragmentPause();
		}
		if (i == 0) {
			((UserAttentionUpdateFragment) this$0.mFragments[i]).onFragmentResume("",
					this$0.getReferSeq());
		} else {
			((UserAttentionPlFragment) this$0.mFragments[i]).onFragmentResume("",
					this$0.getReferSeq());
		}
	}
}
