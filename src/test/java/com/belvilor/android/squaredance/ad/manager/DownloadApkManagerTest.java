package com.belvilor.android.squaredance.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.WaquApplication;
import com.belvilor.android.squaredance.ad.SystemUtil;
import com.belvilor.android.squaredance.ad.listener.MDownloadListener;
import com.belvilor.android.squaredance.ad.model.WaquAdvertisement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.LocalVideoHelper;
import unnamed.ServerTestSupport;

/** 下载类广告: 从服务器下安装包, 通知栏显示开始、进度、完成, 下完打开安装; 下载失败撤掉通知并提示 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WaquApplication.class)
public class DownloadApkManagerTest {
    private String server;
    private Context app;
    private NotificationManager notices;

    @Before
    public void setUp() throws Exception {
        server = ServerTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static WaquAdvertisement ad(String pkg, String url) {
        WaquAdvertisement ad = new WaquAdvertisement();
        ad.adid = "wq-" + pkg;
        ad.action = WaquAdvertisement.TYPE_ACTION_DOWNLOAD;
        ad.appName = "舞蹈助手";
        ad.packageName = pkg;
        ad.versionCode = "3";
        ad.url = url;
        return ad;
    }

    /** 通知里显示的下载状态 */
    private String noticeState(WaquAdvertisement ad) {
        Notification notice = shadowOf(notices).getNotification(Math.abs(ad.packageName.hashCode()));
        if (notice == null) {
            return null;
        }
        return ((TextView) notice.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.notification_pro)).getText().toString();
    }

    /** 开始下载, 记下每次回调时通知里的状态, 等到下完或失败 */
    private List<String> download(final WaquAdvertisement ad) throws Exception {
        final List<String> states = new ArrayList<String>();
        DownloadApkManager.getInstance().setDownloadListenerr(ad, new MDownloadListener() {
            public void start(String adid, String path, long total) {
                states.add(noticeState(ad));
            }

            public void update(String adid, String path, long total, long loaded) {
                states.add(noticeState(ad));
            }

            public void finish(String adid, String path, String file) {
                states.add("finish " + noticeState(ad));
            }

            public void error(String adid, String path) {
                states.add("error " + noticeState(ad));
            }
        });
        DownloadApkManager.startApkDownLoadService();
        DownloadApkManager.getInstance().startApkDownLoad(ad);
        assertEquals("舞蹈助手已开始下载", ShadowToast.getTextOfLatestToast());
        assertTrue(SystemUtil.isAppDownloading(ad.url));
        ServerTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return !states.isEmpty() && states.get(states.size() - 1).matches("(finish|error) .*");
            }
        });
        return states;
    }

    @Test
    public void appAdDownloadsWithProgressThenOpensTheInstaller() throws Exception {
        WaquAdvertisement ad = ad("com.example.dance", server + "m/dl/and/com.example.dance_3.apk");
        List<String> states = download(ad);

        assertEquals("开始下载...", states.get(0));
        int last = -1;
        boolean between = false;
        for (String state : states.subList(1, states.size() - 1)) {
            int percent = Integer.parseInt(state.replace("%", ""));
            assertTrue(states.toString(), percent >= last);
            between |= percent > 0 && percent < 100;
            last = percent;
        }
        assertTrue(states.toString(), between && last == 100);
        assertEquals("finish null", states.get(states.size() - 1));

        File apk = new File(LocalVideoHelper.getApkDir() + SystemUtil.generateApkName(ad.packageName, ad.versionCode));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(apk.length() > 200 * 1024);
        ServerTestSupport.assertInstallerReads(apk, install);
        assertEquals(2, SystemUtil.getAppStatus(app, ad));
    }

    @Test
    public void failedDownloadRemovesTheNoticeAndTellsTheUser() throws Exception {
        WaquAdvertisement ad = ad("com.example.gone", server + "m/dl/and/no-such-file");
        List<String> states = download(ad);

        assertEquals("error null", states.get(states.size() - 1));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, SystemUtil.getAppStatus(app, ad));
    }
}
