/*
 * Redraws the ad countdown label once a second for PreviewAdController, with the play activity as
 * owner.
 */
package unnamed;

import android.os.Message;
import android.view.View;

import com.belvilor.android.squaredance.ui.PlayActivity;

class SkipCountdownHandler extends WeakOwnerHandler<PlayActivity> {
    final PreviewAdController host;

    public SkipCountdownHandler(PreviewAdController previewAdController, PlayActivity activity) {
        super(activity);
        host = previewAdController;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // The loop stops once the activity is gone or finishing, the player has been released, or
        // the ad has no positive duration.
        if (getOwner() == null || getOwner().isFinishing() || host.content == null || host.player == null || host.content.duration <= 0) {
            removeMessages(host.msgCountdown);
            return;
        }

        if (msg.what == host.msgCountdown) {
            // Duration is in seconds and position in milliseconds: a 15 s ad with 4,300 ms played
            // gives 15 - 4 = 11.
            long time = host.content.duration - host.player.getCurrentPosition() / 1000;
            if (time > 0) {
                host.countdownText.setVisibility(View.VISIBLE);
                if (host.skippable) {
                    host.countdownText.setText("跳过  |  " + time + "秒");
                } else {
                    host.countdownText.setText("推广  |  " + time + "秒");
                }
            }
            // The message is rescheduled even after the remaining time reaches 0, so the last
            // label stays until a stop condition holds.
            sendEmptyMessageDelayed(host.msgCountdown, 1000);
        }
    }

}
