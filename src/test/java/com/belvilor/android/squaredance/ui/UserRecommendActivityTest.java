package com.belvilor.android.squaredance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.WaquApplication;
import com.belvilor.android.squaredance.content.CardContent.Card;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView;
import com.belvilor.android.squaredance.ui.widget.ScrollOverListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import unnamed.CacheManager;
import unnamed.ServerConfig;
import unnamed.ServerTestSupport;

/** 推荐页: 从内容服务器替身分页取卡片, 下拉重新加载, 到底不再取; 服务器连不上时显示状态页, 点刷新后加载; 卡片点进各自的页面 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WaquApplication.class)
public class UserRecommendActivityTest {
    private String server;

    @Before
    public void setUp() throws Exception {
        server = ServerTestSupport.startServer();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /** 内存里的图在测试之间不清空, 不留给别的测试 */
    @After
    public void tearDown() {
        CacheManager.getInstance().clearMemory();
    }

    /** 等到不在加载、列表有 count 张卡片 */
    private static void awaitLoaded(final UserRecommendActivity activity, final int count) throws Exception {
        ServerTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !activity.isLoading && activity.mAdapter.getCount() == count;
            }
        });
    }

    /** 等到不在加载、列表多于 count 张卡片 */
    private static void awaitMoreThan(final UserRecommendActivity activity, final int count) throws Exception {
        ServerTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !activity.isLoading && activity.mAdapter.getCount() > count;
            }
        });
    }

    private static int indexOf(UserRecommendActivity activity, String ct) {
        for (int i = 0; i < activity.mAdapter.getCount(); i++) {
            if (ct.equals(activity.mAdapter.getList().get(i).ct)) {
                return i;
            }
        }
        throw new AssertionError("no card " + ct);
    }

    private static View cardView(UserRecommendActivity activity, int position) {
        return activity.mAdapter.getView(position, null, activity.mListView);
    }

    @Test
    public void feedPagesAndReloads() throws Exception {
        UserRecommendActivity activity = Robolectric.buildActivity(UserRecommendActivity.class).setup().get();
        awaitLoaded(activity, 10);
        indexOf(activity, "q");
        indexOf(activity, "v");
        indexOf(activity, "trc");

        // 滑到底: 一页页取下去, 直到服务器说没有下一页; 之后再滑到底不再请求
        int pages = 1;
        while (activity.mContent.last_pos != -1) {
            int count = activity.mAdapter.getCount();
            activity.mListView.onListViewBottomMore();
            awaitMoreThan(activity, count);
            pages++;
        }
        assertTrue(pages > 1);
        activity.mListView.onListViewBottomMore();
        assertFalse(activity.isLoading);

        // 下拉松手: 头部展开、刷新, 重新取第一页
        ScrollOverListView list = activity.mListView;
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitLoaded(activity, 10);
    }

    @Test
    public void serverDownShowsStatusAndRetryLoads() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        System.setProperty(ServerConfig.SERVER_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort() + "/");
        closed.close();
        final UserRecommendActivity activity = Robolectric.buildActivity(UserRecommendActivity.class).setup().get();
        ServerTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !activity.isLoading && activity.mStatusView.mLoadStatus != LoadStatusView.Status.STATUS_LOADING;
            }
        });
        View retry = activity.mStatusView.findViewById(R.id.tv_load_status_do);
        assertTrue(retry.isShown());
        assertEquals(0, activity.mAdapter.getCount());

        System.setProperty(ServerConfig.SERVER_PROPERTY, server);
        retry.performClick();
        awaitLoaded(activity, 10);
        assertEquals(LoadStatusView.Status.STATUS_COMPLETION, activity.mStatusView.mLoadStatus);
    }

    @Test
    public void cardsOpenTheirScreens() throws Exception {
        final UserRecommendActivity activity = Robolectric.buildActivity(UserRecommendActivity.class).setup().get();
        awaitLoaded(activity, 10);

        Card video = activity.mAdapter.getList().get(indexOf(activity, "v"));
        ViewGroup videoCard = (ViewGroup) cardView(activity, indexOf(activity, "v")).findViewById(R.id.ll_context);
        // 不用登录, 点了就去播放
        videoCard.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(video.video.wid, ((Video) intent.getSerializableExtra("extra_video")).wid);

        Card playlist = activity.mAdapter.getList().get(indexOf(activity, "q"));
        cardView(activity, indexOf(activity, "q")).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayListDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(playlist.playlist.id, ((PlayList) intent.getSerializableExtra("extra_playlist")).id);

        Card topics = activity.mAdapter.getList().get(indexOf(activity, "trc"));
        ViewGroup topicList = (ViewGroup) cardView(activity, indexOf(activity, "trc")).findViewById(R.id.ll_recom_topics);
        topicList.getChildAt(0).findViewById(R.id.img_share).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicHomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(topics.topics.get(0).cid, ((Topic) intent.getSerializableExtra("extra_topic")).cid);
    }
}
