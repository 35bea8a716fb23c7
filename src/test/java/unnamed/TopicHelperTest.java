package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** 应答里的话题存表: 新话题存下; 刷新时已有的话题换成应答的信息但保留本地的喜欢状态, 不刷新时不动 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicHelperTest {

    private static Topic topic(String cid, String name, int videoCount) {
        Topic t = new Topic();
        t.cid = cid;
        t.name = name;
        t.videoCount = videoCount;
        return t;
    }

    @Test
    public void updateRefreshesInfoButKeepsLocalLike() {
        TopicDao dao = TopicDao.getInstance();
        dao.clear();
        Topic liked = topic("t1", "舞队一", 3);
        liked.status = 1;
        liked.liked = true;
        liked.ver = 2;
        liked.seq = -1;
        dao.save(liked);

        TopicHelper.saveTopics(Arrays.asList(topic("t1", "舞队一改名", 9), topic("t2", "舞队二", 1)), false);
        assertEquals("舞队一", dao.load("t1").name);
        assertEquals("舞队二", dao.load("t2").name);

        TopicHelper.saveTopics(Arrays.asList(topic("t1", "舞队一改名", 9)), true);
        Topic saved = dao.load("t1");
        assertEquals("舞队一改名", saved.name);
        assertEquals(9, saved.videoCount);
        assertTrue(dao.isLiked("t1"));
        assertEquals(2, saved.ver);
        assertEquals(-1, saved.seq);
    }
}
