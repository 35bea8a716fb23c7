package unnamed;

import android.util.Log;

public class ErrorLogger {
    private static final String TAG = "squaredance";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
