/*
 * Inflates the player controller layout into the activity's content view and builds a Player over
 * it. It registers itself as that player's listener and forwards start, end and screen-mode events
 * to an optional outer listener. Playing, resuming and pausing are passed straight to the Player.
 * On a forced end inside a PlayActivity, it also finishes that activity.
 */
package com.belvilor.android.squaredance.player;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.BaseActivity;
import com.belvilor.android.squaredance.ui.PlayActivity;

public class WrapperPlayer implements Player.OnPlayListener {

    private Activity mContext;

    private PlayController mPlayController;

    private Player mPlayer;

    /**
     * Optional; while it is null, forwarded events are dropped.
     */
    private Player.OnPlayListener mPlayListener;

    public void setOnPlayListener(Player.OnPlayListener ls) {
        mPlayListener = ls;
    }

    public WrapperPlayer(Activity activity) {
        mContext = activity;
        // The constructor is the first code to touch mPlayController, so it is always null here
        // and the layout is always inflated and added.
        if (mPlayController == null) {
            ViewGroup contentView = (ViewGroup) activity.getWindow().findViewById(
                    android.R.id.content);
            mPlayController = (PlayController) LayoutInflater.from(activity).inflate(
                    R.layout.include_player, null);
            contentView.addView(mPlayController);
        }
        // The cast needs the activity to be a BaseActivity; any other Activity throws
        // ClassCastException.
        mPlayer = new Player(mPlayController, (BaseActivity) activity);
        mPlayer.setOnPlayListener(this);
    }

    public void playVideos(Video video, String refer) {
        mPlayer.setRefer(refer);
        mPlayer.playVideos(video);
    }

    public Player getPlayer() {
        return mPlayer;
    }

    @Override
    public void onStartPlay() {
        if (mPlayListener != null) {
            mPlayListener.onStartPlay();
        }
    }

    @Override
    public void onPlayEnd(boolean force) {
        // The outer listener is told before the activity may be finished below.
        if (mPlayListener != null) {
            mPlayListener.onPlayEnd(force);
        }
        //新开的PlayActivity,从当前退出
        if (mContext instanceof PlayActivity && force) {
            mContext.finish();
        }
    }

    @Override
    public void onScreenModeChange(int mode) {
        if (mPlayListener != null) {
            mPlayListener.onScreenModeChange(mode);
        }
    }

    public void resume() {
        mPlayer.resume();
    }

    public void pause() {
        mPlayer.pause();
    }
}
