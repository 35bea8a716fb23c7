package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.SearchTopicHistory;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import unnamed.ErrorLogger;

/**
 * 频道搜索历史, 最近搜的在前
 */
public class SearchTopicHistoryDao extends AbstractDao<SearchTopicHistory> {

    private SearchTopicHistoryDao() {
        super(SearchTopicHistory.class);
    }

    public static SearchTopicHistoryDao getInstance() {
        return SearchTopicHistoryDaoHolder.instance;
    }

    public List<SearchTopicHistory> getAllHistory() {
        try {
            Dao<SearchTopicHistory, String> dao = helper.getDao(SearchTopicHistory.class);
            return dao.query(dao.queryBuilder().orderBy("updateTime", false).prepare());
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
        return Collections.emptyList();
    }

    /**
     * 含有key的关键词
     */
    public List<SearchTopicHistory> searchByKeyword(String key) {
        try {
            Dao<SearchTopicHistory, String> dao = helper.getDao(SearchTopicHistory.class);
            QueryBuilder<SearchTopicHistory, String> qb = dao.queryBuilder();
            qb.orderBy("updateTime", false).where().like("keyword", new SelectArg("%" + key + "%"));
            return dao.query(qb.prepare());
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
        return Collections.emptyList();
    }

    private static class SearchTopicHistoryDaoHolder {
        private static SearchTopicHistoryDao instance = new SearchTopicHistoryDao();
    }
}
