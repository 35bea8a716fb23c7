package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvilor.android.framework.Application;

public class PreferenceUtils {
    private static final String PREFS_NAME = "waqu_prefs";

    private static SharedPreferences prefs() {
        return Application.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /** 用户类型, 如 general_and, general_child */
    public static String getProfile() {
        return getString("profile", "general_and");
    }

    public static void setProfile(String profile) {
        putString("profile", profile);
    }

    public static String getDbName() {
        return getString("db_name", null);
    }

    public static void setDbName(String dbName) {
        putString("db_name", dbName);
    }
}
