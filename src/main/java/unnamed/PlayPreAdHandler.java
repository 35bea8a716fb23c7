/*
 * Drives the pre-roll ad countdown. Each MSG_AD_SHOW message shows the remaining seconds on the
 * skip view, decrements the count and reposts itself one second later. When the count reaches
 * zero, the ad layout is hidden and the PlayView's insertPlay is called.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belvilor.android.squaredance.player.PlayPreAd;

public class PlayPreAdHandler extends Handler {
    final PlayPreAd ad;

    public PlayPreAdHandler(PlayPreAd playPreAd) {
        this.ad = playPreAd;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case PlayPreAd.MSG_AD_SHOW:
                if (PlayPreAd.getRemainingCount(ad) > 0) {
                    PlayPreAd.getSkipView(ad).setVisibility(View.VISIBLE);
                    if (PlayPreAd.isSkippable(ad)) {
                        // The label wording depends on whether the ad is skippable; both forms
                        // show the remaining seconds.
                        PlayPreAd.getSkipView(ad).setText("跳过  |  " + PlayPreAd.getRemainingCount(ad) + "秒");
                    } else {
                        PlayPreAd.getSkipView(ad).setText("推广  |  " + PlayPreAd.getRemainingCount(ad) + "秒");
                    }
                    PlayPreAd.decrementRemainingCount(ad);
                    sendEmptyMessageDelayed(PlayPreAd.MSG_AD_SHOW, 1000);
                    // After the decrement, a countdown message is also queued whenever the
                    // remaining count is a positive multiple of the ad duration. For example, with
                    // duration 5 and the count going from 11 to 10, MSG_AD_COUNTDOWN arrives a
                    // second later and calls triggerShowAd with false.
                    if (PlayPreAd.getRemainingCount(ad) > 0 && PlayPreAd.getRemainingCount(ad) % PlayPreAd.getDuration(ad) == 0) {
                        sendEmptyMessageDelayed(PlayPreAd.MSG_AD_COUNTDOWN, 1000);
                        return;
                    }
                    return;
                }
                PlayPreAd.getAdLayout(ad).setVisibility(View.GONE);
                PlayPreAd.getPlayView(ad).insertPlay();
                return;
            case PlayPreAd.MSG_AD_COUNTDOWN:
                PlayPreAd.triggerShowAd(ad, false);
                return;
            default:
        }
    }
}
