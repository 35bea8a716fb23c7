package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.squaredance.content.TopicContent;
import com.belvilor.android.squaredance.ui.extendviews.OnTopicLikedListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;

/** 喜欢/取消喜欢频道: 存到服务器替身和 TopicDao; 请求失败时先存在本地, 下次启动同步上去 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicLikeHelperTest {
    private final TopicDao dao = DaoFactory.getDao(TopicDao.class);
    private String base;

    /** 记下喜欢/取消喜欢的回调 */
    static class Listener implements OnTopicLikedListener {
        boolean liked;
        boolean canceled;
        List<Topic> recommended;

        @Override
        public void onTopicLiked(Topic topic, List<Topic> recommendTopics) {
            liked = true;
            recommended = recommendTopics;
        }

        @Override
        public void onCancelLikeTopic() {
            canceled = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        base = ServerTestSupport.startServer();
        dao.clear();
    }

    private static Topic topic(String cid) {
        Topic topic = new Topic();
        topic.cid = cid;
        return topic;
    }

    /** 服务器替身上本设备是否喜欢这个频道 */
    private static boolean likedOnServer(String cid) {
        String answer = HttpUtils.getInstance().get(ServerConfig.getInstance().buildUrl(null, ServerConfig.getInstance().topicUrl));
        for (Topic topic : JsonUtil.fromJson(answer, TopicContent.class).topics) {
            if (topic.cid.equals(cid)) {
                return topic.liked;
            }
        }
        throw new AssertionError("no topic " + cid);
    }

    private static void await(final Listener listener, final boolean cancel) throws Exception {
        ServerTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cancel ? listener.canceled : listener.liked;
            }
        });
    }

    @Test
    public void likeAndUnlikeReachServerAndDao() throws Exception {
        Listener listener = new Listener();
        Topic t1 = topic("t1");
        TopicLikeHelper.likeTopic(t1, false, true, listener, "ptopic_h", "", true);
        await(listener, false);
        assertTrue(dao.isLiked("t1"));
        assertTrue(likedOnServer("t1"));
        assertFalse(listener.recommended.isEmpty());
        for (Topic recommended : listener.recommended) {
            assertFalse(recommended.cid.equals("t1"));
        }

        TopicLikeHelper.cancelLikeTopic(t1, true, true, listener, "ptopic_h", "");
        await(listener, true);
        assertFalse(dao.isLiked("t1"));
        assertFalse(likedOnServer("t1"));
        assertEquals(2, dao.load("t1").ver);
    }

    @Test
    public void failedLikeStaysLocalAndIsSyncedAtNextLaunch() throws Exception {
        System.setProperty(ServerConfig.SERVER_PROPERTY, "http://127.0.0.1:1/");
        Listener listener = new Listener();
        TopicLikeHelper.likeTopic(topic("t2"), false, true, listener, "ptopic_h", "", true);
        await(listener, false);
        assertNull(listener.recommended);
        assertTrue(dao.isLiked("t2"));

        System.setProperty(ServerConfig.SERVER_PROPERTY, base);
        assertFalse(likedOnServer("t2"));
        new TopicLikeTask(null, new String[]{"tid", "t3"}).run();
        assertTrue(likedOnServer("t2"));
        assertTrue(likedOnServer("t3"));
        assertTrue(PreferenceUtils.getBoolean("has_topic_liked", false));
        // 最近喜欢的在前, 名字由同步的答复补上
        List<Topic> liked = dao.findAll();
        assertEquals("t3", liked.get(0).cid);
        assertEquals("t2", liked.get(1).cid);
        assertEquals("健身操", liked.get(0).name);
    }
}
