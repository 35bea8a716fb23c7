/*
 * Hosts a Vitamio VideoView inside an inflated layout and plays one online video at a time. It
 * also manages the cover, the loading spinner and the status views around the player. A play call
 * resets state and checks the network, asking first when the device is on a mobile connection. It
 * then resolves the play URL on a single-thread executor through VideoUrlAuther into the shared
 * VideoResolu. The result returns as a message to VideoPlayerHandler, which calls startBuffer to
 * give the URI to the player; the player callbacks here handle buffering, analytics and, on error,
 * a retry at the next index. Two receivers registered while attached pause playback when the
 * screen turns off or a non-wifi network takes over, and prePlayView must run before any play so
 * the parser and executor exist.
 */
package com.belvilor.android.squaredance.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.widget.Toast;

import java.util.Random;
import unnamed.WeakOwnerHandler;

import com.belvilor.android.framework.parser.VideoResolu;
import com.belvilor.android.framework.parser.VideoUrlAuther;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.BaseActivity;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnInfoListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.widget.VideoView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.belvilor.android.framework.analytics.Analytics;
import unnamed.CollectionUtils;
import unnamed.LocalVideoHelper;
import unnamed.ImageLoader;
import unnamed.ErrorLogger;
import unnamed.NetworkUtils;
import unnamed.PreferenceUtils;
import unnamed.StringUtils2;

public class SimplePlayView extends RelativeLayout implements View.OnClickListener,
		OnBufferingUpdateListener, OnCompletionListener, OnErrorListener, OnInfoListener, OnPreparedListener {

	/**
	 * Message codes for VideoPlayerHandler: PLAY_ERROR and PLAY_NET_ERROR are sent with a string
	 * resource id or the parser message as obj, and PLAY_BUFFER carries the URL in its Bundle.
	 */
	private final static int PLAY_BUFFER = 101;
	private final static int PLAY_ERROR = 100;
	private final static int PLAY_NET_ERROR = 110;
	private final static int PLAY_INDEX_TIMEOUT = 102;
	private final static int PLAY_WHAT_TIMEOUT = 104;
	private final static int SCREEN_TO_SENSOR = 103;
	private final static int PLAY_WHAT_UPDATE = 106;
	/**
	 * Position saved by pause, playEnd and the network receiver; resume and the resume dialog seek
	 * back to it, and resume treats 0 as nothing saved.
	 */
	long mStopDuration;
	private VideoUrlAuther parser;
	BaseActivity mActivity;
	Video mCurVideo;
	/**
	 * Resolution request for the current video: the parser fills playUrl and message in it, and
	 * index counts fallback attempts raised by downloadPlayNext.
	 */
	private VideoResolu mVideoResolu;
	private ExecutorService executorService;
	private SimplePlayView.PlayListener mPlayListener;

	public SimplePlayView(Context context) {
		super(context);
		init();
	}

	public SimplePlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Receivers and player listeners are set up each time the view enters a window; detaching
	 * unregisters only the receivers.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		registReceivers();
		registListener();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		unRegistReceivers();
	}

	/**
	 * The context must be a BaseActivity or the cast throws; mHandler is created only when that
	 * activity also implements IPlayActivity, which is how the handler reaches this view again
	 * through getPlayView.
	 */
	private void init() {
		mActivity = (BaseActivity) getContext();
		LayoutInflater.from(mActivity).inflate(R.layout.layer_simple_play_fragment, this);
		initView(this);

		if (mActivity instanceof IPlayActivity) {
			mHandler = new VideoPlayerHandler((IPlayActivity) mActivity);
			((IPlayActivity) mActivity).setPlayView(this);
		}
	}

	/**
	 * Lets VideoPlayerHandler find the play view through its owner; init registers the view with
	 * setPlayView.
	 */
	public static interface IPlayActivity {

		public void setPlayView(SimplePlayView playView);

		public SimplePlayView getPlayView();
	}

	public void setPlayListener(SimplePlayView.PlayListener listener) {
		mPlayListener = listener;
	}

	public BaseActivity getActivity() {
		return mActivity;
	}

	public float getAspectRatio() {
		return mAspectRatio;
	}

	public VideoView getVideoView() {
		return mVideoView;
	}

	public void seekToPos(long pos) {
		mVideoView.seekTo(pos);
	}

	public boolean isStoped() {
		return isStop;
	}

	public boolean isPaused() {
		return isPaused;
	}

	/**
	 * Stops the current stream, saving its position, and plays the same video at the new
	 * resolution under a fresh sequence id; the event records both the old and the new id.
	 */
	public void switchResolu(Video video, String resolu) {
		stop(false);
		long seq = System.currentTimeMillis();

		Analytics.getInstance().event("chcla",
				new String[] { "wid:" + video.wid, "bseq:" + video.sequenceId, "aseq:" + seq });
		video.sequenceId = seq;
		play(video, resolu);
	}

	/**
	 * The resolution comes from the flag_play_resolution preference, with normal as the default.
	 */
	public void play(Video video) {
		isPaused = false;
		play(video, PreferenceUtils.getString("flag_play_resolution", "normal"));
	}

	/**
	 * Any exception during setup, for example a null video failing on wid, is logged and reported
	 * through the handler as an unknown error instead of being thrown.
	 */
	public void play(Video video, String resolu) {
		try {
			this.mCurVideo = video;
			mVideoResolu = new VideoResolu(mCurVideo.wid, resolu);
			cleanPlayStatus();
			startPlay();
			mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception e) {
			mHandler.sendMessage(mHandler.obtainMessage(PLAY_ERROR,
					Integer.valueOf(R.string.VideoView_error_text_unknown)));
			ErrorLogger.log(e);
		}
	}

	public long getPausedPos() {
		return this.mStopDuration;
	}

	/**
	 * Loop path: saves the end position, gives the session a new sequence id and restarts from URL
	 * resolution; loop and slow flags stay set because cleanPlayStatus is not called.
	 */
	private void replay() {
		playEnd();
		mCurVideo.sequenceId = System.currentTimeMillis();
		startPlay();
	}

	/**
	 * Clears the saved position and pause time and drops pending timeouts, so a later resume finds
	 * mStopDuration at 0 and does nothing.
	 */
	public void reset() {
		mStopDuration = 0;
		mPauseTime = 0;
		isPaused = true;
		mHandler.removeMessages(PLAY_WHAT_TIMEOUT);
		mHandler.removeMessages(PLAY_INDEX_TIMEOUT);
	}

	public Video getCurrentVideo() {
		return this.mCurVideo;
	}

	/**
	 * Saves the position through playEnd before stopping, so getPausedPos still returns where
	 * playback ended; exceptions are logged, not thrown.
	 */
	public void stop(boolean fullStop) {
		try {
			playEnd();
			isStop = true;
			mVideoView.stopPlayback();
			mVideoView.setVideoSegments(null, null);
			mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Cancels the buffering timeouts and saves the position; mPauseTime is zeroed so no pause
	 * length carries into the next session.
	 */
	private void playEnd() {
		mHandler.removeMessages(PLAY_WHAT_TIMEOUT);
		mHandler.removeMessages(PLAY_INDEX_TIMEOUT);
		mStopDuration = mVideoView.getCurrentPosition();
		mPauseTime = 0;
	}

	private ImageView mVideoCoverView;
	private ImageView mLoadingPb;
	TextView mLoadRateView;
	private ImageView mPlayStatusView;
	VideoView mVideoView;
	public Animation mLoadingAnim;

	private void initView(View rootView) {
		mLoadRateView = (TextView) rootView.findViewById(R.id.load_rate);
		mVideoCoverView = (ImageView) rootView.findViewById(R.id.iv_video_cover);
		mLoadingPb = (ImageView) rootView.findViewById(R.id.iv_loading);
		mPlayStatusView = (ImageView) rootView.findViewById(R.id.iv_player_status);
		mVideoView = (VideoView) rootView.findViewById(R.id.video_view);
		mVideoView.setVideoChroma(0);
		mLoadingAnim = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_animation);
		// 匀速旋转
		mLoadingAnim.setInterpolator(new LinearInterpolator());
	}

	/**
	 * A statusResId of 0 changes only visibility and keeps the current image.
	 */
	public void showStatusView(boolean show, int statusResId) {
		if (show) {
			mPlayStatusView.setVisibility(View.VISIBLE);
		} else {
			mPlayStatusView.setVisibility(View.GONE);
		}
		if (statusResId != 0) {
			mPlayStatusView.setImageResource(statusResId);
		}
	}

	/**
	 * Must be called before play: syncParse submits to this executor and uses this parser, and its
	 * single thread runs parses one at a time in submission order.
	 */
	public void prePlayView() {
		parser = new VideoUrlAuther();
		executorService = Executors.newFixedThreadPool(1);
	}

	private void showLoading(boolean isShow) {
		mLoadingPb.setVisibility(isShow ? View.VISIBLE : View.GONE);
		mLoadRateView.setVisibility(isShow ? View.VISIBLE : View.GONE);
		mLoadingPb.setAnimation(isShow ? mLoadingAnim : null);
	}

	/**
	 * An empty URL leaves the cover as it is; otherwise the cover is shown with a loading
	 * placeholder until the image arrives.
	 */
	public void loadCover(String url) {
		if (StringUtils2.isNotEmpty(url)) {
			mVideoCoverView.setVisibility(View.VISIBLE);
			ImageLoader.display(url, mVideoCoverView, R.drawable.bg_video_loading);
		}
	}

	public void showCover(boolean show) {
		if (show) {
			mVideoCoverView.setVisibility(View.VISIBLE);
		} else {
			mVideoCoverView.setVisibility(View.GONE);
		}
	}

	/**
	 * Position to seek to when the next stream is prepared; onPrepared applies it only when above
	 * 0 and then clears it.
	 */
	private long mSlowPosition = 0;
	private boolean enableLoop = false;

	private boolean enableSlow = false;

	/**
	 * Each new play turns loop and half-speed off; replay goes straight to startPlay and keeps
	 * them.
	 */
	private void cleanPlayStatus() {
		enableLoop = false;
		enableSlow = false;
	}

	/**
	 * Resets per-session counters and flags, stops any current source and clears its segments, and
	 * sets a 512 KB buffer (524288 bytes) before resolving the URL. isPreStp stays true until
	 * onPrepared, so error events show whether preparation was reached.
	 */
	public void startPlay() {
		mPauseTime = 0;
		infoChange = 0;
		infochangeSend = 0;
		isStop = false;
		isPaused = false;
		showLoading(true);
		mVideoView.stopPlayback();
		mVideoView.setVideoSegments(null, null);
		mVideoView.setBufferSize(512 * 1024);
		isPreStp = true;
		insertPlay();
	}

	public void insertPlay() {
		startDownloadPlay();
	}

	/**
	 * With no network, only PLAY_NET_ERROR is sent. On a mobile network without the
	 * flag_switch_mobile_play preference, a dialog is shown and the method returns; the right
	 * button logs wait:1 and calls downloadPlay, the left only logs wait:0. With the preference
	 * set, a toast warns and playback goes ahead.
	 */
	private void startDownloadPlay() {
		if (!NetworkUtils.isNetworkAvailable(mActivity)) {
			mHandler.sendMessage(mHandler.obtainMessage(PLAY_NET_ERROR, Integer.valueOf(R.string.net_error)));
		} else {
			if (NetworkUtils.isMobileNetwork()) {
				if (!PreferenceUtils.getBoolean("flag_switch_mobile_play", false)) {
					CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
					builder.setTitle(mActivity.getString(R.string.mobile_net_tip));
					builder.setRightButton("继续播放", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (mCurVideo != null) {
								Analytics.getInstance().event("plw",
										new String[] { "wid:" + mCurVideo.wid, "seq:" + mCurVideo.sequenceId,
												"ctag:" + mCurVideo.ctag, "wait:" + 1 });
								downloadPlay();
							}
						}
					});
					builder.setLeftButton("停止播放", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (mCurVideo != null) {
								Analytics.getInstance().event("plw",
										new String[] { "wid:" + mCurVideo.wid, "seq:" + mCurVideo.sequenceId,
												"ctag:" + mCurVideo.ctag, "wait:" + 0 });
							}
						}
					});
					Dialog dialog = builder.create();
					dialog.show();
					return;
				} else {
					CollectionUtils.showToast(mActivity, R.string.mobile_net_tip, Toast.LENGTH_SHORT);
				}
			}
			downloadPlay();
		}
	}

	/**
	 * Starts the PLAY_WHAT_UPDATE loop after 500 ms to fill the rate text while waiting, then
	 * resolves the URL with a plain parse.
	 */
	final void downloadPlay() {
		if (NetworkUtils.isNetworkAvailable(mActivity)) {
			mHandler.sendEmptyMessageDelayed(PLAY_WHAT_UPDATE, 500);
		}

		syncParse(false);
	}

	/**
	 * Fallback after a failed stream: moves to the next index of the same request and resolves
	 * with parseByType instead of parse.
	 */
	public void downloadPlayNext() {
		mVideoResolu.index = mVideoResolu.index + 1;
		syncParse(true);
	}

	/**
	 * Returns without queuing anything when there is no current video. The parse writes into
	 * mVideoResolu on the executor thread, and playBuffer then passes the result to mHandler as a
	 * message.
	 */
	private void syncParse(final boolean parseType) {
		if (mCurVideo == null) {
			return;
		}
		executorService.execute(() -> {
			if (parseType) {
				parser.parseByType(mCurVideo, mVideoResolu, true);
			} else {
				parser.parse(mCurVideo, mVideoResolu, true);
			}

			playBuffer();
		});
	}

	/**
	 * A null or empty URL means resolution failed: the pending buffering timeout is dropped,
	 * PLAY_ERROR carries the parser message or the unknown-error string id, and a pfail event with
	 * failstep 1 is logged. Otherwise the URL goes to PLAY_BUFFER in the Bundle under online_url.
	 */
	private void playBuffer() {
		if (mVideoResolu.playUrl == null || TextUtils.isEmpty(mVideoResolu.playUrl.url)) {
			mHandler.removeMessages(PLAY_WHAT_TIMEOUT);
			mHandler.sendMessage(mHandler.obtainMessage(PLAY_ERROR, mVideoResolu.message == null ? Integer
					.valueOf(R.string.VideoView_error_text_unknown) : mVideoResolu.message));

			Analytics.getInstance().event("pfail",
					new String[] { "wid:" + mCurVideo.wid, "seq:" + mCurVideo.sequenceId, "failstep:" + 1,
							"info:" + "pup_fail" });
		} else {
			Message message = mHandler.obtainMessage(PLAY_BUFFER);
			Bundle data = new Bundle();
			data.putString("online_url", mVideoResolu.playUrl.url);
			message.setData(data);
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Logs the start with resolution type, URL host and index, then sets the URI; the player
	 * reports back through onPrepared, onInfo and onError.
	 */
	public void startBuffer(String onlineUrl) {
		Analytics.getInstance().event("psls",
				new String[] { "wid:" + mCurVideo.wid, "seq:" + mCurVideo.sequenceId, "ctag:" + mCurVideo.ctag,
						"ft:" + mVideoResolu.resoluType,
						"h:" + (mVideoResolu.playUrl == null ? "" : CollectionUtils.getUrlHost(mVideoResolu.playUrl.url)),
						"index:" + mVideoResolu.index });
		mVideoView.setVideoURI(Uri.parse(onlineUrl));
	}

	private VideoPlayerHandler mHandler;
	SimplePlayView.ScreenReceiver mScreenReceiver;
	private SimplePlayView.NetworkChangeReceiver mNetworkChangeReceiver;

	/**
	 * A new receiver pair is created on each attach and registered with the activity;
	 * onDetachedFromWindow unregisters both.
	 */
	private void registReceivers() {
		mScreenReceiver = new SimplePlayView.ScreenReceiver(this);
		mActivity.registerReceiver(mScreenReceiver, SCREEN_FILTER);

		mNetworkChangeReceiver = new SimplePlayView.NetworkChangeReceiver(this);
		IntentFilter netFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		mActivity.registerReceiver(mNetworkChangeReceiver, netFilter);
	}

	private void unRegistReceivers() {
		if (mScreenReceiver != null) {
			mActivity.unregisterReceiver(mScreenReceiver);
		}

		if (mNetworkChangeReceiver != null) {
			mActivity.unregisterReceiver(mNetworkChangeReceiver);
		}
	}

	private void registListener() {
		mVideoView.setOnInfoListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnBufferingUpdateListener(this);
	}

	/**
	 * Acts only when the screen is on, nothing is playing and a non-zero position was saved.
	 * mPauseTime changes from the pause timestamp to the pause length before playback restarts and
	 * seeks back: paused at 10000 and resumed at 13000 gives 3000.
	 */
	public void resume() {
		if ((mScreenReceiver != null && mScreenReceiver.screenOn) && !mVideoView.isPlaying() && mStopDuration != 0) {
			isPaused = false;
			mPauseTime = System.currentTimeMillis() - mPauseTime;
			mVideoView.start();
			mVideoView.seekTo(mStopDuration);
			mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			Analytics.getInstance().event("pseek",
					new String[] { "wid:" + mCurVideo.wid, "seq:" + mCurVideo.sequenceId, "ctag:" + mCurVideo.ctag,
							"point:" + mStopDuration });
		}
	}

	private boolean isPaused = true;

	/**
	 * Saves the timestamp and position that resume relies on, and lets the screen turn off again.
	 */
	public void pause() {
		isPaused = true;
		mPauseTime = System.currentTimeMillis();
		mStopDuration = mVideoView.getCurrentPosition();
		mVideoView.pause();
		mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Reads videoSize as width*height and returns height/width held between 9/16 and 1, otherwise
	 * mAspectRatio. For 1280*720 it returns 0.5625; 720*1280 gives 1.78, capped to 1; 1000*400
	 * gives 0.4, raised to 0.5625. A non-numeric part makes parseFloat throw.
	 */
	private float getCurAspectRatio() {
		float r = mAspectRatio;
		if (mCurVideo != null && !TextUtils.isEmpty(mCurVideo.videoSize)) {
			String[] size = mCurVideo.videoSize.split("\\*");
			if (size != null && size.length > 1) {
				float ratio = Float.parseFloat(size[1]) / Float.parseFloat(size[0]);
				if (ratio > 1) {
					r = 1;
				} else {
					r = ratio < 9.0f / 16 ? 9.0f / 16 : ratio;
				}
			}
		}
		return r;
	}

	/**
	 * Portrait leaves fullscreen and landscape enters it; other values only set the orientation.
	 * With isKeepRotate, the request is replaced by the sensor right away, so the device can
	 * rotate freely again.
	 */
	public void switchPlayMode(int ori, boolean isKeepRotate) {
		mActivity.setRequestedOrientation(ori);
		if (ori == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (ori == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (isKeepRotate) {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	/**
	 * While orientation is locked and flag_pre_auto_rotate (default true) is on, it only schedules
	 * a return to sensor mode 5 seconds later and returns early. Otherwise the wider side of the
	 * display picks landscape or portrait, which is applied and logged as a non-manual switch.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR
				&& PreferenceUtils.getBoolean("flag_pre_auto_rotate", true)) {
			mHandler.sendEmptyMessageDelayed(SCREEN_TO_SENSOR, 5000);
			return;
		}
		DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
		if (dm.widthPixels > dm.heightPixels) {
			// 横向
			switchPlayMode(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
					PreferenceUtils.getBoolean("flag_pre_auto_rotate", true));
			analyticsScreenSwitch(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, false);
		} else {
			// 竖向
			switchPlayMode(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
					PreferenceUtils.getBoolean("flag_pre_auto_rotate", true));
			analyticsScreenSwitch(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClick(View view) {

	}

	private void analyticsScreenSwitch(int ori, boolean isManual) {
		if (mCurVideo != null) {
			Analytics.getInstance().event(
					"pss",
					new String[] { "click:" + isManual, "wid:" + mCurVideo.wid, "ctag:" + mCurVideo.ctag,
							"mode:" + ori });
		}
	}

	/**
	 * Looping restarts from URL resolution; otherwise the player stops and its segments are
	 * cleared. The listener is told about completion in both cases.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (enableLoop) {
			replay();
		} else {
			mVideoView.stopPlayback();
			mVideoView.setVideoSegments(null, null);
		}

		if (mPlayListener != null) {
			mPlayListener.onPlayCompleted();
		}
	}

	/**
	 * Speed is 0.5 in slow mode. Pending rate updates and timeouts are cancelled now that the
	 * stream is ready, an open error dialog is closed, and a saved slow-mode position is restored
	 * once.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.setPlaybackSpeed(enableSlow ? 0.5f : 1.0f);
		mHandler.removeMessages(PLAY_WHAT_UPDATE);
		mHandler.removeMessages(PLAY_WHAT_TIMEOUT);
		mHandler.removeMessages(PLAY_INDEX_TIMEOUT);

		if (mPlayErrorDialog != null && mPlayErrorDialog.isShowing()) {
			mPlayErrorDialog.dismiss();
		}

		if (mSlowPosition > 0) {
			mVideoView.seekTo(mSlowPosition);
			mSlowPosition = 0;
		}

		isPreStp = false;
		mVideoCoverView.setVisibility(View.GONE);

		if (mPlayListener != null) {
			mPlayListener.onPlayPrepared();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		mLoadRateView.setText(percent + "%");
	}

	/**
	 * Start of the current stall, set at buffering start; the end event reports now minus this as
	 * the stall length.
	 */
	private long loadingTime;

	/**
	 * Counters that limit pspeed events: each rate change adds 2 to infoChange, and an event is
	 * sent while infochangeSend is below infoChange/10. That is one event per five changes: after
	 * 5 changes 10/10 = 1 > 0 sends the first. startPlay resets both.
	 */
	private int infoChange;
	private int infochangeSend;

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
			// Pauses during the stall, arms a single 5-second PLAY_WHAT_TIMEOUT unless one is
			// pending, and drops any index timeout.
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				loadingTime = System.currentTimeMillis();
				showLoading(true);
				mLoadRateView.setText("");
				if (mVideoView.isPlaying()) {
					mVideoView.pause();
				}
				if (!mHandler.hasMessages(PLAY_WHAT_TIMEOUT)) {
					mHandler.sendEmptyMessageDelayed(PLAY_WHAT_TIMEOUT, 5000);
				}
				if (mHandler.hasMessages(PLAY_INDEX_TIMEOUT)) {
					mHandler.removeMessages(PLAY_INDEX_TIMEOUT);
				}
				break;
			// Restarts playback, hides the loader and logs a pli event with the stall length and
			// position.
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				mVideoView.start();
				showLoading(false);
				mLoadRateView.setText("");
				mHandler.removeMessages(PLAY_WHAT_TIMEOUT);
				Analytics.getInstance().event(
						"pli",
						new String[] { "ctag:" + mCurVideo.ctag, "seq:" + mCurVideo.sequenceId,
								"point:" + mVideoView.getCurrentPosition(), "wid:" + mCurVideo.wid,
								"tm:" + (System.currentTimeMillis() - loadingTime),
								"ft:" + mVideoResolu.resoluType,
								"what:" + what,
								"extra:" + extra,
								"h:" + (mVideoResolu.playUrl == null ? "" : CollectionUtils
										.getUrlHost(mVideoResolu.playUrl.url)) });
				break;
			// Speed is reported only for videos that are not downloaded.
			case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
				if (!LocalVideoHelper.isDownloaded(mCurVideo.wid)) {
					infoChange = infoChange + 2;
					if (infochangeSend < (infoChange / 10)) {
						infochangeSend++;
						Analytics.getInstance().event(
								"pspeed",
								new String[] { "wid:" + mCurVideo.wid, "ft:" + mVideoResolu.resoluType,
										"seq:" + mCurVideo.sequenceId, "speed:" + extra,
										"h:" + (mVideoResolu.playUrl == null ? "" : CollectionUtils
												.getUrlHost(mVideoResolu.playUrl.url)) });
					}
				}
				break;
		}
		// Returns true for every info code.
		return true;
	}

	/**
	 * Each call first logs a pvf event with the session state. For a downloaded video or with no
	 * network, playback ends with an unknown-error message; otherwise the next index is tried, so
	 * each error on an online stream advances the fallback index.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Analytics.getInstance().event(
				"pvf",
				new String[] { "prestp:" + isPreStp, "what:" + what, "extra:" + extra,
						"ft:" + mVideoResolu.resoluType, "index:" + mVideoResolu.index, "wid:" + mCurVideo.wid,
						"ctag:" + mCurVideo.ctag, "seq:" + mCurVideo.sequenceId,
						"h:" + (mVideoResolu.playUrl == null ? "" : CollectionUtils.getUrlHost(mVideoResolu.playUrl.url)) });

		if (LocalVideoHelper.isDownloaded(mCurVideo.wid) || !NetworkUtils.isNetworkAvailable(mActivity)) {
			playEnd();
			mVideoView.stopPlayback();
			mHandler.sendMessage(mHandler.obtainMessage(PLAY_ERROR,
					Integer.valueOf(R.string.VideoView_error_text_unknown)));
		} else {
			downloadPlayNext();
		}
		return true;
	}

	private CustomDialog mPlayErrorDialog;
	private boolean isPreStp;
	/**
	 * Default of 9/16 = 0.5625, returned by getAspectRatio and used as the fallback in
	 * getCurAspectRatio.
	 */
	private float mAspectRatio = 9.0f / 16;
	/**
	 * Holds the pause timestamp while paused; resume and the resume dialog turn it into the pause
	 * length.
	 */
	long mPauseTime;
	private boolean isStop;
	/**
	 * Matches both screen-on and screen-off broadcasts; the static block adds the second action.
	 */
	private static final IntentFilter SCREEN_FILTER = new IntentFilter("android.intent.action.SCREEN_ON");
	CustomDialog mNetworkChangeDialog;
	static {
		SCREEN_FILTER.addAction("android.intent.action.SCREEN_OFF");
	}

	/**
	 * Reads playView.mScreenReceiver, which registReceivers creates before this receiver, and
	 * checks its conditions on every connectivity broadcast.
	 */
	static class NetworkChangeReceiver extends BroadcastReceiver {
	  final SimplePlayView playView;
  
	  NetworkChangeReceiver(SimplePlayView simplePlayView) {
	    playView = simplePlayView;
	  }
  
	  @Override
	  public void onReceive(Context context, Intent intent) {
	    // An online video is playing while the device switched to a non-wifi network: pause and ask the user
	    if (playView.mScreenReceiver.screenOn && !NetworkUtils.isWifi() && playView.mVideoView.isPlaying()
	        && NetworkUtils.isNetworkAvailable(context)
	        && !LocalVideoHelper.isDownloaded(playView.mCurVideo.wid)) {
	      // Saves the time and position as pause does, so the resume listener can seek back.
	      playView.mPauseTime = System.currentTimeMillis();
	      playView.mStopDuration = playView.mVideoView.getCurrentPosition();
	      playView.mVideoView.pause();
	      // The dialog is created on the first change and reused afterwards; it is not shown while
	      // the activity is finishing.
	      if (playView.mNetworkChangeDialog != null) {
	        if (!playView.mNetworkChangeDialog.isShowing() && !playView.mActivity.isFinishing()) {
	          playView.mNetworkChangeDialog.show();
	        }
	      } else {
	        CustomDialog.Builder builder = new CustomDialog.Builder(playView.mActivity);
	        builder.setTitle(playView.mActivity.getString(R.string.mobile_net_tip));
	        builder.setCancelable(true);
	        // The left button resumes and the right button stops, each through a listener holding
	        // this receiver.
	        builder.setLeftButton("\u7ee7\u7eed\u64ad\u653e", new SimpleResumePlayListener(this));
	        builder.setRightButton("\u505c\u6b62\u64ad\u653e", new SimpleStopPlayListener(this));
	        if (!playView.mActivity.isFinishing()) {
	          playView.mNetworkChangeDialog = builder.create();
	          playView.mNetworkChangeDialog.show();
	        }
	      }
	    }
	  }
	}

	/**
	 * onPlayCompleted fires after every completion and onPlayPrepared after every prepare.
	 */
	public interface PlayListener {

	    void onPlayCompleted();

	    void onPlayError();

	    void onPlayPrepared();

	    void onStartPlay();
	}

	/**
	 * screenOn starts true and follows the screen broadcasts; resume and the network receiver read
	 * it. On screen off, it pauses the player and switches to portrait (value 1) without keeping
	 * rotation.
	 */
	static class ScreenReceiver extends BroadcastReceiver {
	  final SimplePlayView playView;
  
	  boolean screenOn = true;
  
	  ScreenReceiver(SimplePlayView simplePlayView) {
	    playView = simplePlayView;
	  }
  
	  @Override
	  public void onReceive(Context context, Intent intent) {
	    if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
	      this.screenOn = false;
	      playView.mVideoView.pause();
	      playView.switchPlayMode(1, false);
	    } 
	    else if (intent.getAction().equals("android.intent.action.SCREEN_ON"))
	      this.screenOn = true; 
	  }
	}

	/**
	 * Gets its target through getOwner and drops a message when the owner is null, it has no play
	 * view, or the activity is missing or finishing.
	 */
	static class VideoPlayerHandler extends WeakOwnerHandler<IPlayActivity> {

	    public VideoPlayerHandler(IPlayActivity objectWeakReference) {
	        super(objectWeakReference);
	    }

	    @Override
	    public void handleMessage(Message msg) {
	        IPlayActivity owner = getOwner();
	        if (owner != null) {
	            SimplePlayView playView = owner.getPlayView();
	            if (playView != null && playView.getActivity() != null && !playView.getActivity().isFinishing()) {
	                switch (msg.what) {
	                    default:
	                        return;
	                    // Restores sensor rotation after the delay set in onConfigurationChanged;
	                    // copies queued in the meantime are removed.
	                    case SCREEN_TO_SENSOR:
	                        removeMessages(SCREEN_TO_SENSOR);
	                        playView.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	                        return;

	                    // Tries the next fallback only if the stream still is not playing.
	                    case PLAY_INDEX_TIMEOUT:
	                        if (!playView.mVideoView.isPlaying())
	                            playView.downloadPlayNext();
	                        return;

	                    case PLAY_BUFFER:
	                        Bundle bundle = msg.getData();
	                        playView.startBuffer(bundle.getString("online_url"));
	                        return;

	                    case PLAY_WHAT_TIMEOUT:
	                        if (playView.mVideoView.isPlaying()) {}
	                        return;

	                    // Both error codes stop the rate loop and show the same error text in the
	                    // rate view.
	                    case PLAY_ERROR:
	                        removeMessages(PLAY_WHAT_UPDATE);
	                        playView.mLoadRateView.setText("\u51fa\u9519\u4e86\uff0c\u8bf7\u5237\u65b0\u91cd\u8bd5");
	                        return;
	                    case PLAY_NET_ERROR:
	                        removeMessages(PLAY_WHAT_UPDATE);
	                        playView.mLoadRateView.setText("\u51fa\u9519\u4e86\uff0c\u8bf7\u5237\u65b0\u91cd\u8bd5");
	                        return;

	                    // Repeats every second while the player is not playing, writing a random
	                    // 0–9 k/s into the rate view; the loop ends once playing starts or
	                    // onPrepared removes it.
	                    case PLAY_WHAT_UPDATE:
	                        if (playView.mVideoView.isPlaying()) {
	                            removeMessages(PLAY_WHAT_UPDATE);
	                            return;
	                        }

	                        playView.mLoadRateView.setText(new Random().nextInt(10) + "k/s");
	                        sendEmptyMessageDelayed(PLAY_WHAT_UPDATE, 1000);
	                        return;

	                }
	            }
	        }
	    }
	}
}
