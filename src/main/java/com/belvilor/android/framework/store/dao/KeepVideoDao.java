package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.KeepVideo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import unnamed.ErrorLogger;

/**
 * 收藏的视频
 */
public class KeepVideoDao extends AbstractDao<KeepVideo> {

    private KeepVideoDao() {
        super(KeepVideo.class);
    }

    public static KeepVideoDao getInstance() {
        return KeepVideoDaoHolder.instance;
    }

    /**
     * 要下载但还没下载好的, 失败超过3次的不再下载
     */
    public List<KeepVideo> getDownloadableVideos() {
        try {
            Dao<KeepVideo, String> dao = helper.getDao(KeepVideo.class);
            QueryBuilder<KeepVideo, String> qb = dao.queryBuilder();
            qb.orderBy("updateTime", false);
            qb.where().eq("keepDownload", 2).and().ne("downloadStatus", 3).and().le("tryCount", 3);
            return dao.query(qb.prepare());
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
        return Collections.emptyList();
    }

    private static class KeepVideoDaoHolder {
        private static KeepVideoDao instance = new KeepVideoDao();
    }
}
