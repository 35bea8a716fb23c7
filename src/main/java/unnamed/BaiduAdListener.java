package unnamed;

import com.belvilor.android.framework.analytics.Analytics;

import com.baidu.mobad.feeds.BaiduNative.BaiduNativeNetworkListener;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.belvilor.android.squaredance.ad.BaiduAd;
import com.belvilor.android.squaredance.ad.IBaseAd;

import java.util.ArrayList;
import java.util.List;

class BaiduAdListener implements BaiduNativeNetworkListener {

  final boolean isPreLoad;
  final String positionId;
  final String refer;
  final AdManager adManager;

  BaiduAdListener(AdManager adManager, boolean isPreLoad, String fId, String refer) {
    this.adManager = adManager;
    this.isPreLoad = isPreLoad;
    this.positionId = fId;
    this.refer = refer;
  }

  @Override
  public void onNativeLoad(List<NativeResponse> list) {
    if (!CollectionUtils.isEmpty(list)) {
      List<IBaseAd> ads = new ArrayList<IBaseAd>();
      for (NativeResponse ad : list) {
        ads.add(new BaiduAd(ad));
      }

      if (isPreLoad) {
        adManager.setSecondaryAds(ads);
      } else {
        adManager.setPrimaryAds(ads);
      }
    }

    Analytics.getInstance().event("adget", new String[] {"adid:" + positionId,
        "num:" + (CollectionUtils.isEmpty(list) ? 0 : list.size()), "refer:" + refer + "_bdad"});
  }

  @Override
  public void onNativeFail(NativeErrorCode error) {
    ErrorLogger.log("-----baidu noAd = " + error);
  }

}
