/*
 * Links a PlayController to the PlayView it contains and forwards play actions to that view. The
 * constructor finds the view and wires all three objects together, so it needs the controller's
 * layout to already hold playview_layer. play, stop and screen-mode changes reach an optional
 * PlayEventListener after the view has acted. The last referer passed to play is kept for later
 * reads.
 */
package unnamed;

import android.view.View;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.player.PlayController;
import com.belvilor.android.squaredance.ui.widget.PlayView;

import io.vov.vitamio.widget.VideoView;

public class PlayHelper {
    private PlayController controller;
    private PlayView playView;
    /**
     * Stays empty until play is called.
     */
    private String referer = "";
    private PlayEventListener listener;

    public PlayHelper(PlayController playController) {
        this.controller = playController;
        initViews();
    }

    private void initViews() {
        this.playView = (PlayView) controller.findViewById(R.id.playview_layer);
        // Both the view and the controller get a back-reference to this helper.
        this.playView.setPlayHelper(this);
        this.controller.setPlayHelper(this);
    }

    public PlayController getController() {
        return this.controller;
    }

    public void seekTo(long msec) {
        this.playView.seekToPos(msec);
    }

    public PlayView getPlayView() {
        return this.playView;
    }

    public int getPlayMode() {
        return this.playView.getPlayMode();
    }

    public VideoView getVideoView() {
        return this.playView.getVideoView();
    }

    public void notifyScreenMode(int status) {
        if (this.listener != null) {
            this.listener.onScreenModeChange(status);
        }
    }

    public void play(Video video, String referer) {
        setReferer(referer);
        this.playView.play(video);
        if (this.listener != null) {
            this.listener.onStartPlay();
        }
    }

    public void stop(boolean hideController) {
        this.playView.stop(hideController);
        // Only a stop that hides the controller makes it invisible; the listener is told which
        // kind of stop it was.
        if (hideController) {
            this.controller.setVisibility(View.INVISIBLE);
        }
        if (this.listener != null) {
            this.listener.onPlayEnd(hideController);
        }
    }

    public void togglePlayMode() {
        // A locked view ignores the toggle. In mode 1 the toggle stops playback and hides the
        // controller; in any other mode it switches to mode 1.
        if (!this.playView.isLocked()) {
            if (this.playView.getPlayMode() == 1) {
                stop(true);
            } else {
                this.playView.switchPlayMode(1, false);
            }
        }
    }

    public void resume() {
        this.playView.resume();
    }

    public void pause() {
        this.playView.pause();
    }

    public String getReferer() {
        return this.referer;
    }

    private void setReferer(String referer) {
        this.referer = referer;
    }

    public void setListener(PlayEventListener listener) {
        this.listener = listener;
    }

    public void showPrePlayView() {
        this.playView.prePlayView();
    }
}
