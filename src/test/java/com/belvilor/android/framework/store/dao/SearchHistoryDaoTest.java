package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.model.SearchHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchHistoryDaoTest {
    private final SearchHistoryDao dao = SearchHistoryDao.getInstance();

    private static String keywords(List<SearchHistory> list) {
        StringBuilder sb = new StringBuilder();
        for (SearchHistory h : list) {
            sb.append(h.keyword).append(' ');
        }
        return sb.toString().trim();
    }

    private void search(String keyword) throws InterruptedException {
        dao.saveKeyword(keyword);
        Thread.sleep(2);
    }

    @Before
    public void setUp() {
        dao.clear();
    }

    @Test
    public void keptOncePerKeywordRecentFirstAndCleared() throws Exception {
        search("恰恰");
        search("水兵舞");
        search("恰恰舞");
        search("恰恰");

        assertEquals("恰恰 恰恰舞 水兵舞", keywords(dao.getRecent(4)));
        assertEquals("恰恰 恰恰舞", keywords(dao.getRecent(2)));
        assertEquals("恰恰 恰恰舞", keywords(dao.searchByKeyword("恰")));

        dao.delete(dao.getRecent(1).get(0));
        assertEquals("恰恰舞 水兵舞", keywords(dao.getRecent(4)));

        dao.clear();
        assertTrue(dao.getRecent(4).isEmpty());

        // 关键词里的引号照样能联想出来
        search("Rock'n'Roll 恰恰");
        assertEquals("Rock'n'Roll 恰恰", keywords(dao.searchByKeyword("Rock'n")));
    }
}
