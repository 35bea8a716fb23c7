package com.belvilor.android.squaredance.ui;

import android.os.Bundle;

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.extendviews.CommonWebView;

import unnamed.PreferenceUtils;

/**
 * 服务端配置的Tab: 显示配置的网页(sp_config_tab_url)
 */
public class UserHotActivity extends BaseTabActivity {
	private CommonWebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_user_hot);
		mWebView = (CommonWebView) findViewById(R.id.common_webview);
		mWebView.loadWebUrl(PreferenceUtils.getString("sp_config_tab_url", ""));
	}

	@Override
	public void onTabRefreshView() {
		if (canTabRefresh()) {
			mWebView.reload();
		}
	}

	@Override
	public String getRefer() {
		return "phot";
	}
}
