package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.ServerTestSupport;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HisVideoDaoTest {
    private final HisVideoDao dao = HisVideoDao.getInstance();

    private HisVideo watch(String wid, String title, long time) {
        Video v = new Video(wid);
        v.title = title;
        HisVideo h = new HisVideo(v);
        h.setUpdateTime(time);
        return dao.save(h);
    }

    @Before
    public void setUp() {
        dao.clear();
    }

    @Test
    public void latestFirstLimitedAndRewatchMovesUpKeepingResumePoint() {
        watch("a", "广场舞 A", 100);
        HisVideo b = watch("b", "广场舞 B", 200);
        watch("c", "C", 300);
        b.msec = 42000;
        dao.update(b);

        watch("b", "广场舞 B", 400);

        assertEquals("b c", ServerTestSupport.wids(dao.findLatest(2)));
        assertEquals("b c a", ServerTestSupport.wids(dao.findLatest(30)));
        assertEquals(42000, dao.load("b").msec);
    }

    @Test
    public void searchMatchesTitleNewestFirst() {
        watch("a", "广场舞 A", 100);
        watch("b", "广场舞 B", 200);
        watch("c", "其它", 300);

        assertEquals("b a", ServerTestSupport.wids(dao.searchVideos("广场", false)));
        assertEquals(3, dao.searchVideos(null, false).size());
    }
}
