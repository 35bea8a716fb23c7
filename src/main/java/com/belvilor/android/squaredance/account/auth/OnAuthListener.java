/*
 * Receives either the authorized user's data or an int failure reason.
 */
package com.belvilor.android.squaredance.account.auth;

public interface OnAuthListener {
    void authSuccess(AuthUserInfo authUser);

    void authFail(int reason);
}
