package unnamed;

import android.text.TextUtils;

import com.belvilor.android.squaredance.ad.ForceGeneralApkDownload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on its own thread because the HTTP get blocks until the reply arrives.
 */
class ForceInstallChecker implements Runnable {
	final ForceInstallHelper owner;

	ForceInstallChecker(ForceInstallHelper owner) {
		this.owner = owner;
	}

	public void run() {
		try {
			RequestParams params = new RequestParams();
			params.put("app", AppConstants.APP_NAME);
			String url = ServerConfig.getInstance().buildUrl(params.build(), ServerConfig.getInstance().forceInstallUrl);
			String content = HttpUtils.getInstance().get(url);
			// An empty reply clears the stored config, so every ForceInstallHelper reader falls
			// back to its default.
			if (StringUtils2.isEmpty(content)) {
				PreferenceUtils.putString("force_install_tag", "");
			} else {
				JSONObject object = new JSONObject(content);

				int version = object.optInt("version");
				String url2 = object.optString("apkUrl");

				// The config is stored, and a download considered, only when both apkUrl and a
				// non-zero version are present.
				if (!TextUtils.isEmpty(url2) && version != 0) {
					PreferenceUtils.putString("force_install_tag", content);

					if (!ForceInstallHelper.isDownloading) {
						int latestDownloadedVersion = owner.getLatestDownloadedVersion();
						// Downloads only when the newest apk on disk is older than the offered
						// version. The flag is set before the download starts, so a later run
						// won't start a second one.
						if (latestDownloadedVersion < version && NetworkUtils.isNetworkAvailable()) {
							owner.deleteOldApks(latestDownloadedVersion);
							ForceInstallHelper.isDownloading = true;
							ForceGeneralApkDownload.download(object.optString("apkUrl"), LocalVideoHelper.getApkDir(), ForceGeneralApkDownload.generateFileName(version));
						}
					}
				}
			}
		} catch (JSONException e) {
			ErrorLogger.log(e);
		}
	}
}
