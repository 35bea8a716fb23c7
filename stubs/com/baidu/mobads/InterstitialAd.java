// Stand-in for the Baidu Mobads SDK's interstitial ad: reports no ad.
package com.baidu.mobads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

  private InterstitialAdListener listener;

  public InterstitialAd(Activity activity, String placeId) {
  }

  public void setListener(InterstitialAdListener listener) {
    this.listener = listener;
  }

  /** Ends in onAdFailed on the main thread: there is never an ad. */
  public void loadAd() {
    final InterstitialAdListener l = listener;
    if (l == null) {
      return;
    }
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        l.onAdFailed("no ad");
      }
    });
  }

  public boolean isAdReady() {
    return false;
  }

  /** No ad is ever ready, so there is nothing to show. */
  public void showAd(Activity activity) {
  }
}
