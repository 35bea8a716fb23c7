package com.belvilor.android.squaredance.ui;

class UserAttentionActivity$2 implements Runnable {
	final UserAttentionActivity this$0;
	final int   tab;

	UserAttentionActivity$2(UserAttentionActivity activity, int t) {
		this.this$0 = activity;
		this.tab = t;
	}

	@Override
	public void run() {
		this$0
				.mIndicator.setCurrentItem(this.tab);
	}
}
