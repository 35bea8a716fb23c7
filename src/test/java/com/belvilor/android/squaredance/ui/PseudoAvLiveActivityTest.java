package com.belvilor.android.squaredance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Live;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.WaquApplication;
import com.belvilor.android.squaredance.content.CardContent;
import com.belvilor.android.squaredance.ui.card.CardLiveItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import unnamed.ServerTestSupport;

/**
 * 直播: 直播卡片打开直播页, 显示主播并播放服务器给的地址; 播完打开直播结束页, 列出服务器的其他直播,
 * 点一个去下载蛙趣视频(直播在蛙趣里看); 直播Tab也列出服务器的直播, 没网时和直播结束页一样显示无数据图
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WaquApplication.class)
public class PseudoAvLiveActivityTest {
    private String base;

    @Before
    public void setUp() throws Exception {
        base = ServerTestSupport.startServer();
        ServerTestSupport.network(ConnectivityManager.TYPE_WIFI);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** 等服务器的直播列出来 */
    private static ListAdapter lives(final GridView grid) throws Exception {
        ServerTestSupport.await(() -> grid.getAdapter() != null);
        return grid.getAdapter();
    }

    @Test
    public void liveCardPlaysTheRoomAndItsEndListsTheServersLives() throws Exception {
        final UserRecommendActivity home = Robolectric.buildActivity(UserRecommendActivity.class).setup().get();
        ServerTestSupport.await(() -> !home.isLoading && home.mAdapter.getCount() > 0);
        int position = 0;
        while (!"fl".equals(home.mAdapter.getList().get(position).vdt)) {
            position++;
        }
        CardContent.Card card = home.mAdapter.getList().get(position);
        View cardView = home.mAdapter.getView(position, null, home.mListView);
        assertTrue(cardView instanceof CardLiveItemView);
        assertEquals("l2", card.video.wid);
        cardView.performClick();

        Intent open = shadowOf(home).getNextStartedActivity();
        PseudoAvLiveActivity live = Robolectric.buildActivity(PseudoAvLiveActivity.class, open).setup().get();
        assertEquals(card.video.title, text(live.getWindow().getDecorView(), R.id.tv_anchor_name));
        assertTrue(text(live.getWindow().getDecorView(), R.id.txt_chat_content).contains("我是来自乐舞的主播" + card.video.title));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final String url = base + "video/" + card.video.wid + ".mp4";
        ServerTestSupport.await(() -> url.equals(shadowOf(live.getPlayView().getVideoView()).getVideoURIString()));

        shadowOf(live.getPlayView().getVideoView()).getOnCompletionListener().onCompletion(null);
        assertTrue(live.isFinishing());
        Intent end = shadowOf(live).getNextStartedActivity();
        LiveCloseActivity close = Robolectric.buildActivity(LiveCloseActivity.class, end).setup().get();
        GridView grid = (GridView) close.findViewById(R.id.gv_recommend_live);
        ListAdapter lives = lives(grid);
        assertEquals(4, lives.getCount());
        assertEquals("l2", ((Live) lives.getItem(1)).lsid);
        assertEquals("512在线", text(lives.getView(1, null, grid), R.id.tv_online_count));

        grid.performItemClick(lives.getView(1, null, grid), 1, 1);
        assertEquals("确认下载蛙趣视频？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_msg));
    }

    @Test
    public void liveTabListsTheServersLives() throws Exception {
        UserMainLiveActivity tab = Robolectric.buildActivity(UserMainLiveActivity.class).setup().get();
        GridView grid = (GridView) tab.findViewById(R.id.gv_recommend_live);
        ListAdapter lives = lives(grid);
        assertEquals(4, lives.getCount());
        assertEquals("356在线", text(lives.getView(0, null, grid), R.id.tv_online_count));
    }

    @Test
    public void liveTabWithoutNetworkShowsTheEmptyView() {
        ServerTestSupport.network(-1);
        UserMainLiveActivity tab = Robolectric.buildActivity(UserMainLiveActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab.findViewById(R.id.empty_recommend_live).isShown());
        assertEquals(View.GONE, tab.findViewById(R.id.gv_recommend_live).getVisibility());
    }
}
