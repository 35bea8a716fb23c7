package com.belvilor.android.squaredance.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.WaquApplication;
import com.belvilor.android.squaredance.content.CardContent;
import com.belvilor.android.squaredance.content.CardContent.Card;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import unnamed.ServerTestSupport;

/** 趣单详情: 从服务器替身分页列出趣单的视频, 上拉加载下一页直到没有更多, 没带趣单信息的一页也加上; 点视频打开播放页, 装了强推应用时打开强推应用 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WaquApplication.class)
public class PlayListDetailActivityTest {

    @Test
    public void listsVideosPageByPageAndOpensOne() throws Exception {
        ServerTestSupport.startServer();
        final PlayListDetailActivity activity = open();

        // 第一页 10 个, 还有下一页
        awaitCount(activity, 10);
        assertEquals("v8", ((Card) activity.mAdapter.getList().get(0)).video.wid);
        assertEquals(10, activity.mLastPos);

        // 下一页是剩下的 2 个, 之后没有更多了
        activity.onMore();
        awaitCount(activity, 12);
        assertEquals("v12", ((Card) activity.mAdapter.getList().get(11)).video.wid);
        assertEquals(-1, activity.mLastPos);

        // 点第一个视频打开播放页
        Intent started = clickFirstVideo(activity);
        assertEquals(PlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("v8", ((Video) started.getSerializableExtra("extra_video")).wid);
    }

    /** 服务器的下一页没带趣单信息: 照样加进列表 */
    @Test
    public void aNextPageWithoutThePlaylistIsStillAdded() throws Exception {
        ServerTestSupport.startServer();
        PlayListDetailActivity activity = open();
        awaitCount(activity, 10);
        CardContent page = new CardContent();
        page.cards = new ArrayList<Card>();
        page.cards.add((Card) activity.mAdapter.getList().get(0));
        page.last_pos = 11;
        new PlayListDetailActivity.RequestDataTask(activity, 3, null).onSuccess(page);
        assertEquals(11, activity.mAdapter.getCount());
    }

    /** 强推应用装上后: 显示订阅按钮, 点视频打开强推应用, 带上视频和趣单 */
    @Test
    public void withTheForcedAppInstalledAVideoOpensIt() throws Exception {
        ServerTestSupport.startServer();
        ServerTestSupport.downloadForcedApp();
        String forced = ServerTestSupport.installForcedApp(12);
        PlayListDetailActivity activity = open();
        awaitCount(activity, 10);
        assertEquals(View.VISIBLE, activity.mActionBar.mFirstBtn.getVisibility());

        Intent started = clickFirstVideo(activity);
        assertEquals(forced + ".ui.LaunchActivity", started.getComponent().getClassName());
        assertEquals("v8", started.getStringExtra("app_force_recomm_wid"));
        assertEquals("p5", started.getStringExtra("app_force_recomm_pid"));
    }

    private static PlayListDetailActivity open() {
        PlayList playList = new PlayList();
        playList.id = "p5";
        playList.name = "广场舞 新手入门合集";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayListDetailActivity.class)
                .putExtra("extra_playlist", playList).putExtra("source", "phome");
        return Robolectric.buildActivity(PlayListDetailActivity.class, intent).setup().get();
    }

    private static Intent clickFirstVideo(PlayListDetailActivity activity) {
        View card = activity.mAdapter.getView(0, null, activity.mListView);
        ((ViewGroup) card.findViewById(R.id.ll_context)).getChildAt(0).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void awaitCount(final PlayListDetailActivity activity, final int count) throws Exception {
        ServerTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.mAdapter.getCount() == count;
            }
        });
    }
}
