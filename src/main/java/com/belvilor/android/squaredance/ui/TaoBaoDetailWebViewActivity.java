/*
 * Web view screen that opens a Message's url. invoke passes the Message as a serializable extra;
 * onCreate sets the layout, and initView reads the Message back, puts its title in the title bar
 * and loads the url through the inherited reLoad.
 */
package com.belvilor.android.squaredance.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.belvilor.android.framework.store.model.Message;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.extendviews.CommonWebView;

import unnamed.StringUtils2;

public class TaoBaoDetailWebViewActivity extends BaseWebviewActivity {

	public static void invoke(Context context, Message message) {
		Intent intent = new Intent(context, TaoBaoDetailWebViewActivity.class);
		intent.putExtra("extra_message", message);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_taobao_webview);
		initView();
	}

	private void initView() {
		Message message = (Message) getIntent().getSerializableExtra("extra_message");
		// With no message or an empty url, initView returns before the web view and progress bar
		// are assigned, so nothing is loaded.
		if (message == null || StringUtils2.isEmpty(message.url))
			return;
		
		mTitleBar.setNaviViewHide();
		mTitleBar.mTitleContent.setText(message.title);
		
		mWebView = (CommonWebView) findViewById(R.id.taobao_webview);
		mPBar = (ProgressBar) findViewById(R.id.progress_bar);
		reLoad(message.url);
	}

	@Override
	public String getRefer() {
		return "taobao_detail";
	}

	/**
	 * Left empty, so titles passed to this method are ignored and the title bar keeps
	 * message.title.
	 */
	@Override
	public void setWebViewTitle(String title) {
	}
}
