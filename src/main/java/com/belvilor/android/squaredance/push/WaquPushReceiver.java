/*
 * Routes each incoming broadcast to one PushNotifier chosen by its intent action and hands it the
 * context and intent. Each of two SDK action prefixes picks its own push handler. A connectivity
 * change while no network is available picks the local-notice handler, and the exact pull action
 * picks PullReceiver. Any other action is ignored.
 */
package com.belvilor.android.squaredance.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import unnamed.JPushHandler;
import unnamed.LocalNoticeHandler;
import unnamed.NetworkUtils;
import unnamed.PullReceiver;
import unnamed.PushNotifier;
import unnamed.PushReceiverHandler;

public class WaquPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // A broadcast with no action cannot match any branch, so it is dropped before any handler
        // is built.
        if (null == action) {
            return;
        }
        PushNotifier pushNotifier = null;
        if (action.startsWith("com.igexin.sdk.action")) {//收到个推推送
            pushNotifier = new PushReceiverHandler();
        } else if (action.startsWith("com.jpush.sdk.action")) {//收到极光推送
            pushNotifier = new JPushHandler();
        } else if ((ConnectivityManager.CONNECTIVITY_ACTION).equals(action) && !NetworkUtils.isNetworkAvailable()) {
            pushNotifier = new LocalNoticeHandler();
        }
        else if (action.equals("com.belvilor.android.vertical.WaquPullReceiver")) {
            pushNotifier = new PullReceiver();
        }

        if (null != pushNotifier)
            pushNotifier.handleIntent(context, intent);
    }

}
