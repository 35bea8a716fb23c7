package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.model.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** 强推入口: 没有强推应用时什么都不做; 安装包下好了弹框, 点"安装"去装; 装上后带着视频打开强推应用 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginGuardTest {
    private final LoginGuard guard = LoginGuard.getInstance();

    @Test
    public void nothingThenInstallThenLaunchTheForcedApp() throws Exception {
        ServerTestSupport.startServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Video video = new Video("v1");
        video.playlist = "p5";

        assertFalse(guard.isLogin(activity));
        guard.login(activity, video, true, "pplay", 9, "广场舞", "ldwc");
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ServerTestSupport.downloadForcedApp();
        assertTrue(guard.isLogin(activity) && guard.canPlay(activity, video));
        guard.login(activity, video, true, "pplay", 9, "广场舞", "ldwc");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("广场舞", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());

        String forced = ServerTestSupport.installForcedApp(12);
        assertFalse(guard.canPlay(activity, video));
        guard.login(activity, video, true, "pplay", 9, "广场舞", "ldwc");
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(forced + ".ui.LaunchActivity", launch.getComponent().getClassName());
        assertEquals("v1", launch.getStringExtra("app_force_recomm_wid"));
        assertEquals("p5", launch.getStringExtra("app_force_recomm_pid"));
        assertTrue(activity.isFinishing());
    }
}
