/*
 * Shows a web page named by the PushMessageContent passed in the "notification_extra_msg" extra,
 * filling the BaseWebviewActivity control fields from this layout. If the extra or its actionUrl
 * is missing, it starts LaunchActivity and skips the rest of setup. Otherwise it loads the URL,
 * resets the badge and logs a "clv" event with the action id and type. On finish, when it holds an
 * action id and the app's activity count is 1, it starts LaunchActivity before finishing.
 */
package com.belvilor.android.squaredance.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.WaquApplication;
import com.belvilor.android.squaredance.content.PushMessageContent;
import com.belvilor.android.squaredance.ui.extendviews.CommonWebView;

import com.belvilor.android.framework.analytics.Analytics;
import unnamed.BadgeUpdater;
import unnamed.StringUtils2;

public class ActionWebviewActivity extends BaseWebviewActivity {

	private String mActionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_common_webview);
		PushMessageContent content = (PushMessageContent) getIntent().getSerializableExtra("notification_extra_msg");
		// On this early return mActionId stays null, so a later finish() will not start
		// LaunchActivity a second time.
		if(content == null || StringUtils2.isEmpty(content.actionUrl)) {
			LaunchActivity.invoke(mContext, getRefer());
			return;
		}
		mTitleBar.setNaviViewHide();
		mTitleBar.mTitleContent.setText(content.title);
		mForward = (ImageView) findViewById(R.id.forward);
		mBackward = (ImageView) findViewById(R.id.backward);
		mRefresh = (ImageView) findViewById(R.id.refresh);
		mWebView = (CommonWebView) findViewById(R.id.common_webview);
		mPBar = (ProgressBar) findViewById(R.id.progress_bar);
		mForward.setOnClickListener(this);
		mBackward.setOnClickListener(this);
		mRefresh.setOnClickListener(this);
		mActionId = content.actionId;
		reLoad(content.actionUrl);
		BadgeUpdater.resetBadge(this);

		Analytics.getInstance().event(
				"clv", 
				new String[]{
						"v:" + mActionId,
						"type:" + content.type});
	}
	@Override
	public void setWebViewTitle(String title) {
		//nothing to do
	}

	@Override
	public void finish() {
		if(StringUtils2.isNotEmpty(mActionId)) {
			// A count of 1 is read as this activity being the only one open.
			if(WaquApplication.getInstance().getActivityCount() == 1) {
				LaunchActivity.invoke(mContext, getRefer());
			}
		}
		super.finish();
	}
	@Override
	public String getRefer() {
		return "pawv";
	}
}
