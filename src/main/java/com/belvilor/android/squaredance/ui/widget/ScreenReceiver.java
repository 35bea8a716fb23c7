/*
 * Receiver that keeps the screen state used by NetworkChangeReceiver's checks. On screen off it
 * also pauses the video and calls switchPlayMode(1, false).
 */
package com.belvilor.android.squaredance.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenReceiver extends BroadcastReceiver {
    final PlayView playView;
    /**
     * Starts true. Only a SCREEN_OFF broadcast clears it, and SCREEN_ON sets it again.
     */
    boolean screenOn = true;

    ScreenReceiver(PlayView playView) {
        this.playView = playView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
            this.screenOn = false;
            // The pause comes before the mode switch, so the video is already paused when the mode
            // changes.
            this.playView.mVideoView.pause();
            this.playView.switchPlayMode(1, false);
        } else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
            this.screenOn = true;
        }
    }
}
