/*
 * Checks a remote endpoint for a newer app version and offers it in a dialog, and registers the
 * schema migration that runs when the default database is upgraded. checkBackgroundDate builds the
 * request parameters and sends an asynchronous GET; an HTTP 200 body goes to checkUpdate, which
 * asks the update service to parse it and, when a version comes back, shows a dialog whose buttons
 * start the download or close it. updateBefore attaches an upgrade listener whose steps are each
 * guarded by the stored schema version, so a database at version 1 runs every block in order,
 * while a newer one runs only the blocks above its version.
 */
package com.belvilor.android.squaredance.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.OfflineVideoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.db.Database;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.LpwEvent;
import com.belvilor.android.framework.store.model.MyTopic;
import com.belvilor.android.framework.store.model.OfflineVideo;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.update.PartnerVertion;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.config.ParamBuilder;
import com.belvilor.android.squaredance.config.WaquAPI;
import com.belvilor.android.squaredance.feedback.Feedback;

import java.sql.SQLException;
import java.util.List;

public class UpdateUtil {

    /**
     * fromSettings is passed through so that checkUpdate reports "already latest" only for a check
     * the user asked for; any status other than 200 is ignored without feedback.
     */
    public static void checkBackgroundDate(final Activity context, final boolean fromSettings) {
        ParamBuilder pb = new ParamBuilder();
        pb.append("app", Config.CLIENT_TAG);
        pb.append("versionCode", Application.getInstance().getVersionCode());
        // Defaults to 0 when the counter has never been stored; the database upgrade listener
        // deletes this same key.
        pb.append("launchCount", PrefsUtil.getIntPrefs("flag_app_launch_count", 0));
        // PackageInfo.firstInstallTime and lastUpdateTime exist only from API 9, which is why this
        // guard and the @TargetApi annotation on addInstallTime go together.
        if (Build.VERSION.SDK_INT >= 9){
            addInstallTime(pb, context);
        }
        ServiceManager.getNetworkService().get(WaquAPI.parseGetUrl(pb.getParamList(), "http://appupdate.example/m/and"),
                new RequestListener() {
            @Override
            public void onComplete(int status, String value) {
                if (status == 200) {
                    checkUpdate(context, value, fromSettings);
                }
            }
        });
    }

    /**
     * If the package lookup fails, the exception is logged and both time parameters are left out,
     * so the request is still sent.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static void addInstallTime(final ParamBuilder pb, final Activity context) {
        try {
            PackageManager packageManager = Application.getInstance().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            pb.append("firstInstallTime", packageInfo.firstInstallTime);
            pb.append("lastUpdateTime", packageInfo.lastUpdateTime);

        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e);
        }
    }

    /**
     * A null result from checkVersionSync means there is no update to offer; mustUpdate on a
     * non-null result decides whether either button also finishes the activity.
     */
    public static void checkUpdate(final Activity context, final String value, final boolean fromSettings) {
        final PartnerVertion result = ServiceManager.getUpdateService().checkVersionSync(value);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if(result != null){
            // The dialog is not cancelable, so back or outside taps cannot dismiss it and the user
            // must take one of the two buttons.
            builder.setCancelable(false).setTitle("升级提示");

            LinearLayout fLayout = new LinearLayout(context);
            fLayout.setOrientation(LinearLayout.VERTICAL);

            // The description sits in a ScrollView so a long changelog scrolls inside the dialog
            // instead of pushing the buttons off screen.
            ScrollView sv = new ScrollView(context);
            ViewGroup.LayoutParams layoutParamSv = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            sv.setLayoutParams(layoutParamSv);

            TextView tv = new TextView(context);
            //描述
            tv.setText(result.description.replace("\\n", "\n"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setTextColor(Color.BLACK);
            // Padding values are raw pixels, unlike the text size, which is given in sp.
            tv.setPadding(20, 20, 20, 20);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(layoutParams);
            sv.addView(tv);
            fLayout.addView(sv);
            builder.setView(fLayout);

            //开启服务下载apk
            builder.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // preDownload receives the notification layout, the ids of its progress bar,
                    // text and image views, the icons, the failure, success and in-progress
                    // strings, and the activity's class.
                    dialog.dismiss();
                    //开启服务下载apk
                    ServiceManager.getUpdateService().preDownload(context, R.layout.download_notification,
                            R.id.down_pb, R.id.down_tv, R.id.down_img, R.drawable.app_icon,
                            context.getString(R.string.update_failure), context.getString(R.string.update_success),
                            context.getString(R.string.downloading), R.drawable.app_icon, context.getClass());
                    //强制更新的应用要退出
                    if (result.mustUpdate) {
                        context.finish();
                    }
                }
            });
            builder.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (result.mustUpdate) {
                        context.finish();
                    }
                }
            });
            // The response arrives asynchronously, so the activity may already be finishing;
            // showing a dialog on a finished activity fails on Android.
            if (!context.isFinishing()) {
                builder.create().show();
            }
        }else{
            // Background checks stay silent when nothing is found; only a check started from
            // settings shows the toast.
            if(fromSettings){
                CommonUtil.showToast(context, "当前已经是最新版本", 1);
            }
        }
    }


    public static void updateBefore() {
        ServiceManager.getDatabaseManager().openDatabase(Config.DEFAULT_DATABASE).setOnUpgradeListener(new Database.DatabaseOnUpgradeListener() {
            @Override
            public void onUpgrade(ConnectionSource connectionSource, SQLiteDatabase db) {
                // Runs on every upgrade, whatever the old version, so the launch count sent by
                // checkBackgroundDate starts again from 0.
                PrefsUtil.delete("flag_app_launch_count");
                // This block matches version 1 exactly, unlike the later "less than" blocks; all
                // four ALTERs share one try, so a failure skips the rest of them but the later
                // blocks still run.
                if (db.getVersion() == 1) {
                    try {
                        String sql = "ALTER TABLE ldw ADD position INTEGER";
                        db.execSQL(sql);
                        sql = "ALTER TABLE ldw ADD offlineable INTEGER";
                        db.execSQL(sql);
                        sql = "ALTER TABLE ldw ADD keepable INTEGER";
                        db.execSQL(sql);
                        sql = "ALTER TABLE ldw ADD autoOffline INTEGER";
                        db.execSQL(sql);
                    } catch (Exception e) {
                        LogUtil.e(e);
                    }
                }

                if (db.getVersion() < 11) {
                    try {
                        String sql = "ALTER TABLE v_topic ADD headline BOOLEAN";
                        db.execSQL(sql);
                        sql = "ALTER TABLE my_topic ADD headline BOOLEAN";
                        db.execSQL(sql);
                    } catch (Exception e) {
                        LogUtil.e(e);
                    }
                }
                // Topic and MyTopic tables are dropped through ORMLite; recreating them is left to
                // code elsewhere.
                if (db.getVersion() < 60) {
                    dropTable(connectionSource, Topic.class);
                    dropTable(connectionSource, MyTopic.class);

                    addTableColumn(db, "s_video", "cid");
                    addTableColumn(db, "v_his", "cid");
                    addTableColumn(db, "z_video", "cid");
                    addTableColumn(db, "ol_video", "cid");
                    addTableColumn(db, "v_keep", "cid");

                    // Each downloadable ZeromVideo row gets tryCount set to 4 and is saved back
                    // one row at a time.
                    List<ZeromVideo> zvs = ZeromVideoDao.getInstance().getDownloadableList();
                    if(!CommonUtil.isEmpty(zvs)){
                        for (ZeromVideo zv : zvs) {
                            zv.tryCount = 4;
                            ZeromVideoDao.getInstance().update(zv);
                        }
                    }
                }
                // Columns added through addTableColumn are all TEXT, so a version-1 database gets
                // these alongside the INTEGER columns added above.
                if (db.getVersion() < 444) {
                    addTableColumn(db, "ldw", "cid");

                    addTableColumn(db, "s_video", "playlist");
                    addTableColumn(db, "v_his", "playlist");
                    addTableColumn(db, "z_video", "playlist");
                    addTableColumn(db, "ol_video", "playlist");
                    addTableColumn(db, "v_keep", "playlist");
                }

                if (db.getVersion() < 447) {
                    addTableColumn(db, "s_video", "playUrls");
                    addTableColumn(db, "v_his", "playUrls");
                    addTableColumn(db, "z_video", "playUrls");
                    addTableColumn(db, "ol_video", "playUrls");
                    addTableColumn(db, "v_keep", "playUrls");
                    addTableColumn(db, "d_splitter", "resoluType");
                    addTableColumn(db, "v_his", "msec");
                    addTableColumn(db, "playlist", "lastVideoWid");
                    addTableColumn(db, "ldw", "query");
                    addTableColumn(db, "ldw", "referWid");
                    dropTable(connectionSource, Feedback.class);
                    dropTable(connectionSource, LpwEvent.class);
                }

                if (db.getVersion() < 448){
                    PrefsUtil.delete("force_install_tag");
                }

                // Moves finished offline downloads into KeepVideo records and copies each file
                // into the downloads directory before deleting every OfflineVideo row.
                if (db.getVersion() < 449) {
                    try {
                        List<Video> offlines = OfflineVideoDao.getInstance().getDownloadVideos();
                        if (CommonUtil.isEmpty(offlines)) {
                            // This block is the last one in onUpgrade, so returning early skips no
                            // other migration step.
                            return;
                        }
                        for (Video video : offlines) {
                            KeepVideo kv = new KeepVideo(video);
                            kv.keepDownload = 2;
                            kv.downloadStatus = 3;
                            KeepVideoDao.getInstance().save(kv);
                            FileHelper.copyVideoFile(FileHelper.getOfflineDir(), FileHelper.getRealDownloadsDir(), video.wid, true);
                        }
                        OfflineVideoDao.getInstance().deleteAll(OfflineVideo.class);
                    } catch (Exception e) {
                        LogUtil.e(e);
                    }
                }
            }

            // The third argument tells ORMLite to ignore errors, so dropping a table that does not
            // exist does not stop the upgrade; any SQLException that still escapes is logged.
            private void dropTable(ConnectionSource connectionSource, Class clazz) {
                try {
                    TableUtils.dropTable(connectionSource, clazz, true);
                } catch (SQLException e) {
                    LogUtil.e(e);
                }
            }

            // Each column gets its own try, so an ALTER that fails, for example because the column
            // already exists, is logged and the next column is still added.
            private void addTableColumn(SQLiteDatabase db, String table, String column) {
                try {
                    String sql = "ALTER TABLE " + table + " ADD " + column + " TEXT";
                    db.execSQL(sql);
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
        });

    }
}
