package unnamed;

import android.content.Context;
import android.content.Intent;

import com.belvilor.android.squaredance.WaquApplication;

public class PullReceiver extends PushNotifier {
	public static final String PULL_RECEIVER_ACTION = "com.belvilor.android.vertical.WaquPullReceiver";
	public static final String PULL_NOTICE_TIME_KEY = "flag_pull_notice_time";

	@Override
	public void handleIntent(Context context, Intent intent) {
		// Pulls stop once the force-installed package is present. The broadcast is handled only
		// when its "package" extra names this app.
		if (ForceInstallHelper.isInstalled(WaquApplication.getInstance(), false)) {
			return;
		}
		String target = intent.getStringExtra("package");
		if (context.getPackageName().equals(target)) {
			startPullTask(context);
		}
	}

	private void startPullTask(Context context) {
		PullNoticeTask pullNoticeTask = new PullNoticeTask(this, context);
		pullNoticeTask.start(PullNoticeContent.class);
	}
}
