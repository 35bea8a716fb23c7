package com.belvilor.android.framework.session;

import com.belvilor.android.framework.store.model.UserInfo;

import unnamed.PreferenceUtils;
import unnamed.UserIdProvider;
import unnamed.UserInfoException;

public class Session {
    private static final Session instance = new Session();

    public static Session getInstance() {
        return instance;
    }

    /**
     * 当前用户: 本机的匿名用户(应用里没有登录)
     */
    public UserInfo getUserInfo() throws UserInfoException {
        UserInfo user = new UserInfo();
        user.uid = UserIdProvider.getUserId();
        user.profile = PreferenceUtils.getProfile();
        return user;
    }

    /**
     * 每个用户每种profile一个库
     */
    public String getDbName(String userId) {
        return PreferenceUtils.getProfile() + "_" + userId + ".db";
    }
}
