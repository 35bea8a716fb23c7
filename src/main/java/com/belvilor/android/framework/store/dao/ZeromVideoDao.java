package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.ZeromVideo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import unnamed.ErrorLogger;

/**
 * 自动缓存的视频
 */
public class ZeromVideoDao extends AbstractDao<ZeromVideo> {

    private ZeromVideoDao() {
        super(ZeromVideo.class);
    }

    public static ZeromVideoDao getInstance() {
        return ZeromVideoDaoHolder.instance;
    }

    /**
     * 最新的在前; downloaded时只要已下载好的
     */
    public List<ZeromVideo> getAll(boolean downloaded) {
        try {
            Dao<ZeromVideo, String> dao = helper.getDao(ZeromVideo.class);
            QueryBuilder<ZeromVideo, String> qb = dao.queryBuilder();
            qb.orderBy("updateTime", false);
            if (downloaded) {
                qb.where().eq("downloadStatus", 3);
            }
            return dao.query(qb.prepare());
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
        return Collections.emptyList();
    }

    /**
     * 还没下载好的, 失败超过3次的不再下载
     */
    public List<ZeromVideo> getDownloadableList() {
        try {
            Dao<ZeromVideo, String> dao = helper.getDao(ZeromVideo.class);
            QueryBuilder<ZeromVideo, String> qb = dao.queryBuilder();
            qb.orderBy("updateTime", false);
            qb.where().ne("downloadStatus", 3).and().le("tryCount", 3);
            return dao.query(qb.prepare());
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
        return Collections.emptyList();
    }

    /**
     * 空间不够时可删的: 已下载的, 最旧的在前
     */
    public List<ZeromVideo> getDownloadDeleteableList() {
        try {
            Dao<ZeromVideo, String> dao = helper.getDao(ZeromVideo.class);
            QueryBuilder<ZeromVideo, String> qb = dao.queryBuilder();
            qb.orderBy("updateTime", true);
            qb.where().eq("downloadStatus", 3);
            return dao.query(qb.prepare());
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
        return Collections.emptyList();
    }

    private static class ZeromVideoDaoHolder {
        private static ZeromVideoDao instance = new ZeromVideoDao();
    }
}
