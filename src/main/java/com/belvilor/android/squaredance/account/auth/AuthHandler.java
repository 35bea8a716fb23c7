/*
 * Runs a third-party login: createAuth maps a type code to one platform's singleton, and auth
 * starts that platform's flow, wrapping the caller's listener so that a null listener simply drops
 * the result.
 */
package com.belvilor.android.squaredance.account.auth;

import android.app.Activity;

import com.belvilor.android.squaredance.account.auth.thirdparty.SinaAuth;
import com.belvilor.android.squaredance.account.auth.thirdparty.TencentAuth;
import com.belvilor.android.squaredance.account.auth.thirdparty.WeixinAuth;

public class AuthHandler {

    /**
     * Codes 01, 02 and 03 select Tencent, Weixin and Sina; any other code, null included, throws
     * IllegalArgumentException, so auth never continues with a null IAuth. The activity parameter
     * is not used here.
     */
    private IAuth createAuth(Activity activity, String type) {

        IAuth auth = null;

        if ("01".equals(type)) {
            auth = TencentAuth.getInstance();
        } else if ("03".equals(type)) {
            auth = SinaAuth.getInstance();
        } else if ("02".equals(type)) {
            auth = WeixinAuth.getInstance();
        } else {
            throw new IllegalArgumentException("auth type error!!!");
        }

        return auth;
    }

    public void auth(Activity activity, String type, final OnAuthListener listener) {
        IAuth auth = createAuth(activity, type);
        auth.auth(activity, new OnAuthListener() {
            @Override
            public void authSuccess(AuthUserInfo info) {
                if (listener != null) {
                    listener.authSuccess(info);
                }
            }

            @Override
            public void authFail(int reason) {
                if (listener != null) {
                    listener.authFail(reason);
                }
            }
        });
    }
}
