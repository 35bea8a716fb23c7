package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;
import com.belvilor.android.framework.store.model.Video;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** 登录门: QQ替身身份登录后服务器的用户存进Session, 再点显示该用户, 退出后清掉; 替身没给出用户时不算登录 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginGuardTest {
    private final LoginGuard guard = LoginGuard.getInstance();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        ServerTestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("tencent.openid");
        System.clearProperty("tencent.nickname");
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void signInByQqStoresTheServersUserAndSignOutClearsIt() throws Exception {
        System.setProperty("tencent.openid", "qq-guard");
        System.setProperty("tencent.nickname", "晨光舞友");
        assertFalse(guard.canPlay(activity, new Video("v1")));

        guard.login(activity, new Video("v1"), true, "pme", 2, "广场舞", "ldwc");
        assertEquals("广场舞", shadowOf(dialog()).getTitle().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerTestSupport.await(() -> guard.isLogin(activity));

        UserInfo user = Session.getInstance().getUserInfo();
        assertEquals("晨光舞友", user.nickName);
        assertTrue(user.uid.startsWith("u"));
        assertEquals(PreferenceUtils.getProfile(), user.profile);
        assertTrue(guard.canPlay(activity, new Video("v1")));

        guard.login(activity, null, true, "pme", 2, "广场舞", "");
        assertEquals("晨光舞友", shadowOf(dialog()).getTitle().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerTestSupport.await(() -> !guard.isLogin(activity));
        assertNull(Session.getInstance().getUserInfo().nickName);
    }

    @Test
    public void aSignInWithoutAQqUserStoresNothing() {
        System.setProperty("tencent.openid", "");
        guard.login(activity, null, true, "pme", 2, "广场舞", "");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guard.isLogin(activity));
    }
}
