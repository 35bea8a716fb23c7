package com.belvilor.android.squaredance.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvilor.android.squaredance.R;

import unnamed.LocalVideoHelper;
import unnamed.NetworkUtils;

class SimplePlayView$NetworkChangeReceiver extends BroadcastReceiver {
  final SimplePlayView playView;
  
  SimplePlayView$NetworkChangeReceiver(SimplePlayView paramSimplePlayView) {
    playView = paramSimplePlayView;
  }
  
  @Override
  public void onReceive(Context paramContext, Intent paramIntent) {
    // An online video is playing while the device switched to a non-wifi network: pause and ask the user
    if (playView.mScreenReceiver.screenOn && !NetworkUtils.isWifi() && playView.mVideoView.isPlaying()
        && NetworkUtils.isNetworkAvailable(paramContext)
        && !LocalVideoHelper.isLocalVideo(playView.mCurVideo.wid)) {
      playView.mPauseTime = System.currentTimeMillis();
      playView.mStopDuration = playView.mVideoView.getCurrentPosition();
      playView.mVideoView.pause();
      if (playView.mNetworkChangeDialog != null) {
        if (!playView.mNetworkChangeDialog.isShowing() && !playView.mActivity.isFinishing()) {
          playView.mNetworkChangeDialog.show();
        }
      } else {
        CustomDialog$Builder builder = new CustomDialog$Builder(playView.mActivity);
        builder.setTitle(playView.mActivity.getString(R.string.mobile_net_tip));
        builder.setCancelable(true);
        builder.setLeftButton("\u7ee7\u7eed\u64ad\u653e", new SimplePlayViewNetworkChangeReceiverClosure(this));
        builder.setRightButton("\u505c\u6b62\u64ad\u653e", new SimplePlayViewNetworkChangeReceiverClosure2(this));
        if (!playView.mActivity.isFinishing()) {
          playView.mNetworkChangeDialog = builder.create();
          playView.mNetworkChangeDialog.show();
        }
      }
    }
  }
}
