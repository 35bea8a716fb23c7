package com.belvilor.android.squaredance.ui.extendviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.dao.SearchHistoryDao;
import com.belvilor.android.framework.store.model.SearchHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.DaoFactory;
import unnamed.ServerTestSupport;

/** 输入关键词时的联想: 先是含它的搜索历史, 再接服务器的联想词(去掉重复的); 清空输入收起列表 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchTitleViewTest {

    @Test
    public void typingShowsHistoryThenServerHintsAndClearingHidesThem() throws Exception {
        ServerTestSupport.startServer();
        SearchHistoryDao dao = DaoFactory.getDao(SearchHistoryDao.class);
        dao.clear();
        dao.saveKeyword("水兵舞 基础步法");
        dao.saveKeyword("交谊舞");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final SearchTitleView view = new SearchTitleView(activity);
        view.setSearchType(1);
        view.mKeywordEdit.setText("水兵");
        ServerTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.mListArea.getVisibility() == View.VISIBLE;
            }
        });

        List<String> shown = new ArrayList<String>();
        for (SearchHistory h : view.mSearchAdapter.getList()) {
            shown.add(h.keyword);
        }
        // 历史在前, 服务器的联想词在后, 同一个词只出现一次, 都含输入的词
        assertEquals("水兵舞 基础步法", shown.get(0));
        assertTrue(shown.contains("水兵舞《军港之夜》完整版"));
        assertEquals(new HashSet<String>(shown).size(), shown.size());
        for (String keyword : shown) {
            assertTrue(keyword, keyword.contains("水兵"));
        }

        view.mKeywordEdit.setText("");
        assertEquals(View.GONE, view.mListArea.getVisibility());
        assertEquals(0, view.mSearchAdapter.getCount());
    }
}
