// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which cannot be had here (no WeChat app either).
// Every request is accepted, kept in SENT and reported back as sent; WeChat never answers a sign-in
// request here (its answer would come to the app's wxapi.WXEntryActivity).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WXAPIFactory {

  /** The requests accepted so far, in order. */
  public static final List<BaseReq> SENT = Collections.synchronizedList(new ArrayList<BaseReq>());

  private WXAPIFactory() {
  }

  public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
    return new IWXAPI() {
      @Override
      public boolean registerApp(String appId) {
        return true;
      }

      @Override
      public boolean sendReq(BaseReq req) {
        SENT.add(req);
        return true;
      }
    };
  }
}
