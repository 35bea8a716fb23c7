package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.SearchHistory;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import unnamed.ErrorLogger;

/**
 * 搜索历史: 每个关键词一条, 最近搜的在前
 */
public class SearchHistoryDao extends AbstractDao<SearchHistory> {

    private SearchHistoryDao() {
        super(SearchHistory.class);
    }

    public static SearchHistoryDao getInstance() {
        return SearchHistoryDaoHolder.instance;
    }

    public void saveKeyword(String keyword) {
        saveOrUpdate(new SearchHistory(keyword));
    }

    public List<SearchHistory> getRecent(int count) {
        try {
            Dao<SearchHistory, String> dao = helper.getDao(SearchHistory.class);
            QueryBuilder<SearchHistory, String> qb = dao.queryBuilder();
            qb.orderBy("updateTime", false).limit((long) count);
            return dao.query(qb.prepare());
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
        return Collections.emptyList();
    }

    /**
     * 含有key的关键词
     */
    public List<SearchHistory> searchByKeyword(String key) {
        try {
            Dao<SearchHistory, String> dao = helper.getDao(SearchHistory.class);
            QueryBuilder<SearchHistory, String> qb = dao.queryBuilder();
            qb.orderBy("updateTime", false).where().like("keyword", new SelectArg("%" + key + "%"));
            return dao.query(qb.prepare());
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
        return Collections.emptyList();
    }

    private static class SearchHistoryDaoHolder {
        private static SearchHistoryDao instance = new SearchHistoryDao();
    }
}
