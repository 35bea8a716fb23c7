// Stand-in for the Baidu Mobads SDK's native (feed) ads: reports no ad.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNative {

  private final BaiduNativeNetworkListener listener;

  public BaiduNative(Context context, String placeId, BaiduNativeNetworkListener listener) {
    this.listener = listener;
  }

  /** Ends in onNativeFail on the main thread: there is never an ad. */
  public void makeRequest(RequestParameters params) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
      }
    });
  }

  public interface BaiduNativeNetworkListener {

    void onNativeLoad(List<NativeResponse> ads);

    void onNativeFail(NativeErrorCode error);
  }
}
