package com.belvilor.android.squaredance.ui.widget;

import android.content.pm.ActivityInfo;
import android.os.Message;
import android.view.View;

import com.belvilor.android.squaredance.ui.PlayActivity;

import java.util.Random;

import unnamed.WeakOwnerHandler;

class VideoPlayerHandler extends WeakOwnerHandler<PlayActivity> {
    public VideoPlayerHandler(PlayActivity playActivity) {
        super(playActivity);
    }

    @Override
    public void handleMessage(Message msg) {
        PlayActivity playActivity = getOwner();
        if ((playActivity == null) || (playActivity.mPlayer == null) || (playActivity.isFinishing())) {
            return;
        }
        PlayView playView = playActivity.mPlayer.getPlayView();
        if (playView == null) {
            return;
        }
        switch (msg.what) {
            case 100:
                if ((msg.obj instanceof Integer)) {
                    playView.showErrorDialog(((Integer) msg.obj).intValue(), false);
                } else if ((msg.obj instanceof String)) {
                    playView.showErrorDialog((String) msg.obj, false);
                }
                removeMessages(106);
                playView.mLoadRateView.setText("");
                return;
            case 101:
                playView.startBuffer(msg.getData().getString("online_url"));
                return;
            case 102:
                if (!playView.mVideoView.isPlaying()) {
                    playView.downloadPlayNext();
                }
                return;
            case 103:
                removeMessages(103);
                playActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                return;
            case 104:
                if ((!playView.mVideoView.isPlaying()) && ("super".equals(playView.mVideoController.getResolution()))) {
                    playView.mTimeoutTipTv.setVisibility(View.VISIBLE);
                    sendEmptyMessageDelayed(105, 3000L);
                }
                return;
            case 105:
                if (playView.mTimeoutTipTv.getVisibility() == View.VISIBLE) {
                    playView.mTimeoutTipTv.setVisibility(View.GONE);
                }
                return;
            case 106:
                if (playView.mVideoView.isPlaying()) {
                    removeMessages(106);
                    return;
                }
                // shows a random loading rate every second while buffering
                playView.mLoadRateView.setText(new Random().nextInt(10) + "k/s");
                sendEmptyMessageDelayed(106, 1000L);
                return;
            case 107:
                playView.mTopicView.setVideo(playView.mCurVideo, playView);
                sendEmptyMessageDelayed(108, 5000L);
                return;
            case 108:
                if (playView.mTopicView.getVisibility() == View.VISIBLE) {
                    playView.mTopicView.setVisibility(View.GONE);
                }
                return;
            case 109:
                playView.mVideoTitle.setVisibility(View.GONE);
                return;
            case 110:
                playView.showErrorDialog(((Integer) msg.obj).intValue(), true);
                removeMessages(106);
                playView.mLoadRateView.setText("");
                return;
            default:
                return;
        }
    }
}
