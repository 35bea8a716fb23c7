package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.HisVideo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import unnamed.ErrorLogger;

/**
 * 观看历史
 */
public class HisVideoDao extends AbstractDao<HisVideo> {

    private HisVideoDao() {
        super(HisVideo.class);
    }

    public static HisVideoDao getInstance() {
        return HisVideoDaoHolder.instance;
    }

    /**
     * 再看一次时更新观看时间, 保留续播点
     */
    @Override
    public HisVideo save(HisVideo video) {
        HisVideo old = load(video.wid);
        if (old != null) {
            video.msec = old.msec;
            video.maxWatchDuration = old.maxWatchDuration;
        }
        TopicDao.getInstance().saveTopic(video.topics);
        saveOrUpdate(video);
        return video;
    }

    /**
     * 最近看过的count个
     */
    public List<HisVideo> findLatest(int count) {
        try {
            Dao<HisVideo, String> dao = helper.getDao(HisVideo.class);
            QueryBuilder<HisVideo, String> qb = dao.queryBuilder();
            qb.orderBy("updateTime", false).limit((long) count);
            return dao.query(qb.prepare());
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
        return Collections.emptyList();
    }

    /**
     * 按标题搜索, 新看的在前 (第二个参数调用方都传 false)
     */
    public List<HisVideo> searchVideos(String key, boolean localOnly) {
        try {
            Dao<HisVideo, String> dao = helper.getDao(HisVideo.class);
            QueryBuilder<HisVideo, String> qb = dao.queryBuilder();
            qb.orderBy("updateTime", false);
            qb.where().like("title", new SelectArg("%" + (key == null ? "" : key) + "%"));
            return dao.query(qb.prepare());
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
        return Collections.emptyList();
    }

    private static class HisVideoDaoHolder {
        private static HisVideoDao instance = new HisVideoDao();
    }
}
