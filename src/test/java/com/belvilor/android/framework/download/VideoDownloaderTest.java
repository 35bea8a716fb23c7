package com.belvilor.android.framework.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.download.services.KeepDownloadService;
import com.belvilor.android.framework.parser.VideoResolu;
import com.belvilor.android.framework.store.dao.DownloadSplitterDao;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.DownloadSplitter;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.FileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import unnamed.LocalVideoHelper;
import unnamed.RelateVideoHelper;
import unnamed.ServerTestSupport;

/** 收藏的视频由下载服务从内容服务器替身下到本地: 成功、失败重试、断点续传 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoDownloaderTest {
    private String base;

    @Before
    public void setUp() throws Exception {
        base = ServerTestSupport.startServer();
        KeepVideoDao.getInstance().clear();
        ZeromVideoDao.getInstance().clear();
        DownloadSplitterDao.getInstance().clear();
        ServerTestSupport.network(ConnectivityManager.TYPE_WIFI);
    }

    /** 收藏并下载一个视频 */
    private static KeepVideo keep(Video video) {
        KeepVideo kv = new KeepVideo(video);
        kv.keepDownload = 2;
        KeepVideoDao.getInstance().save(kv);
        return kv;
    }

    private static byte[] serverFile(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** 跑 DownloadHelper 启动的下载服务, 直到它自己停下 */
    private static void runStartedService() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(KeepDownloadService.class.getName(), intent.getComponent().getClassName());
        final ServiceController<KeepDownloadService> service =
                Robolectric.buildService(KeepDownloadService.class, intent).create().startCommand(0, 1);
        ServerTestSupport.await(() -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    @Test
    public void keptVideoIsDownloadedAndPlayableLocally() throws Exception {
        KeepVideo kv = keep(ServerTestSupport.video("v4"));
        assertFalse(LocalVideoHelper.isDownloaded("v4"));

        DownloadHelper.getInstance().download(kv);
        runStartedService();

        assertEquals(3, KeepVideoDao.getInstance().load("v4").downloadStatus);
        String dir = LocalVideoHelper.getVideoQuality("v4");
        assertEquals(FileHelper.getRealDownloadsDir(), dir);
        List<File> files = LocalVideoHelper.getVideoFiles("v4", dir);
        assertEquals(1, files.size());
        assertArrayEquals(serverFile(base + "video/v4.mp4"), Files.readAllBytes(files.get(0).toPath()));
        assertEquals(0, new File(FileHelper.getDownloadingDir()).list().length);
        // 播放页的"我的本地视频"列出它
        List<Video> local = RelateVideoHelper.getRelateVideos(KeepVideoDao.getInstance().getAll(),
                ZeromVideoDao.getInstance().getAll(true), new Video("v2"));
        assertEquals("v4", local.get(0).wid);
    }

    @Test
    public void failedDownloadIsRetriedUntilTheFourthFailure() throws Exception {
        Video v = ServerTestSupport.video("v2");
        v.getUrls().get(0).url = base + "video/gone.mp4";   // 服务器不认的片源
        KeepVideo kv = keep(v);

        DownloadHelper.getInstance().download(kv);
        runStartedService();

        KeepVideo stored = KeepVideoDao.getInstance().load("v2");
        assertEquals(4, stored.downloadStatus);
        assertEquals(4, stored.tryCount);
        assertFalse(LocalVideoHelper.isDownloaded("v2"));
        assertTrue(KeepVideoDao.getInstance().getDownloadableVideos().isEmpty());
    }

    @Test
    public void interruptedDownloadResumesFromItsBreakpointAtStart() throws Exception {
        KeepVideo kv = keep(ServerTestSupport.video("v3"));
        String url = base + "video/v3.mp4";
        byte[] whole = serverFile(url);
        // 上次下到一半被打断: 留下半个分段和断点记录, 记为失败一次
        try (FileOutputStream out = new FileOutputStream(FileHelper.getDownloadingDir() + "v3.0.downloading")) {
            out.write(Arrays.copyOf(whole, 50000));
        }
        DownloadSplitter ds = new DownloadSplitter();
        ds.wid = "v3";
        ds.url = url;
        ds.downLength = 50000;
        ds.resoluType = VideoResolu.Resolu.NORMAL.ordinal();
        DownloadSplitterDao.getInstance().saveOrUpdate(ds);
        kv.downloadStatus = 4;
        kv.tryCount = 1;
        KeepVideoDao.getInstance().update(kv);

        LocalVideoHelper.init();
        runStartedService();

        assertEquals(3, KeepVideoDao.getInstance().load("v3").downloadStatus);
        assertArrayEquals(whole, Files.readAllBytes(new File(FileHelper.getRealDownloadsDir(), "v3.0").toPath()));
        assertNull(DownloadSplitterDao.getInstance().getForEq(DownloadSplitter.class, "url", url));
    }
}
