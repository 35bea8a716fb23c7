/*
 * Binds a QQ number by posting it with the common request parameters to the bind-QQ endpoint, then
 * maps the base task's success and error callbacks onto the optional listener.
 */
package com.belvilor.android.squaredance.account.action;

import android.support.v4.util.ArrayMap;

import com.belvilor.android.squaredance.account.IAccountAction;

import unnamed.ApiError;
import unnamed.BaseConfigTask;
import unnamed.RequestParams;
import unnamed.ServerConfig;

public class BindQQAction extends BaseConfigTask implements IAccountAction {
    private String mQQNumber;
    private OnBindQQListener mListener;

    public BindQQAction(String qqNumber, OnBindQQListener listener) {
        mQQNumber = qqNumber;
        mListener = listener;
    }

    @Override
    public void doAction() {
        start(1);
    }

    @Override
    protected String generalUrl() {
        return ServerConfig.getInstance().bindQqUrl;
    }

    @Override
    protected ArrayMap<String, String> getPostParams() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        // The QQ number is put before the common parameters, the reverse of the profile action's
        // order, so a qq key added by append would replace it.
        params.put("qq", mQQNumber);
        RequestParams.append(params);
        return params;
    }

    @Override
    protected void onSuccess(String data) {
        if (mListener != null) {
            mListener.onBindQQSuccess();
        }
    }

    @Override
    protected void onAuthFailure(int returnCode) {
    }

    @Override
    protected void onError(int returnCode, ApiError apiError) {
        if (mListener != null) {
            mListener.onBindQQFail();
        }
    }

    public interface OnBindQQListener {

        void onBindQQSuccess();

        void onBindQQFail();
    }
}
