package com.belvilor.android.squaredance.ui;

import android.os.Bundle;

import com.belvilor.android.squaredance.R;

/**
 * 直播Tab
 */
public class UserMainLiveActivity extends BaseTabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_user_main_live);
	}

	@Override
	public void onTabRefreshView() {
	}

	@Override
	public String getRefer() {
		return "plive_tab";
	}
}
