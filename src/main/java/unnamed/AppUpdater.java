package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.belvilor.android.framework.Application;
import com.belvilor.android.squaredance.ad.SystemUtil;
import com.belvilor.android.squaredance.ad.download.ApkDownload;
import com.belvilor.android.squaredance.ad.listener.MDownloadListener;

import java.io.File;

import org.json.JSONObject;

/**
 * 应用自身的升级: 记下版本检查得到的新版本(version, url), 下载安装包到 files 目录下的
 * 应用名_版本号.apk, 进度显示在通知栏, 下完安装
 */
public class AppUpdater {
	private static final int NOTICE_ID = 1001;
	private static AppUpdater instance;
	private JSONObject updateInfo;

	public static synchronized AppUpdater getInstance() {
		if (instance == null) {
			instance = new AppUpdater();
		}
		return instance;
	}

	public void setUpdateInfo(JSONObject info) {
		updateInfo = info;
	}

	/** 安装 path 处安装包的 Intent */
	public Intent getInstallIntent(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(SystemUtil.getApkUri(Application.getInstance(), new File(path)), "application/vnd.android.package-archive");
		return intent;
	}

	/**
	 * 下载新版本: 通知用 layoutId 布局(progressId 进度条, textId 文字, imageId 图标 icon), 点击回到 activityClass;
	 * 下完换成 doneIcon 和 successMsg, 点击安装, 并直接打开安装; 失败显示 failMsg
	 */
	@SuppressWarnings("deprecation")
	public void startDownload(Activity activity, int layoutId, final int progressId, final int textId, int imageId, int icon,
			final String failMsg, final String successMsg, final String downloadingMsg, final int doneIcon, Class<?> activityClass) {
		final Context context = activity.getApplicationContext();
		final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		final Notification notification = new Notification(icon, downloadingMsg, System.currentTimeMillis());
		notification.contentView = new RemoteViews(context.getPackageName(), layoutId);
		notification.contentView.setImageViewResource(imageId, icon);
		notification.contentView.setTextViewText(textId, downloadingMsg);
		notification.contentView.setProgressBar(progressId, 100, 0, false);
		notification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, activityClass), 0);
		manager.notify(NOTICE_ID, notification);

		String fileName = AppConstants.APP_NAME + "_" + updateInfo.optInt("version", 0) + ".apk";
		new ApkDownload().download(updateInfo.optString("url"), activity.getFilesDir().getAbsolutePath(), fileName, new MDownloadListener() {
			@Override
			public void start(String adid, String path, long total) {
			}

			@Override
			public void update(String adid, String path, long total, long loaded) {
				int progress = (int) (loaded * 100 / (total <= 0 ? 1 : total));
				notification.contentView.setProgressBar(progressId, 100, progress, false);
				notification.contentView.setTextViewText(textId, downloadingMsg + " " + progress + "%");
				manager.notify(NOTICE_ID, notification);
			}

			@Override
			public void finish(String adid, String path, String file) {
				notification.icon = doneIcon;
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.contentView.setTextViewText(textId, successMsg);
				notification.contentIntent = PendingIntent.getActivity(context, 0, getInstallIntent(file), 0);
				manager.notify(NOTICE_ID, notification);
				SystemUtil.installApk(context, file);
			}

			@Override
			public void error(String adid, String path) {
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.contentView.setTextViewText(textId, failMsg);
				manager.notify(NOTICE_ID, notification);
			}
		});
	}
}
