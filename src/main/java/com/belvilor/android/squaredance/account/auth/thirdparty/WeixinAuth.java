package com.belvilor.android.squaredance.account.auth.thirdparty;

import android.app.Activity;

import com.belvilor.android.squaredance.account.auth.IAuth;
import com.belvilor.android.squaredance.account.auth.OnAuthListener;

import unnamed.WeChatShare;

/**
 * 微信授权登录: 向微信发授权请求, 微信把授权结果交给本应用的wxapi.WXEntryActivity
 */
public class WeixinAuth implements IAuth {

    private static final WeixinAuth instance = new WeixinAuth();

    public static WeixinAuth getInstance() {
        return instance;
    }

    @Override
    public void auth(Activity activity, OnAuthListener listener) {
        WeChatShare.sendAuthRequest();
    }

    @Override
    public void unAuth() {
    }
}
