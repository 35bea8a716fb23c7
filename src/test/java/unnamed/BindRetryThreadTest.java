package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.belvilor.android.framework.Application;
import com.belvilor.android.squaredance.receiver.NetworkChangeReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** 登录后绑定profile时断网: 记下要重绑, 网络恢复时 NetworkChangeReceiver 在后台重绑成功 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindRetryThreadTest {

    @Test
    public void aBindThatFailedOfflineIsRetriedWhenTheNetworkComesBack() throws Exception {
        ServerTestSupport.startServer();
        Context app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        LoginGuard.getInstance().login(activity, null, true, "pme", 2, "广场舞", "");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 登录应答到了主线程、还没处理时断网
        for (long end = System.currentTimeMillis() + 10000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        ServerTestSupport.network(-1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LoginGuard.getInstance().isLogin(app) && PreferenceUtils.getBoolean("bind_error_retry", false));

        ServerTestSupport.network(ConnectivityManager.TYPE_WIFI);
        new NetworkChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ServerTestSupport.await(() -> !PreferenceUtils.getBoolean("bind_error_retry", true));
    }
}
