package unnamed;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.session.Session;

import java.io.File;

/**
 * 老版本的数据都在Config.DEFAULT_DATABASE里, 升级后改名为当前用户的库
 */
public class DbMigration {

    public static void migrate() {
        Application context = Application.getInstance();
        File oldDb = context.getDatabasePath(Config.DEFAULT_DATABASE);
        File userDb = context.getDatabasePath(Session.getInstance().getDbName(UserIdProvider.getUserId()));
        if (oldDb.exists() && !userDb.exists()) {
            if (!oldDb.renameTo(userDb)) {
                ErrorLogger.log("-----> db migration failed: " + oldDb);
            }
        }
    }
}
