package com.belvilor.android.squaredance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.belvilor.android.framework.store.model.Message;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.WaquApplication;
import com.belvilor.android.squaredance.ui.extendviews.CommonWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import unnamed.ServerTestSupport;
import unnamed.SessionUtils;

/**
 * 网页: 按消息的地址(带上 sid 和时间)和标题打开, 非 http 的链接交给系统, 返回键先在网页里后退再离开;
 * 网页通过 JS 桥下载应用时交给 DownloadApkManager 下载
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WaquApplication.class)
public class CommonWebviewActivityTest {
    private String base;

    @Before
    public void setUp() throws Exception {
        base = ServerTestSupport.startServer();
    }

    private CommonWebviewActivity open(String url, String title) {
        Message msg = new Message();
        msg.url = url;
        msg.title = title;
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CommonWebviewActivity.invoke(from, msg);
        return Robolectric.buildActivity(CommonWebviewActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static ShadowWebView web(CommonWebviewActivity activity) {
        return shadowOf((CommonWebView) activity.findViewById(R.id.common_webview));
    }

    @Test
    public void pageOpensWithSessionAndLeavesNonHttpLinksAndBackKey() {
        CommonWebviewActivity page = open(base + "web/channel?cid=t1", "晨光舞队");
        assertEquals("晨光舞队", page.mTitleBar.mTitleContent.getText().toString());
        String loaded = web(page).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(base + "web/channel?cid=t1&sid=" + SessionUtils.getSessionId() + "&time="));

        CommonWebView view = (CommonWebView) page.findViewById(R.id.common_webview);
        assertFalse(web(page).getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Uri.parse("tel:10086"), dial.getData());

        web(page).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, web(page).getGoBackInvocations());
        assertFalse(page.isFinishing());
        web(page).setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void bridgeDownloadGoesToDownloadApkManager() throws Exception {
        CommonWebviewActivity page = open(base + "web/ad", "推广");
        BaseWebviewActivity.WaquBridge bridge = (BaseWebviewActivity.WaquBridge) web(page).getJavascriptInterface("waqubridge");
        String app = "{\"adid\":\"wq-web\",\"appName\":\"舞蹈助手\",\"packageName\":\"com.example.web\",\"versionCode\":\"1\","
                + "\"url\":\"" + base + "m/dl/and/com.example.web_1.apk\"}";
        assertEquals(0, bridge.getAppStatus(app));
        bridge.downloadApp(app);
        assertEquals("舞蹈助手已开始下载", ShadowToast.getTextOfLatestToast());
        ServerTestSupport.await(() -> bridge.getAppStatus(app) == 2);
    }
}
