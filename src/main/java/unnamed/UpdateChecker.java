package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.belvilor.android.framework.Application;
import com.belvilor.android.squaredance.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本检查: 服务器给的最新版本比本机新时提示升级, 确认后由 UpdateDialogListener 下载安装;
 * 强制升级(must-update)时不升级就退出
 */
public class UpdateChecker {

	public static void check(final Activity activity) {
		RequestParams params = new RequestParams();
		params.put("app", AppConstants.APP_NAME);
		params.put("versionCode", Application.getInstance().getVersionCode());
		HttpUtils.getInstance().get(ServerConfig.getInstance().buildUrl(params.build(), ServerConfig.getInstance().updateUrl), new HttpCallback() {
			@Override
			public void onComplete(int status, String value) {
				if (status == 200 && !activity.isFinishing()) {
					showUpdate(activity, value);
				}
			}
		});
	}

	private static void showUpdate(final Activity activity, String value) {
		try {
			JSONObject info = new JSONObject(value);
			if (info.optInt("version", 0) <= Application.getInstance().getVersionCode()) {
				return;
			}
			AppUpdater.getInstance().setUpdateInfo(info);
			final boolean mustUpdate = info.optBoolean("must-update", false);
			new AlertDialog.Builder(activity).setCancelable(false).setTitle("升级提示")
					.setMessage(info.optString("desc"))
					.setPositiveButton(R.string.action_confirm, new UpdateDialogListener(activity, info))
					.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (mustUpdate) {
								activity.finish();
							}
						}
					}).show();
		} catch (JSONException e) {
			ErrorLogger.log(e);
		}
	}
}
