/*
 * Opens a web page described by a Message. invoke puts the message into the intent, and onCreate
 * reads it back, binds the layout's WebView, progress bar and navigation icons to the base-class
 * fields, and passes the URL to reLoad. Titles reported by the script bridge then replace the
 * message title in the title bar.
 */
package com.belvilor.android.squaredance.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belvilor.android.framework.store.model.Message;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.extendviews.CommonWebView;

import unnamed.StringUtils2;

public class CommonWebviewActivity extends BaseWebviewActivity implements View.OnClickListener {

    public static void invoke(Context context, Message msg) {
        Intent i = new Intent(context, CommonWebviewActivity.class);
        i.putExtra("extra_message", msg);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_common_webview);

        Message msg = (Message) getIntent().getSerializableExtra("extra_message");

        // Without a URL nothing is bound or loaded and mWebView stays null; the base class checks
        // for that in onDestroy and onBackPressed.
        if (msg != null && !StringUtils2.isEmpty(msg.url)) {

            mTitleBar.setNaviViewHide();

            mTitleBar.mTitleContent.setText(msg.title);

            mForward = (ImageView) findViewById(R.id.forward);

            mBackward = (ImageView) findViewById(R.id.backward);

            mRefresh = (ImageView) findViewById(R.id.refresh);

            mWebView = (CommonWebView) findViewById(R.id.common_webview);

            mPBar = (ProgressBar) findViewById(R.id.progress_bar);

            mForward.setOnClickListener(this);
            mBackward.setOnClickListener(this);
            mRefresh.setOnClickListener(this);

            // Runs last because reLoad needs mWebView and the other views already assigned.
            reLoad(msg.url);

        }
    }

    @Override
    public String getRefer() {
        return "pcwv";
    }

    @Override
    public void setWebViewTitle(String title) {
        // Empty titles are ignored, so a page that reports none keeps the message's title.
        if (StringUtils2.isNotEmpty(title) && mTitleBar != null && mTitleBar.mTitleContent != null) {
            mTitleBar.mTitleContent.setText(title);
        }
    }
}
