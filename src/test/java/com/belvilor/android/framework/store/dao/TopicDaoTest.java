package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicDaoTest {
    private final TopicDao dao = TopicDao.getInstance();

    private static Topic topic(String cid, int status, int seq) {
        Topic t = new Topic();
        t.cid = cid;
        t.name = "舞队" + cid;
        t.status = status;
        t.seq = seq;
        return t;
    }

    private static String cids(List<Topic> topics) {
        StringBuilder sb = new StringBuilder();
        for (Topic t : topics) {
            sb.append(t.cid).append(' ');
        }
        return sb.toString().trim();
    }

    @Before
    public void setUp() {
        dao.clear();
        HisVideoDao.getInstance().clear();
    }

    @Test
    public void likedTopicsInSeqOrderAndUnlikeUpdates() {
        dao.save(topic("1", 1, 0));
        dao.save(topic("2", 1, -1));
        dao.save(topic("3", 0, -5));

        assertEquals("2 1", cids(dao.findAll()));
        assertTrue(dao.isLiked("1"));
        assertFalse(dao.isLiked("3"));

        dao.save(topic("1", 2, 0));
        assertFalse(dao.isLiked("1"));
        assertEquals("2", cids(dao.findAll()));
        assertEquals(3, dao.getAll().size());
        assertEquals("2 3", cids(dao.findByField(Topic.class, "cid", new HashSet<String>(Arrays.asList("2", "3", "9")))));
    }

    /** 存视频时带的频道不覆盖已有的喜欢状态, 视频按cid取回频道 */
    @Test
    public void videoTopicsDoNotOverwriteLikesAndResolveByCid() {
        dao.save(topic("1", 1, 0));
        Video v = new Video("w1");
        v.topics = new ArrayList<Topic>(Arrays.asList(topic("1", 0, 0), topic("7", 0, 0)));
        HisVideoDao.getInstance().save(new HisVideo(v));

        assertTrue(dao.isLiked("1"));
        assertEquals("舞队7", dao.load("7").name);
        assertEquals("1", HisVideoDao.getInstance().load("w1").getTopic().cid);
    }
}
