/*
 * Sends the chosen profile to the bind-profile endpoint, either asynchronously through the base
 * task, which calls back to the listener, or through doActionSync, which returns the raw response.
 * Both paths post the same parameters: the common request parameters plus profile.
 */
package com.belvilor.android.squaredance.account.action;

import android.support.v4.util.ArrayMap;

import com.belvilor.android.squaredance.account.IAccountAction;

import unnamed.ApiError;
import unnamed.BaseConfigTask;
import unnamed.RequestParams;
import unnamed.HttpUtils;
import unnamed.RequestMethod;
import unnamed.ServerConfig;

public class BindProfileAction extends BaseConfigTask implements IAccountAction {
    private String mProfile;
    private RequestMethod method;
    private OnBindProfileListener mListener;

    /**
     * Leaves the listener null, so callbacks from doAction are dropped; doActionSync returns the
     * response instead.
     */
    public BindProfileAction(String profile) {
        mProfile = profile;
    }

    public BindProfileAction(String mProfile, OnBindProfileListener mListener) {
        this.mProfile = mProfile;
        this.mListener = mListener;
    }

    @Override
    public void doAction() {
        start(1);
    }

    public String doActionSync(){
        // Runs the post on the calling thread and hands back the body string, bypassing onSuccess
        // and onError.
        return HttpUtils.getInstance().post(generalUrl(), getPostParams());
    }

    @Override
    protected String generalUrl() {
        return ServerConfig.getInstance().bindProfileUrl;
    }

    @Override
    protected ArrayMap<String, String> getPostParams() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        // Common parameters go in first and profile is put last, so a profile key added by append
        // would be overwritten.
        RequestParams.append(params);
        params.put("profile", mProfile);
        return params;
    }

    @Override
    protected void onSuccess(String data) {
        if (mListener != null) {
            mListener.onBindProfileSuccess();
        }
    }

    @Override
    protected void onAuthFailure(int returnCode) {
    }

    @Override
    protected void onError(int returnCode, ApiError apiError) {
        if (mListener != null) {
            mListener.onBindProfileFail();
        }
    }

    public interface OnBindProfileListener {

        void onBindProfileSuccess();

        void onBindProfileFail();
    }
}
