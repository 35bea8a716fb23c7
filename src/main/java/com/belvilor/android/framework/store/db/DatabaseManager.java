package com.belvilor.android.framework.store.db;

import com.belvilor.android.framework.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * 每个数据库名只打开一个Database
 */
public class DatabaseManager {
    private final Map<String, Database> databases = new HashMap<String, Database>();

    public synchronized Database openDatabase(String name) {
        Database database = databases.get(name);
        if (database == null) {
            database = new Database(Application.getInstance(), name);
            databases.put(name, database);
        }
        return database;
    }
}
