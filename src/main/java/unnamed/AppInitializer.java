/*
 * Static startup helpers with no state of their own; everything they touch lives in preferences,
 * DAOs and singletons. startApp runs the launch sequence: density setup, clearing the five event
 * tables, scheduling a repeating flush job, then starting topic, service-config and force-install
 * loading and finally requesting launch ads. The other helpers flip one-shot preference flags,
 * switch on StrictMode checks, pass a Handler into launch-parameter and bootstrap processing, and
 * read the ad switch.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.StrictMode;

import com.belvilor.android.framework.store.dao.LPlwEventDao;
import com.belvilor.android.framework.store.dao.LadEventDao;
import com.belvilor.android.framework.store.dao.LcwEventDao;
import com.belvilor.android.framework.store.dao.LdwEventDao;
import com.belvilor.android.framework.store.dao.LpwEventDao;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.components.EventFlushService;
import com.belvilor.android.squaredance.content.ServiceConfigContent;
import com.belvilor.android.squaredance.ui.MainTabActivity;
import com.belvilor.android.squaredance.ui.PlayActivity;

public class AppInitializer {
    public static void startApp(Context context) {
        DensityUtils.init(context);
        flushEventDaos();
        scheduleEventFlush(context);
        new TopicManager().loadTopicsAsync();
        new ServiceConfigTask().start(ServiceConfigContent.class);
        new TopicManager().loadTopicsAsync();
        new ForceInstallHelper().checkForceInstallConfig();
        reportLaunch();
    }

    /**
     * Writes the flag only while it is still false, so repeat calls cost a read and no write.
     */
    public static void markAppInited() {
        boolean inited = PreferenceUtils.getBoolean("app_inited", false);
        if (!inited) {
            PreferenceUtils.putBoolean("app_inited", true);
        }
    }

    /**
     * Resets the flag to false only when it is currently set; otherwise nothing is written.
     */
    public static void clearUserZeroFlag() {
        if (PreferenceUtils.getBoolean("flag_need_clear_user_zero", false)) {
            PreferenceUtils.putBoolean("flag_need_clear_user_zero", false);
        }
    }

    public static void reportLaunch() {
        AdManager.getInstance().loadOnLaunch("pinit");
        AdManager.getInstance().loadAdConfig();
    }

    /**
     * Does nothing unless strict mode is enabled. Both policies detect every violation and log it;
     * the verbose setting adds a screen flash and caps MainTabActivity and PlayActivity at one
     * live instance each, so a second lingering instance is reported.
     */
    @TargetApi(11)
    public static void enableStrictMode() {
        if (CollectionUtils.isStrictModeEnabled()) {
            StrictMode.ThreadPolicy.Builder threadPolicyBuilder =
                    new StrictMode.ThreadPolicy.Builder()
                            .detectAll()
                            .penaltyLog();
            StrictMode.VmPolicy.Builder vmPolicyBuilder =
                    new StrictMode.VmPolicy.Builder()
                            .detectAll()
                            .penaltyLog();
            if (CollectionUtils.isStrictModeVerbose()) {
                threadPolicyBuilder = threadPolicyBuilder.penaltyFlashScreen();
                vmPolicyBuilder =
                        vmPolicyBuilder
                                .setClassInstanceLimit(MainTabActivity.class, 1)
                                .setClassInstanceLimit(PlayActivity.class, 1);
            }
            StrictMode.setThreadPolicy(threadPolicyBuilder.build());
            StrictMode.setVmPolicy(vmPolicyBuilder.build());
        }
    }

    public static void scheduleEventFlush(Context context) {
        // 300000 ms is five minutes: the first run comes five minutes from now, then it repeats
        // every five minutes.
        long flushIntervalMs = 300000;
        TaskScheduler.getInstance(context).scheduleRepeating(EventFlushService.class, System.currentTimeMillis() + flushIntervalMs, flushIntervalMs);
    }

    public static void flushEventDaos() {
        DaoFactory.getDao(LdwEventDao.class).clear();
        DaoFactory.getDao(LpwEventDao.class).clear();
        DaoFactory.getDao(LcwEventDao.class).clear();
        DaoFactory.getDao(LPlwEventDao.class).clear();
        DaoFactory.getDao(LadEventDao.class).clear();
    }

    /**
     * Launch parameters are handled before bootstrap loading, and both may post to the same
     * handler.
     */
    public static void runLaunchHandlers(Handler handler) {
        LaunchParamHandler.handleLaunchWithHandler(handler);
        new BootstrapMerger().loadBootstrap(handler);
    }

    public static void prepareLoading() {
        LocalVideoHelper.init();
        ImageLoader.setLoadingImage(R.drawable.bg_video_loading);
    }

    /**
     * Defaults to on when the preference has never been written.
     */
    public static boolean isAdSwitchOn() {
        return PreferenceUtils.getBoolean("sp_ad_switch", true);
    }
}
