package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.dao.FeedbackDao;
import com.belvilor.android.framework.store.model.Feedback;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import server.ContentServer;

/** 搜索反馈: 存着的反馈发到服务器后从库里删掉; 发不出去时留着, 两种情况都告诉监听者 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackSenderTest {
    private final FeedbackDao dao = DaoFactory.getDao(FeedbackDao.class);
    private boolean completed;

    @Before
    public void setUp() {
        dao.clear();
        FeedbackSender.getInstance().setListener(new FeedbackListener() {
            @Override
            public void feedBackCompletion() {
                completed = true;
            }
        });
    }

    private void save(String info, int type) {
        Feedback f = new Feedback();
        f.info = info;
        f.feedbackType = type;
        f.pageSource = "psresult_v";
        dao.save(f);
    }

    private void submitAndWait() throws Exception {
        completed = false;
        FeedbackSender.getInstance().submit();
        ServerTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return completed;
            }
        });
    }

    @Test
    public void sentFeedbackReachesServerAndLeavesTheDatabase() throws Exception {
        ServerTestSupport.startServer();
        save("恰恰舞", 3);
        submitAndWait();

        JsonObject received = null;
        for (JsonObject f : ContentServer.receivedFeedbacks()) {
            if ("恰恰舞".equals(f.get("info").getAsString())) {
                received = f;
            }
        }
        assertEquals(3, received.get("feedbackType").getAsInt());
        assertEquals("psresult_v", received.get("pageSource").getAsString());
        assertTrue(dao.getAll().isEmpty());
    }

    @Test
    public void feedbackIsKeptWhenTheServerCannotBeReached() throws Exception {
        System.setProperty(ServerConfig.SERVER_PROPERTY, "http://127.0.0.1:1/");
        save("探戈", 4);
        submitAndWait();
        ServerTestSupport.startServer();

        assertEquals(1, dao.getAll().size());
        assertEquals("探戈", dao.getAll().get(0).info);
    }
}
