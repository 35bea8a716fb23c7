package com.belvilor.android.squaredance.ui;

import unnamed.NetworkUtils;
import unnamed.PreferenceUtils;

class UserAttentionActivity$1 implements Runnable {
	final UserAttentionActivity this$0;

	UserAttentionActivity$1(UserAttentionActivity activity) {
		this.this$0 = activity;
	}

	@Override
	public void run() {
		if (PreferenceUtils.b("flag_update_video_count", 0) > 0 || !NetworkUtils.isNetworkAvailable(this$0)) {
			this$0.mViewPager.setCurrentItem(0);
		} else {
			this$0.mViewPager.setCurrentItem(1);
		}
	}
}
