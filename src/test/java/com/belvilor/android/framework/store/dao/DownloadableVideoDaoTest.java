package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.PlayUrl;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import unnamed.ServerTestSupport;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadableVideoDaoTest {

    private static KeepVideo keep(String wid, int keepDownload, int status, int tryCount, long time) {
        KeepVideo kv = new KeepVideo(new Video(wid));
        kv.keepDownload = keepDownload;
        kv.downloadStatus = status;
        kv.tryCount = tryCount;
        kv.updateTime = time;
        KeepVideoDao.getInstance().save(kv);
        return kv;
    }

    private static ZeromVideo zerom(String wid, int status, long time) {
        ZeromVideo zv = new ZeromVideo();
        zv.wid = wid;
        zv.downloadStatus = status;
        zv.updateTime = time;
        ZeromVideoDao.getInstance().save(zv);
        return zv;
    }

    @Before
    public void setUp() {
        KeepVideoDao.getInstance().clear();
        ZeromVideoDao.getInstance().clear();
    }

    @Test
    public void keptVideosToDownload() {
        keep("queued", 2, 0, 0, 100);
        keep("failedTwice", 2, 4, 3, 300);
        keep("gaveUp", 2, 4, 4, 400);
        keep("done", 2, 3, 0, 500);
        keep("onlyKept", 0, 0, 0, 600);

        assertEquals("failedTwice queued", ServerTestSupport.wids(KeepVideoDao.getInstance().getDownloadableVideos()));
        assertEquals(5, KeepVideoDao.getInstance().getAll().size());
    }

    @Test
    public void zeromDownloadedNewestFirstAndDeleteOldestFirst() {
        zerom("old", 3, 100);
        zerom("loading", 1, 200);
        zerom("new", 3, 300);

        assertEquals("new old", ServerTestSupport.wids(ZeromVideoDao.getInstance().getAll(true)));
        assertEquals(3, ZeromVideoDao.getInstance().getAll(false).size());
        assertEquals("old new", ServerTestSupport.wids(ZeromVideoDao.getInstance().getDownloadDeleteableList()));
    }

    /** 存库后还能取回服务端下发的播放地址 */
    @Test
    public void playUrlsSurviveTheDatabase() {
        Video v = new Video("w1");
        PlayUrl url = new PlayUrl();
        url.url = "http://127.0.0.1/v/w1.mp4";
        v.urls = new ArrayList<PlayUrl>();
        v.urls.add(url);
        KeepVideoDao.getInstance().save(new KeepVideo(v));

        KeepVideo stored = KeepVideoDao.getInstance().getForEq(KeepVideo.class, "wid", "w1");
        assertEquals("http://127.0.0.1/v/w1.mp4", stored.getUrls().get(0).url);
    }
}
