// Stand-in for the WeChat SDK's shared message (see openapi.WXAPIFactory).
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
  public WXWebpageObject mediaObject;
  public String title;
  public String description;

  public WXMediaMessage(WXWebpageObject mediaObject) {
    this.mediaObject = mediaObject;
  }

  public final void setThumbImage(Bitmap bitmap) {
  }
}
