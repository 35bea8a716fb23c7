/*
 * Lets a list keep the ad bound to each position and look it up again by that position.
 */
package unnamed;

import com.belvilor.android.squaredance.ad.IBaseAd;

public interface AdPositionStore {

  void setNativeResponseByPosition(int position, IBaseAd ad);

  IBaseAd getNativeResponseByPosition(int position);

}
