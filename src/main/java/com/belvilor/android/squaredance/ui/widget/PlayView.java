/*
 * Runs a video player screen inside a RelativeLayout: it inflates its layout, attaches itself as
 * click and Vitamio player listener, and drives playback from play through startPlay to either
 * local files or an online URL that is resolved on a single background thread. Timeouts, errors
 * and UI changes are posted as numbered messages to mHandler, often delayed. Session state such as
 * mCurVideo, mVideoResolu, mStopDuration, mPauseTime and mPlayStartTime is shared across methods
 * and read by playEnd to log a watch session and save a resume point. setPlayHelper and
 * prePlayView must both run before any play call, because startPlay uses mPlayer, mVideoController
 * and the executor they provide.
 */
package com.belvilor.android.squaredance.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.parser.VideoResolu;
import com.belvilor.android.framework.parser.VideoUrlAuther;
import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.PreLiveVideoContent;
import com.belvilor.android.squaredance.player.PlayPreAd;
import com.belvilor.android.squaredance.ui.PlayActivity;
import com.belvilor.android.squaredance.ui.extendviews.ExtendVideoView;
import com.belvilor.android.squaredance.ui.extendviews.PlayTopicView;
import com.belvilor.android.squaredance.ui.extendviews.VideoDescActionBar;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnInfoListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.HistoryUpdater;
import unnamed.PlayHelper;
import unnamed.PlayControls;
import unnamed.NextVideoController;
import unnamed.PreviewAdController;
import com.belvilor.android.framework.analytics.Analytics;
import unnamed.DaoFactory;
import unnamed.CollectionUtils;
import unnamed.LocalVideoHelper;
import unnamed.ImageLoader;
import unnamed.ErrorLogger;
import unnamed.NetworkUtils;
import unnamed.PreferenceUtils;
import unnamed.DensityUtils;
import unnamed.StringUtils2;
import unnamed.PlaylistHistory;

/**
 * All button taps and player events arrive at the methods of this one object; registListener
 * connects them when the view is attached to a window.
 */
public class PlayView extends RelativeLayout implements OnClickListener,
		OnBufferingUpdateListener, OnCompletionListener, OnErrorListener, OnInfoListener, OnPreparedListener {
	/**
	 * Message codes for mHandler sit in one range from 100 to 110, so a single handler can switch
	 * on what.
	 */
	static final int PLAY_ERROR = 100; //	播放错误

	static final int PLAY_BUFFER = 101; //	播放缓冲开始

	static final int PLAY_INDEX_TIMEOUT = 102; //	码流切换超时

	/**
	 * Queued one second after play and five seconds after a configuration change while orientation
	 * is pinned; lockScreen removes any pending one.
	 */
	static final int SCREEN_TO_SENSOR = 103;

	static final int PLAY_WHAT_TIMEOUT = 104; //	播放播放超时消息

	/**
	 * Sent by switchPlayResolu right after it drops the resolution.
	 */
	static final int PLAY_WHAT_HIDE_TIMEOUT = 105;

	/**
	 * Queued 500 ms into downloadPlay and removed again in onPrepared.
	 */
	static final int PLAY_WHAT_UPDATE = 106;

	static final int PLAY_WHAT_SHOW_LIKE = 107; //	展示点赞消息

	static final int PLAY_WHAT_HIDE_LIKE = 108;

	/**
	 * Queued 3000 ms after initTipLayer shows the title.
	 */
	static final int PLAY_WHAT_HIDE_TITLE = 109;

	static final int PLAY_NET_ERROR = 110; //无网络错误

	/**
	 * Built once in the static block and reused by registReceivers for every new ScreenReceiver,
	 * for both screen-on and screen-off broadcasts.
	 */
	private static final IntentFilter SCREEN_FILTER;

	static {
		SCREEN_FILTER = new IntentFilter(Intent.ACTION_SCREEN_ON);
		SCREEN_FILTER.addAction(Intent.ACTION_SCREEN_OFF);
	}

	/**
	 * Set in init by casting the context, so this view must be created with a PlayActivity
	 * context; any other context throws ClassCastException.
	 */
	PlayActivity mActivity;

	/**
	 * Package-visible and only read in this class, with a null check before every use.
	 */
	PreviewAdController mPlayPreView;

	public Animation mLoadingAnim;

	/**
	 * Created in prePlayView; showLoading, initTipLayer and startPlay all dereference it.
	 */
	PlayControls mVideoController;

	ExtendVideoView mVideoView;

	TextView mLoadRateView;

	public TextView mVideoTitle;

	TextView mTimeoutTipTv;

	private ImageView mPlayLogoTv;
	private View mVideoViewBg;

	private ImageButton mBackIv;

	private ImageView mLoadingPb;

	private ImageButton mPlayActionLoopTv;

	private ImageButton mPlayActionSlowTv;


	public PlayTopicView mTopicView;

	private VideoDescActionBar mVideoDescActionBar;

	private ImageButton mScreenIb;

	private ImageButton mVideoLockTv;

	private ImageView mPreVideoImg;
	private ImageView mNextVideoImg;
	private TextView mPreVideoTitle;
	private TextView mNextVideoTitle;

	private RelativeLayout mVideoviewRl;
	private boolean isLocked;

	CustomDialog mNetworkChangeDialog;

	private CustomDialog mPlayErrorDialog;

	/**
	 * Holds a wall-clock timestamp after pause, then resume turns it into a length (now minus that
	 * timestamp). playEnd subtracts it from session time, startPlay resets it to 0, and onPrepared
	 * logs a fresh start only while it is 0.
	 */
	long mPauseTime;

	/**
	 * Playback position in milliseconds taken by pause and playEnd; resume seeks back to it and
	 * handleHistory saves it. A value of 0 means there is no position to restore.
	 */
	long mStopDuration;

	/**
	 * Position saved when slow mode is toggled, because that restarts the stream; onPrepared seeks
	 * to it once and then resets it to 0.
	 */
	private long mSlowPosition = 0L;

	/**
	 * Per-video toggles, cleared by cleanPlayStatus on each play call but kept across replay;
	 * enableLoop makes onCompletion replay, and enableSlow makes onPrepared set 0.5x speed.
	 */
	private boolean enableLoop = false;

	private boolean enableSlow = false;

	/**
	 * Rebuilt on each play call. downloadPlayNext raises its index to try the next URL after an
	 * error, and playUrl and message are read once parsing has finished.
	 */
	VideoResolu mVideoResolu;

	private VideoPlayerHandler mHandler;

	private boolean isStop;

	/**
	 * Set by onCompletion when looping is off and cleared by startPlay; play reads it before
	 * startPlay clears it, to tell an automatic advance from a manual start.
	 */
	private boolean isCompletion;

	/**
	 * Start of a buffering stall, set on BUFFERING_START and used for the tm value when
	 * BUFFERING_END arrives.
	 */
	private long loadingTime;

	/**
	 * Throttle for download-rate events. infoChange grows by 2 for each rate update, and one event
	 * is sent each time infoChange / 10 passes infochangeSend; the first is sent at infoChange 10,
	 * so every fifth update is logged.
	 */
	private int infoChange;

	private int infochangeSend;

	/**
	 * Wall-clock time set in onPrepared on a fresh start. playEnd reuses the field to hold the
	 * session length for the st event, then sets it to 0.
	 */
	private long mPlayStartTime;

	/**
	 * True from startPlay until onPrepared; onError reports it as prestp, which shows whether the
	 * failure came before preparation finished.
	 */
	private boolean isPreStp;

	ScreenReceiver mScreenReceiver;

	private NetworkChangeReceiver mNetworkChangeReceiver;

	/**
	 * Resume position taken from history; startLocalPlay or startBuffer seeks to it right after
	 * setting the source and then sets it back to 0.
	 */
	private long mSeekWhenPrepared;

	VideoUrlAuther parser;

	/**
	 * Created as a one-thread pool in prePlayView, so URL parse jobs run one at a time in the
	 * order they were submitted.
	 */
	private ExecutorService executorService;

	PlayPreAd mPreviewAd;

	Video mCurVideo;

	PlayHelper mPlayer;

	/**
	 * Passed straight to setRequestedOrientation, where ActivityInfo uses 1 for portrait and 0 for
	 * landscape; changeVerticalAspectRatio sizes the views for each of the two modes.
	 */
	private int mPlayMode = 1;

	/**
	 * Height over width of the portrait player area, where 0.5625 is 9/16; getCurAspectRatio also
	 * falls back to it when videoSize can't be split.
	 */
	private float mAspectRatio = 0.5625f;

	/**
	 * Set by switchResolu so that startPlay skips the pre-live request; insertPlay clears it
	 * again.
	 */
	private boolean isQualityChanged;

	/**
	 * Counts consecutive plays from one playlist by holding that playlist's id once per play.
	 * recordHistory adds the id while it matches the first entry and clears the list otherwise;
	 * onPrepared treats more than two entries as a reason to schedule the like prompt.
	 */
	private List<String> mHistoryWids;

	/**
	 * True when the activity has no play records or the previous video did not complete; it gates
	 * the topic-based like prompt in onPrepared.
	 */
	private boolean isNotAutoPlay = true;

	private int mAdDurationTime;

	private int mAdSkipTime;

	private boolean needForceApp;


	/**
	 * Each attach creates new receiver objects, and the matching detach unregisters them, so the
	 * two calls come in pairs.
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

	public PlayView(Context context) {
		super(context);

		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public PlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public PlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		init();
	}

	public PlayView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	/**
	 * Shared by every constructor. It creates the handler, inflates the layout into this view,
	 * then looks up the child views; initView has to come after inflation because it searches the
	 * inflated tree.
	 */
	private void init() {
		mActivity = (PlayActivity) getContext();

		mHandler = new VideoPlayerHandler(mActivity);

		LayoutInflater.from(mActivity).inflate(R.layout.layer_play_fragment, this);

		mHistoryWids = new ArrayList<String>();

		initView(this);

	}

	public PlayActivity getActivity() {
		return mActivity;
	}

	public float getAspectRatio() {
		return mAspectRatio;
	}

	public void setPlayHelper(PlayHelper player) {
		mPlayer = player;
	}

	public ExtendVideoView getVideoView() {
		return mVideoView;
	}

	public int getPlayMode() {
		return mPlayMode;
	}

	public PlayHelper getPlayer() {
		return mPlayer;
	}

	/**
	 * Seeks the video view at once, whereas seekWhenPrepared defers the seek until a source is
	 * set.
	 */
	public void seekToPos(long msec) {
		mVideoView.seekTo(msec);
	}

	/**
	 * Stores a deferred seek; startLocalPlay or startBuffer applies it right after setting the
	 * source, then clears it.
	 */
	public void seekWhenPrepared(long msec) {
		mSeekWhenPrepared = msec;
	}

	public boolean isStoped() {
		return isStop;
	}

	public boolean isComplition() {
		return isCompletion;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public List<String> getHistorywids() {
		return mHistoryWids;
	}

	/**
	 * Ends the current session through stop, which logs it in playEnd, then logs the old and new
	 * sequence ids. The video gets a fresh sequenceId so later events belong to a new session, and
	 * isQualityChanged makes startPlay go straight to insertPlay.
	 */
	public void switchResolu(Video video, String resolu) {
		stop(false);

		long start = System.currentTimeMillis();
		Analytics.getInstance().event("chcla", "wid:"
				+ video.wid, "bseq:" + video.sequenceId, "aseq:" + start);
		isQualityChanged = true;
		video.sequenceId = start;
		play(video, resolu);
	}

	public void play(Video video) {
		// The saved resolution preference is used, with normal as the default.
		play(video, PreferenceUtils.getString("flag_play_resolution",
				"normal"));
	}

	public void play(Video video, String resolu) {
		try {
			mCurVideo = video;
			mVideoResolu = new VideoResolu(mCurVideo.wid, resolu);
			cleanPlayStatus();

			// Both this line and the startPlay argument read isCompletion from the previous video
			// before startPlay resets it, so this order has to be kept.
			isNotAutoPlay = mActivity.getPlayRecords().isEmpty() || !isCompletion;

			startPlay(!isCompletion);

			// With auto-rotate on, orientation is first pinned to the current mode and a
			// SCREEN_TO_SENSOR message is queued for one second later.
			if (PreferenceUtils.getBoolean("flag_pre_auto_rotate", true)) {
				mHandler.sendEmptyMessageDelayed(SCREEN_TO_SENSOR, 1000);
				mActivity.setRequestedOrientation(mPlayMode);
			}

			// 手动控制声音
			mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception e) {
			// Any exception during setup posts PLAY_ERROR with the generic error string and is
			// logged.
			mHandler.sendMessage(mHandler.obtainMessage(PLAY_ERROR, R.string.VideoView_error_text_unknown));
			ErrorLogger.log(e);
		}
	}

	/**
	 * Used for looping. playEnd logs and saves the finished session, a new sequenceId starts the
	 * next one, and startPlay reloads the same video without cleanPlayStatus, so the loop toggle
	 * stays on.
	 */
	private void replay() {
		playEnd();
		mCurVideo.sequenceId = System.currentTimeMillis();
		startPlay(false);
	}

	public Video getCurrentVideo() {
		return mCurVideo;
	}

	public void playNext(int type) {
		mActivity.playNext(type);
	}

	public void playPrevious(int type) {
		mActivity.playPrevious(type);
	}

	/**
	 * playEnd runs before the player stops, because it reads the current position from the video
	 * view. A held lock is released by calling lockScreen, which toggles it. When keepPreview is
	 * false the controller gets setAlongShow(true), which startPlay sets back to false.
	 */
	public void stop(boolean keepPreview) {
		try {
			playEnd();
			isStop = true;

			if (mPlayPreView != null) {
				mPlayPreView.removePreview(keepPreview);
			}

			mVideoView.stopPlayback();
			mVideoView.setVideoSegments(null, null);

			if (isLocked) {
				lockScreen();
			}

			mVideoLockTv.setVisibility(View.GONE);
			mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			if (!keepPreview) {
				mVideoController.setAlongShow(true);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Cancels pending timeout and like messages, hides the like prompt, then captures the position
	 * and the session length. Example: a start at 10,000 and an end at 70,000 with a 5,000 ms
	 * pause give 70,000 - 10,000 - 5,000 = 55,000. If onPrepared never ran, mPlayStartTime stays 0
	 * and the event reports sd as 1. handleHistory must run before the fields are zeroed because
	 * it reads mStopDuration.
	 */
	private void playEnd() {
		mHandler.removeMessages(PLAY_WHAT_TIMEOUT);
		mHandler.removeMessages(PLAY_INDEX_TIMEOUT);
		mHandler.removeMessages(PLAY_WHAT_SHOW_LIKE);
		mHandler.sendEmptyMessage(PLAY_WHAT_HIDE_LIKE);
		mStopDuration = mVideoView.getCurrentPosition();
		mPlayStartTime = mPlayStartTime == 0 ? 0 : (System.currentTimeMillis() - mPlayStartTime - mPauseTime);
		if (mCurVideo != null) {
			Topic topic = mCurVideo.getTopic();
			Analytics.getInstance().event(
					"st",
					"seq:" + mCurVideo.sequenceId,
					"tid:" + (topic == null ? "" : topic.cid),
					"sd:" + (mPlayStartTime > 0 ? mPlayStartTime : 1),
					"refer:" + mPlayer.getReferer(), "ctag:" + mCurVideo.ctag,
					"wid:" + mCurVideo.wid,
					"dd:" + (LocalVideoHelper.isDownloaded(mCurVideo.wid) ? 1 : 0));
			handleHistory();
		}
		mPauseTime = 0;
		mPlayStartTime = 0;
		mStopDuration = 0l;
	}

	/**
	 * The loop and slow buttons belong to a separately created VideoDescActionBar that is added to
	 * the action bar container, so they are found through that bar and not through the inflated
	 * layout.
	 */
	private void initView(View view) {
		mPreVideoImg = (ImageView) view.findViewById(R.id.iv_pre_img);
		mNextVideoImg = (ImageView) view.findViewById(R.id.iv_next_img);
		mVideoTitle = (TextView) view.findViewById(R.id.video_file_name);
		mPreVideoTitle = (TextView) view.findViewById(R.id.tv_pre_video_title);
		mNextVideoTitle = (TextView) view.findViewById(R.id.tv_next_video_title);
		mTimeoutTipTv = (TextView) view.findViewById(R.id.tv_video_switch_normal_resolu);
		// The tip text is HTML with an underlined, coloured part; tapping the view calls
		// switchPlayResolu.
		mTimeoutTipTv.setText(Html
				.fromHtml("当前网络不顺畅,建议<font color='#2aa7e7'><u>切换至标清<u></font>"));
		mLoadRateView = (TextView) view.findViewById(R.id.load_rate);
		mBackIv = (ImageButton) view.findViewById(R.id.title_left_back);
		mLoadingPb = (ImageView) view.findViewById(R.id.iv_loading);
		mPlayLogoTv = (ImageView) view.findViewById(R.id.iv_play_logo);
		mVideoViewBg = view.findViewById(R.id.tv_videoview_bg);
		mVideoLockTv = (ImageButton) view.findViewById(R.id.tv_video_lock);
		mScreenIb = (ImageButton) view.findViewById(R.id.mediacontroller_to_screen);
		mVideoviewRl = (RelativeLayout) view.findViewById(R.id.rl_videoview);
		mVideoView = (ExtendVideoView) view.findViewById(R.id.video_view);
		mVideoView.setVideoChroma(MediaPlayer.VIDEOCHROMA_RGB565);
		mLoadingAnim = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_animation);
		mLoadingAnim.setInterpolator(new LinearInterpolator());
		mTopicView = (PlayTopicView) view.findViewById(R.id.ptv_topicview);
		RelativeLayout rl_actionbar = (RelativeLayout) view.findViewById(R.id.rl_fragment_actionbar);
		mVideoDescActionBar = new VideoDescActionBar(mActivity);
		mPlayActionLoopTv = (ImageButton) mVideoDescActionBar.findViewById(R.id.btn_play_action_loop);
		mPlayActionSlowTv = (ImageButton) mVideoDescActionBar.findViewById(R.id.btn_play_action_slow);
		mVideoDescActionBar.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		rl_actionbar.addView(mVideoDescActionBar);
		mPreviewAd = (PlayPreAd) view.findViewById(R.id.ppad_view);
	}

	/**
	 * Must run before any play call: it creates the controller, the URL parser and the
	 * single-thread executor that syncParse uses.
	 */
	public void prePlayView() {
		initMediaController(this);
		parser = new VideoUrlAuther();
		executorService = Executors.newFixedThreadPool(1);
	}

	/**
	 * Shows the title for three seconds. The loop and slow buttons appear only when the video
	 * supports them, with icons chosen from the current toggles; switchPlayLoopAction calls this
	 * again to refresh the loop icon.
	 */
	private void initTipLayer() {
		mVideoController.setVideo(mCurVideo);
		mVideoTitle.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessageDelayed(PLAY_WHAT_HIDE_TITLE, 3000);
		mVideoTitle.setText(mCurVideo.title);
		if(mCurVideo.slow){
			mPlayActionSlowTv.setImageResource(enableSlow ? R.drawable.ic_tool_speed_1x : R.drawable.ic_tool_speed_0_5x);
			mPlayActionSlowTv.setVisibility(View.VISIBLE);
		}else {
			mPlayActionSlowTv.setVisibility(View.GONE);
		}
		if(mCurVideo.loop){
			mPlayActionLoopTv.setImageResource(enableLoop ? R.drawable.ic_tool_unloop : R.drawable.ic_tool_loop);
			mPlayActionLoopTv.setVisibility(View.VISIBLE);

		}else {
			mPlayActionLoopTv.setVisibility(View.GONE);
		}
	}

	private void initMediaController(View view) {
		mVideoController = new PlayControls(this, view);
		mVideoController.enterPlayMode();
	}

	/**
	 * Controls are hidden with INVISIBLE rather than GONE, so they keep their layout space, and
	 * the rotation animation is attached only while loading is shown.
	 */
	private void showLoading(boolean show) {
		mLoadingPb.setVisibility(show ? View.VISIBLE : View.GONE);
		mLoadRateView.setVisibility(show ? View.VISIBLE : View.GONE);
		mVideoViewBg.setVisibility(show ? View.VISIBLE : View.GONE);
		mVideoController.setControlsVisibility(show ? View.INVISIBLE : View.VISIBLE);
		mVideoController.setNavButtonsVisibility(show ? View.INVISIBLE : View.VISIBLE);
		mLoadingPb.setAnimation((show ? mLoadingAnim : null));
	}

	/**
	 * Saves a HisVideo marked local or online, and stores the album position, or otherwise the
	 * playlist position. Example for mHistoryWids: three videos from playlist P give [P, P, P]; a
	 * video from playlist Q then clears the list rather than starting [Q]. A video with no
	 * playlist, or from a liked playlist, also clears it.
	 */
	private void recordHistory() {
		mActivity.recordHistory();

		HisVideo hisVideo = new HisVideo(mCurVideo);
		//标注本地视频
		hisVideo.setLocalWatch(LocalVideoHelper.isDownloaded(mCurVideo.wid) ? 1 : 0);
		DaoFactory.getDao(HisVideoDao.class).save(hisVideo);

		if (StringUtils2.isNotEmpty(mCurVideo.albumId)) {
			PlaylistHistory.saveAlbumRecord(mCurVideo.albumId, mCurVideo.wid);
		} else if (StringUtils2.isNotEmpty(mCurVideo.playlist)) {
			PlaylistHistory.savePlaylistRecord(mCurVideo.playlist, mCurVideo.wid);
		}

		if (StringUtils2.isEmpty(mCurVideo.playlist)) {
			mHistoryWids.clear();
		} else if (mActivity.getPlayList() != null
				&& mActivity.getPlayList().liked) {
			mHistoryWids.clear();
		} else {
			if (mHistoryWids.size() == 0) {
				mHistoryWids.add(mCurVideo.playlist);
			} else {
				if (TextUtils.equals(mHistoryWids.get(0), mCurVideo.playlist)) {
					mHistoryWids.add(mCurVideo.playlist);
				} else {
					mHistoryWids.clear();
				}
			}
		}
	}

	private void cleanPlayStatus() {
		enableLoop = false;
		enableSlow = false;
	}

	/**
	 * Resets per-session counters and the stop flag, shows loading and drops any previous source
	 * and segments before the new source is set. Each start, including replays and slow toggles,
	 * saves history through recordHistory.
	 */
	public void startPlay(boolean slide) {
		mPauseTime = 0;
		infoChange = 0;
		infochangeSend = 0;
		isStop = false;
		showLoading(true);
		mVideoView.stopPlayback();
		mVideoView.setVideoSegments(null, null);
		mVideoController.setAlongShow(false);
		// 512 << 10 is 524,288 bytes, which is 512 KiB.
		mVideoView.setBufferSize(512 << 10);
		ErrorLogger.log("------startPlay.wid " + mCurVideo.wid);

		initTipLayer();

		recordHistory();

		changeVerticalAspectRatio();

		isCompletion = false;
		isPreStp = true;
		mVideoDescActionBar.setCurVideo(mCurVideo);
		mVideoDescActionBar.setVideoDesc();

		// On Wi-Fi with no pending quality change, the pre-live request runs first; in every other
		// case playback goes straight to insertPlay.
		if (!isQualityChanged && NetworkUtils.isWifi()) {
			loadPreLiveVideo();
		} else {
			insertPlay();
		}
	}

	/**
	 * Starts a PreLiveVideoRequest bound to this view and to the request's start time; this method
	 * does not begin playback itself.
	 */
	private void loadPreLiveVideo() {
		long start = System.currentTimeMillis();
		PreLiveVideoRequest request = new PreLiveVideoRequest(PlayView.this,
				start);
		request.start(PreLiveVideoContent.class);
	}

	/**
	 * Queues a resume seek from history, then plays the downloaded copy if one exists and an
	 * online stream otherwise. Clearing isQualityChanged lets the next startPlay use the pre-live
	 * path again.
	 */
	public void insertPlay() {
		showLastPlayPosTip();

		if (LocalVideoHelper.isDownloaded(mCurVideo.wid)) {
			startLocalPlay();
		} else {
			startDownloadPlay();
		}
		isQualityChanged = false;
	}

	/**
	 * handleHistory stores -1 for a finished video and a saved 0 means no position, so only a
	 * positive msec queues a resume seek and shows the toast.
	 */
	private void showLastPlayPosTip() {
		HisVideo hisVideo = DaoFactory.getDao(HisVideoDao.class).load(mCurVideo.wid);
		if (hisVideo != null && hisVideo.msec > 0) {
			seekWhenPrepared((int) hisVideo.msec);
			CollectionUtils.showToast(mActivity, "自动跳转到上次播放的位置:" + StringUtils2.formatDuration(hisVideo.msec), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * If the downloaded files are missing, it logs failstep 0 and falls back to online playback. A
	 * single file plays by path; several files are passed as segments, in the order returned,
	 * together with the cache directory. Unlike downloadPlay, no timeout messages are queued here.
	 */
	private void startLocalPlay() {
		String videoQuality = LocalVideoHelper.getVideoQuality(mCurVideo.wid);
		List<File> files = LocalVideoHelper.getVideoFiles(mCurVideo.wid, videoQuality);
		if (CollectionUtils.isEmpty(files)) {
			Analytics.getInstance().event(
					"pfail", "wid:" + mCurVideo.wid,
					"seq:" + mCurVideo.sequenceId, "failstep:0", "info:file_fail");
			CollectionUtils.showToast(mActivity, R.string.video_deleted_for_online, 4);
			startDownloadPlay();
		} else {
			if (files.size() == 1) {
				mVideoView.setVideoPath(files.get(0).getPath());
			} else {
				String[] paths = new String[files.size()];
				for (int i = 0; i < files.size(); i++) {
					paths[i] = files.get(i).getAbsolutePath();
				}
				mVideoView.setVideoSegments(paths, mActivity.getCacheDir()
						.getPath());
			}

			if (mSeekWhenPrepared != 0) {
				mVideoView.seekTo(mSeekWhenPrepared);
				mSeekWhenPrepared = 0;
			}
		}
	}

	/**
	 * With no network it posts PLAY_NET_ERROR. On mobile data, unless the user has allowed it in
	 * settings, a dialog asks first and this method returns, leaving the next step to the dialog
	 * listeners; once allowed, a toast warns and playback goes on.
	 */
	private void startDownloadPlay() {
		if (!NetworkUtils.isNetworkAvailable(mActivity)) {
			mHandler.sendMessage(mHandler
					.obtainMessage(PLAY_NET_ERROR, R.string.net_error));
		} else {
			if (NetworkUtils.isMobileNetwork()) {
				boolean flag = PreferenceUtils.getBoolean("flag_switch_mobile_play", false);
				if (!flag) {
					CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
					builder.setTitle(mActivity.getString(R.string.mobile_net_tip));
					builder.setRightButton("继续播放", new MobilePlayContinueListener(this));
					builder.setLeftButton("停止播放", new MobilePlayStopListener(this));
					builder.create().show();
					return;
				} else {
					CollectionUtils.showToast(mActivity, R.string.mobile_net_tip, Toast.LENGTH_SHORT);
				}
			}
			downloadPlay();
		}
	}

	/**
	 * Queues PLAY_WHAT_UPDATE for 500 ms and, at super resolution only, a 5-second
	 * PLAY_WHAT_TIMEOUT; onPrepared removes both. The parse is submitted whether or not the
	 * network check passed.
	 */
	final void downloadPlay() {
		if (NetworkUtils.isNetworkAvailable(mActivity)) {
			mHandler.sendEmptyMessageDelayed(PLAY_WHAT_UPDATE, 500);
			if ("super".equals(mVideoController.getResolution())) {
				mHandler.sendEmptyMessageDelayed(PLAY_WHAT_TIMEOUT, 5 * 1000);
			}
		}
		syncParse(false);
	}

	/**
	 * Moves to the next URL index for the same resolution and parses again; onError calls this for
	 * online failures while a network is present.
	 */
	public void downloadPlayNext() {
		mVideoResolu.index++;
		syncParse(true);
	}

	/**
	 * Hands the parse to the single worker thread, so it runs off the calling thread; the next
	 * flag is passed on to the runnable.
	 */
	private void syncParse(boolean next) {
		executorService.execute(new ParsePlayUrlRunnable(this, next));
	}

	/**
	 * Reads the parse result. A non-empty URL is posted as PLAY_BUFFER under the key online_url,
	 * which passes it to the handler's thread. Otherwise the timeout is cancelled and PLAY_ERROR
	 * is posted with the parser's message or the generic string, and failstep 1 is logged.
	 */
	final void playBuffer() {
		ErrorLogger.log("------"
				+ "online url: "
				+ (mVideoResolu.playUrl == null ? "" : mVideoResolu.playUrl.url));
		if (mVideoResolu.playUrl != null
				&& !TextUtils.isEmpty(mVideoResolu.playUrl.url)) {
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("online_url", mVideoResolu.playUrl.url);
			message.setData(bundle);
			message.what = PLAY_BUFFER;
			mHandler.sendMessage(message);
		} else {
			mHandler.removeMessages(PLAY_WHAT_TIMEOUT);
			mHandler.sendMessage(mHandler.obtainMessage(PLAY_ERROR,
					mVideoResolu.message == null ? R.string.VideoView_error_text_unknown : mVideoResolu.message));
			Analytics.getInstance().event(
					"pfail", "wid:" + mCurVideo.wid,
					"seq:" + mCurVideo.sequenceId, "failstep:1", "info:pup_fail");
		}
	}

	/**
	 * Logs the stream start with host and URL index, sets the URI, then applies any pending resume
	 * seek.
	 */
	public void startBuffer(String url) {
		Analytics.getInstance().event(
				"psls",
				"wid:" + mCurVideo.wid,
				"seq:" + mCurVideo.sequenceId,
				"ctag:" + mCurVideo.ctag,
				"ft:" + (mVideoResolu.resoluType),
				"h:"
						+ (mVideoResolu.playUrl == null ? "" : CollectionUtils
								.getUrlHost(mVideoResolu.playUrl.url)),
				"index:" + mVideoResolu.index);
		mVideoView.setVideoURI(Uri.parse(url));

		if (mSeekWhenPrepared != 0) {
			mVideoView.seekTo(mSeekWhenPrepared);
			mSeekWhenPrepared = 0;
		}
	}

	/**
	 * Creates fresh receivers on every attach: one for screen on and off, one for connectivity
	 * changes.
	 */
	private void registReceivers() {
		mScreenReceiver = new ScreenReceiver(this);
		mActivity.registerReceiver(mScreenReceiver, SCREEN_FILTER);

		mNetworkChangeReceiver = new NetworkChangeReceiver(this);
		IntentFilter intentFilter = new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		mActivity.registerReceiver(mNetworkChangeReceiver, intentFilter);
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
		mBackIv.setOnClickListener(this);
		mScreenIb.setOnClickListener(this);
		mVideoView.setOnInfoListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoLockTv.setOnClickListener(this);
		mTimeoutTipTv.setOnClickListener(this);
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnCompletionListener(this);
		mPlayActionLoopTv.setOnClickListener(this);
		mPlayActionSlowTv.setOnClickListener(this);
		mVideoView.setOnBufferingUpdateListener(this);
	}

	public boolean isPreAdShown() {
		return mPreviewAd != null && mPreviewAd.isAdVisible();
	}

	/**
	 * Resumes either the ad or the video. When the view is locked, isLocked is set to false first
	 * so that lockScreen's toggle locks again and reapplies the lock UI and orientation. The video
	 * restarts only when the screen is on, playback is not running and a stop position exists, and
	 * mPauseTime becomes the pause length here.
	 */
	public void resume() {
		if (mPlayPreView != null) {
			mPlayPreView.resumePreview();
		}

		if (mPreviewAd != null && mPreviewAd.isAdVisible()) {
			mPreviewAd.resume();
		} else {
			if (isLocked) {
				isLocked = false;
				lockScreen();
			}

			if (mScreenReceiver != null && mScreenReceiver.screenOn
					&& !mVideoView.isPlaying()
					&& mStopDuration != 0) {
				mPauseTime = System.currentTimeMillis() - mPauseTime;
				mVideoView.start();
				mVideoView.seekTo(mStopDuration);
				mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				Analytics.getInstance().event("pseek",
						"wid:" + mCurVideo.wid, "seq:" + mCurVideo.sequenceId,
						"ctag:" + mCurVideo.ctag, "point:" + mStopDuration);
			}
		}
	}

	/**
	 * Records the pause time and the position so that resume can restore them, and lets the screen
	 * sleep while paused.
	 */
	public void pause() {
		if (mPlayPreView != null) {
			mPlayPreView.pausePreview();
		}
		if (mPreviewAd != null && mPreviewAd.isAdVisible()) {
			mPreviewAd.pause();
		} else {
			mPauseTime = System.currentTimeMillis();
			mStopDuration = mVideoView.getCurrentPosition();
			mVideoView.pause();
			mActivity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * 找到竖屏的正确比例
	 */
	private float getCurAspectRatio() {
		// Splits videoSize as width*height and returns height over width, clamped to the range
		// 0.5625 to 1. Examples: 1280*720 gives 0.5625; 480*480 gives 1; 720*1280 gives 1.78,
		// clamped to 1; 1920*800 gives 0.417, raised to 0.5625. Without a usable size it returns
		// mAspectRatio, and a non-numeric part throws NumberFormatException.
		float aspectRatio = 1.f;
		if (mCurVideo != null && !TextUtils.isEmpty(mCurVideo.videoSize)) {
			String[] size = mCurVideo.videoSize.split("\\*");
			if (size != null && size.length > 1) {
				aspectRatio = Float.parseFloat(size[1])
						/ Float.parseFloat(size[0]);
				if (aspectRatio > 1) {
					aspectRatio = 1;
				} else if (aspectRatio < 0.5625f) {
					aspectRatio = 0.5625f;
				}
			} else {
				aspectRatio = mAspectRatio;
			}
		} else {
			aspectRatio = mAspectRatio;
		}
		return aspectRatio;
	}

	/**
	 * In portrait the player view spans the screen width, and its height is that width times
	 * mAspectRatio; the video view takes the same height, with width equal to height divided by
	 * the current ratio. Example: a screen 1080 wide gives height 607, and a 1280*720 video then
	 * gets width 607 / 0.5625 = 1079. This method reads mPlayer, so setPlayHelper must have run.
	 */
	private void changeVerticalAspectRatio() {
		if (mPlayMode == 1) {
			/**
			 * 竖屏的宽度为屏幕的宽度
			 * 高度按照宽度的一定比例来计算得到
			 */
			mPlayLogoTv.getLayoutParams().width = (int) DensityUtils.dip2px(mActivity, 56);
			mPlayLogoTv.getLayoutParams().height = (int) DensityUtils.dip2px(mActivity, 36);
			mVideoView.getLayoutParams().height = (int) (mAspectRatio * DensityUtils.getScreenWidth(mActivity));
			mVideoView.getLayoutParams().width = (int) (mVideoView.getLayoutParams().height / getCurAspectRatio());
			mVideoviewRl.getLayoutParams().width = mVideoView.getLayoutParams().width;
			mPlayer.getPlayView().getLayoutParams().width = DensityUtils.getScreenWidth(mActivity);
			mPlayer.getPlayView().getLayoutParams().height = mVideoView.getLayoutParams().height;

			if (mPlayPreView != null && mPlayPreView.isActive()) {
				mPlayPreView.resizeViews(DensityUtils.getScreenWidth(mActivity), (int) (mAspectRatio * DensityUtils.getScreenWidth(mActivity)));
			}
		} else if (mPlayMode == 0) {
			// In mode 0 the video height is the getScreenWidth value, and the width divides that
			// value by the ratio.
			mPlayLogoTv.getLayoutParams().width = (int) DensityUtils.dip2px(mActivity, 85);
			mPlayLogoTv.getLayoutParams().height = (int) DensityUtils.dip2px(mActivity, 60);
			mVideoView.getLayoutParams().height = DensityUtils.getScreenWidth(mActivity);
			mVideoView.getLayoutParams().width = (int) (DensityUtils.getScreenWidth(mActivity) / getCurAspectRatio());
			mVideoviewRl.getLayoutParams().width = mVideoView.getLayoutParams().width;
			mPlayer.getPlayView().getLayoutParams().height = DensityUtils.getScreenWidth(mActivity);
			mPlayer.getPlayView().getLayoutParams().width = LayoutParams.MATCH_PARENT;

			if (mPlayPreView != null && mPlayPreView.isActive()) {
				mPlayPreView.resizeViews(LayoutParams.MATCH_PARENT, DensityUtils.getScreenWidth(mActivity));
			}
		}
	}

	/**
	 * Mode changes and player notification happen only on a real change, but orientation and sizes
	 * are always reapplied. Portrait hides the previous and next previews and leaves full screen;
	 * landscape enters full screen, shows the controller after completion and fills the previews.
	 * When same is true, orientation is then handed to the sensor.
	 */
	public void switchPlayMode(int mode, boolean same) {
		if (mode != mPlayMode) {
			mPlayMode = mode;
			mPlayer.notifyScreenMode(mode);
		}
		mVideoDescActionBar.resetCurVideo();
		mActivity.setRequestedOrientation(mode);
		changeVerticalAspectRatio();
		if (mode == 1) {
			mScreenIb.setVisibility(View.VISIBLE);
			mScreenIb.setImageLevel(0);
			mVideoController.hideController();
			mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mPreVideoImg.setVisibility(View.GONE);
			mNextVideoImg.setVisibility(View.GONE);
			mPreVideoTitle.setVisibility(View.GONE);
			mNextVideoTitle.setVisibility(View.GONE);
		} else if (mode == 0) {
			mScreenIb.setVisibility(View.GONE);
			mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (isCompletion) {
				mVideoController.showController();
			}
			setPreNextVideo();
		}
		if (same) {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	/**
	 * Acts only in landscape mode and hides each side that has no previous video, or no next
	 * video.
	 */
	public void setPreNextVideo() {
		if (mPlayMode == 0) {
			NextVideoController nextController = mActivity.mNextController.getNexterConfig();
			Video preVideo = mActivity.getPreVideo();
			if (preVideo != null) {
				mPreVideoTitle.setVisibility(View.VISIBLE);
				mPreVideoImg.setVisibility(View.VISIBLE);
				ImageLoader.display(preVideo.imgUrl, mPreVideoImg);
				mPreVideoTitle.setText(preVideo.title);
			} else {
				mPreVideoTitle.setVisibility(View.GONE);
				mPreVideoImg.setVisibility(View.GONE);
			}

			if (nextController != null && nextController.video != null) {
				mNextVideoTitle.setVisibility(View.VISIBLE);
				mNextVideoImg.setVisibility(View.VISIBLE);
				ImageLoader.display(nextController.video.imgUrl, mNextVideoImg);
				mNextVideoTitle.setText(nextController.video.title);
			} else {
				mNextVideoTitle.setVisibility(View.GONE);
				mNextVideoImg.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Ignored while the view is locked. When orientation is pinned and auto-rotate is on, it
		// only queues SCREEN_TO_SENSOR for 5 seconds later; otherwise a display wider than it is
		// tall selects landscape (0). super.onConfigurationChanged runs only in that second
		// branch.
		if (!isLocked) {
			if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR
					&& PreferenceUtils.getBoolean("flag_pre_auto_rotate", true)) {
				mHandler.sendEmptyMessageDelayed(SCREEN_TO_SENSOR, 5000);
			} else {
				DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
				if (metrics.widthPixels > metrics.heightPixels) {
					switchPlayMode(0, PreferenceUtils.getBoolean("flag_pre_auto_rotate", true));
					analyticsScreenSwitch(0, false);
				} else {
					switchPlayMode(1, PreferenceUtils.getBoolean("flag_pre_auto_rotate", true));
					analyticsScreenSwitch(1, false);
				}
				super.onConfigurationChanged(newConfig);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// This check stands apart from the else-if chain below. The back button first leaves
		// landscape and stops playback only in portrait.
		if (v == mScreenIb) {
			if (mPlayMode == 1) {
				switchPlayMode(0, false);
				analyticsScreenSwitch(0, true);
			} else {
				switchPlayMode(1, false);
				analyticsScreenSwitch(1, true);
			}
		}
		if (v == mBackIv) {
			if (getPlayMode() == 0) {
				switchPlayMode(1, false);
			} else {
				mPlayer.stop(true);
			}
		} else if (v == mVideoLockTv) {
			lockScreen();
		} else if (v == mPlayActionLoopTv) {
			switchPlayLoopAction();
		} else if (v == mPlayActionSlowTv) {
			switchPlaySlowAction();
		} else if (v == mTimeoutTipTv) {
			switchPlayResolu();
		}
	}

	private void analyticsScreenSwitch(int type, boolean click) {
		if (mCurVideo == null) {
			return;
		}
		Analytics.getInstance().event("pss",
				"click:" + click,
				"wid:" + mCurVideo.wid,
				"ctag:" + mCurVideo.ctag,
				"mode:" + type);
	}

	/**
	 * Works only for loop-capable videos: it flips the flag and refreshes the icons without
	 * restarting playback.
	 */
	private void switchPlayLoopAction() {
		if (mCurVideo.loop) {
			enableLoop = !enableLoop;
			initTipLayer();
			Analytics.getInstance().event("pal", "wid:" + mCurVideo.wid, "ctag:" + mCurVideo.ctag);
		}
	}

	/**
	 * Speed is only set in onPrepared, so the toggle saves the position, stops and restarts the
	 * stream; onPrepared then applies 0.5x or 1x and seeks back.
	 */
	private void switchPlaySlowAction() {
		if (mCurVideo.slow) {
			enableSlow = !enableSlow;
			mSlowPosition  = mVideoView.getCurrentPosition();
			mPlayer.stop(false);
			startPlay(false);
			Analytics.getInstance().event("pas", "wid:" + mCurVideo.wid, "ctag:" + mCurVideo.ctag);
		}
	}

	private void switchPlayResolu() {
		// Acts only at super resolution: it asks the controller for a lower resolution and hides
		// the timeout tip.
		if ("super".equals(
				mVideoController.getResolution())) {
			mVideoController.switchResolution(false);
			mHandler.sendEmptyMessage(PLAY_WHAT_HIDE_TIMEOUT);
		}
	}

	/**
	 * 记录续播点
	 */
	public void handleHistory() {
		// Updates an existing history record only. A completed video stores -1, so
		// showLastPlayPosTip will not resume it; otherwise any non-zero stop position is stored.
		// For downloaded videos maxWatchDuration keeps the furthest point in whole seconds, so
		// 95,400 ms becomes 95.
		HisVideo hisVideo = DaoFactory.getDao(HisVideoDao.class).load(
				mCurVideo.wid);
		if (hisVideo != null) {
			if(LocalVideoHelper.isDownloaded(mCurVideo.wid) && (mStopDuration / 1000 > hisVideo.maxWatchDuration)){
				hisVideo.maxWatchDuration = mStopDuration / 1000;
			}

			if (isComplition()) {
				hisVideo.msec = -1; // 播放完整标志
			} else if (mStopDuration != 0) {
				hisVideo.msec = mStopDuration;
			}
			hisVideo.setUpdateTime(System.currentTimeMillis());
			HistoryUpdater.update(hisVideo);
		}
	}

	private void lockScreen() {
		// Locking hides the controls, cancels any pending SCREEN_TO_SENSOR and forces sensor
		// landscape; unlocking shows the controls and allows any sensor orientation.
		if (!isLocked) {
			isLocked = true;
			mVideoLockTv.setImageResource(R.drawable.btn_player_locked);
			mVideoController.hideController();
			mVideoLockTv.setVisibility(View.VISIBLE);
			mHandler.removeMessages(SCREEN_TO_SENSOR);
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			isLocked = false;
			mVideoLockTv.setImageResource(R.drawable.btn_player_unlock);
			mVideoController.showController();
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		// With auto-rotate off, orientation is pinned back to mPlayMode, which overrides the
		// choice made above.
		if (!PreferenceUtils.getBoolean("flag_pre_auto_rotate", true)) {
			mActivity.setRequestedOrientation(mPlayMode);
		}
		Analytics.getInstance().event(
				"btncli", "wid:" + mCurVideo.wid,
				"type:" + "screenlock", "refer:" + mPlayer.getReferer(),
				"seq:" + mCurVideo.sequenceId, "ctag:" + mCurVideo.ctag,
				"r:" + (isLocked ? 1 : 0), "ru:" + mVideoResolu.resolu);
	}


	@Override
	public void onCompletion(MediaPlayer player) {
		// With looping on, the video restarts through replay. Otherwise isCompletion is set before
		// the stop, so a history save reached during it records the video as finished; the seek
		// bar is set to 1000 and the activity advances.
		if (enableLoop) {
			replay();
		} else {
			isCompletion = true;
			mPlayer.stop(false);
			mVideoController.setSeekProgress(1000);
			mVideoController.hideBars();
			mVideoViewBg.setVisibility(View.VISIBLE);
			playNext(0);
		}
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		// Speed is applied on every prepare, so the slow toggle takes effect after its restart.
		player.setPlaybackSpeed(enableSlow ? 0.5f : 1f);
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
		// A zero mPauseTime marks a fresh start, so only then are the start time and the stp event
		// recorded.
		if (mPauseTime == 0) {
			mPlayStartTime = System.currentTimeMillis();
			Topic topic = mCurVideo.getTopic();
			Analytics.getInstance().event(
					"stp",
					"wid:" + mCurVideo.wid,
					"tid:" + (topic == null ? "" : topic.cid),
					"refer:" + mPlayer.getReferer(),
					"dd:" + (LocalVideoHelper.isDownloaded(mCurVideo.wid) ? 1 : 0),
					"h:" + (mVideoResolu.playUrl == null ? "" : 
						CollectionUtils.getUrlHost(mVideoResolu.playUrl.url)),
					"ft:" + mVideoResolu.resoluType,
					"ctag:" + mCurVideo.ctag,
					"seq:" + mCurVideo.sequenceId,
					"ru:" + mVideoController.getResolution());
		}
		setPreNextVideo();

		long duration = player.getDuration();
		// For videos longer than 15 s a like prompt is queued for 10 s later: with flag true after
		// more than two plays from one playlist, otherwise with false for topic videos that were
		// not auto-played.
		if (mHistoryWids.size() > 2 && duration > 15 * 1000) {
			mHandler.sendMessageDelayed(mHandler.obtainMessage(
					PLAY_WHAT_SHOW_LIKE, true), 10 * 1000);
		} else if (mCurVideo.getTopic() != null && duration > 15 * 1000 && isNotAutoPlay) {
			mHandler.sendMessageDelayed(mHandler.obtainMessage(
					PLAY_WHAT_SHOW_LIKE, false), 10 * 1000);
		}

	}

	@Override
	public void onBufferingUpdate(MediaPlayer player, int percent) {
		mLoadRateView.setText(percent + "%");

	}

	@Override
	public boolean onInfo(MediaPlayer player, int what, int extra) {
		switch (what) {
		// Pauses, shows loading and makes sure exactly one 5-second timeout is pending, dropping
		// any index timeout.
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			loadingTime = System.currentTimeMillis();
			showLoading(true);
			mLoadRateView.setText("");
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
			}
			if (!mHandler.hasMessages(PLAY_WHAT_TIMEOUT)) {
				mHandler.sendEmptyMessageDelayed(PLAY_WHAT_TIMEOUT, 5 * 1000);
			}
			if (mHandler.hasMessages(PLAY_INDEX_TIMEOUT)) {
				mHandler.removeMessages(PLAY_INDEX_TIMEOUT);
			}

			break;
		// Resumes playback, hides loading, cancels the timeout and logs the stall length in
		// milliseconds.
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			mVideoView.start();
			showLoading(false);
			mLoadRateView.setText("");
			mHandler.removeMessages(PLAY_WHAT_TIMEOUT);
			Analytics.getInstance().event(
					"pli",
					"ctag:" + mCurVideo.ctag,
					"seq:" + mCurVideo.sequenceId,
					"point:" + mVideoView.getCurrentPosition(),
					"wid:" + mCurVideo.wid,
					"tm:" + (System.currentTimeMillis() - loadingTime),
					"ft:" + mVideoResolu.resoluType,
					"what:" + what,
					"extra:" + extra,
					"h:" + (mVideoResolu.playUrl == null ? "" :
							CollectionUtils.getUrlHost(mVideoResolu.playUrl.url)));
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			if (!LocalVideoHelper.isDownloaded(mCurVideo.wid)) {
                infoChange += 2;
                if (infochangeSend < infoChange / 10) {
                    infochangeSend ++;
                    Analytics.getInstance().event("pspeed",
                            "wid:" + mCurVideo.wid,
                            "ft:" + mVideoResolu.resoluType,
                            "seq:" + mCurVideo.sequenceId,
                            "speed:" + extra,
                            "h:" + (mVideoResolu.playUrl == null ? "" : CollectionUtils.getUrlHost(mVideoResolu.playUrl.url)));
                }
            }
            break;
		}
		// Returns true for every info code, including ones not handled above.
		return true;
	}

	/**
	 * Does nothing while playing or buffering. The dialog is built once and later only shown
	 * again, so later calls keep the first message and the first neterror value.
	 */
	public void showErrorDialog(String msg, final boolean neterror) {
		if (mVideoView.isPlaying() || mVideoView.isBuffering()) {
			return;
		}
		if (mPlayErrorDialog != null) {
			if (!mPlayErrorDialog.isShowing() && !mActivity.isFinishing()) {
				mPlayErrorDialog.show();
			}
		} else {
			CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
			builder.setTitle(msg);
			builder.setRightButton("再试试", new RetryPlayListener(this, neterror));
			builder.setLeftButton("看别的",  new GiveUpPlayListener(this, neterror));
			if (!mActivity.isFinishing()) {
				mPlayErrorDialog = builder.create();
				mPlayErrorDialog.show();
			}
		}
	}

	public void showErrorDialog(int txtid, final boolean neterror) {
		showErrorDialog((String) mActivity.getText(txtid), neterror);
	}


	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		Analytics.getInstance().event(
				"pvf",
				"prestp:" + isPreStp, "what:" + what, "extra:" + extra,
				"ft:" + mVideoResolu.resoluType,
				"index:" + mVideoResolu.index, "wid:" + mCurVideo.wid,
				"ctag:" + mCurVideo.ctag, "seq:" + mCurVideo.sequenceId,
				"h:"
						+ (mVideoResolu.playUrl == null ? "" : CollectionUtils
						.getUrlHost(mVideoResolu.playUrl.url)));
		// Online videos with a network try the next URL index; otherwise the session is ended and
		// PLAY_ERROR is posted. Returning true reports the error as handled to the player.
		if (!LocalVideoHelper.isDownloaded(mCurVideo.wid) && NetworkUtils.isNetworkAvailable(mActivity)) {
			downloadPlayNext();
		} else {
			playEnd();
			mVideoView.stopPlayback();
			mHandler.sendMessage(mHandler.obtainMessage(PLAY_ERROR,
					R.string.VideoView_error_text_unknown));
		}

		return true;
	}
}
