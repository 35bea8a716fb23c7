package com.belvilor.android.squaredance.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenReceiver extends BroadcastReceiver {
    final PlayView playView;
    boolean screenOn = true;

    ScreenReceiver(PlayView paramPlayView) {
        this.playView = paramPlayView;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        if (paramIntent.getAction().equals("android.intent.action.SCREEN_OFF")) {
            this.screenOn = false;
            this.playView.mVideoView.pause();
            this.playView.switchPlayMode(1, false);
        } else if (paramIntent.getAction().equals("android.intent.action.SCREEN_ON")) {
            this.screenOn = true;
        }
    }
}
