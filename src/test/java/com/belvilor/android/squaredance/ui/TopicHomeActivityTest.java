package com.belvilor.android.squaredance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.CardContent.Card;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.DaoFactory;
import unnamed.ImageLoader;
import unnamed.ServerConfig;
import unnamed.ServerTestSupport;

/** 舞队主页: 从 feed 里的舞队点进来, 显示名字、图片和服务器替身上这个舞队的卡片, 上拉加载下一页; 点喜欢后按钮变成已喜欢 */
@RunWith(RobolectricTestRunner.class)
public class TopicHomeActivityTest {

    @Test
    public void showsTopicCardsLoadsMoreAndLikes() throws Exception {
        ServerTestSupport.startServer();
        Topic topic = new Topic();
        topic.cid = "t1";
        topic.name = "晨光舞队";
        // 和 feed 里的 TopicView 一样打开
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        TopicHomeActivity.invoke(feed, topic, "phome", 2, "");
        Intent intent = shadowOf(feed).getNextStartedActivity();
        final TopicHomeActivity activity = Robolectric.buildActivity(TopicHomeActivity.class, intent).setup().get();

        final TextView name = (TextView) activity.mListView.getSuperHeader().findViewById(R.id.tv_topic_name);
        assertEquals("晨光舞队", name.getText().toString());
        final String picture = String.format(ServerConfig.getInstance().topicImageUrl, "t1");
        ServerTestSupport.await(() -> activity.mAdapter.getCount() == 10 && ImageLoader.getCachedFile(picture) != null);
        for (Card card : activity.mAdapter.getList()) {
            assertEquals("t1", card.video != null ? card.video.cid : card.playlist.cid);
        }

        // 上拉: 下一页是剩下的 1 张, 之后没有更多
        activity.onMore();
        ServerTestSupport.await(() -> activity.mAdapter.getCount() == 11);
        assertEquals(-1, activity.mContent.last_pos);

        // 点喜欢: 存进 TopicDao, 页上的按钮变成已喜欢
        final TextView like = (TextView) activity.mListView.getSuperHeader().findViewById(R.id.tv_like_topic);
        assertEquals(activity.getString(R.string.app_btn_like), like.getText().toString());
        like.performClick();
        ServerTestSupport.await(() -> activity.getString(R.string.app_btn_liked).equals(like.getText().toString()));
        assertTrue(DaoFactory.getDao(TopicDao.class).isLiked("t1"));
    }
}
