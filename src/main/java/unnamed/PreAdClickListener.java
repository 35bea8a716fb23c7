/*
 * Logs an adcli analytics event when the pre-roll ad is clicked, then passes the click to the ad
 * with the ad layout as its view. The event records the sanitized title, whether the ad is an app
 * download (1) or not (0), the ad position, and the hosting activity's refer and refer sequence.
 */
package unnamed;

import com.belvilor.android.framework.analytics.Analytics;

import android.view.View;

import com.belvilor.android.squaredance.ad.IBaseAd;
import com.belvilor.android.squaredance.player.PlayPreAd;

public class PreAdClickListener implements View.OnClickListener {
    final PlayPreAd preAd;
    final IBaseAd ad;

    public PreAdClickListener(PlayPreAd preAd, IBaseAd ad) {
        this.preAd = preAd;
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        String title = AdManager.getInstance().sanitizeKey(this.ad.getTitle());
        Analytics.getInstance().event("adcli", new String[]{"title:" + title, "type:" + (this.ad.isDownloadApp() ? "1" : "0"), "pos:" + PlayPreAd.getAdPosition(preAd), "refer:" + PlayPreAd.getPlayView(preAd).getActivity().getRefer(), "rseq:" + PlayPreAd.getPlayView(preAd).getActivity().getReferSeq()});
        this.ad.handelerClick(PlayPreAd.getAdLayout(preAd));
    }
}
