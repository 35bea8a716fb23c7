// Stand-in for the Tencent QQ open SDK (com.tencent.tauth), which cannot be had here (no QQ app either).
// A sign-in completes on the main thread with a stand-in identity that the run sets with the system
// properties tencent.openid and tencent.nickname (an empty openid is a sign-in without a user).
// A share request is accepted, kept in SHARED and reported back as sent. Nothing waits for an activity
// result, so the result hooks find nothing to hand on.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tencent {

  /** The share requests accepted so far, in order. */
  public static final List<Bundle> SHARED = Collections.synchronizedList(new ArrayList<Bundle>());

  private Tencent() {
  }

  public static Tencent createInstance(String appId, Context context) {
    return new Tencent();
  }

  /** Answers like QQ's sign-in plus its user info: openid, access_token, expires_in, nickname, figureurl_qq_2. */
  public void login(Activity activity, String scope, IUiListener listener) {
    String openid = System.getProperty("tencent.openid", "qq-standin");
    JSONObject user = new JSONObject();
    try {
      user.put("ret", 0);
      user.put("openid", openid);
      user.put("access_token", "token-" + openid);
      user.put("expires_in", 7776000);
      user.put("nickname", System.getProperty("tencent.nickname", "舞友"));
      user.put("figureurl_qq_2", "");
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
    answer(listener, user);
  }

  public void logout(Context context) {
  }

  public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
    share(params, listener);
  }

  public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
    share(params, listener);
  }

  public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
    return false;
  }

  public static void handleResultData(Intent data, IUiListener listener) {
  }

  private static void share(Bundle params, IUiListener listener) {
    SHARED.add(params);
    JSONObject sent = new JSONObject();
    try {
      sent.put("ret", 0);
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
    answer(listener, sent);
  }

  private static void answer(final IUiListener listener, final JSONObject response) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        listener.onComplete(response);
      }
    });
  }
}
