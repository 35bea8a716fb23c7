/*
 * Broadcast receiver that pauses the video and shows a choice dialog when a broadcast arrives
 * under set conditions. The conditions are that mobile play is not allowed, a video is playing on
 * a mobile network, and the video is not downloaded. It stores the pause start and position in
 * PlayView fields that ResumePlayListener later reads. It builds the dialog once and shows the
 * same instance again on later broadcasts.
 */
package com.belvilor.android.squaredance.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvilor.android.squaredance.R;

import unnamed.LocalVideoHelper;
import unnamed.NetworkUtils;

class NetworkChangeReceiver extends BroadcastReceiver {
    final PlayView playView;

    NetworkChangeReceiver(PlayView playView) {
        this.playView = playView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // All five checks must pass: screen on according to ScreenReceiver, mobile play not
        // allowed, video playing, mobile network, and the current video not stored locally.
        if ((this.playView.mScreenReceiver.screenOn) && (!NetworkUtils.isMobilePlayAllowed()) && (this.playView.mVideoView.isPlaying()) && (NetworkUtils.isMobileNetwork(context)) && (!LocalVideoHelper.isDownloaded(this.playView.mCurVideo.wid))) {
            this.playView.mPauseTime = System.currentTimeMillis();
            // This is the position that ResumePlayListener seeks back to after restarting.
            this.playView.mStopDuration = this.playView.mVideoView.getCurrentPosition();
            this.playView.mVideoView.pause();
            if (this.playView.mNetworkChangeDialog == null) {
                CustomDialog.Builder builder = new CustomDialog.Builder(this.playView.mActivity);
                builder.setTitle(this.playView.mActivity.getString(R.string.mobile_net_tip));
                builder.setCancelable(true);
                builder.setLeftButton("继续播放", new ResumePlayListener(this));
                builder.setRightButton("停止播放", new StopPlayListener(this));
                // On a finishing activity the built dialog is dropped and the field stays null, so
                // the next matching broadcast builds a new one.
                if (!this.playView.mActivity.isFinishing()) {
                    this.playView.mNetworkChangeDialog = builder.create();
                    this.playView.mNetworkChangeDialog.show();
                }
            } else if ((!this.playView.mNetworkChangeDialog.isShowing()) && (!this.playView.mActivity.isFinishing())) {
                this.playView.mNetworkChangeDialog.show();
            }
        }
    }
}
