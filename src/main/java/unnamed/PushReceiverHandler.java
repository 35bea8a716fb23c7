package unnamed;

import com.belvilor.android.framework.analytics.Analytics;

import android.content.Context;
import android.content.Intent;

import com.belvilor.android.squaredance.WaquApplication;
import com.belvilor.android.squaredance.content.PushMessageContent;

/**
 * 处理push通知的请求
 */
public class PushReceiverHandler extends PushNotifier {

	@Override
	public void handleIntent(Context context, Intent intent) {
		// Pushes are dropped once the force-installed package is present.
		if (ForceInstallHelper.isInstalled(WaquApplication.getInstance(), false)) {
			return;
		}
		String message = getMessage(intent);
		if (message == null) {
			return;
		}
		// A payload with a wid is a video push. Without one it is an action push, which also needs
		// actionUrl and actionId. Any refer in the payload is overwritten with "pn".
		PushMessageContent pushNotifyContent = JsonUtil.fromJson(message, PushMessageContent.class);
		pushNotifyContent.refer = "pn";
		if (pushNotifyContent.wid != null) {
			handleWidPush(pushNotifyContent, context);
		} else {
			handleActionPush(pushNotifyContent, context);
		}
	}

	/**
	 * 个推的透传消息(payload)
	 */
	protected String getMessage(Intent intent) {
		byte[] payload = intent.getByteArrayExtra("payload");
		// Decoded with the platform default charset.
		return payload == null ? null : new String(payload);
	}

	/**
	 * 处理wid相关push
	 * 
	 * @param pushNotifyContent
	 * @param context
	 */
	private void handleWidPush(PushMessageContent pushNotifyContent, Context context) {
		if (pushNotifyContent.wid != null && showNotification(pushNotifyContent, context)) {
			BadgeUpdater.updateBadge(context);
			// 视频提醒展现Log
			Analytics.getInstance().event("slv", new String[] { "type:" + pushNotifyContent.type, "ctag:" + pushNotifyContent.ctag, "v:" + pushNotifyContent.wid });
		}
	}

	/**
	 * 处理actionId相关push
	 * 
	 * @param pushNotifyContent
	 * @param context
	 */
	private void handleActionPush(PushMessageContent pushNotifyContent, Context context) {
		if (pushNotifyContent.actionUrl != null && pushNotifyContent.actionId != null && showActionNotification(pushNotifyContent, context)) {
			BadgeUpdater.updateBadge(context);
			// 通知展现log
			Analytics.getInstance().event("slv", new String[] { "type:" + pushNotifyContent.type, "ctag:" + pushNotifyContent.ctag, "v:" + pushNotifyContent.actionId });
		}
	}
}
