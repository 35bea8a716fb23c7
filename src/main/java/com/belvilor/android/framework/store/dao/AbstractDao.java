package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.store.db.Database;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import unnamed.ErrorLogger;
import unnamed.PreferenceUtils;

public abstract class AbstractDao<T> {

    protected Database helper;
    protected final Class<T> clazz;

    protected AbstractDao(Class<T> clazz) {
        this.clazz = clazz;
        helper = ServiceManager.getDatabaseManager().openDatabase(PreferenceUtils.getDbName());
    }

    /**
     * 已存在同id的记录时不覆盖, 返回库里的那条
     */
    public T save(T t) {
        try {
            Dao<T, String> dao = helper.getDao(clazz);
            return dao.createIfNotExists(t);
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    public void save(List<T> list) {
        for (T t : list) {
            save(t);
        }
    }

    public void update(T t) {
        try {
            Dao<T, String> dao = helper.getDao(clazz);
            dao.update(t);
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
    }

    public void saveOrUpdate(T t) {
        try {
            Dao<T, String> dao = helper.getDao(clazz);
            dao.createOrUpdate(t);
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
    }

    public void delete(T t) {
        try {
            Dao<T, String> dao = helper.getDao(clazz);
            dao.delete(t);
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 清空整张表
     */
    public void clear() {
        try {
            Dao<T, String> dao = helper.getDao(clazz);
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
    }

    public T load(String id) {
        try {
            Dao<T, String> dao = helper.getDao(clazz);
            return dao.queryForId(id);
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    public T getForEq(Class<T> cls, String column, String value) {
        try {
            Dao<T, String> dao = helper.getDao(cls);
            return dao.queryBuilder().where().eq(column, value).queryForFirst();
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    public List<T> getAll() {
        try {
            Dao<T, String> dao = helper.getDao(clazz);
            return dao.queryForAll();
        } catch (SQLException e) {
            ErrorLogger.log(e);
        }
        return Collections.emptyList();
    }
}
