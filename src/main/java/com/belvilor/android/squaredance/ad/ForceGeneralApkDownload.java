package com.belvilor.android.squaredance.ad;

import java.io.File;

import unnamed.AppConstants;
import unnamed.ForceInstallHelper;
import unnamed.HttpUtils;

/**
 * 强推应用安装包的下载: 在调用者的后台线程里下载, 下载中文件名带 .tmp, 下完改回原名
 */
public class ForceGeneralApkDownload {

	/** 强推包的文件名: waqu.vertical-应用名_版本号_force.apk, 版本号夹在两个下划线之间 */
	public static String generateFileName(int version) {
		return "waqu.vertical-" + AppConstants.APP_NAME + "_" + version + "_force.apk";
	}

	public static void download(String url, String dir, String fileName) {
		HttpUtils.getInstance().download(url, new File(dir, fileName));
		ForceInstallHelper.isDownloading = false;
	}
}
