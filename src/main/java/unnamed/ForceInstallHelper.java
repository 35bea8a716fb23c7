package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.ad.SystemUtil;
import com.belvilor.android.squaredance.ui.BaseActivity;

import java.io.File;

import org.json.JSONObject;

/**
 * 强推安装
 * 
 */
public class ForceInstallHelper {

	/** 强推apk是否已开始下载 */
	public static boolean isDownloading;

	/**
	 * Each call starts a new thread for the fetch.
	 */
	public void checkForceInstallConfig() {
		new Thread(new ForceInstallChecker(this)).start();
	}

	public static boolean hasAvailableApk() {
		return SystemUtil.availableApkFile() != null;
	}

	/**
	 * Returns "day" from the stored config, or 0 when none is stored or it fails to parse.
	 */
	public static int getInstallDay() {
		int day = 0;
		String flagForce = PreferenceUtils.getString("force_install_tag", "");
		if (!TextUtils.isEmpty(flagForce)) {
			try {
				JSONObject obj = new JSONObject(flagForce);
				day = obj.optInt("day");
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
		return day;
	}

	/**
	 * Returns "pkg" from the stored config, or "" when none is stored or it fails to parse.
	 */
	public static String getInstallPackage() {
		String pkgName = "";
		String flagForce = PreferenceUtils.getString("force_install_tag", "");
		if (!TextUtils.isEmpty(flagForce)) {
			try {
				JSONObject obj = new JSONObject(flagForce);
				pkgName = obj.optString("pkg");
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
		return pkgName;
	}

	/**
	 * With checkVersion the configured version is passed to SystemUtil as well; without it only
	 * the package is checked. Returns false when there is no config or no pkg.
	 */
	public static boolean isInstalled(Context context, boolean checkVersion) {
		boolean installed = false;
		String flagForce = PreferenceUtils.getString("force_install_tag", "");
		if (!TextUtils.isEmpty(flagForce)) {
			try {
				JSONObject obj = new JSONObject(flagForce);
				String pkg = obj.optString("pkg");
				int version = obj.optInt("version");
				if (!TextUtils.isEmpty(pkg)) {
					if (checkVersion) {
						if (SystemUtil.checkInstalled(context, pkg, version)) {
							installed = true;
						}
					} else {
						if (SystemUtil.checkInstalled(context, pkg)) {
							installed = true;
						}
					}
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
		return installed;
	}

	/**
	 * Starts pkg + ".ui.LaunchActivity" in the configured package with this app's package as
	 * referrer. When a video is given, it also passes the video's wid, its playlist id (qudan id
	 * preferred) and the profile. A failure such as a missing activity is logged and the caller is
	 * not finished.
	 */
	public static void launchForceRecommend(Activity context, Video video) {
		String flagForce = PreferenceUtils.getString("force_install_tag", "");
		if (!TextUtils.isEmpty(flagForce)) {
			JSONObject obj;
			try {
				obj = new JSONObject(flagForce);
				String pkgName = obj.optString("pkg");
				if (!TextUtils.isEmpty(pkgName)) {
					Intent intent = new Intent();
					intent.setClassName(pkgName, pkgName + ".ui.LaunchActivity");
					intent.putExtra("app_force_recomm", true);
					intent.putExtra("refer", Application.getInstance().getPackageName());
					if (video != null) {
						String pid = video.qudan == null ? video.playlist : video.qudan.id;
						intent.putExtra("app_force_recomm_wid", video.wid);
						intent.putExtra("app_force_recomm_pid", pid);
						intent.putExtra("app_force_recomm_profile", PreferenceUtils.getProfile());
					}
					context.startActivity(intent);
					context.finish();
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}

		}
	}

	public static void uninstallForceApp(BaseActivity context) {
		String flagForce = PreferenceUtils.getString("force_install_tag", "");
		if (!TextUtils.isEmpty(flagForce)) {
			try {
				JSONObject obj = new JSONObject(flagForce);
				String pkgName = obj.optString("pkg");
				if (!TextUtils.isEmpty(pkgName)) {
					SystemUtil.unInstallApk(context, Application.getInstance().getPackageName());
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}

	public static void installDownloadedApk(Activity activity) {
		File file = SystemUtil.availableApkFile();
		if (file != null) {
			SystemUtil.installApk(activity, file.getAbsolutePath());
		}
	}

	/**
	 * Returns the highest version parsed between the first and last underscore of
	 * "waqu.vertical-*.apk" files. For example, "waqu.vertical-x_12_a.apk" gives 12. Names with
	 * fewer than two underscores count as 0, and unparsable ones are skipped.
	 */
	final int getLatestDownloadedVersion() {
		File folder = new File(LocalVideoHelper.getApkDir());
		File[] files = folder.listFiles();
		int latestDownVersion = 0;
		if (files != null && files.length != 0) {
			for (File file : files) {
				String fileName = file.getName();
				if (!StringUtils2.isEmpty(fileName) && fileName.startsWith("waqu.vertical-") && fileName.endsWith(".apk")) {
					int version = 0;
					if (fileName.indexOf("_") != fileName.lastIndexOf("_")) {
						try {
							version = Integer.parseInt(fileName.substring(fileName.indexOf("_") + 1, fileName.lastIndexOf("_")));
						} catch (Exception e) {
							ErrorLogger.log(e);
							continue;
						}
					}
					if (latestDownVersion < version) {
						latestDownVersion = version;
					}
				}
			}
		}
		return latestDownVersion;
	}

	/**
	 * Deletes at most one file: the first ".tmp" file met, or else the file whose version equals
	 * the argument. Which file is hit first depends on listFiles order, which is unspecified.
	 */
	final void deleteOldApks(int latestDownloadedVersion) {
		File folder = new File(LocalVideoHelper.getApkDir());
		File[] files = folder.listFiles();
		File availableApk = null;
		if (files != null && files.length != 0) {
			for (File file : files) {
				String fileName = file.getName();
				if (!StringUtils2.isEmpty(fileName) && fileName.startsWith("waqu.vertical-")) {
					if (fileName.endsWith(".tmp")) {
						availableApk = file;
						break;
					}

					if (fileName.indexOf("_") != fileName.lastIndexOf("_")) {
						try {
							int version = Integer.parseInt(fileName.substring(fileName.indexOf("_") + 1, fileName.lastIndexOf("_")));
							if (latestDownloadedVersion == version) {
								availableApk = file;
								break;
							}
						} catch (Exception e) {
							ErrorLogger.log(e);
						}
					}
				}
			}

			if (availableApk != null) {
				availableApk.delete();
			}
		}
	}
}
