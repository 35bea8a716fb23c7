/*
 * Logs each broadcast and schedules an event flush. On a connectivity change it starts
 * BindRetryThread, but only when the device is online and the "bind_error_retry" preference is
 * true.
 */
package com.belvilor.android.squaredance.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import unnamed.AppInitializer;
import unnamed.BindRetryThread;
import unnamed.ErrorLogger;
import unnamed.NetworkUtils;
import unnamed.PreferenceUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        ErrorLogger.log("---------------NetworkChangeReceiver.action: " + action);

        // The flush is scheduled for every action, before the connectivity check.
        AppInitializer.scheduleEventFlush(context);
        if ((ConnectivityManager.CONNECTIVITY_ACTION).equals(action)) {//网络变化
            retryBindErrorIfOnline(context);
        }
    }

    /**
     * 联网绑定出现异常，网络恢复后，重新绑定
     */
    private void retryBindErrorIfOnline(Context context) {
        // The preference defaults to false, so no retry starts unless something has set it.
        if (NetworkUtils.isNetworkAvailable() && PreferenceUtils.getBoolean("bind_error_retry", false)) {
            new BindRetryThread().start();
        }
    }

}
