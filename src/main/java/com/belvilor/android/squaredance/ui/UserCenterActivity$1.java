package com.belvilor.android.squaredance.ui;

import android.content.DialogInterface;

import unnamed.AnalyticsTracker;
import unnamed.PreferenceUtils;

class UserCenterActivity$1 implements DialogInterface.OnClickListener {
	final UserCenterActivity this$0;

	UserCenterActivity$1(UserCenterActivity activity) {
		this.this$0 = activity;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, final int which) {
		if (which != this$0.mSwitchPlayResoluIndex) {
			this$0.mSwitchPlayResoluIndex = which;
			switch (this.this$0.mSwitchPlayResoluIndex) {
			case 0:
				PreferenceUtils.b("flag_play_resolution", "normal");
				break;

			case 1:
				PreferenceUtils.b("flag_play_resolution", "super");
				break;
			}
			this$0.setPlayResoluValue();
		}

		dialoginterface.dismiss();
		AnalyticsTracker.a().a("esetting", new String[] { "type::chru",
				(new StringBuilder()).append("dto:").append(which).toString() });
	}
}
