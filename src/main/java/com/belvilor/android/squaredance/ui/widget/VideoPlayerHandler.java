package com.belvilor.android.squaredance.ui.widget;

import android.os.Message;
import android.view.View;

import com.belvilor.android.squaredance.ui.PlayActivity;

import java.util.Random;

import unnamed.WeakOwnerHandler;

class VideoPlayerHandler extends WeakOwnerHandler<PlayActivity> {
    public VideoPlayerHandler(PlayActivity paramPlayActivity) {
        super(paramPlayActivity);
    }

    @Override
    public void handleMessage(Message paramMessage) {
        PlayActivity localPlayActivity = getOwner();
        if ((localPlayActivity == null) || (localPlayActivity.mPlayer == null) || (localPlayActivity.isFinishing())) {
            return;
        }
        PlayView localPlayView = localPlayActivity.mPlayer.getPlayView();
        if (localPlayView == null) {
            return;
        }
        switch (paramMessage.what) {
            case 100:
                if ((paramMessage.obj instanceof Integer)) {
                    localPlayView.showErrorDialog(((Integer) paramMessage.obj).intValue(), false);
                } else if ((paramMessage.obj instanceof String)) {
                    localPlayView.showErrorDialog((String) paramMessage.obj, false);
                }
                removeMessages(106);
                localPlayView.mLoadRateView.setText("");
                return;
            case 101:
                localPlayView.startBuffer(paramMessage.getData().getString("online_url"));
                return;
            case 102:
                if (!localPlayView.mVideoView.isPlaying()) {
                    localPlayView.downloadPlayNext();
                }
                return;
            case 103:
                removeMessages(103);
                localPlayActivity.setRequestedOrientation(4);
                return;
            case 104:
                if ((!localPlayView.mVideoView.isPlaying()) && ("super".equals(localPlayView.mVideoController.getResolution()))) {
                    localPlayView.mTimeoutTipTv.setVisibility(View.VISIBLE);
                    sendEmptyMessageDelayed(105, 3000L);
                }
                return;
            case 105:
                if (localPlayView.mTimeoutTipTv.getVisibility() == View.VISIBLE) {
                    localPlayView.mTimeoutTipTv.setVisibility(View.GONE);
                }
                return;
            case 106:
                if (localPlayView.mVideoView.isPlaying()) {
                    removeMessages(106);
                    return;
                }
                // shows a random loading rate every second while buffering
                localPlayView.mLoadRateView.setText(new Random().nextInt(10) + "k/s");
                sendEmptyMessageDelayed(106, 1000L);
                return;
            case 107:
                localPlayView.mTopicView.setVideo(localPlayView.mCurVideo, localPlayView);
                sendEmptyMessageDelayed(108, 5000L);
                return;
            case 108:
                if (localPlayView.mTopicView.getVisibility() == View.VISIBLE) {
                    localPlayView.mTopicView.setVisibility(View.GONE);
                }
                return;
            case 109:
                localPlayView.mVideoTitle.setVisibility(View.GONE);
                return;
            case 110:
                localPlayView.showErrorDialog(((Integer) paramMessage.obj).intValue(), true);
                removeMessages(106);
                localPlayView.mLoadRateView.setText("");
                return;
            default:
                return;
        }
    }
}
