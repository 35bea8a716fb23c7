/*
 * Hosts a CommonWebView in an activity that subclasses complete. A subclass assigns mWebView and,
 * optionally, the progress bar and navigation icons, then calls reLoad. On its first call, reLoad
 * installs the JavaScript bridge, the page client, the chrome client and the download handler. The
 * chrome client drives the progress bar and injects share data as a page loads, while the page
 * client hands non-http links to other apps and greys out the back and forward icons. Through the
 * bridge, page scripts can set the title, query an advertised app's status and start its download,
 * with progress pushed back to the page.
 */
package com.belvilor.android.squaredance.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ad.SystemUtil;
import com.belvilor.android.squaredance.ad.listener.MDownloadListener;
import com.belvilor.android.squaredance.ad.manager.DownloadApkManager;
import com.belvilor.android.squaredance.ad.model.WaquAdvertisement;
import com.belvilor.android.squaredance.ui.extendviews.CommonWebView;

import unnamed.ErrorLogger;
import unnamed.StringUtils2;

public abstract class BaseWebviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created lazily by the first reLoad and null until then; that null is what tells reLoad the
     * WebView still needs its one-time setup.
     */
    private WaquBridge mWaquBridge;
    /**
     * A subclass must assign these views before calling reLoad. mWebView is dereferenced without a
     * check there, while a null progress bar or icon is simply skipped.
     */
    protected ProgressBar mPBar;
    protected CommonWebView mWebView;
    protected ImageView mBackward, mForward, mRefresh;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 重新加载页面
     */
    protected void reLoad(String serverUrl) {
        // Later calls skip straight to loading, so the bridge, clients and download handler are
        // installed once per activity.
        if (mWaquBridge == null) {
            mWaquBridge = new WaquBridge(this);
            /**
             * @param object
             *           java scripts of object -> javascript object
             * @param name
             *           alias of object name -> window.xxx/$.xxx/..
             */
            mWebView.addJavascriptInterface(mWaquBridge, "waqubridge");

            mWebView.setWebViewClient(new MyWebViewClient(this));

            mWebView.setWebChromeClient(new MyWebChromeClient(this));

            setDownloadListener();
        }
        mWebView.loadWebUrl(serverUrl);
    }

    @Override
    protected void onDestroy() {
        // Guarded because a subclass may never assign the view; CommonWebviewActivity does not
        // when its message has no URL.
        if (mWebView != null) {
            mWebView.cancelLongPress();
            mWebView.clearHistory();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the activity only when there is no earlier
        // page.
        if (mWebView != null && mWebView.canGoBack())
            mWebView.goBack();
        else {
            super.onBackPressed();
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        final BaseWebviewActivity activity;
        /**
         * The highest tens digit of progress already handled. Starting at 1 means nothing is
         * injected below 20%.
         */
        private int lastDecile = 1;

        MyWebChromeClient(BaseWebviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            if (activity.mPBar != null) {
                activity.mPBar.setVisibility(View.VISIBLE);
                activity.mPBar.setProgress(newProgress);
            }
            //每10%加载一次要分享的数据
            if (newProgress / 10 > lastDecile) {
                view.loadUrl(activity.mWebView.getShareBridgeData());
                lastDecile = newProgress / 10;
            }
            if (newProgress == 100) {
                if (activity.mPBar != null) {
                    activity.mPBar.setVisibility(View.GONE);
                }
                // Reset so that the next page load starts injecting again from 20%.
                lastDecile = 1;
            }
        }
    }

    private class MyWebViewClient extends WebViewClient {
        final BaseWebviewActivity activity;

        MyWebViewClient(BaseWebviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean override;
            // The prefix matches both http and https; any other scheme is handed to another app
            // instead of being loaded here.
            if (url.startsWith("http")) {
                override = super.shouldOverrideUrlLoading(view, url);
            } else {
                // The intent carries only the URI, so the system chooses an activity that claims
                // that data; if none can be started, the exception is logged and dropped.
                notifyOtherSchema(url);
                // Stops the WebView's own attempt at a URL that has just been handed to another
                // app.
                activity.mWebView.stopLoading();
                override = false;
            }
            return override;
        }

        /**
         * 系统无法处理的scheme
         */
        private void notifyOtherSchema(String url) {
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        @Override
        public void onPageFinished(WebView view, String loadUrl) {
            ErrorLogger.log("------loadUrl = " + loadUrl);
            // 只处理 http:// 和 https://
            if (loadUrl.startsWith("http")) {
                // The icons are refreshed after each finished http page so they match the history
                // that onClick's back and forward buttons act on.
                if (activity.mForward != null) {
                    if (activity.mWebView.canGoForward()) {
                        activity.mForward.setImageDrawable(getResources().getDrawable(R.drawable.web_forward));
                    } else {
                        activity.mForward.setImageDrawable(getResources().getDrawable(R.drawable.web_forward_gray));
                    }
                }
                if (activity.mBackward != null) {
                    if (activity.mWebView.canGoBack()) {
                        activity.mBackward.setImageDrawable(getResources().getDrawable(R.drawable.web_backward));
                    } else {
                        activity.mBackward.setImageDrawable(getResources().getDrawable(R.drawable.web_backward_gray));
                    }
                }
                super.onPageFinished(view, loadUrl);
            } else {
                // A non-http page that still reaches this point is halted.
                activity.mWebView.stopLoading();
            }
        }

    }

    protected void setDownloadListener() {
        // Downloads are not fetched in the app: the URL goes to whatever activity handles
        // ACTION_VIEW for it, and a failure to start one is only logged.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Works for any subclass layout that uses the backward, forward and refresh ids and
        // registers this activity as their listener; each action is guarded against a missing
        // WebView or an empty history.
        switch (v.getId()) {
            case R.id.backward:
                if (mWebView != null && mWebView.canGoBack())
                    mWebView.goBack();
                break;
            case R.id.forward:
                if (mWebView != null && mWebView.canGoForward()) {
                    mWebView.goForward();
                }
                break;
            case R.id.refresh:
                if (mWebView != null) {
                    mWebView.reload();
                }
                break;
        }
    }

    /**
     * Invoked on the UI thread by the bridge when a page reports a share title.
     */
    public abstract void setWebViewTitle(String s);

    public class WaquBridge {

        /**
         * The ad found by the latest getAppStatus call; the update callback reports progress only
         * for downloads whose adid matches it.
         */
        WaquAdvertisement mAdvertContent;

        final BaseWebviewActivity activity;

        public WaquBridge(BaseWebviewActivity activity) {
            this.activity = activity;
            ErrorLogger.log("构造函数");
        }

        @JavascriptInterface
        public void onGetShareData(final String title, String text, String image, String link, String source, String extra) {
            if (StringUtils2.isNotEmpty(title)) {
                runOnUiThread(()->setWebViewTitle(title));
            }
        }


        @JavascriptInterface
        public int getAppStatus(String id) {
            int appStatus = 0;
            if (!StringUtils2.isEmpty(id)) {
                mAdvertContent = DownloadApkManager.getInstance().getAdavertContent(id);
                if (mAdvertContent != null)
                    appStatus = SystemUtil.getAppStatus(activity.mContext, mAdvertContent);
                if (appStatus == 3)
                    addDownloadListener(mAdvertContent);
            }
            return appStatus;
        }

        /**
         * Re-checks status after a download starts; at status 3 it fetches the ad again and
         * attaches a listener for it.
         */
        private void getDownloadStatus(String id) {
            if (!StringUtils2.isEmpty(id) && 3 == getAppStatus(id)) {
                WaquAdvertisement advertContent = DownloadApkManager.getInstance().getAdavertContent(id);
                if (advertContent != null)
                    addDownloadListener(advertContent);
            }
        }

        private void addDownloadListener(WaquAdvertisement info) {
            DownloadApkManager.getInstance().setDownloadListenerr(info, new MDownloadListener() {
                @Override
                public void start(String adId, String name, long totalSize) {
                }

                @Override
                public void update(String adId, String name, long total, long current) {
                    // The percentage is computed in long arithmetic: 512 of 2048 bytes gives
                    // (100*512)/2048 = 25, which is passed to the page's initProgressBar.
                    if (mAdvertContent != null && StringUtils2.isNotEmpty(mAdvertContent.adid)
                            && StringUtils2.isNotEmpty(adId) && adId.equals(mAdvertContent.adid)
                            && activity.mWebView != null)
                        activity.mWebView.nativeCallBackJs("initProgressBar", (100 * current) / total);
                }

                @Override
                public void finish(String adId, String name, String savePath) {
                    // Unlike update, finish and error do not compare adId with mAdvertContent
                    // before calling the page.
                    if (activity.mWebView != null)
                        activity.mWebView.nativeCallBackJs("initProgressBar", 100);
                }

                @Override
                public void error(String adId, String url) {
                    if (activity.mWebView != null)
                        activity.mWebView.nativeCallBackJs("initGameButton");
                }
            });
        }

        @JavascriptInterface
        public void downloadApp(String id) {
            // An unknown id does nothing. Otherwise the download service is started before the
            // download is queued, and the status check then attaches progress reporting.
            WaquAdvertisement info = DownloadApkManager.getInstance().getAdavertContent(id);
            if (null != info) {
                DownloadApkManager.startApkDownLoadService();
                DownloadApkManager.getInstance().startApkDownLoad(info);
                getDownloadStatus(id);
            }
        }
    }
}
