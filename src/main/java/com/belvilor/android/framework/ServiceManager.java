package com.belvilor.android.framework;

import com.belvilor.android.framework.store.db.DatabaseManager;

public class ServiceManager {
    private static final DatabaseManager databaseManager = new DatabaseManager();

    public static DatabaseManager getDatabaseManager() {
        return databaseManager;
    }
}
