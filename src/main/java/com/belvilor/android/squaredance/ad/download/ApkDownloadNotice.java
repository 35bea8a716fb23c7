/*
 * Runs one ad's APK download while showing its progress in a status-bar notification, and installs
 * the APK when the download finishes. Call setAdvert, then optionally setDownloadListener, then
 * downloadApkAndNotice on a Looper thread; ApkDownload reports back to this object, which updates
 * the notification and forwards each callback to the optional listener. A static map shared by
 * every instance blocks a second download of the same package until finish or error clears it.
 */
package com.belvilor.android.squaredance.ad.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.belvilor.android.framework.Application;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.WaquApplication;
import com.belvilor.android.squaredance.ad.SystemUtil;
import com.belvilor.android.squaredance.ad.listener.MDownloadListener;
import com.belvilor.android.squaredance.ad.model.WaquAdvertisement;

import java.util.Date;

import com.belvilor.android.framework.analytics.Analytics;
import unnamed.CollectionUtils;
import unnamed.LocalVideoHelper;
import unnamed.StringUtils2;

@SuppressWarnings("deprecation")
public class ApkDownloadNotice implements MDownloadListener {
	private NotificationManager mNoticeManager;
	private int mNoticeId;
	private Notification mNotification;
	private WaquAdvertisement mAdvert;
	private MDownloadListener mDownloadListener;
	/**
	 * Keyed by notice id, which is derived from the package name, so two ads with the same package
	 * share one slot and one notification.
	 */
	private static SparseArray<String> mDownloadingMap = new SparseArray<String>();
	private Context mContext;
	public ApkDownloadNotice(Context context){
		mContext = context;
	}
	
	public void setAdvert(WaquAdvertisement advert) {
		// Only the first advert set is kept; later calls are ignored.
		if (mAdvert == null) {
			this.mAdvert = advert;
			mNoticeId = Math.abs(mAdvert.packageName.hashCode());
		}
	}
	
	public void setDownloadListener(MDownloadListener downloadListener){
		mDownloadListener = downloadListener;
	}

	public void downloadApkAndNotice() {
		// Nothing happens if setAdvert was never called or this package is already downloading.
		if (StringUtils2.isEmpty(mDownloadingMap.get(mNoticeId)) && mAdvert != null) {
			ApkDownload apkDownload = new ApkDownload();
			mNoticeManager = (NotificationManager) Application.getInstance().getSystemService(WaquApplication.NOTIFICATION_SERVICE);
			mNotification = getNotification();
			// The notification is created and posted before the download begins, so the start,
			// update and finish callbacks always find mNotification set.
			mNoticeManager.notify(mNoticeId, mNotification);
			final String apkName = SystemUtil.generateApkName(mAdvert.packageName, mAdvert.versionCode);
			apkDownload.download(mAdvert.url, LocalVideoHelper.getApkDir(),apkName, ApkDownloadNotice.this);
			// Handler callbacks arrive on this same thread after this method returns, so the entry
			// is in place before finish or error can remove it.
			mDownloadingMap.put(mNoticeId, mAdvert.packageName);
			CollectionUtils.showToast(mContext, mAdvert.appName + "已开始下载", Toast.LENGTH_SHORT);
		}
	}

	private Notification getNotification() {
		Notification notification = new Notification(R.drawable.app_icon,mContext.getResources().getString(R.string.downloading),new Date().getTime());
		notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
		notification.contentView = generalContentView();
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
		notification.contentIntent = contentIntent;
		return notification;
	}
	
	private RemoteViews generalContentView(){
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(),R.layout.include_notification_download);
        // Falls back to the ad title when the app name is empty.
        contentView.setTextViewText(R.id.notification_text, TextUtils.isEmpty(mAdvert.appName) ? mAdvert.title : mAdvert.appName);
        return contentView;
	}

	@Override
	public void start(String id, String downloadUrl, long totalLength) {
		// The text is changed without notify, so it only shows once the next update reposts the
		// notification.
		mNotification.contentView.setTextViewText(R.id.notification_pro, "开始下载...");
		if(mDownloadListener != null)
			mDownloadListener.start(id, downloadUrl, totalLength);
	}

	@Override
	public void update(String id, String downloadUrl, long totalLength, long currentLength) {
		// A zero total is replaced by 1 to avoid dividing by zero; 5,242,880 of 10,485,760 bytes
		// shows 50%.
		long progress = currentLength * 100 / (totalLength == 0 ? 1 : totalLength);
		mNotification.contentView.setTextViewText(R.id.notification_pro, progress + "%");
		mNoticeManager.notify(mNoticeId, mNotification);
		if(mDownloadListener != null)
			mDownloadListener.update("", downloadUrl, totalLength, currentLength);
	}

	@Override
	public void finish(String id, String downloadUrl, String saveAbsoluteName) {
		mNotification.contentView.setTextViewText(R.id.notification_pro, "100%");
		mNoticeManager.notify(mNoticeId, mNotification);
		// The install screen is opened before the notification is cancelled and the in-progress
		// entry is cleared.
		SystemUtil.installApk(WaquApplication.getInstance(), saveAbsoluteName);	
		mNoticeManager.cancel(mNoticeId);
		mDownloadingMap.remove(mNoticeId);
		if(!TextUtils.isEmpty(mAdvert.adid)){
			Analytics.getInstance().event("addls", new String[]{"adid:" + mAdvert.adid, "pkg:" + mAdvert.packageName});
		}
		if(mDownloadListener != null)
			mDownloadListener.finish("", downloadUrl, saveAbsoluteName);
	}

	@Override
	public void error(String id, String downloadUrl) {
		mDownloadingMap.remove(mNoticeId);
		// mNoticeManager is only set in downloadApkAndNotice, so the toast appears only when a
		// download was actually started here.
		if (mNoticeManager != null) {
			mNoticeManager.cancel(mNoticeId);
			CollectionUtils.showToast(WaquApplication.getInstance(), "下载失败", Toast.LENGTH_SHORT);
		}
		if(mDownloadListener != null)
			mDownloadListener.error("", downloadUrl);
	}
}
