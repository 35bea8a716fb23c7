/*
 * Click handler for an update prompt: it dismisses the dialog, logs an event, then installs a
 * previously downloaded package if one exists or starts a download with a progress notification,
 * and closes the activity when the update is mandatory.
 */
package unnamed;

import com.belvilor.android.framework.analytics.Analytics;

import android.app.Activity;
import android.content.DialogInterface;

import com.belvilor.android.squaredance.R;

import java.io.File;

import org.json.JSONObject;

final class UpdateDialogListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final JSONObject info;

    UpdateDialogListener(Activity activity, JSONObject info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Analytics.getInstance().event(StatKeys.FRIN, new String[]{"refer:phome"});
        // Built from the files directory, app name and the JSON "version"; version 42 gives
        // "<files dir>/<app name>_42.apk", and a missing version gives "_0".
        String path = String.valueOf(this.activity.getFilesDir().getAbsolutePath()) + File.separator + AppConstants.APP_NAME + "_" + this.info.optInt("version", 0) + ".apk";
        File file = new File(path);
        if (file.exists()) {
            this.activity.startActivity(AppUpdater.getInstance().getInstallIntent(path));
        } else {
            AppUpdater.getInstance().startDownload(this.activity, R.layout.download_notification, R.id.down_pb, R.id.down_tv, R.id.down_img, R.drawable.app_icon, this.activity.getString(R.string.update_failure), this.activity.getString(R.string.update_success), this.activity.getString(R.string.downloading), R.drawable.app_icon, this.activity.getClass());
        }
        // Checked after both branches, so a mandatory update finishes the activity whether it
        // installed or started downloading.
        if (this.info.optBoolean("must-update", false)) {
            this.activity.finish();
        }
    }
}
