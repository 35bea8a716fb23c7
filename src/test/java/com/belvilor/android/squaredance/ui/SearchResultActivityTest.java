package com.belvilor.android.squaredance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.squaredance.WaquApplication;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.CardContent.Card;
import com.belvilor.android.squaredance.ui.adapters.HomeAdapter;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.ContentServer;
import unnamed.ServerTestSupport;

/** 搜索结果: 全部/视频/趣单三页列出服务器里和关键词相符的内容; 没有结果时显示空页, 可提交反馈(同一词一次) */
@RunWith(RobolectricTestRunner.class)
@Config(application = WaquApplication.class)
public class SearchResultActivityTest {

    private static SearchResultActivity open(String keyword) throws Exception {
        ServerTestSupport.startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("keyword", keyword).putExtra("sourceType", SearchActivity.SEARCH_TYPE_INPUT);
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    private static HomeAdapter adapterOf(SearchResultActivity activity, int tab) {
        ListAdapter adapter = ((ListView) activity.mFragments[tab].mRootView.findViewById(R.id.v_search_list)).getAdapter();
        return (HomeAdapter) (adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    /** 选中一页, 等它列出结果, 返回各卡片的 "类型:内容" */
    private static List<String> cardsOf(final SearchResultActivity activity, final int tab) throws Exception {
        activity.selectTab(tab);
        ServerTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.mFragments[tab].mRootView != null && adapterOf(activity, tab).getCount() > 0;
            }
        });
        List<String> cards = new ArrayList<String>();
        for (Card card : adapterOf(activity, tab).getList()) {
            if ("v".equals(card.ct)) {
                cards.add("v:" + card.video.title);
            } else if ("q".equals(card.ct)) {
                cards.add("q:" + card.playlist.name);
            } else {
                cards.add(card.ct + ":" + card.topics.get(0).cid);
            }
        }
        return cards;
    }

    @Test
    public void tabsListTheTopicsPlaylistsAndVideosOfTheKeyword() throws Exception {
        SearchResultActivity activity = open("水兵舞");

        // 第 0 页: 全部
        List<String> all = cardsOf(activity, 0);
        assertEquals("s_topic:t4", all.get(0));
        assertTrue(all.toString(), all.contains("q:水兵舞 基础步法"));
        assertTrue(all.toString(), all.contains("v:水兵舞《军港之夜》完整版"));

        List<String> videos = cardsOf(activity, SearchResultActivity.SEARCH_VIDEO);
        assertTrue(videos.toString(), videos.contains("v:水兵舞 十六步 转身"));
        for (String card : videos) {
            assertTrue(card, card.startsWith("v:"));
        }

        List<String> playlists = cardsOf(activity, SearchResultActivity.SEARCH_PLAYLIST);
        assertTrue(playlists.toString(), playlists.contains("q:水兵舞 基础步法"));
        for (String card : playlists) {
            assertTrue(card, card.startsWith("q:"));
        }
    }

    @Test
    public void keywordWithoutResultShowsEmptyStateWhoseFeedbackReachesServerOnce() throws Exception {
        final SearchResultActivity activity = open("拉丁舞");
        final LoadStatusView status = (LoadStatusView) activity.mFragments[0].mRootView.findViewById(R.id.lsv_context);
        ServerTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status.mLoadStatus == LoadStatusView.Status.STATUS_EMPTY;
            }
        });
        assertEquals(0, adapterOf(activity, 0).getCount());
        assertEquals(activity.getString(R.string.has_no_search_result_feedback, "拉丁舞", "视频"),
                ((TextView) status.findViewById(R.id.tv_load_status_des)).getText().toString());

        // 点"提交": 反馈发到服务器
        status.findViewById(R.id.tv_load_status_do).performClick();
        assertEquals("多谢您的反馈!", ShadowToast.getTextOfLatestToast());
        ServerTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (JsonObject f : ContentServer.receivedFeedbacks()) {
                    if ("拉丁舞".equals(f.get("info").getAsString())) {
                        return f.get("pageSource").getAsString().equals("psresult_all")
                                && !activity.mFragments[0].isFeedBackSending;
                    }
                }
                return false;
            }
        });

        // 同一个词不再提交
        int sent = ContentServer.receivedFeedbacks().size();
        status.findViewById(R.id.tv_load_status_do).performClick();
        assertEquals("已经为您提交反馈!", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, ContentServer.receivedFeedbacks().size());
    }
}
