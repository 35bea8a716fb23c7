// Stand-in for the WeChat SDK's shared message (see openapi.WXAPIFactory).
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {
  public WXWebpageObject mediaObject;
  public String title;
  public String description;
  public byte[] thumbData;

  public WXMediaMessage(WXWebpageObject mediaObject) {
    this.mediaObject = mediaObject;
  }

  public final void setThumbImage(Bitmap bitmap) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
    thumbData = out.toByteArray();
  }
}
