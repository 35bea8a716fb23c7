/*
 * Singleton entry point for account operations: each method builds a fresh action object for one
 * request and starts it with doAction. The caller's listener is handed to that action, so results
 * arrive through the listener rather than as return values. The holder class creates the instance
 * the first time getInstance is called.
 */
package com.belvilor.android.squaredance.account;

import com.belvilor.android.squaredance.account.action.BindProfileAction;
import com.belvilor.android.squaredance.account.action.BindProfileAction.OnBindProfileListener;
import com.belvilor.android.squaredance.account.action.BindQQAction;
import com.belvilor.android.squaredance.account.action.BindQQAction.OnBindQQListener;
import com.belvilor.android.squaredance.account.action.LoginAction;
import com.belvilor.android.squaredance.account.action.LoginAction.OnLoginListener;
import com.belvilor.android.squaredance.account.action.LogoutAction;
import com.belvilor.android.squaredance.account.action.LogoutAction.OnLogoutListener;
import com.belvilor.android.squaredance.account.auth.AuthUserInfo;

import unnamed.ErrorLogger;

public class AccountAction {

    /**
     * Package-private, so code outside the package goes through getInstance.
     */
    AccountAction() {
        ErrorLogger.log("--------create AccountAction--------");
    }

    public static AccountAction getInstance() {
        return AccountActionHolder.instance;
    }

    public void didLogin(AuthUserInfo authUserInfo, OnLoginListener listener) {
        new LoginAction(authUserInfo, listener).doAction();
    }

    public void didBindQQ(String qqNumber, OnBindQQListener listener) {
        new BindQQAction(qqNumber, listener).doAction();
    }

    public void didLogout(OnLogoutListener listener) {
        new LogoutAction(listener).doAction();
    }

    public void didProfile(String profile, OnBindProfileListener listener) {
        new BindProfileAction(profile, listener).doAction();
    }

    /**
     * The JVM initializes this holder, and with it the instance, once on first access, without
     * explicit locking.
     */
    static class AccountActionHolder {
        static AccountAction instance = new AccountAction();

        private AccountActionHolder() {
        }
    }

}
