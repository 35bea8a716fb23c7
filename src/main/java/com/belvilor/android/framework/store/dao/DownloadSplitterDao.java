/*
 * Singleton DAO for DownloadSplitter rows, using the helper inherited from AbstractDao. getAll
 * returns every row, newest updateTime first. The holder class creates the instance on the first
 * getInstance call.
 */
package com.belvilor.android.framework.store.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.belvilor.android.framework.store.model.DownloadSplitter;
import unnamed.ErrorLogger;

import java.sql.SQLException;
import java.util.List;

public class DownloadSplitterDao extends AbstractDao<DownloadSplitter> {
	
	private DownloadSplitterDao() {
		super(DownloadSplitter.class);
	}
	
	public static DownloadSplitterDao getInstance() {
		return DownloadSplitterDaoHolder.instance;
	}
	
    public List<DownloadSplitter> getAll() {
        List<DownloadSplitter> splitters = null;
        try {
            Dao<DownloadSplitter, String> dao = helper.getDao(DownloadSplitter.class);
            QueryBuilder<DownloadSplitter, String> qb = dao.queryBuilder();
            // false means descending order, so the most recently updated rows come first.
            qb.orderBy("updateTime", false);
            PreparedQuery<DownloadSplitter> pq = qb.prepare();
            splitters = dao.query(pq);

        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
        // Stays null when the query throws SQLException, so callers must handle null as well as a
        // list.
        return splitters;
    }
	
	private static class DownloadSplitterDaoHolder {
		private static DownloadSplitterDao instance = new DownloadSplitterDao();
	}
}
