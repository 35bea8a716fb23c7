package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.model.UserInfo;
import com.belvilor.android.squaredance.account.AccountAction;
import com.belvilor.android.squaredance.account.action.LoginAction;
import com.belvilor.android.squaredance.account.auth.AuthUserInfo;
import com.belvilor.android.squaredance.receiver.NetworkChangeReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** 账号绑定profile没成功(记下要重绑)时, 网络恢复后 NetworkChangeReceiver 在后台重绑成功 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindRetryThreadTest {

    @Test
    public void aFailedBindIsRetriedWhenTheNetworkComesBack() throws Exception {
        ServerTestSupport.startServer();
        Context app = RuntimeEnvironment.getApplication();
        final boolean[] loggedIn = new boolean[1];
        AccountAction.getInstance().didLogin(new AuthUserInfo("01", "qq-bind", "晨光舞友", "", "", "", 0), new LoginAction.OnLoginListener() {
            public void onLoginSuccess(UserInfo data) {
                loggedIn[0] = true;
            }

            public void onLoginFail(int statusCode) {
            }
        });
        ServerTestSupport.await(() -> loggedIn[0]);
        PreferenceUtils.putBoolean("bind_error_retry", true);

        ServerTestSupport.network(ConnectivityManager.TYPE_WIFI);
        new NetworkChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ServerTestSupport.await(() -> !PreferenceUtils.getBoolean("bind_error_retry", true));
    }
}
