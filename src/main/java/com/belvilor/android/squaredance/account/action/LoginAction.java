/*
 * Logs in with a third-party identity: the auth result's id, source type, avatar URL and nickname
 * are posted with the common parameters to the login endpoint, and the base task parses the reply
 * into UserInfo. Before the listener sees that user, its profile is filled from the server's last
 * profile, or from the stored profile when that is blank. initLoginTip is a separate static helper
 * that resets the first-visit flags.
 */
package com.belvilor.android.squaredance.account.action;

import android.support.v4.util.ArrayMap;

import com.belvilor.android.framework.store.model.UserInfo;
import com.belvilor.android.squaredance.account.IAccountAction;
import com.belvilor.android.squaredance.account.auth.AuthUserInfo;

import unnamed.ApiError;
import unnamed.BaseRequestTask;
import unnamed.RequestParams;
import unnamed.PreferenceUtils;
import unnamed.ServerConfig;
import unnamed.StringUtils2;

public class LoginAction extends BaseRequestTask<UserInfo> implements IAccountAction {
    private AuthUserInfo mUserInfo;
    private OnLoginListener mListener;

    /**
     * userInfo must be non-null by the time getPostParams runs, because its fields are read
     * directly.
     */
    public LoginAction(AuthUserInfo userInfo, OnLoginListener onLoginListener) {
        mUserInfo = userInfo;
        mListener = onLoginListener;
    }

    @Override
    public void doAction() {
        start(1, UserInfo.class);
    }

    @Override
    protected String generalUrl() {
        return ServerConfig.getInstance().loginUrl;
    }

    @Override
    protected ArrayMap<String, String> getPostParams() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("thirdPartyId", mUserInfo.snsId);
        params.put("source", mUserInfo.type);
        params.put("picAddress", mUserInfo.profileUrl);
        params.put("nickName", mUserInfo.nickname);
        RequestParams.append(params);
        return params;
    }

    @Override
    protected void onSuccess(UserInfo data) {
        if (data != null) {
            // For example, a blank last_profile falls back to the profile stored in preferences,
            // while a non-blank one is used as is.
            data.profile = StringUtils2.isBlank(data.last_profile) ? PreferenceUtils.getProfile() : data.last_profile;
        }
        // A null data still reaches the listener unchanged.
        if (mListener != null) {
            mListener.onLoginSuccess(data);
        }
    }

    @Override
    protected void onAuthFailure(int returnCode) {
    }

    @Override
    protected void onError(int returnCode, ApiError apiError) {
        if (mListener != null) {
            mListener.onLoginFail(returnCode);
        }
    }

    public interface OnLoginListener {
        void onLoginSuccess(UserInfo data);
        void onLoginFail(int statusCode);
    }

    /**
     * Sets the four first-enter flags, for topic, kept video, his video and playlist, back to
     * true.
     */
    public static void initLoginTip() {
        PreferenceUtils.putBoolean("flag_first_enter_topic", true);
        PreferenceUtils.putBoolean("flag_first_enter_keep_video", true);
        PreferenceUtils.putBoolean("flag_first_enter_his_video", true);
        PreferenceUtils.putBoolean("flag_first_enter_playlist", true);
    }
}
