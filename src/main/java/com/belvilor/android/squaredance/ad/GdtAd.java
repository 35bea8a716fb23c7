package com.belvilor.android.squaredance.ad;

import android.view.View;

import com.qq.e.ads.nativ.NativeADDataRef;

/**
 * 广点通信息流广告
 */
public class GdtAd implements IBaseAd {

  private final NativeADDataRef ad;

  public GdtAd(NativeADDataRef ad) {
    this.ad = ad;
  }

  @Override
  public String getTitle() {
    return ad.getTitle();
  }

  @Override
  public String getDesc() {
    return ad.getDesc();
  }

  @Override
  public String getIconUrl() {
    return ad.getIconUrl();
  }

  @Override
  public String getImageUrl() {
    return ad.getImgUrl();
  }

  @Override
  public AD_TYPE getAdType() {
    return AD_TYPE.TYPE_GDT;
  }

  @Override
  public boolean isDownloadApp() {
    return ad.isAPP();
  }

  @Override
  public void handelerShow(View view) {
    ad.onExposured(view);
  }

  @Override
  public void handelerClick(View view) {
    ad.onClicked(view);
  }
}
