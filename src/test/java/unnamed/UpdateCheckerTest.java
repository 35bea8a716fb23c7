package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvilor.android.framework.Application;
import com.belvilor.android.squaredance.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/** 版本检查: 服务器的版本比本机新时弹升级框, 确认后下载(通知栏显示进度)并打开安装; 不新时不打扰; 低于最低版本必须升级 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateCheckerTest {

    @Before
    public void setUp() throws Exception {
        ServerTestSupport.startServer();
    }

    private static Activity checkWithVersion(int versionCode) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateChecker.check(activity);
        return activity;
    }

    private static AlertDialog awaitDialog() throws Exception {
        ServerTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        Activity activity = checkWithVersion(665);
        AlertDialog dialog = awaitDialog();
        assertEquals("新版本：直播更流畅，新增舞队推荐", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        final Application app = Application.getInstance();
        ServerTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        File apk = new File(activity.getFilesDir(), "squaredance_700.apk");
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(apk.length() > 200 * 1024);
        ServerTestSupport.assertInstallerReads(apk, install);

        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(notices).getAllNotifications().get(0);
        View view = notice.contentView.apply(app, new FrameLayout(app));
        assertEquals(app.getString(R.string.update_success), ((TextView) view.findViewById(R.id.down_tv)).getText().toString());
        assertEquals(100, ((ProgressBar) view.findViewById(R.id.down_pb)).getProgress());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tooOldMustUpdateAndLatestStaysQuiet() throws Exception {
        Activity old = checkWithVersion(500);
        awaitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(old.isFinishing());

        ShadowAlertDialog.reset();
        checkWithVersion(700);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
