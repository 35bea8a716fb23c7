/*
 * Turns player gestures into brightness, volume and seek changes on a PlayController, reading and
 * writing its state through PlayController's static accessors. onGestureStart takes snapshots of
 * the window brightness, the current stream volume and a seek position. The change callbacks then
 * work from those stored values. onGestureEnd performs any pending seek, logs it, and hides the
 * brightness and volume panels. Tap, long-press, cancel and scroll gestures do nothing.
 */
package unnamed;

import android.view.View;

import com.belvilor.android.framework.analytics.Analytics;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.player.PlayController;

public class PlayGestureListener implements GestureListener {
    final PlayController controller;

    public PlayGestureListener(PlayController playController) {
        this.controller = playController;
    }

    @Override
    public void onGestureStart() {
        PlayController.setBrightnessField(controller, PlayController.getActivity(controller).getWindow().getAttributes().screenBrightness);
        if (PlayController.getAudioManager(controller) != null) {
            PlayController.setCurrentVolume(controller, PlayController.getAudioManager(controller).getStreamVolume(3));
        }
        PlayController.setSeekPosition(controller, PlayController.getPlayHelper(controller).getVideoView().getDuration());
        // A non-positive brightness is replaced by 0.5, and anything still below 0.01 is raised to
        // 0.01, so the stored value always starts positive.
        if (PlayController.getBrightness(controller) <= 0.0f) {
            PlayController.setBrightnessField(controller, 0.5f);
        }
        if (PlayController.getBrightness(controller) < 0.01f) {
            PlayController.setBrightnessField(controller, 0.01f);
        }
        // A negative volume reading is clamped to 0.
        if (PlayController.getCurrentVolume(controller) < 0) {
            PlayController.setCurrentVolume(controller, 0);
        }
    }

    @Override
    public void onGestureEnd() {
        // The seek is applied once, at gesture end, and only if a seek is in progress; the seeking
        // flag is then cleared either way.
        if (PlayController.isSeeking(controller)) {
            Video video = PlayController.getPlayHelper(controller).getPlayView().getCurrentVideo();
            if (video != null) {
                Analytics.getInstance().event("pseek", new String[]{"wid:" + video.wid, "seq:" + video.sequenceId, "ctag:" + video.ctag, "point:" + PlayController.getSeekPosition(controller)});
            }
            PlayController.getPlayHelper(controller).seekTo(PlayController.getSeekPosition(controller));
        }
        PlayController.setSeeking(controller, false);
        PlayController.getBrightnessLayout(controller).setVisibility(View.GONE);
        PlayController.getVolumeLayout(controller).setVisibility(View.GONE);
    }

    @Override
    public void onBrightnessChange(float f) {
        // Adds the delta to the stored brightness, then passes the window's resulting brightness
        // to applyBrightnessScale.
        PlayController.applyBrightness(controller, PlayController.getBrightness(controller) + f);
        PlayController.applyBrightnessScale(controller, PlayController.getActivity(controller).getWindow().getAttributes().screenBrightness);
    }

    @Override
    public void onProgressChange(float fraction, boolean forward) {
        PlayController.seekTo(controller, fraction, forward);
    }

    @Override
    public void onVolumeChange(float f) {
        // The delta is a fraction of the maximum volume, truncated to an int and added to the
        // stored volume: with max 15, f 0.2 and current 5, the target is 3 + 5 = 8.
        PlayController.applyVolume(controller, ((int) (((float) PlayController.getMaxVolume(controller)) * f)) + PlayController.getCurrentVolume(controller));
    }

    @Override
    public void onSingleTap() {
    }

    @Override
    public void onDoubleTap() {
    }

    @Override
    public void onLongPress() {
    }

    @Override
    public void onGestureCancel() {
    }

    @Override
    public void onScroll(float f, int i) {
    }
}
