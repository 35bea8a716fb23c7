/*
 * Sits between the host activity, its PlayFragment and its PlayController. The constructor creates
 * the fragment, places it in R.id.playview_layer and gives both the fragment and the controller a
 * reference back to this object. Playback, seek and mode calls pass on to the fragment, and start,
 * stop and screen-mode changes are reported to one optional OnPlayListener. mRefer holds the
 * source tag that callers set and read for analytics.
 */
package com.belvilor.android.squaredance.player;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.player.mc.VideoController;

import io.vov.vitamio.widget.VideoView;

public class Player {

	private PlayController mPlayController;
	private PlayFragment mPlayFragment;
	private FragmentActivity mContext;
	/**
	 * Starts as an empty string rather than null; setRefer can replace it with any value.
	 */
	private String mRefer = "";// 每次开始播放视频时的目录来源，为开始播放，统计使用

	private OnPlayListener mPlayListener;

	public interface OnPlayListener {
		public void onStartPlay();

		public void onPlayEnd(boolean release);

		public void onScreenModeChange(int type);
	}

	public Player(PlayController playController, FragmentActivity context) {
		mContext = context;
		mPlayController = playController;
		init();
	}

	private void init() {
		// setPlayHelper runs right after commit, while the transaction may still be pending, so
		// the fragment has its helper before its own lifecycle callbacks use it.
		mPlayFragment = (PlayFragment) Fragment.instantiate(mContext, PlayFragment.class.getName());
		FragmentTransaction transaction = mContext.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.playview_layer, mPlayFragment);
		transaction.commit();
		mPlayFragment.setPlayHelper(this);
		mPlayController.setPlayHelper(this);
	}

	public PlayController getPlayController() {
		return mPlayController;
	}

	public void seekToPos(long posTime) {
		mPlayFragment.seekToPos(posTime);
	}

	public PlayFragment getPlayFragment() {
		return mPlayFragment;
	}

	/**
	 * 播放模式
	 */
	public VideoController.Type getPlayType() {
		return mPlayFragment.getPlayType();
	}

	/**
	 * 当前播放模式
	 */
	public int getPlayMode() {
		return mPlayFragment.getPlayMode();
	}

	public VideoView getPlayVideoView() {
		return mPlayFragment.getVideoView();
	}

	/**
	 * Only forwards the new mode to the listener; the fragment's mode is not changed here.
	 */
	public void changePlayMode(int mode) {
		if (mPlayListener != null) {
			mPlayListener.onScreenModeChange(mode);
		}
	}

	/**
	 * 播放Video
	 */
	public void playVideos(Video video) {
		mPlayFragment.play(video);

		if (mPlayListener != null) {
			mPlayListener.onStartPlay();
		}
	}

	public void stopPlayVideo(boolean release) {
		mPlayFragment.stop(release);
		// Only a releasing stop hides the controller; a plain stop leaves it visible.
		if (release) {
			mPlayController.setVisibility(View.GONE);
		}

		if (mPlayListener != null) {
			mPlayListener.onPlayEnd(release);
		}
	}

	public void onBackPressed() {
		// A locked player ignores Back. In mode 1 Back stops and releases playback; in any other
		// mode it returns to mode 1.
		if (!mPlayFragment.isLocked()) {
			if (mPlayFragment.getPlayMode() == 1) {
				stopPlayVideo(true);
			} else {
				mPlayFragment.switchPlayMode(1, false);
			}
		}

	}

	public void resume() {
		mPlayFragment.onFragmentResume();
	}

	public void pause() {
		mPlayFragment.onFragmentPause();
	}

	public String getRefer() {
		return mRefer;
	}

	public void setRefer(String refer) {
		mRefer = refer;
	}

	public void setOnPlayListener(OnPlayListener listener) {
		mPlayListener = listener;
	}

}
