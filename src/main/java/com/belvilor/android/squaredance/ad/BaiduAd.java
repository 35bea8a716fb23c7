package com.belvilor.android.squaredance.ad;

import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;

/**
 * 百度信息流广告
 */
public class BaiduAd implements IBaseAd {

  private final NativeResponse ad;

  public BaiduAd(NativeResponse ad) {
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
    return ad.getImageUrl();
  }

  @Override
  public AD_TYPE getAdType() {
    return AD_TYPE.TYPE_BAIDU;
  }

  @Override
  public boolean isDownloadApp() {
    return ad.isDownloadApp();
  }

  @Override
  public void handelerShow(View view) {
    ad.recordImpression(view);
  }

  @Override
  public void handelerClick(View view) {
    ad.handleClick(view);
  }
}
