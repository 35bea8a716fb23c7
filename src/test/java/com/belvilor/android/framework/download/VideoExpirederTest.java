package com.belvilor.android.framework.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.utils.FileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.RandomAccessFile;

import unnamed.PreferenceUtils;

/** 自动缓存的空间满了: 按最旧的先删, 删够新视频要的空间为止 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoExpirederTest {

    private static ZeromVideo cached(String wid, int status, long size, long time) throws Exception {
        ZeromVideo zv = new ZeromVideo();
        zv.wid = wid;
        zv.downloadStatus = status;
        zv.fileSize = size;
        zv.updateTime = time;
        ZeromVideoDao.getInstance().save(zv);
        if (status == 3) {
            try (RandomAccessFile file = new RandomAccessFile(FileHelper.getOfflineDir() + wid + ".0", "rw")) {
                file.setLength(size);
            }
        }
        return zv;
    }

    @Test
    public void oldestCachedVideosAreRemovedWhenTheCacheIsFull() throws Exception {
        ZeromVideoDao.getInstance().clear();
        ShadowStatFs.registerStats(FileHelper.getRootDirectory(), 100000, 100000, 100000);
        PreferenceUtils.putLong(VideoExpireder.ZEROM_DISK_COUNT, 0);
        cached("old", 3, 30 * 1024 * 1024, 1);
        cached("older-queued", 0, 0, 0);
        cached("mid", 3, 1024 * 1024, 2);
        ZeromVideo incoming = cached("new", 3, 1024 * 1024, 3);
        assertFalse(VideoExpireder.getInstance().checkSpace());

        VideoExpireder.getInstance().checkOfflineVideo(incoming);

        assertNull(ZeromVideoDao.getInstance().load("old"));
        assertFalse(new File(FileHelper.getOfflineDir(), "old.0").exists());
        Intent reduced = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(VideoDownloader.ACTION_LOCAL_TO_REDUCE, reduced.getAction());
        assertEquals("old", ((ZeromVideo) reduced.getSerializableExtra("video")).wid);
        assertEquals(3, ZeromVideoDao.getInstance().getAll(false).size());
        assertTrue(new File(FileHelper.getOfflineDir(), "mid.0").exists());
        assertTrue(VideoExpireder.getInstance().checkSpace());
    }
}
