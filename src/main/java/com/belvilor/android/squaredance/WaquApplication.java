/*
 * Application subclass that keeps a process-wide reference to itself and a stack of activities,
 * and at startup picks the database name and saves it in preferences before handing off to the app
 * initializer. The stack is created in onCreate, so push, remove and count need onCreate to have
 * run, while the top, bottom and empty checks treat a missing stack as empty.
 */
package com.belvilor.android.squaredance;

import android.app.Activity;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.session.Session;

import java.util.Stack;

import unnamed.AppInitializer;
import unnamed.DbMigration;
import unnamed.UserIdProvider;
import unnamed.AppConstants;
import unnamed.ErrorLogger;
import unnamed.PreferenceUtils;
import unnamed.StringUtils2;

public class WaquApplication extends Application {
    /**
     * Set in onCreate; getInstance returns null until then.
     */
    private static WaquApplication instance;
    private Stack<Activity> activityStack;
    public String dbName;

    public static WaquApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        activityStack = new Stack<Activity>();

        // Runs before startApp, so the db name is already in preferences when the initializer
        // starts.
        initDbName();

        AppInitializer.startApp(this);
    }


    public int getActivityCount() {
        return activityStack.size();
    }

    public boolean isActivityStackEmpty() {
        return activityStack == null || activityStack.isEmpty();
    }

    public Activity pushActivity(Activity object) {
        return activityStack.push(object);
    }

    public boolean removeActivity(Activity object) {
        // Removes the first matching entry wherever it sits, not only the top, and returns false
        // when the activity is absent.
        return activityStack.remove(object);
    }

    public Activity getTopActivity() {
        return activityStack == null || activityStack.empty() ? null : activityStack.peek();
    }

    public Activity getBottomActivity() {
        // Index 0 is the earliest pushed activity still present, since push appends to the end.
        return activityStack == null || activityStack.empty() ? null : activityStack.get(0);
    }

    /**
     * 确定当前使用的db名字并存到sp中:
     * 第一次启动时按AppConstants#PROFILE(为空时用general_and)设置profile后获取db名字;
     * 否则使用sp中现存的db名字, 为空时重新获取并执行DbMigration.
     */
    private void initDbName() {
        String dbName;
        if (!PreferenceUtils.getBoolean("app_inited", false)) {    // 第一次启动app
            ErrorLogger.log("----->新用户，检测profile");
            if (StringUtils2.isNotBlank(AppConstants.PROFILE)) {
                PreferenceUtils.setProfile(AppConstants.PROFILE);
            } else {
                PreferenceUtils.setProfile("general_and");
            }
            dbName = Session.getInstance().getDbName(UserIdProvider.getUserId());
            ErrorLogger.log("-----> db name " + dbName);
        } else {
            dbName = PreferenceUtils.getDbName();
            if (StringUtils2.isBlank(dbName)) {
                ErrorLogger.log("-----> new user upgrade app and db name is :" + dbName);
                dbName = Session.getInstance().getDbName(UserIdProvider.getUserId());
                // Migration runs only on this upgrade path, after the new name is obtained.
                DbMigration.migrate();
            }
            ErrorLogger.log("-----> 用户的再次启动app，db name = " + dbName);
        }

        // Last resort when either branch left the name blank: force the general_and profile and
        // ask the session again, e.g. a first launch whose lookup still returned blank.
        if (StringUtils2.isBlank(dbName)) {
            PreferenceUtils.setProfile("general_and");
            dbName = Session.getInstance().getDbName(UserIdProvider.getUserId());
        }
        ErrorLogger.log("-----> db 存到sp中, db name = " + dbName);

        PreferenceUtils.setDbName(dbName);
    }
}
