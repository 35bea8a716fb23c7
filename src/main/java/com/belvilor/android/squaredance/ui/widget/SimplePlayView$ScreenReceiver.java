package com.belvilor.android.squaredance.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SimplePlayView$ScreenReceiver extends BroadcastReceiver {
  final SimplePlayView playView;
  
  boolean screenOn = true;
  
  SimplePlayView$ScreenReceiver(SimplePlayView paramSimplePlayView) {
    playView = paramSimplePlayView;
  }
  
  @Override
  public void onReceive(Context paramContext, Intent paramIntent) {
    if (paramIntent.getAction().equals("android.intent.action.SCREEN_OFF")) {
      this.screenOn = false;
      playView.mVideoView.pause();
      playView.switchPlayMode(1, false);
    } 
    else if (paramIntent.getAction().equals("android.intent.action.SCREEN_ON"))
      this.screenOn = true; 
  }
}
