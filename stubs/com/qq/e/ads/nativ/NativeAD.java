// Stand-in for the GDT (Tencent ads) SDK's native ads: reports no ad.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;

import java.util.List;

public class NativeAD {

  /** GDT's "no ad" error code. */
  private static final int NO_AD = 501;

  private final NativeAdListener listener;

  public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
    this.listener = listener;
  }

  public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
  }

  /** Ends in onNoAD on the main thread: there is never an ad. */
  public void loadAD(int count) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        listener.onNoAD(NO_AD);
      }
    });
  }

  public interface NativeAdListener {

    void onADLoaded(List<NativeADDataRef> ads);

    void onNoAD(int errorCode);

    void onADStatusChanged(NativeADDataRef ad);

    void onADError(NativeADDataRef ad, int errorCode);
  }
}
