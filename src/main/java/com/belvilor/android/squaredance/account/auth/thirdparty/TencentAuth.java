package com.belvilor.android.squaredance.account.auth.thirdparty;

import android.app.Activity;

import com.belvilor.android.framework.Application;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.account.auth.AuthUserInfo;
import com.belvilor.android.squaredance.account.auth.IAuth;
import com.belvilor.android.squaredance.account.auth.OnAuthListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import unnamed.ErrorLogger;
import unnamed.StringUtils2;

/**
 * QQ授权登录: 拿到openid和用户昵称、头像
 */
public class TencentAuth implements IAuth {

    private static final String SCOPE = "get_user_info";

    private static TencentAuth instance;

    private Tencent mTencent;

    private TencentAuth() {
        mTencent = Tencent.createInstance(Application.getInstance().getString(R.string.tencent_hl_appid), Application.getInstance());
    }

    public static synchronized TencentAuth getInstance() {
        if (instance == null) {
            instance = new TencentAuth();
        }
        return instance;
    }

    @Override
    public void auth(final Activity activity, final OnAuthListener listener) {
        mTencent.login(activity, SCOPE, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                if (!(response instanceof JSONObject)) {
                    listener.authFail(DATA_ERROR);
                    return;
                }
                JSONObject json = (JSONObject) response;
                String openId = json.optString("openid");
                String nickname = json.optString("nickname");
                if (StringUtils2.isEmpty(openId)) {
                    listener.authFail(DATA_ID_EMPTY);
                } else if (StringUtils2.isEmpty(nickname)) {
                    listener.authFail(DATA_USER_INFO_ERROR);
                } else {
                    listener.authSuccess(new AuthUserInfo("01", openId, nickname, json.optString("figureurl_qq_2"),
                            json.optString("access_token"), "", json.optLong("expires_in")));
                }
            }

            @Override
            public void onError(UiError error) {
                ErrorLogger.log("qq auth error: " + error.errorMessage);
                listener.authFail(DATA_ERROR);
            }

            @Override
            public void onCancel() {
                listener.authFail(DATA_ERROR);
            }
        });
    }

    @Override
    public void unAuth() {
        mTencent.logout(Application.getInstance());
    }
}
