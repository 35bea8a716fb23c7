package com.belvilor.android.squaredance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.WaquApplication;
import com.belvilor.android.squaredance.ui.card.CardHistoryVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import unnamed.ServerTestSupport;

/** 观看历史: 新的在前; 编辑模式删掉选中的; 按话题筛选; 历史搜索按标题过滤 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WaquApplication.class)
public class HistoryActivityTest {

    private static void watch(String wid, String title, String cid, long time) {
        Video v = new Video(wid);
        v.title = title;
        v.cid = cid;
        HisVideo h = new HisVideo(v);
        h.setUpdateTime(time);
        HisVideoDao.getInstance().save(h);
    }

    @Before
    public void setUp() {
        HisVideoDao.getInstance().clear();
        watch("a", "广场舞 小苹果", "t1", 100);
        watch("b", "广场舞 最炫民族风", "t1", 300);
        watch("c", "健身操", "t2", 200);
    }

    @Test
    public void listsNewestFirstAndDeletesTheSelectedInEditMode() {
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class,
                new Intent().putExtra("sourceRefer", "pme")).setup().get();
        assertEquals("b c a", ServerTestSupport.wids(activity.mAdapter.getList()));

        activity.mDelBtn.performClick();
        assertEquals("请选择视频", ShadowToast.getTextOfLatestToast());

        assertEquals("删除", activity.mTitleBar.mAction.getText().toString());
        activity.mTitleBar.mAction.performClick();
        assertEquals(View.VISIBLE, activity.mDelArea.getVisibility());
        for (int i : new int[]{0, 2}) {
            CardHistoryVideoView card = (CardHistoryVideoView) activity.mAdapter.getView(i, null, activity.mKeptListView);
            card.mEditModel.performClick();
        }
        assertEquals("删除(2)", activity.mDelBtn.getText().toString());
        activity.mDelBtn.performClick();

        assertEquals("c", ServerTestSupport.wids(activity.mAdapter.getList()));
        assertEquals("c", ServerTestSupport.wids(HisVideoDao.getInstance().findLatest(30)));
    }

    @Test
    public void topicFilterListsTheTopicsHistoryAndAllAgain() {
        for (String[] t : new String[][]{{"t1", "广场舞"}, {"t2", "健身操"}}) {
            Topic topic = new Topic();
            topic.cid = t[0];
            topic.name = t[1];
            TopicDao.getInstance().save(topic);
        }
        // 别的话题 t12 的 id 含着 t1, 不算 t1 的
        watch("d", "水兵舞", "t12", 50);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class,
                new Intent().putExtra("sourceRefer", "pme")).setup().get();
        List<?> topics = activity.mHeaderView.mTopicAdapter.getList();
        assertEquals(3, topics.size());
        assertEquals("广场舞", ((Topic) topics.get(1)).name);

        activity.onItemClick(null, 1);
        assertEquals("b a", ServerTestSupport.wids(activity.mAdapter.getList()));
        activity.onItemClick(null, 0);
        assertEquals("b c a d", ServerTestSupport.wids(activity.mAdapter.getList()));
    }

    @Test
    public void searchFiltersHistoryByTitle() {
        FilterVideoActivity activity = Robolectric.buildActivity(FilterVideoActivity.class,
                new Intent().putExtra("refer", "phis")).setup().get();
        assertEquals("b c a", ServerTestSupport.wids(activity.mAdapter.getList()));

        EditText search = activity.findViewById(R.id.et_search_fav);
        search.setText("广场舞");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals("b a", ServerTestSupport.wids(activity.mAdapter.getList()));
        assertTrue(search.getHint().toString().contains("2个"));
    }
}
