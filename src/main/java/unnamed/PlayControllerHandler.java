/*
 * Hides overlay panels of a PlayController when messages arrive: 3000 hides the volume panel, 3001
 * the timing panel and 3002 the brightness panel, and any other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belvilor.android.squaredance.player.PlayController;

public class PlayControllerHandler extends Handler {
    final PlayController controller;

    /**
     * Only the controller is held; messages are handled on the thread whose Looper this Handler
     * was created on.
     */
    private PlayControllerHandler(PlayController playController) {
        this.controller = playController;
    }

    // The listener argument is unused; only the controller is kept.
    public PlayControllerHandler(PlayController playController, PlayGestureListener gestureListener) {
        this(playController);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3000:
                PlayController.getVolumeLayout(controller).setVisibility(View.GONE);
                return;
            case 3001:
                PlayController.getTimingLayout(controller).setVisibility(View.GONE);
                return;
            case 3002:
                PlayController.getBrightnessLayout(controller).setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }
}
