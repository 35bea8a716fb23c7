/*
 * Static helpers for apps promoted by ads: they hand a downloaded APK to the system installer,
 * open the uninstall screen, launch an installed app, look up whether a package is installed, and
 * find downloaded APK files in the local APK directory. No state is kept between calls.
 * getAppStatus combines checkApkExist, isAppDownload and isAppDownloading, in that order, into one
 * status code.
 */
package com.belvilor.android.squaredance.ad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.belvilor.android.squaredance.ad.manager.DownloadApkManager;
import com.belvilor.android.squaredance.ad.model.WaquAdvertisement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import unnamed.LocalVideoHelper;
import unnamed.ErrorLogger;
import unnamed.StringUtils2;

public class SystemUtil {

	/**
	 * 安装apk
	 * 
	 * @param context
	 * @param path
	 */
	public static void installApk(Context context, String path) {
		// Does nothing when the path is empty or the file is missing; any failure from the
		// installer launch is logged, not thrown.
		try {
			if (!StringUtils2.isEmpty(path)) {
				File apkFile = new File(path);
				if (apkFile.exists()) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// NEW_TASK lets a non-activity context start the installer; the read grant
					// lets the installer open the content URI that getApkUri returns from Android
					// 7.0 on.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setDataAndType(getApkUri(context, apkFile), "application/vnd.android.package-archive");
					context.startActivity(intent);
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/** 给安装器的安装包地址: 7.0 起安装器读不了文件地址, 经 FileProvider 授权读; 之前的安装器只认文件地址 */
	public static Uri getApkUri(Context context, File apkFile) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// FileProvider resolves this authority, the package name plus ".fileprovider", to a
			// declared provider, and throws if none matches.
			return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
		}
		return Uri.fromFile(apkFile);
	}

	/**
	 * 卸载APK
	 * 
	 * @param context
	 * @param packageName
	 */
	public static void unInstallApk(Context context, String packageName) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DELETE);
			// Builds a URI such as "package:a.b" for package a.b; the system uninstall screen asks
			// the user to confirm.
			intent.setData(Uri.parse("package:" + packageName));
			context.startActivity(intent);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * 更改目录权限
	 * 
	 * @param permission
	 * @param dirPath
	 */
	private static void chmod(String permission, String dirPath) {
		try {
			String command = "chmod " + permission + " " + dirPath;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将apk文件转存到cache目录
	 * 
	 * @param inputPath
	 * @param outPutPath
	 */
	private static void readApkToCache(String inputPath, String outPutPath) {
		FileOutputStream out = null;
		FileInputStream inputStream = null;
		try {
			out = new FileOutputStream(outPutPath);
			inputStream = new FileInputStream(inputPath);

			byte buffer[] = new byte[1024];
			int count = 0;
			while ((count = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 检测应用是否存在
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		boolean isExist = false;
		if (!TextUtils.isEmpty(packageName)) {
			try {
				// The call either succeeds or throws NameNotFoundException, so reaching the next
				// line means the package was found.
				context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
				isExist = true;
			} catch (PackageManager.NameNotFoundException e) {
				isExist = false;
			}
		}
		return isExist;
	}

	/**
	 * 检测应用是否已安装以及版本
	 * 
	 * @param context
	 * @param pkgName
	 *            包名
	 * @param version
	 *            最小版本号
	 * @return
	 */
	public static boolean checkInstalled(Context context, String pkgName, int version) {
		boolean installed = false;
		if (TextUtils.isEmpty(pkgName)) {
			return installed;
		}
		try {
			List<PackageInfo> pakageinfos = context.getPackageManager().getInstalledPackages(0);
			// The first case-insensitive name match decides the result; an app installed below the
			// required versionCode gives false, and any exception also leaves false.
			for (PackageInfo info : pakageinfos) {
				if (info.packageName.equalsIgnoreCase(pkgName)) {
					installed = info.versionCode >= version;
					break;
				}
			}
		} catch (Exception e) {
		}
		return installed;
	}

	/**
	 * 检测应用是否已安装
	 * 
	 * @param context
	 * @param pkgName
	 * @return
	 */
	public static boolean checkInstalled(Context context, String pkgName) {
		boolean installed = false;
		if (TextUtils.isEmpty(pkgName)) {
			return installed;
		}
		try {
			List<PackageInfo> pakageinfos = context.getPackageManager().getInstalledPackages(0);
			for (PackageInfo info : pakageinfos) {
				if (info.packageName.equalsIgnoreCase(pkgName)) {
					installed = true;
					break;
				}
			}
		} catch (Exception e) {
		}
		return installed;
	}

	/**
	 * 获取本地可用的最新apk
	 * 
	 * @return
	 */
	public static File availableApkFile() {
		File availableFile = null;
		// listFiles gives null when the directory is missing or unreadable, and the method then
		// returns null.
		File[] fifles = new File(LocalVideoHelper.getApkDir()).listFiles();
		if (fifles == null || fifles.length == 0) {
			return availableFile;
		}

		try {
			int latestVersion = 0;
			for (File file : fifles) {
				String fileName = file.getName();
				// Skips names containing "tmp" and names without the fixed prefix.
				if (StringUtils2.isEmpty(fileName) || fileName.contains("tmp") || !fileName.startsWith("waqu.vertical-")) {
					continue;
				}
				int version = 0;
				// The version is the text between the first and last underscore, so
				// "prefix-x_120_y.apk" gives 120; a name with fewer than two underscores stays at
				// version 0.
				if ((fileName.indexOf("_") != fileName.lastIndexOf("_"))) {
					String strVer = fileName.substring(fileName.indexOf("_") + 1, fileName.lastIndexOf("_"));
					// A non-numeric value throws here, ends the whole scan and returns the best
					// file found so far.
					version = Integer.parseInt(strVer);
				}
				// The comparison is strict and starts at 0, so version-0 files are never chosen
				// and the first file with the highest version wins a tie.
				if (latestVersion < version) {
					latestVersion = version;
					availableFile = file;
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return availableFile;
	}

	/**
	 * 执行app
	 * 
	 * @param context
	 * @param pkgName
	 */
	public static void runApp(Context context, String pkgName) {
		try {
			PackageManager packageManager = context.getPackageManager();
			Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
			context.startActivity(intent);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * 应用是否下载
	 * 
	 * @param pkg
	 * @param version
	 * @return
	 */
	public static boolean isAppDownload(String pkg, String version) {
		// Uses the same name rule as generateApkName: package "a.b" with version "3" gives
		// "a.b_#_3.apk", and an empty version gives "a.b.apk".
		String apkPath = LocalVideoHelper.getApkDir() + pkg + (StringUtils2.isNotEmpty(version) ? ("_#_" + version) : "") + ".apk";
		File file = new File(apkPath);
		return file.exists();
	}

	public static String generateApkName(String pkg, String version) {
		return pkg + (StringUtils2.isNotEmpty(version) ? ("_#_" + version) : "") + ".apk";
	}

	public static boolean isAppDownloading(String url) {
		// The download service is started before every query, so each status check also calls it.
		DownloadApkManager.startApkDownLoadService();
		return DownloadApkManager.getInstance().isAppDownloading(url);
	}

	/**
	 * 获取 下载应用的状态 0：原始，1：已安装，2：已下载，3：下载中
	 * 
	 * @param context
	 * @param content
	 * @return
	 */
	public static int getAppStatus(Context context, WaquAdvertisement content) {
		// The order sets precedence: an installed app reports 1 even if its APK is still on disk,
		// and a downloaded file reports 2 before the download-in-progress check is made.
		if (SystemUtil.checkApkExist(context, content.packageName)) {
			return 1;
		}
		// 判断 已经下载
		if (SystemUtil.isAppDownload(content.packageName, content.versionCode)) {
			return 2;
		}
		// 判断 下载中
		if (SystemUtil.isAppDownloading(content.url)) {
			return 3;
		}
		return 0;
	}

}
