package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belvilor.android.framework.Application;

public class NetworkUtils {
    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(Application.getInstance());
    }

    /** ConnectivityManager.TYPE_MOBILE(0), TYPE_WIFI(1) 等; 无网络为 -1 */
    public static int getNetworkType() {
        NetworkInfo info = getActiveInfo(Application.getInstance());
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static boolean isWifi() {
        return getNetworkType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isMobileNetwork() {
        return isMobileNetwork(Application.getInstance());
    }

    /** 用户在设置里允许用移动网络播放 */
    public static boolean isMobilePlayAllowed() {
        return PreferenceUtils.getBoolean("flag_switch_mobile_play", false);
    }
}
