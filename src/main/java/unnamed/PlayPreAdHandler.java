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
            case 111:
                if (PlayPreAd.getRemainingCount(ad) > 0) {
                    PlayPreAd.getSkipView(ad).setVisibility(View.VISIBLE);
                    if (PlayPreAd.isSkippable(ad)) {
                        PlayPreAd.getSkipView(ad).setText("跳过  |  " + PlayPreAd.getRemainingCount(ad) + "秒");
                    } else {
                        PlayPreAd.getSkipView(ad).setText("推广  |  " + PlayPreAd.getRemainingCount(ad) + "秒");
                    }
                    PlayPreAd.decrementRemainingCount(ad);
                    sendEmptyMessageDelayed(111, 1000);
                    if (PlayPreAd.getRemainingCount(ad) > 0 && PlayPreAd.getRemainingCount(ad) % PlayPreAd.getDuration(ad) == 0) {
                        sendEmptyMessageDelayed(112, 1000);
                        return;
                    }
                    return;
                }
                PlayPreAd.getAdLayout(ad).setVisibility(View.GONE);
                PlayPreAd.getPlayView(ad).insertPlay();
                return;
            case 112:
                PlayPreAd.triggerShowAd(ad, false);
                return;
            default:
        }
    }
}
