// Stand-in for the GDT (Tencent ads) SDK's interstitial ad: reports no ad.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAD {

  /** GDT's "no ad" error code. */
  private static final int NO_AD = 501;

  private AbstractInterstitialADListener listener;

  public InterstitialAD(Activity activity, String appId, String posId) {
  }

  public void setADListener(AbstractInterstitialADListener listener) {
    this.listener = listener;
  }

  /** Ends in onNoAD on the main thread: there is never an ad. */
  public void loadAD() {
    final AbstractInterstitialADListener l = listener;
    if (l == null) {
      return;
    }
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        l.onNoAD(NO_AD);
      }
    });
  }

  /** No ad is ever received, so there is nothing to show. */
  public void show() {
  }
}
