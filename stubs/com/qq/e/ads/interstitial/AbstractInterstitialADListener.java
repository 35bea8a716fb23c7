// Stand-in for the GDT (Tencent ads) SDK's interstitial ad listener.
package com.qq.e.ads.interstitial;

public abstract class AbstractInterstitialADListener {

  public abstract void onADReceive();

  public abstract void onNoAD(int errorCode);
}
