package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.Topic;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.ErrorLogger;

public class TopicDao extends AbstractDao<Topic> {

    private TopicDao() {
        super(Topic.class);
    }

    public static TopicDao getInstance() {
        return TopicDaoHolder.instance;
    }

    /**
     * 保存或更新频道(喜欢状态等)
     */
    @Override
    public Topic save(Topic topic) {
        saveOrUpdate(topic);
        return topic;
    }

    /**
     * 保存视频带的频道, 已有的不覆盖(保留喜欢状态)
     */
    public void saveTopic(List<Topic> topics) {
        if (!CollectionUtils.isEmpty(topics)) {
            for (Topic topic : topics) {
                super.save(topic);
            }
        }
    }

    public boolean isLiked(String cid) {
        try {
            Dao<Topic, String> dao = helper.getDao(Topic.class);
            return dao.queryBuilder().where().eq("cid", cid).and().eq("status", 1).countOf() > 0;
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    /**
     * 喜欢的频道, 按seq排序(最近喜欢的在前)
     */
    public List<Topic> findAll() {
        try {
            Dao<Topic, String> dao = helper.getDao(Topic.class);
            QueryBuilder<Topic, String> qb = dao.queryBuilder();
            qb.orderBy("seq", true).where().eq("status", 1);
            return dao.query(qb.prepare());
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
        return Collections.emptyList();
    }

    public List<Topic> findByField(Class<Topic> clazz, String column, Collection<String> values) {
        try {
            Dao<Topic, String> dao = helper.getDao(clazz);
            return dao.query(dao.queryBuilder().where().in(column, values).prepare());
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
        return Collections.emptyList();
    }

    private static class TopicDaoHolder {
        private static TopicDao instance = new TopicDao();
    }
}
