package unnamed;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.squaredance.account.action.BindProfileAction;

/**
 * 登录后绑定profile失败(多半是没网)时, 网络恢复后在后台重新绑定
 */
public class BindRetryThread extends Thread {

    @Override
    public void run() {
        try {
            String profile = Session.getInstance().getUserInfo().profile;
            if (new BindProfileAction(profile).doActionSync() != null) {
                PreferenceUtils.putBoolean("bind_error_retry", false);
            }
        } catch (UserInfoException e) {
            ErrorLogger.log(e);
        }
    }
}
