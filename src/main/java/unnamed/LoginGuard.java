package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.account.AccountAction;
import com.belvilor.android.squaredance.account.action.BindProfileAction;
import com.belvilor.android.squaredance.account.action.LoginAction;
import com.belvilor.android.squaredance.account.action.LogoutAction;
import com.belvilor.android.squaredance.account.auth.AuthHandler;
import com.belvilor.android.squaredance.account.auth.AuthUserInfo;
import com.belvilor.android.squaredance.account.auth.OnAuthListener;

/**
 * 登录门: 播放、关注等要用户的操作先看有没有登录; 没登录时弹出QQ登录框,
 * 登录成功后服务器返回的用户存进Session(Session.KEY_USER_INFO), 已登录时显示当前用户, 可退出登录
 */
public class LoginGuard {

    /** 三方登录类型, 见AuthHandler */
    private static final String AUTH_QQ = "01";

    private static final LoginGuard instance = new LoginGuard();

    public static LoginGuard getInstance() {
        return instance;
    }

    /**
     * 有没有登录的用户
     */
    public boolean isLogin(Context context) {
        return StringUtils2.isNotEmpty(PreferenceUtils.getString(Session.KEY_USER_INFO, null));
    }

    /**
     * 播放视频要登录
     */
    public boolean canPlay(Context context, Video video) {
        return isLogin(context);
    }

    /**
     * 没登录时弹出登录框; 已登录时, 要用户的操作(source)直接放行, 没有操作的入口显示当前用户和退出登录
     *
     * @param video   要登录才能播的视频, 没有为null
     * @param showTip 登录、退出后是否提示
     * @param refer   发起登录的页面
     * @param code    登录入口
     * @param title   登录框的标题(视频、趣单名等)
     * @param source  要登录的操作
     */
    public void login(final Activity activity, Video video, final boolean showTip, final String refer, final int code, String title, final String source) {
        if (isLogin(activity) && StringUtils2.isNotEmpty(source)) {
            return;
        }
        if (isLogin(activity)) {
            UserInfo user;
            try {
                user = Session.getInstance().getUserInfo();
            } catch (UserInfoException e) {
                ErrorLogger.log(e);
                logout(activity, showTip);
                return;
            }
            DialogUtils.showDialog(activity, user.nickName, "已登录", "退出登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    logout(activity, showTip);
                }
            }, "取消", null);
        } else {
            DialogUtils.showDialog(activity, title, "登录后才能观看视频、关注趣单", "QQ登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    auth(activity, showTip, refer, code, source);
                }
            }, "取消", null);
        }
    }

    private void auth(final Activity activity, final boolean showTip, final String refer, final int code, final String source) {
        new AuthHandler().auth(activity, AUTH_QQ, new OnAuthListener() {
            @Override
            public void authSuccess(AuthUserInfo authUser) {
                AccountAction.getInstance().didLogin(authUser, new LoginAction.OnLoginListener() {
                    @Override
                    public void onLoginSuccess(UserInfo data) {
                        PreferenceUtils.putString(Session.KEY_USER_INFO, JsonUtil.toJson(data));
                        LoginAction.initLoginTip();
                        bindProfile(data.profile);
                        if (showTip) {
                            CollectionUtils.showToast(activity, "登录成功", 0);
                        }
                    }

                    @Override
                    public void onLoginFail(int statusCode) {
                        CollectionUtils.showToast(activity, "登录失败，请稍后再试", 0);
                    }
                });
            }

            @Override
            public void authFail(int reason) {
                ErrorLogger.log("auth fail: " + reason);
                CollectionUtils.showToast(activity, "登录失败，请稍后再试", 0);
            }
        });
    }

    /**
     * 把当前profile绑到账号上; 失败了等网络恢复再绑(receiver.NetworkChangeReceiver)
     */
    private void bindProfile(String profile) {
        AccountAction.getInstance().didProfile(profile, new BindProfileAction.OnBindProfileListener() {
            @Override
            public void onBindProfileSuccess() {
                PreferenceUtils.putBoolean("bind_error_retry", false);
            }

            @Override
            public void onBindProfileFail() {
                PreferenceUtils.putBoolean("bind_error_retry", true);
            }
        });
    }

    private void logout(final Activity activity, final boolean showTip) {
        AccountAction.getInstance().didLogout(new LogoutAction.OnLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                PreferenceUtils.remove(Session.KEY_USER_INFO);
                PreferenceUtils.remove("bind_error_retry");
                if (showTip) {
                    CollectionUtils.showToast(activity, "已退出登录", 0);
                }
            }

            @Override
            public void onLogoutFail() {
                CollectionUtils.showToast(activity, "退出失败，请稍后再试", 0);
            }
        });
    }
}
