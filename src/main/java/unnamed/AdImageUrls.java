/*
 * Builds ad image URLs by appending a fixed size suffix to a base URL, choosing the larger or
 * smaller variant from the device's dimension resources.
 */
package unnamed;

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.WaquApplication;

public class AdImageUrls {
  /**
   * 拼接广告大图尺寸
   */
  public static String withBigPicSuffix(String url) {
    if (StringUtils2.isEmpty(url)) {
      return "";
    }
    String url_temp;
    // The pixel width of the big-picture slot decides the variant: 260 or more gets the 250x250
    // image, anything narrower gets 150x150. An empty or null url returns "" rather than a bare
    // suffix.
    if (WaquApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.ad_big_pic_width) >= 260) {
      url_temp = url + "_250x250.jpg";
    } else {
      url_temp = url + "_150x150.jpg";
    }
    return url_temp;
  }

  /**
   * 拼接广告小图尺寸
   */
  public static String withSmallPicSuffix(String url) {
    if (StringUtils2.isEmpty(url)) {
      return "";
    }

    String url_temp;
    // Same rule at a lower threshold: a small slot 125 pixels or wider gets 120x120, otherwise
    // 60x60.
    if (WaquApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.ad_small_pic_width) >= 125) {
      url_temp = url + "_120x120.jpg";
    } else {
      url_temp = url + "_60x60.jpg";
    }

    return url_temp;
  }


}
