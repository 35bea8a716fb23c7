/*
 * Contract for third-party login providers, plus three shared failure codes.
 */
package com.belvilor.android.squaredance.account.auth;

import android.app.Activity;

public interface IAuth {

    int DATA_ERROR = 100;
    int DATA_ID_EMPTY = 101;
    int DATA_USER_INFO_ERROR = 102;

    void auth(final Activity activity, OnAuthListener listener);

    void unAuth();
}
