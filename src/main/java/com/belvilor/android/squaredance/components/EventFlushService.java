/*
 * Background worker that does nothing without a network. Otherwise it flushes queued analytics
 * events and may send a pull broadcast. Today's date is saved only after a successful flush.
 */
package com.belvilor.android.squaredance.components;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.belvilor.android.framework.Application;
import com.belvilor.android.squaredance.WaquApplication;

import java.util.Calendar;

import com.belvilor.android.framework.analytics.Analytics;
import unnamed.DateUtil;
import unnamed.ErrorLogger;
import unnamed.ForceInstallHelper;
import unnamed.NetworkUtils;
import unnamed.PreferenceUtils;
import unnamed.StatKeys;

public class EventFlushService extends IntentService {

	public EventFlushService() {
		super(EventFlushService.class.getSimpleName());
	}

	/**
	 * Returns null, so clients cannot bind to this service.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ErrorLogger.log("--------EventFlushService-------");
		if (!NetworkUtils.isNetworkAvailable(this)) {
			return;
		}

		String today = DateUtil.getCurrentDate();
		String uaod = PreferenceUtils.getString("event_user_action_of_day", null);
		// Until a flush succeeds, every run that day queues another uaod event.
		if (uaod == null || !uaod.equals(today)) {
			Analytics.getInstance().event("uaod");
		}
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Hour threshold read from preferences, 19 when unset; with the default, a run at 20:00
		// checks the pull condition and one at 18:00 skips it.
		int flagHour = PreferenceUtils.getInt("sp_p_h_o_d", 19);
		if (hour >= flagHour) {
			String flagTime = PreferenceUtils.getString("flag_pull_notice_time", null);
			// at most one pull broadcast per day
			if (!ForceInstallHelper.isInstalled(WaquApplication.getInstance(), false) && (flagTime == null || !flagTime.equals(today))) {
				// The broadcast carries this app's package name in the package extra.
				Intent pullIntent = new Intent("com.belvilor.android.vertical.WaquPullReceiver");
				pullIntent.putExtra("package", getPackageName());
				Application.getInstance().sendBroadcast(pullIntent);
			}
		}
		if (flushEvents()) {
			PreferenceUtils.putString("event_user_action_of_day", today);
		}
	}

	private boolean flushEvents() {
		// Installs a StatKeys listener if none is set, then returns whether the flush reported
		// success.
		if (Analytics.getInstance().getListener() == null) {
			Analytics.getInstance().setListener(new StatKeys(this));
		}

		return Analytics.getInstance().flush();
	}
}
