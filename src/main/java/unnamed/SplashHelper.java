package unnamed;

import android.app.Activity;

import com.belvilor.android.framework.analytics.Analytics;

/**
 * 开屏广告: 广告配置要求开屏时, 向配置的广告位请求一次
 */
public class SplashHelper {

    public static void start(Activity activity, boolean isSplash) {
        AdManager adManager = AdManager.getInstance();
        if (!adManager.shouldShowSplash()) {
            return;
        }
        String adId = adManager.getSplashAdId();
        if (StringUtils2.isEmpty(adId)) {
            return;
        }
        Analytics.getInstance().event(StatKeys.ADREQ, "adid:" + adId,
                "refer:" + StatKeys.PLAUNCH + (isSplash ? "_splash" : "_main"),
                "own:" + (adManager.isSplashFromOwnSource() ? 1 : 0));
    }
}
