/*
 * Receives native ad results for one request made by AdManager. It wraps each returned item as an
 * IBaseAd and stores the batch in the manager's preload or primary list, depending on how the
 * request was made. Every load callback also logs an "adget" event.
 */
package unnamed;

import com.belvilor.android.framework.analytics.Analytics;

import com.qq.e.ads.nativ.NativeAD.NativeAdListener;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.belvilor.android.squaredance.ad.GdtAd;
import com.belvilor.android.squaredance.ad.IBaseAd;

import java.util.ArrayList;
import java.util.List;

class GdtAdListener implements NativeAdListener {

  /**
   * Chosen by the caller: true sends results to setSecondaryAds, false to setPrimaryAds.
   */
  final boolean isPreLoad;
  final String positionId;
  final String refer;
  final AdManager adManager;

  GdtAdListener(AdManager adManager, boolean isPreLoad, String fId, String refer) {
    this.adManager = adManager;
    this.isPreLoad = isPreLoad;
    this.positionId = fId;
    this.refer = refer;
  }

  @Override
  public void onADLoaded(List<NativeADDataRef> list) {
    // An empty result leaves the manager's current ads untouched but is still recorded below with
    // num 0.
    if (list.size() > 0) {
      ErrorLogger.log("---ad size = " + list.size());
      List<IBaseAd> ads = new ArrayList<IBaseAd>();
      for (NativeADDataRef ad : list) {
        ads.add(new GdtAd(ad));
      }

      if (isPreLoad) {
        adManager.setSecondaryAds(ads);
      } else {
        // Replaces the primary list outright; the manager's read index is not reset here.
        adManager.setPrimaryAds(ads);
      }
    }

    Analytics.getInstance().event("adget", new String[] {"adid:" + positionId,
        "num:" + (CollectionUtils.isEmpty(list) ? 0 : list.size()), "refer:" + refer + "_bdad"});
  }

  /**
   * No-ad and error callbacks are only logged, so the manager keeps whatever ads it already had.
   */
  @Override
  public void onNoAD(int arg0) {
    ErrorLogger.log("-----gdt noAd = " + arg0);
  }

  @Override
  public void onADStatusChanged(NativeADDataRef ref) {
  }

  @Override
  public void onADError(NativeADDataRef ref, int error) {
    ErrorLogger.log("-----gdt error = " + error);
  }

}
