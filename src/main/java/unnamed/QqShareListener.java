package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.UiError;
import com.belvilor.android.squaredance.WaquApplication;

/**
 * On success this only broadcasts "action_share_success", without calling the base listener. Error
 * and cancel close the share activity first, then defer to the base listener.
 */
class QqShareListener extends ShareUiListener {
	final TencentShareManager owner;
	final Activity activity;

	QqShareListener(TencentShareManager owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onComplete(Object o) {
		// 广播通知分享成功
		WaquApplication.getInstance().sendBroadcast(new Intent("action_share_success"));
	}

	@Override
	public void onError(UiError e) {
		owner.finishShareActivity(activity);
		super.onError(e);
	}

	@Override
	public void onCancel() {
		owner.finishShareActivity(activity);
		super.onCancel();
	}
}
