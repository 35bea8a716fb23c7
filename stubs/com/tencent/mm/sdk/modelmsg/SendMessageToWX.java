// Stand-in for the WeChat SDK's share request (see openapi.WXAPIFactory).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

  private SendMessageToWX() {
  }

  public static class Req extends BaseReq {
    public WXMediaMessage message;
    /** 0 a chat (WXSceneSession), 1 the moments (WXSceneTimeline) */
    public int scene;
  }
}
