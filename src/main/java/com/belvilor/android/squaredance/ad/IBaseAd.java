package com.belvilor.android.squaredance.ad;

import android.view.View;

/**
 * 信息流广告（百度、广点通）的统一接口
 */
public interface IBaseAd {

  enum AD_TYPE {
    TYPE_BAIDU, TYPE_GDT
  }

  String getTitle();

  String getDesc();

  String getIconUrl();

  String getImageUrl();

  AD_TYPE getAdType();

  boolean isDownloadApp();

  /** 广告展示时上报曝光 */
  void handelerShow(View view);

  /** 广告点击 */
  void handelerClick(View view);
}
