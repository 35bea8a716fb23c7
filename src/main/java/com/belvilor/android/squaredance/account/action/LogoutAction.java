/*
 * Logs the user out with a request that carries no post parameters: the common parameters are
 * built into the logout URL's query string, and the task is started with 0 where the other actions
 * pass 1. The listener hears onLogoutSuccess on success.
 */
package com.belvilor.android.squaredance.account.action;

import android.support.v4.util.ArrayMap;

import com.belvilor.android.squaredance.account.IAccountAction;

import unnamed.ApiError;
import unnamed.BaseConfigTask;
import unnamed.RequestParams;
import unnamed.ServerConfig;

public class LogoutAction extends BaseConfigTask implements IAccountAction {
    private OnLogoutListener mListener;

    public LogoutAction(OnLogoutListener listener) {
        mListener = listener;
    }

    @Override
    public void doAction() {
        start(0);
    }

    @Override
    protected String generalUrl() {
        // Unlike the post-based actions, the common parameters come from a new RequestParams
        // instance and are encoded into the URL by buildUrl.
        RequestParams rq = new RequestParams();
        ArrayMap<String, String> queryArrayMap = rq.build();
        String queryUrl = ServerConfig.getInstance().logoutUrl;
        return ServerConfig.getInstance().buildUrl(queryArrayMap, queryUrl);
    }

    @Override
    protected void onSuccess(String data) {
        if (mListener != null) {
            mListener.onLogoutSuccess();
        }
    }

    @Override
    protected void onAuthFailure(int returnCode) {
    }

    @Override
    protected void onError(int returnCode, ApiError apiError) {
        if (mListener != null) {
            mListener.onLogoutSuccess();
        }
    }

    public interface OnLogoutListener {

        void onLogoutSuccess();

        void onLogoutFail();
    }
}
