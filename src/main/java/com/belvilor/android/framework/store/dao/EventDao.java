package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.BaseEvent;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import unnamed.ErrorLogger;

/**
 * 展示统计的DAO: 取出未上报的事件
 */
public abstract class EventDao<E extends BaseEvent> extends AbstractDao<E> {

    protected EventDao(Class<E> clazz) {
        super(clazz);
    }

    /**
     * 未上报的事件, 每个refer一条
     */
    public List<E> getUnsentRefers() {
        try {
            Dao<E, String> dao = helper.getDao(clazz);
            QueryBuilder<E, String> qb = dao.queryBuilder();
            qb.groupBy("refer").where().eq("isSend", 0);
            return dao.query(qb.prepare());
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
        return Collections.emptyList();
    }

    /**
     * 某个refer下未上报的事件
     */
    public List<E> getUnsent(String refer) {
        try {
            Dao<E, String> dao = helper.getDao(clazz);
            QueryBuilder<E, String> qb = dao.queryBuilder();
            qb.where().eq("isSend", 0).and().eq("refer", refer);
            return dao.query(qb.prepare());
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
        return Collections.emptyList();
    }

    public List<E> getUnsent() {
        try {
            Dao<E, String> dao = helper.getDao(clazz);
            return dao.queryForEq("isSend", 0);
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
        return Collections.emptyList();
    }
}
