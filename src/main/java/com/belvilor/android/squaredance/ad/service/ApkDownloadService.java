package com.belvilor.android.squaredance.ad.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 广告应用下载期间在后台运行的服务, 让下载不随界面退出而中断;
 * 下载本身由 DownloadApkManager 发起, 全部下完后由它停掉本服务
 */
public class ApkDownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
