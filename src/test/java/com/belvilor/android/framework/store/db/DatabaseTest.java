package com.belvilor.android.framework.store.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.Video;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

import unnamed.DbMigration;
import unnamed.UserIdProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseTest {

    private static Set<String> tables(SQLiteDatabase db) {
        Set<String> names = new HashSet<String>();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        return names;
    }

    @Test
    public void createsEveryTable() {
        Database database = new Database(Application.getInstance(), "create.db");
        Set<String> names = tables(database.getWritableDatabase());
        for (String table : new String[]{"v_topic", "playlist", "v_his", "v_keep", "z_video", "ol_video",
                "d_splitter", "s_history", "s_topic_history", "feedback",
                "ldw", "lpw", "lplw", "lcw", "lad", "lplive"}) {
            assertTrue(table, names.contains(table));
        }
        database.close();
    }

    /** 升级时补建缺的表 */
    @Test
    public void upgradeCreatesMissingTables() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(Application.getInstance().getDatabasePath("old.db"), null);
        old.setVersion(447);
        old.close();

        Database database = new Database(Application.getInstance(), "old.db");
        SQLiteDatabase db = database.getWritableDatabase();
        assertEquals(Database.DATABASE_VERSION, db.getVersion());
        assertTrue(tables(db).contains("v_his"));
        database.close();
    }

    /** 老用户升级: 默认库里的历史改名到本用户的库 */
    @Test
    public void migrationMovesDefaultDbToUserDb() throws Exception {
        Application app = Application.getInstance();
        app.getDatabasePath(com.belvilor.android.framework.Config.DEFAULT_DATABASE).getParentFile().mkdirs();
        Database oldDb = new Database(app, com.belvilor.android.framework.Config.DEFAULT_DATABASE);
        Dao<HisVideo, String> oldDao = oldDb.getDao(HisVideo.class);
        oldDao.create(new HisVideo(new Video("w1")));
        oldDb.close();

        DbMigration.migrate();

        String userDbName = Session.getInstance().getDbName(UserIdProvider.getUserId());
        assertFalse(app.getDatabasePath(com.belvilor.android.framework.Config.DEFAULT_DATABASE).exists());
        Database userDb = new Database(app, userDbName);
        Dao<HisVideo, String> dao = userDb.getDao(HisVideo.class);
        assertEquals("w1", dao.queryForAll().get(0).wid);
        userDb.close();
    }
}
