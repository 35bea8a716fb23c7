package com.belvilor.android.framework.store.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belvilor.android.framework.store.model.DownloadSplitter;
import com.belvilor.android.framework.store.model.Feedback;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.LPLiveEvent;
import com.belvilor.android.framework.store.model.LPlwEvent;
import com.belvilor.android.framework.store.model.LadEvent;
import com.belvilor.android.framework.store.model.LcwEvent;
import com.belvilor.android.framework.store.model.LdwEvent;
import com.belvilor.android.framework.store.model.LpwEvent;
import com.belvilor.android.framework.store.model.OfflineVideo;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.SearchHistory;
import com.belvilor.android.framework.store.model.SearchTopicHistory;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import unnamed.ErrorLogger;

public class Database extends OrmLiteSqliteOpenHelper {
    /** 与UpdateUtil中升级步骤对应的最新版本 */
    public static final int DATABASE_VERSION = 449;

    private static final Class<?>[] TABLES = {
            Topic.class, PlayList.class, HisVideo.class, KeepVideo.class, ZeromVideo.class,
            OfflineVideo.class, DownloadSplitter.class, SearchHistory.class,
            SearchTopicHistory.class, Feedback.class, LdwEvent.class, LpwEvent.class, LPlwEvent.class,
            LcwEvent.class, LadEvent.class, LPLiveEvent.class};

    public Database(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        createTables(connectionSource);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // 新版本增加的表
        createTables(connectionSource);
    }

    private void createTables(ConnectionSource connectionSource) {
        for (Class<?> table : TABLES) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, table);
            } catch (SQLException e) {
                ErrorLogger.log(e);
            }
        }
    }
}
