/*
 * Message handler for PlayView's delayed and error-driven UI steps for a PlayActivity returned by
 * getOwner. Each message first checks that the owner exists, has a player and is not finishing,
 * and that a PlayView exists. It then dispatches on msg.what. Several cases post a delayed
 * follow-up that undoes their effect, such as hiding the timeout tip after 3 s or the topic view
 * after 5 s. PLAY_WHAT_UPDATE reposts itself until the video plays, and both error cases cancel
 * that loop.
 */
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
        // A message that arrives when the owner is null, has no player or is finishing is dropped
        // without effect.
        if ((playActivity == null) || (playActivity.mPlayer == null) || (playActivity.isFinishing())) {
            return;
        }
        PlayView playView = playActivity.mPlayer.getPlayView();
        if (playView == null) {
            return;
        }
        switch (msg.what) {
            case PlayView.PLAY_ERROR:
                // obj may be an Integer code or a String message. Any other obj shows no dialog
                // but still stops the rate loop.
                if ((msg.obj instanceof Integer)) {
                    playView.showErrorDialog(((Integer) msg.obj).intValue(), false);
                } else if ((msg.obj instanceof String)) {
                    playView.showErrorDialog((String) msg.obj, false);
                }
                // Removes the pending rate update and clears its text, so no rate stays on screen
                // after an error.
                removeMessages(PlayView.PLAY_WHAT_UPDATE);
                playView.mLoadRateView.setText("");
                return;
            case PlayView.PLAY_BUFFER:
                playView.startBuffer(msg.getData().getString("online_url"));
                return;
            case PlayView.PLAY_INDEX_TIMEOUT:
                // Moves to downloadPlayNext only if playback has not begun when this message
                // fires.
                if (!playView.mVideoView.isPlaying()) {
                    playView.downloadPlayNext();
                }
                return;
            case PlayView.SCREEN_TO_SENSOR:
                // Removes copies of this message still in the queue, so the orientation switch is
                // not repeated.
                removeMessages(PlayView.SCREEN_TO_SENSOR);
                playActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                return;
            case PlayView.PLAY_WHAT_TIMEOUT:
                // The tip shows only while stalled at resolution "super". A hide message follows
                // 3000 ms later.
                if ((!playView.mVideoView.isPlaying()) && ("super".equals(playView.mVideoController.getResolution()))) {
                    playView.mTimeoutTipTv.setVisibility(View.VISIBLE);
                    sendEmptyMessageDelayed(PlayView.PLAY_WHAT_HIDE_TIMEOUT, 3000L);
                }
                return;
            case PlayView.PLAY_WHAT_HIDE_TIMEOUT:
                if (playView.mTimeoutTipTv.getVisibility() == View.VISIBLE) {
                    playView.mTimeoutTipTv.setVisibility(View.GONE);
                }
                return;
            case PlayView.PLAY_WHAT_UPDATE:
                if (playView.mVideoView.isPlaying()) {
                    // Once playing, pending updates are removed and no new one is posted, which
                    // ends the loop.
                    removeMessages(PlayView.PLAY_WHAT_UPDATE);
                    return;
                }
                // shows a random loading rate every second while buffering
                playView.mLoadRateView.setText(new Random().nextInt(10) + "k/s");
                // Example: posted while buffering, it shows a value from 0 to 9 such as "7k/s",
                // then posts again 1000 ms later. This repeats until isPlaying is true or an error
                // removes it.
                sendEmptyMessageDelayed(PlayView.PLAY_WHAT_UPDATE, 1000L);
                return;
            case PlayView.PLAY_WHAT_SHOW_LIKE:
                // setVideo fills the topic view. The hide message 5000 ms later removes it only if
                // it is still visible.
                playView.mTopicView.setVideo(playView.mCurVideo, playView);
                sendEmptyMessageDelayed(PlayView.PLAY_WHAT_HIDE_LIKE, 5000L);
                return;
            case PlayView.PLAY_WHAT_HIDE_LIKE:
                if (playView.mTopicView.getVisibility() == View.VISIBLE) {
                    playView.mTopicView.setVisibility(View.GONE);
                }
                return;
            case PlayView.PLAY_WHAT_HIDE_TITLE:
                playView.mVideoTitle.setVisibility(View.GONE);
                return;
            case PlayView.PLAY_NET_ERROR:
                // Unlike PLAY_ERROR, obj is cast to Integer with no type check, so senders must
                // pass an Integer. The dialog is shown with true instead of false.
                playView.showErrorDialog(((Integer) msg.obj).intValue(), true);
                removeMessages(PlayView.PLAY_WHAT_UPDATE);
                playView.mLoadRateView.setText("");
                return;
            default:
                return;
        }
    }
}
