package com.belvilor.android.squaredance.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvilor.android.squaredance.R;

import unnamed.LocalVideoHelper;
import unnamed.NetworkUtils;

class NetworkChangeReceiver extends BroadcastReceiver {
    final PlayView playView;

    NetworkChangeReceiver(PlayView paramPlayView) {
        this.playView = paramPlayView;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        if ((this.playView.mScreenReceiver.screenOn) && (!NetworkUtils.isMobilePlayAllowed()) && (this.playView.mVideoView.isPlaying()) && (NetworkUtils.isMobileNetwork(paramContext)) && (!LocalVideoHelper.isDownloaded(this.playView.mCurVideo.wid))) {
            this.playView.mPauseTime = System.currentTimeMillis();
            this.playView.mStopDuration = this.playView.mVideoView.getCurrentPosition();
            this.playView.mVideoView.pause();
            if (this.playView.mNetworkChangeDialog == null) {
                CustomDialog.Builder localBuilder = new CustomDialog.Builder(this.playView.mActivity);
                localBuilder.setTitle(this.playView.mActivity.getString(R.string.mobile_net_tip));
                localBuilder.setCancelable(true);
                localBuilder.setLeftButton("继续播放", new ResumePlayListener(this));
                localBuilder.setRightButton("停止播放", new StopPlayListener(this));
                if (!this.playView.mActivity.isFinishing()) {
                    this.playView.mNetworkChangeDialog = localBuilder.create();
                    this.playView.mNetworkChangeDialog.show();
                }
            } else if ((!this.playView.mNetworkChangeDialog.isShowing()) && (!this.playView.mActivity.isFinishing())) {
                this.playView.mNetworkChangeDialog.show();
            }
        }
    }
}
