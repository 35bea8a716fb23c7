package com.belvilor.android.squaredance.account.auth.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.account.auth.IAuth;
import com.belvilor.android.squaredance.account.auth.OnAuthListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.ErrorLogger;

/**
 * 新浪微博: 应用里没有微博SDK, 分享打开微博的网页分享页, 不支持微博登录
 */
public class SinaAuth implements IAuth {

    private static final String SHARE_URL = "http://service.weibo.com/share/share.php?appkey=%s&title=%s";

    private static final SinaAuth instance = new SinaAuth();

    public static SinaAuth getInstance() {
        return instance;
    }

    @Override
    public void auth(Activity activity, OnAuthListener listener) {
        listener.authFail(DATA_ERROR);
    }

    @Override
    public void unAuth() {
    }

    /**
     * 分享文字(带链接)到微博
     */
    public void sendMsgToSinaWeibo(Activity activity, String text) {
        try {
            String url = String.format(SHARE_URL, activity.getString(R.string.sina_wb_appkey), URLEncoder.encode(text, "utf-8"));
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (UnsupportedEncodingException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 网页分享不回结果, 没有要处理的
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
