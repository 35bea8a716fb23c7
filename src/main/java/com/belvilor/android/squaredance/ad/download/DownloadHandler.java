/*
 * Delivers ApkDownload progress on the Looper thread that created the handler, mapping message
 * codes 1 to 4 onto the start, update, finish and error callbacks of the download's listener.
 */
package com.belvilor.android.squaredance.ad.download;

import android.os.Handler;
import android.os.Message;

class DownloadHandler extends Handler {
	final ApkDownload apkDownload;

	DownloadHandler(ApkDownload apkDownload) {
		this.apkDownload = apkDownload;
	}

	@Override
	public void handleMessage(Message msg) {
		// The listener is read from the ApkDownload fields at delivery time, so it reflects the
		// latest download call; the size keys must match those in ApkDownload.
		switch (msg.what) {
			case 1:
				if (apkDownload.mDownloadListener != null) {
					apkDownload.mDownloadListener.start(apkDownload.mDownloadUrl, apkDownload.mSaveAbsoluteName, msg.getData().getLong("total_size"));
				}
				break;
			case 2:
				if (apkDownload.mDownloadListener != null) {
					apkDownload.mDownloadListener.update("", apkDownload.mDownloadUrl, msg.getData().getLong("total_size"), msg.getData().getLong("current_size"));
				}
				break;
			case 3:
				if (apkDownload.mDownloadListener != null) {
					apkDownload.mDownloadListener.finish("", apkDownload.mDownloadUrl, apkDownload.mSaveAbsoluteName);
				}
				break;
			case 4:
				if (apkDownload.mDownloadListener != null) {
					apkDownload.mDownloadListener.error("", apkDownload.mDownloadUrl);
				}
				break;
		}
	}
}
