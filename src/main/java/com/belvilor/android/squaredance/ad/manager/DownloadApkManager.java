/*
 * Coordinates advertised APK downloads through one shared instance. startApkDownLoad chooses by
 * the app's reported status whether to download, launch, install or show a toast. New downloads
 * run through ApkDownloadNotice with this object as its listener, so progress comes back here and
 * is passed on to the one registered UI listener when it matches the watched advert. finish and
 * error also remove the advert from the in-flight list and log an analytics event.
 */
package com.belvilor.android.squaredance.ad.manager;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.belvilor.android.framework.Application;
import com.belvilor.android.squaredance.WaquApplication;
import com.belvilor.android.squaredance.ad.SystemUtil;
import com.belvilor.android.squaredance.ad.download.ApkDownloadNotice;
import com.belvilor.android.squaredance.ad.listener.MDownloadListener;
import com.belvilor.android.squaredance.ad.model.WaquAdvertisement;
import com.belvilor.android.squaredance.ad.service.ApkDownloadService;
import com.belvilor.android.squaredance.ui.widget.CommonDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.belvilor.android.framework.analytics.Analytics;
import unnamed.AppConstants;
import unnamed.CollectionUtils;
import unnamed.ErrorLogger;
import unnamed.JsonUtil;
import unnamed.LocalVideoHelper;
import unnamed.NetworkUtils;
import unnamed.ServerConfig;
import unnamed.StringUtils2;

public class DownloadApkManager implements MDownloadListener {

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static DownloadApkManager mDownloadApkManager;
	/**
	 * Only one UI listener and its advert are held; a later setDownloadListenerr call replaces
	 * both.
	 */
	private MDownloadListener mDownloadListener;
	private WaquAdvertisement mAdvertContent;
	/**
	 * Adverts whose download is in progress, added in downloadApk and removed in finish or error
	 * by matching url.
	 */
	private List<WaquAdvertisement> mAdvertContents;

	public static DownloadApkManager getInstance() {
		if (mDownloadApkManager == null) {
			mDownloadApkManager = new DownloadApkManager();
		}
		return mDownloadApkManager;
	}

	public void setDownloadListenerr(WaquAdvertisement advertise, MDownloadListener downloadListener) {
		this.mDownloadListener = downloadListener;
		this.mAdvertContent = advertise;
	}

	/**
	 * Starts ApkDownloadService only when the network is up and the service is not already
	 * running; if startService throws, a short toast is shown and the exception is logged instead
	 * of propagating.
	 */
	public static void startApkDownLoadService() {
		if (NetworkUtils.isNetworkAvailable() && !Application.isRuningService(Application.getInstance(), ApkDownloadService.class.getName())) {
			Intent intent = new Intent(Application.getInstance(), ApkDownloadService.class);
			try {
				Application.getInstance().startService(intent);
			} catch (Exception e) {
				CollectionUtils.showToast(WaquApplication.getInstance(), "请先开启上传服务。。。", Toast.LENGTH_SHORT);
				ErrorLogger.log(e);
			}
		}
	}

	public WaquAdvertisement getAdavertContent(String entity) {
		return JsonUtil.fromJson(entity, WaquAdvertisement.class);
	}

	private void stopApkDownLoadService() {
		if (WaquApplication.isRuningService(WaquApplication.getInstance(), ApkDownloadService.class.getName())) {
			Intent intent = new Intent(Application.getInstance(), ApkDownloadService.class);
			Application.getInstance().stopService(intent);
		}
	}

	/**
	 * Acts on the status SystemUtil returns. 0 starts a download, 1 launches the package, and 2
	 * installs the APK in the APK directory whose name is built from packageName and versionCode.
	 * 3 shows a short toast, and any other value does nothing.
	 */
	public void startApkDownLoad(WaquAdvertisement waquAdContent) {
		int appStatus = SystemUtil.getAppStatus(WaquApplication.getInstance(), waquAdContent);
		switch (appStatus) {
			case 0:
				downloadApk(waquAdContent);
				break;
			case 1:
				if (waquAdContent != null && StringUtils2.isNotEmpty(waquAdContent.packageName)) {
					SystemUtil.runApp(WaquApplication.getInstance(), waquAdContent.packageName);
				}
				break;
			case 2:
				if (waquAdContent != null && StringUtils2.isNotEmpty(waquAdContent.packageName)) {
					String fileName = SystemUtil.generateApkName(waquAdContent.packageName, waquAdContent.versionCode);
					SystemUtil.installApk(WaquApplication.getInstance(), LocalVideoHelper.getApkDir() + fileName);
				}
				break;
			case 3:
				CollectionUtils.showToast(WaquApplication.getInstance(), "正在下载中...", Toast.LENGTH_SHORT);
				break;

		}
	}

	/**
	 * Skips adverts already listed. contains uses equals, which WaquAdvertisement does not
	 * override, so only the same instance counts as a duplicate.
	 */
	private void downloadApk(WaquAdvertisement advertContent) {
		if (CollectionUtils.isEmpty(mAdvertContents)) {
			mAdvertContents = new ArrayList<WaquAdvertisement>();
		}
		if (!mAdvertContents.contains(advertContent)) {
			mAdvertContents.add(advertContent);
			removeOldFile(advertContent);
			ApkDownloadNotice download = new ApkDownloadNotice(WaquApplication.getInstance());
			download.setAdvert(advertContent);
			download.setDownloadListener(this);
			download.downloadApkAndNotice();
			// Logs a download-start event with the advert id, title and current time.
			Analytics.getInstance().event("dgs", "gid:" + advertContent.adid, "title:" + advertContent.title,
					"seq:" + System.currentTimeMillis());
		}

	}

	/**
	 * Deletes each file in the APK directory whose name contains the package name. Nothing is
	 * deleted when the package is com.belvilor.android.general_video, and an empty or unreadable
	 * listing returns early.
	 */
	private void removeOldFile(WaquAdvertisement waquAdContent) {
		File file = new File(LocalVideoHelper.getApkDir());
		String[] fileList = file.list();
		if (CollectionUtils.isEmpty(fileList)) {
			return;
		}

		String fileName;
		for (int i = 0; i < fileList.length; i++) {
			fileName = fileList[i];
			ErrorLogger.log("fileName = " + fileName);
			if (!"com.belvilor.android.general_video".equals(waquAdContent.packageName)) {
				if (fileName.contains(String.valueOf(waquAdContent.packageName))) {
					File tempFile = new File(LocalVideoHelper.getApkDir() + fileName);
					tempFile.delete();
				}
			}

		}
	}

	/**
	 * True while an advert with this url is in the in-flight list.
	 */
	public boolean isAppDownloading(String url) {
		return getAdvertContent(url) != null;
	}

	/**
	 * Forwards the start to the registered listener only when a watched advert is set and matches.
	 */
	public void start(String adid, String path, long total) {
		if (mDownloadListener != null && mAdvertContent != null && mAdvertContent.url.equals(adid)) {
			mDownloadListener.start(adid, path, total);
		}
	}

	/**
	 * Reports the watched advert's adid rather than the incoming one, matching on the url passed
	 * as path.
	 */
	public void update(String adid, String path, long total, long loaded) {
		if (mDownloadListener != null && mAdvertContent != null && mAdvertContent.url.equals(path)) {
			mDownloadListener.update(mAdvertContent.adid, path, total, loaded);
		}
	}

	/**
	 * The listener is told first. Then the advert found by url is removed and an end event with
	 * r:1 is logged. The service is stopped only when the list is already empty on entry.
	 */
	public void finish(String adid, String path, String file) {
		if (mDownloadListener != null && mAdvertContent != null && mAdvertContent.url.equals(path)) {
			mDownloadListener.finish(mAdvertContent.adid, path, file);
		}
		if (!CollectionUtils.isEmpty(mAdvertContents)) {
			WaquAdvertisement downLoadContent = getAdvertContent(path);
			if (downLoadContent != null && mAdvertContents.contains(downLoadContent)) {
				mAdvertContents.remove(downLoadContent);
				Analytics.getInstance().event("dge", "gid:" + downLoadContent.adid,
						"title:" + downLoadContent.title, "seq:" + System.currentTimeMillis(), "r:1");
			}
		} else {
			stopApkDownLoadService();
		}
	}

	/**
	 * Same flow as finish, but the end event is logged with r:0.
	 */
	public void error(String adid, String path) {
		if (mDownloadListener != null && mAdvertContent != null && mAdvertContent.url.equals(path)) {
			mDownloadListener.error(mAdvertContent.adid, path);

		}
		if (!CollectionUtils.isEmpty(mAdvertContents)) {
			WaquAdvertisement downLoadAdvert = getAdvertContent(path);
			if (downLoadAdvert != null && mAdvertContents.contains(downLoadAdvert)) {
				mAdvertContents.remove(downLoadAdvert);
				Analytics.getInstance().event("dge", "gid:" + downLoadAdvert.adid,
						"title:" + downLoadAdvert.title, "seq:" + System.currentTimeMillis(), "r:0");
			}
		} else {
			stopApkDownLoadService();
		}
	}

	/**
	 * Linear search by url that returns the first match, or null when the list is empty or nothing
	 * matches.
	 */
	private WaquAdvertisement getAdvertContent(String path) {
		if (!CollectionUtils.isEmpty(mAdvertContents)) {
			for (WaquAdvertisement advertise : mAdvertContents) {
				if (advertise.url.equals(path)) {
					return advertise;
				}
			}
		}
		return null;
	}

	/**
	 * Builds a fresh advert for the general_video package on each call. adid and url both end with
	 * the channel, so channel abc gives adid waqu_abc and a url ending in
	 * general_video_czzb_abc.apk. Only status 0 asks for confirmation first; every other status
	 * goes straight to startApkDownLoad.
	 */
	public void downLoadWaquApp(Context context, String url) {
		Analytics.getInstance().event("btncli", "type:download");
		final WaquAdvertisement waquAdContent = new WaquAdvertisement();
		waquAdContent.action = WaquAdvertisement.TYPE_ACTION_DOWNLOAD;
		waquAdContent.appName = "蛙趣视频";
		waquAdContent.title = "蛙趣视频";
		waquAdContent.packageName = "com.belvilor.android.general_video";
		waquAdContent.adid = "waqu_" + AppConstants.CHANNEL;
		waquAdContent.url = ServerConfig.getInstance().baseUrl + "m/dl/and/general_video_czzb_" + AppConstants.CHANNEL + ".apk";

		int appStatus = SystemUtil.getAppStatus(WaquApplication.getInstance(), waquAdContent);
		if (appStatus == 0) {
			final CommonDialog dialog = new CommonDialog(context);
			dialog.setMessage("确认下载蛙趣视频？");
			dialog.setPositiveListener("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startApkDownLoad(waquAdContent);
					dialog.hidDialog();
				}
			});
			dialog.setCancelListener("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.hidDialog();
				}
			});
			dialog.showDialog();
		} else {
			startApkDownLoad(waquAdContent);
		}
	}

}
