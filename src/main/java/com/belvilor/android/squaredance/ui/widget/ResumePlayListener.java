/*
 * Dialog button handler for NetworkChangeReceiver's dialog. It turns the stored pause start into a
 * pause duration and restarts the video at the saved position.
 */
package com.belvilor.android.squaredance.ui.widget;

import android.content.DialogInterface;

class ResumePlayListener implements DialogInterface.OnClickListener {
    final NetworkChangeReceiver receiver;

    ResumePlayListener(NetworkChangeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // mPauseTime held the pause start; it now becomes the paused duration
        this.receiver.playView.mPauseTime = (System.currentTimeMillis() - this.receiver.playView.mPauseTime);
        this.receiver.playView.mVideoView.start();
        // The seek follows start and goes back to mStopDuration, the position
        // NetworkChangeReceiver saved before pausing.
        this.receiver.playView.mVideoView.seekTo(this.receiver.playView.mStopDuration);
    }
}
