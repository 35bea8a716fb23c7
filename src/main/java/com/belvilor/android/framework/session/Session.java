package com.belvilor.android.framework.session;

import com.belvilor.android.framework.store.model.UserInfo;
import com.google.gson.JsonSyntaxException;

import unnamed.JsonUtil;
import unnamed.PreferenceUtils;
import unnamed.UserIdProvider;
import unnamed.UserInfoException;

public class Session {
    /** 登录用户的json, 未登录时为空 */
    public static final String KEY_USER_INFO = "session_user_info";

    private static final Session instance = new Session();

    public static Session getInstance() {
        return instance;
    }

    /**
     * 当前用户; 未登录时是本机的匿名用户
     */
    public UserInfo getUserInfo() throws UserInfoException {
        String json = PreferenceUtils.getString(KEY_USER_INFO, null);
        UserInfo user;
        try {
            user = JsonUtil.fromJson(json, UserInfo.class);
        } catch (JsonSyntaxException e) {
            throw new UserInfoException("bad user info: " + json, e);
        }
        if (user == null) {
            user = new UserInfo();
            user.uid = UserIdProvider.getUserId();
            user.profile = PreferenceUtils.getProfile();
        }
        return user;
    }

    /**
     * 每个用户每种profile一个库
     */
    public String getDbName(String userId) {
        return PreferenceUtils.getProfile() + "_" + userId + ".db";
    }
}
