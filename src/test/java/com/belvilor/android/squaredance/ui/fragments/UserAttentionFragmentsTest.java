package com.belvilor.android.squaredance.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.WaquApplication;
import com.belvilor.android.squaredance.content.CardContent.Card;
import com.belvilor.android.squaredance.ui.UserAttentionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.ServerTestSupport;

/**
 * 关注页: 在趣单卡片上关注/取消关注存到服务器替身, 之后"趣单"页签列出(或不再列出)关注的趣单;
 * 关掉更新提醒后"更新"页签不再列出这个趣单, 打开后又列出
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WaquApplication.class)
public class UserAttentionFragmentsTest {
    private UserAttentionUpdateFragment mUpdates;
    private UserAttentionPlFragment mPlaylists;

    @Before
    public void setUp() throws Exception {
        ServerTestSupport.startServer();
        UserAttentionActivity activity = Robolectric.buildActivity(UserAttentionActivity.class).setup().get();
        ServerTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    if (f instanceof UserAttentionUpdateFragment) {
                        mUpdates = (UserAttentionUpdateFragment) f;
                    } else if (f instanceof UserAttentionPlFragment) {
                        mPlaylists = (UserAttentionPlFragment) f;
                    }
                }
                return mUpdates != null && mPlaylists != null && mUpdates.mContent != null && mPlaylists.mContent != null;
            }
        });
    }

    @Test
    public void followedPlaylistIsListedUntilUnfollowed() throws Exception {
        assertEquals(0, mPlaylists.mUserPlCount);
        clickOnCard("p2", R.id.tv_pl_attention);
        ServerTestSupport.await(liked("p2", true));
        assertEquals("已关注", ((TextView) card("p2").findViewById(R.id.tv_pl_attention)).getText().toString());

        reloadPlaylists();
        assertEquals(1, mPlaylists.mUserPlCount);
        assertEquals("p2", ((PlayList) mPlaylists.mAdapter.getList().get(0)).id);

        clickOnCard("p2", R.id.tv_pl_attention);
        ServerTestSupport.await(liked("p2", false));
        reloadPlaylists();
        assertEquals(0, mPlaylists.mUserPlCount);
        assertTrue(mPlaylists.mContent.playlists.isEmpty());
    }

    @Test
    public void updateFlagTakesPlaylistOutOfUpdatesAndBack() throws Exception {
        clickOnCard("p3", R.id.tv_pl_attention);
        ServerTestSupport.await(liked("p3", true));
        reloadUpdates();
        assertEquals(Arrays.asList("p3"), updatedPlaylists());

        // 更新提醒: 关
        clickOnCard("p3", R.id.img_hide_update);
        ServerTestSupport.await(inSubFlow("p3", false));
        reloadUpdates();
        assertEquals(Arrays.asList(), updatedPlaylists());

        // 更新提醒: 开
        clickOnCard("p3", R.id.img_hide_update);
        ServerTestSupport.await(inSubFlow("p3", true));
        reloadUpdates();
        assertEquals(Arrays.asList("p3"), updatedPlaylists());

        clickOnCard("p3", R.id.tv_pl_attention);
        ServerTestSupport.await(liked("p3", false));
        reloadUpdates();
        assertEquals(Arrays.asList(), updatedPlaylists());
    }

    private PlayList playList(String id) {
        for (Object o : mPlaylists.mAdapter.getList()) {
            if (o instanceof PlayList && id.equals(((PlayList) o).id)) {
                return (PlayList) o;
            }
        }
        throw new AssertionError("no playlist " + id);
    }

    private android.view.View card(String id) {
        return mPlaylists.mAdapter.getView(mPlaylists.mAdapter.getList().indexOf(playList(id)), null, mPlaylists.mListView);
    }

    private void clickOnCard(String id, int viewId) {
        card(id).findViewById(viewId).performClick();
    }

    private Callable<Boolean> liked(final String id, final boolean liked) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return playList(id).liked == liked;
            }
        };
    }

    private Callable<Boolean> inSubFlow(final String id, final boolean inSubFlow) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return playList(id).inSubFlow == inSubFlow;
            }
        };
    }

    private void reloadPlaylists() throws Exception {
        final Object before = mPlaylists.mContent;
        mPlaylists.requestLoadData(2);
        ServerTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mPlaylists.mContent != before;
            }
        });
    }

    private void reloadUpdates() throws Exception {
        final Object before = mUpdates.mContent;
        mUpdates.requestLoadData(2);
        ServerTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mUpdates.mContent != before;
            }
        });
    }

    private List<String> updatedPlaylists() {
        List<String> ids = new ArrayList<String>();
        for (Card card : mUpdates.mContent.data) {
            ids.add(card.playlist.id);
        }
        return ids;
    }
}
