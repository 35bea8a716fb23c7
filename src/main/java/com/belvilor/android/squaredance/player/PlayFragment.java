/*
 * Runs video playback on the play screen, from choosing a video through ads, source selection,
 * player callbacks and watch-history records. play() sets the current video, startPlay() resets
 * the UI and history and may fetch a pre-roll ad, and insertPlay() then plays local segments or
 * parses online URLs on a single background thread. Parse results, errors, the orientation restore
 * and the loading-rate ticker all come back to the UI thread as mHandler messages. mPlayStartTime,
 * mPauseTime and mStopDuration track watch time across pauses, and playEnd() turns them into an
 * analytics event and a history update before clearing them. setPlayHelper() must be called before
 * play(), because mPlayer is used on most paths, and the screen and network receivers live from
 * onCreateView() to onDestroyView().
 */
package com.belvilor.android.squaredance.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.framework.parser.VideoResolu;
import com.belvilor.android.framework.parser.VideoUrlParser;
import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.OfflineVideoDao;
import com.belvilor.android.framework.store.dao.PlaylistDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.OfflineVideo;
import com.belvilor.android.framework.store.model.PlayUrl;
import com.belvilor.android.framework.store.model.Playlist;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.ScreenUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.config.ParamBuilder;
import com.belvilor.android.squaredance.config.WaquAPI;
import com.belvilor.android.squaredance.content.AdContent;
import com.belvilor.android.squaredance.content.PlayAdContent;
import com.belvilor.android.squaredance.forcerecomm.ForceRecommRealImportService;
import com.belvilor.android.squaredance.player.mc.VideoController;
import com.belvilor.android.squaredance.ui.PlayActivity;
import com.belvilor.android.squaredance.ui.extendviews.ExtendVideoView;
import com.belvilor.android.squaredance.ui.extendviews.VideoDescActionBar;
import com.belvilor.android.squaredance.ui.fragments.BaseFragment;
import com.belvilor.android.squaredance.utils.ContentUtil;

import io.vov.vitamio.MediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlayFragment extends BaseFragment implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, View.OnClickListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener{

	/**
	 * Handler message codes: PLAY_ERROR carries a string resource id in obj, and PLAY_BUFFER
	 * carries the parsed URL list in its data bundle under "online_url".
	 */
	private static final int PLAY_ERROR = 100;

	private static final int PLAY_BUFFER = 101;
	
	private static final int PLAY_WHAT_TIMEOUT = 104;
	
	/**
	 * Matches both screen-on and screen-off broadcasts; the off action is added in the static
	 * block below.
	 */
	private static final IntentFilter SCREEN_FILTER = new IntentFilter(Intent.ACTION_SCREEN_ON);
	
	private static final int PLAY_WHAT_UPDATE = 106;
	
	private static final int SCREEN_TO_SENSOR = 103;
	
	static {
		SCREEN_FILTER.addAction(Intent.ACTION_SCREEN_OFF);
	}

	/**
	 * Assigned in onAttach. The cast throws ClassCastException if the host activity is not a
	 * PlayActivity.
	 */
	private PlayActivity mActivity;

	private ExtendVideoView mVideoView;
	
	private Video mCurVideo;

	private VideoController mVideoController;

	public Animation mLoadingAnim;

	private TextView mVideoViewBg,mPlayActionLoopTv,mPlayActionSlowTv,mLoadRateView;

	private ImageButton mBackIv,mVideoLockTv,mScreenIb;

	private ImageView mLoadingPb;

	private VideoResolu mVideoResolu;

	private VideoUrlParser parser;

	private AlertDialog mPlayErrorDialog,mNetworkChangeDialog;

	private ExecutorService executorService;
	
	/**
	 * Timestamp of the latest MEDIA_INFO_BUFFERING_START, used for the "tm" value when buffering
	 * ends.
	 */
	private long loadingTime;
	
	/**
	 * isStop is set by stop() and cleared by startPlay(). isCompletion is set on a natural end and
	 * cleared by startPlay(). isLocked is flipped only by lockScreen().
	 */
	private boolean isStop, isCompletion, isLocked;
	
	private RelativeLayout mVideoviewRl;
	
	private AdContent mAdContent;
	
	/**
	 * Chosen from the same ad response as the pre-roll ad, and cleared again in stop().
	 */
	public AdContent mPauseAdContent;
	
	private PlayPreviewAd mPreviewAd;
	
	private VideoDescActionBar mVideoDescActionBar;
	
	/**
	 * mPlayStartTime holds the wall-clock ms when the source became prepared, or 0. mPauseTime
	 * holds a pause timestamp that resume turns into the length of that pause. mStopDuration is
	 * the player position in ms saved at pause.
	 */
	private long mPlayStartTime, mPauseTime, mStopDuration;
	
	private ScreenReceiver mScreenReceiver;
	
	private NetworkChangeReceiver mNetworkChangeReceiver;

	/**
	 * Read once in onPrepared after the slow-mode restart, then reset to 0 so later prepares do
	 * not seek.
	 */
	private long mSlowPosition = 0L; //使用慢放时，保存下当前被暂停的位置

	/**
	 * Both toggles are cleared only by cleanPlayStatus() from play(), so a startPlay() restart
	 * keeps them. That is how the slow toggle survives its own restart.
	 */
	private boolean enableLoop = false;
	
	private boolean enableSlow = false;
	
	//手机当前播放模式1/竖屏,0/横屏
	private int mPlayMode = 1;
	
	//视频长宽比
	private float mAspectRatio = 0.5625F;

	/**
	 * Must be set through setPlayHelper before play; playEnd, the dialogs and the layout code
	 * dereference it.
	 */
	private Player mPlayer;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (PlayActivity) activity;
	}
	
	public float getAspectRatio() {
		return mAspectRatio;
	}
	
	public void setPlayHelper(Player player) {
		this.mPlayer = player;
	}
	
	public ExtendVideoView getVideoView() {
		return mVideoView;
	}
	
	public int getPlayMode() {
		return mPlayMode;
	}
	
	public VideoController.Type getPlayType() {
		// Falls back to PLAY before onCreateView has built the controller.
		return mVideoController == null ? VideoController.Type.PLAY : mVideoController.getType();
	}

	public PlayActivity getContext() {
		return mActivity;
	}

	public Player getPlayer() {
		return this.mPlayer;
	}

	public void seekToPos(long current) {
		mVideoView.seekTo(current);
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
	
	/**
	 * 切换播放/听音模式
	 * @param type
	 */
	public void switchPlayType(VideoController.Type type) {
		mVideoController.setType(type);
	}
	/**
	 * 播放视频
	 * @param video
	 */
	public void play(Video video) {
		// Only interrupts a video that is playing or buffering and not finished. Asking for the
		// same wid shows a toast and keeps playing; a different wid first logs the old one through
		// playEnd.
		if((mVideoView.isPlaying() || mVideoView.isBuffering())
					&& !isCompletion) {
			if (mCurVideo != null && mCurVideo.wid.equals(video.wid)) {
				CommonUtil.showToast(mActivity, "正在播放中...", Toast.LENGTH_SHORT);
				return;
			}
			playEnd();
		}
		
		mCurVideo = video;
		// Fresh resolution state for the new wid, so a later downloadPlayNext steps forward from
		// this starting index.
		mVideoResolu = new VideoResolu(mCurVideo.wid, VideoResolu.Resolu.NORMAL);

		cleanPlayStatus();
		//上一个视频播放完成后接着播放时，不播放前贴广告
		startPlay(!isCompletion);
		
		// The auto-rotate preference defaults to true, so playback follows the sensor unless the
		// user turned it off.
		if (PrefsUtil.getBooleanPrefs("flag_pre_auto_rotate", true)) {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * 重新开始播放
	 */
	private void replay() {
		// playEnd logs the finished pass and zeroes the timers, then startPlay restarts the same
		// video without an ad.
		playEnd();
		startPlay(false);
	}

	/**
	 * 播放下一首
	 */
	public void playNext() {
		mActivity.playNext();
	}
	
	/**
	 * 播放上一首
	 */
	public void playPrevious() {
		mActivity.playPrevious();
	}
	
	/**
	 * 停止
	 */
	public void stop(boolean nextPlay) {
		playEnd();
		isStop = true;
		// Any pre-roll ad is told whether another video follows, then both ad contents are dropped
		// so the next video fetches its own.
		if (mPreviewAd != null) {
			mPreviewAd.stop(nextPlay);
		}
		mAdContent = null;
		mPauseAdContent = null;
		mVideoView.stopPlayback();
		mVideoView.setVideoSegments(null, null);
		mVideoController.stop();
		// lockScreen toggles, so calling it while locked unlocks and restores sensor orientation.
		if (isLocked) {
			lockScreen();
		}
		mVideoLockTv.setVisibility(View.GONE);
		
		mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (!nextPlay) {
			mVideoController.setAlongShow(true);
		}
	}
	
	private void playEnd() {
		// Captures the position before the fields below are zeroed, because handleHistory reads
		// mStopDuration.
		mStopDuration = mVideoView.getCurrentPosition();
		// Converts the start timestamp into watched ms minus pause time. Example: started at
		// 10,000, now 70,000, paused 5,000 gives 55,000. A value of 0 is reported as "sd:1".
		mPlayStartTime = (mPlayStartTime == 0 ? 0 : (System.currentTimeMillis() - mPlayStartTime - mPauseTime));
		if (mCurVideo != null) {
			Topic topic = mCurVideo.getTopic();
			Analytics.getInstance().event("st",
					"seq:" + mCurVideo.sequenceId, "tid:" + (topic == null ? "" : topic.cid), "sd:" + (mPlayStartTime > 0 ? mPlayStartTime : 1),
					"refer:" + mPlayer.getRefer() , "ctag:" + mCurVideo.ctag, "wid:" + mCurVideo.wid,
					"dd:" + (FileHelper.downloadVideo(mCurVideo.wid) ? "1" : "0"));
			// Runs before the reset below, so the history row gets the real stop position.
			handleHistory();
		}
		// Zeroing mPauseTime lets the next onPrepared treat playback as a fresh start.
		mPauseTime = 0;
		mPlayStartTime = 0;
		mStopDuration = 0;
	}

	private void initView(View view) {
		mLoadRateView = (TextView) view.findViewById(R.id.load_rate);
		mBackIv = (ImageButton) view.findViewById(R.id.title_left_back);
		mLoadingPb = (ImageView) view.findViewById(R.id.iv_loading);
		mVideoViewBg = (TextView) view.findViewById(R.id.tv_videoview_bg);
		mPlayActionLoopTv = (TextView) view.findViewById(R.id.tv_play_action_loop);
		mPlayActionSlowTv = (TextView) view.findViewById(R.id.tv_play_action_slow);
		mVideoLockTv = (ImageButton) view.findViewById(R.id.tv_video_lock);
		mScreenIb = (ImageButton) view.findViewById(R.id.mediacontroller_to_screen);

		mVideoviewRl = (RelativeLayout) view.findViewById(R.id.rl_videoview);
		mVideoView = (ExtendVideoView) view.findViewById(R.id.video_view);

		// The linear interpolator keeps the loading spinner turning at a constant speed.
		mLoadingAnim = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_animation);
		mLoadingAnim.setInterpolator(new LinearInterpolator());

		RelativeLayout rightBar = (RelativeLayout) view.findViewById(R.id.rl_fragment_actionbar);
		mVideoDescActionBar = new VideoDescActionBar(mActivity);
		mVideoDescActionBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		rightBar.addView(mVideoDescActionBar);
		
		initMediaController(view);
		parser = new VideoUrlParser();
		// A single worker thread, so URL parse jobs run one at a time in the order they were
		// submitted.
		executorService = Executors.newFixedThreadPool(1);
	}
	
	private void initTipLayer() {
		// Labels follow the current toggles, and each button shows only if the video supports that
		// action.
		mVideoController.setCurVideo(mCurVideo);
		if (mCurVideo.slow) {
			mPlayActionSlowTv.setText(enableSlow ? "取消慢放" : "慢放");
			mPlayActionSlowTv.setVisibility(View.VISIBLE);
		} else {
			mPlayActionSlowTv.setVisibility(View.GONE);
		}
		
		if (mCurVideo.loop) {
			mPlayActionLoopTv.setText(enableLoop ? "取消循环" : "循环");
			mPlayActionLoopTv.setVisibility(View.VISIBLE);
		} else {
			mPlayActionLoopTv.setVisibility(View.GONE);
		}
	}

	private void initMediaController(View view) {
		mVideoController = new VideoController(this, view);
		mVideoController.setType(VideoController.Type.PLAY);
		// A 512 KiB player buffer.
		mVideoView.setBufferSize(512 * 1024);
	}

	private void showLoading(boolean show) {
		mLoadingPb.setVisibility(show ? View.VISIBLE : View.GONE);
		mLoadRateView.setVisibility(show ? View.VISIBLE : View.GONE);
		mVideoViewBg.setVisibility(show ? View.VISIBLE : View.GONE);
		mVideoController.setPauseButtonVisibility(show ? View.INVISIBLE : View.VISIBLE);
		// While loading, the pause, next and previous controls are hidden and the background cover
		// shows. Loop and slow buttons stay hidden unless the video supports them.
		mVideoController.setNextPreIbVisibility(!show ? View.VISIBLE : View.INVISIBLE);
		if (mCurVideo != null && mCurVideo.loop) {
			mPlayActionLoopTv.setVisibility(show ? View.GONE : View.VISIBLE);
		}
		if (mCurVideo != null && mCurVideo.slow) {
			mPlayActionSlowTv.setVisibility(!show ? View.VISIBLE : View.GONE);
		}
		mLoadingPb.setAnimation(show ? mLoadingAnim : null);
	}

	private void recordHistory() {
		
		// Each start saves a new history row, marked local when the file is downloaded. If the
		// video belongs to a playlist, its last-watched wid is also updated.
		mActivity.recordHistory();
		HisVideo hv = new HisVideo(mCurVideo);
		hv.localWatch = FileHelper.downloadVideo(mCurVideo.wid) ? 1 : 0;
		HisVideoDao.getInstance().save(hv);
		//id不为空存下最近收听
		if (!StringUtil.isNull(mCurVideo.playlist)) {
			Playlist playlist = PlaylistDao.getInstance().getForEq(Playlist.class, "id", mCurVideo.playlist);
			if (playlist != null) {
				playlist.lastVideoWid = mCurVideo.wid;
				PlaylistDao.getInstance().update(playlist);
			}
		}
	}
	
	/**
	 * 切换播放地址前清空相关标记
	 */
	private void cleanPlayStatus() {
		enableLoop = false;
		enableSlow = false;
	}
	
	/**
	 * 开始播放视频
	 */
	public void startPlay(boolean startAd) {
		// Zeroing mPauseTime makes onPrepared record a new start time and send the "stp" event.
		mPauseTime = 0;
		isStop = false;
		showLoading(true);
		// Tears down any previous source before the new one is chosen.
		mVideoView.stopPlayback();
		mVideoView.setVideoSegments(null, null);
		mVideoController.setAlongShow(false);

		LogUtil.d("------startPlay.wid " + mCurVideo.wid);
		initTipLayer();
		// History is recorded before any ad, so even a video abandoned during its ad appears in
		// history.
		recordHistory();
		changeVerticalAspectRatio();
		isCompletion = false;
		mVideoDescActionBar.setCurVideo(mCurVideo);
		mVideoDescActionBar.setVideoDesc(false);
		//开始播放视频时，显示前贴广告
		if (startAd && NetworkUtil.isWifiAvailable() && !Config.CLIENT_TAG.equals("general_video")) {//渠道包不播放广告
			Topic topic = mCurVideo.getTopic();
			ParamBuilder pb = new ParamBuilder();
			pb.append("wid", mCurVideo.wid);
			pb.append("cid", topic == null ? "" : topic.cid);
			ServiceManager.getNetworkService().get(
					WaquAPI.parseGetUrl(pb.getParamList(), String.format("http://api.example/v2_1/m/and/v/%s/ad.json", PrefsUtil.getProfile())),
					new RequestListener() {
						
						@Override
						public void onComplete(int stat, String response) {
							PlayAdContent playAdContent = JsonUtil.fromJson(response, PlayAdContent.class);
							if (playAdContent != null && !CommonUtil.isEmpty(playAdContent.ads)) {
								// Picks a random "pre" and "pause" ad. Only a pre ad with actions
								// starts PlayPreviewAd; an empty or unparsable response plays the
								// video at once.
								mAdContent = ContentUtil.getRandomAd(playAdContent.ads, "pre");
								mPauseAdContent = ContentUtil.getRandomAd(playAdContent.ads, "pause");
								if (mAdContent != null && mAdContent.actions != null) {
									mPreviewAd = new PlayPreviewAd(PlayFragment.this, mCurVideo, mAdContent);
									mPreviewAd.startAd();
								} else {
									insertPlay();
								}
							} else {
								insertPlay();
							}
						}
					});
		} else {
			insertPlay();
		}
	}

	/**
	 * 播放前贴广告后继续执行的逻辑
	 */
	public void insertPlay() {
		// Downloaded videos play from local segments; everything else goes through the network
		// path.
		if (FileHelper.downloadVideo(mCurVideo.wid)) {
			startLocalPlay();
		} else {
			startDownloadPlay();
		}
	}

	private void startLocalPlay() {
		String localPath = FileHelper.getVideoExistsDir(mCurVideo.wid);
		// Segment files become absolute paths in list order, handed over together with the
		// directory they came from.
		List<File> fileSegments = FileHelper.getVideoSegments(mCurVideo.wid, localPath);
		String videoSegments[] = new String[fileSegments.size()];
		for (int i = 0; i < fileSegments.size(); i++) {
			videoSegments[i] = fileSegments.get(i).getAbsolutePath();
		}
		mVideoView.setVideoSegments(videoSegments, localPath);
	}

	private void startDownloadPlay() {
		// Offline sends an error message to the handler instead of trying to stream.
		if (!NetworkUtil.isConnected(mActivity)) {
			mHandler.sendMessage(mHandler.obtainMessage(PLAY_ERROR, R.string.net_error));
			return ;
		}

		// Any net type other than 1 asks the user before streaming: "继续播放" continues and "停止播放"
		// stops playback and logs "pms".
		if (NetworkUtil.getNetType() != 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setMessage(mActivity.getString(R.string.mobile_net_tip));
			builder.setNegativeButton("继续播放", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							downloadPlay();
						}
					});
			builder.setPositiveButton("停止播放", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							mPlayer.stopPlayVideo(true);
							Analytics.getInstance().event("pms", "wid:" + mCurVideo.wid, "ctag:" + mCurVideo.ctag, "seq:" + mCurVideo.sequenceId);
						}
					});
			builder.show();
		}else{
			downloadPlay();
		}
	}

	/**
	 * 在线播放
	 */
	private void downloadPlay() {
		// The fake rate ticker starts after 500 ms only when connected; the parse starts either
		// way.
		if (NetworkUtil.isConnected(mActivity)) {
			mHandler.sendEmptyMessageDelayed(PLAY_WHAT_UPDATE, 500);
		}
		this.syncParse(false);
	}
	
	/**
	 * 切换下一种分辨率 
	 */
	private void downloadPlayNext() {
		
		// Takes the first URL index above the current one. Example: index 0 with 3 URLs moves to
		// index 1 and re-parses by type. When no higher index exists, nothing happens.
		if (!CommonUtil.isEmpty(mCurVideo.getUrls())) {
			for (int i = 0 ; i < mCurVideo.getUrls().size(); i++) {
				if (i > mVideoResolu.index) {
					mVideoResolu.index = i;
					mVideoResolu.playUrl = (PlayUrl) mCurVideo.getUrls().get(i);
					syncParse(true);
					return ;
				}
			}
		}
	}
	
	/**
	 * 在后台线程解析播放地址
	 * @param byType
	 */
	private void syncParse(final boolean byType) {
		// Parsing runs off the UI thread. byType re-parses the resolution chosen by
		// downloadPlayNext, otherwise a normal parse runs.
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				if (byType) {
					parser.parseByType(mCurVideo, mVideoResolu, true);
				} else {
					parser.parse(mCurVideo, mVideoResolu, true);
				}
				playBuffer();
			}
		});
	}

	private void playBuffer() {
		// Called on the worker thread, so it only posts messages. The cast requires
		// mVideoResolu.urls to be an ArrayList, otherwise it throws ClassCastException.
		if (CommonUtil.isEmpty(mVideoResolu.urls)) {
			mHandler.sendMessage(mHandler.obtainMessage(PLAY_ERROR, R.string.VideoView_error_text_unknown));
		} else {
			LogUtil.d("------online url: " + TextUtils.join(";", mVideoResolu.urls));
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("online_url", (ArrayList<String>) mVideoResolu.urls);
			message.setData(bundle);
			message.what = PLAY_BUFFER;
			mHandler.sendMessage(message);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case PLAY_ERROR :
					// Shows the error, stops the rate ticker and clears its text.
					showErrorDialog((Integer) msg.obj);
					//移除进度更新
					this.removeMessages(PLAY_WHAT_UPDATE);
					//更新界面
					mLoadRateView.setText("");
					break;
				case PLAY_BUFFER :
					Analytics.getInstance().event("psls",
							"wid:" + mCurVideo.wid,
							"seq:" + mCurVideo.sequenceId,
							"ctag:" + mCurVideo.ctag,
							"h:" + (mVideoResolu.playUrl == null ? "" : CommonUtil.getUrlHost(mVideoResolu.playUrl.url)));
					ArrayList<String> onlineUrlList = msg.getData().getStringArrayList("online_url");
					// One URL plays directly. Several are treated as segments cached under the
					// root directory, or under the offline directory when an offline download
					// exists for this wid. playBuffer never posts an empty list.
					if (onlineUrlList.size() < 2) {
						mVideoView.setVideoURI(Uri.parse(onlineUrlList.get(0)));
					} else {
						String path = FileHelper.getRootDirectory();
						if (FileHelper.downloadOfflineVideo(mCurVideo.wid)) {
							path = FileHelper.getOfflineDir();
						}
						mVideoView.setVideoSegments(onlineUrlList.toArray(new String[onlineUrlList.size()]), path);
					}
					break;
				case SCREEN_TO_SENSOR :
					// Sent 5 s after a forced rotation so the sensor takes over again.
					mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					break;
				case PLAY_WHAT_TIMEOUT :
					// Moves to the next resolution only if playback has still not started.
					if (!mVideoView.isPlaying()) {
						downloadPlayNext();
					}
					break;
				case PLAY_WHAT_UPDATE:
					// Until playback starts or the activity finishes, shows a random 0 to 9 "k/s"
					// value and reschedules itself every second.
					if (!mVideoView.isPlaying() && !mActivity.isFinishing()) {
						Random random = new Random();
						mLoadRateView.setText((random.nextInt(10)) + "k/s");
						this.sendEmptyMessageDelayed(PLAY_WHAT_UPDATE, 1000);
					} else {
						this.removeMessages(PLAY_WHAT_UPDATE);
					}
					break;
			}
		}
	};

	private void registReceivers() {
		//屏幕事件
		mScreenReceiver = new ScreenReceiver();
		// Both receivers are registered on the activity and must be unregistered in onDestroyView,
		// which unRegistReceivers does.
		mActivity.registerReceiver(mScreenReceiver, SCREEN_FILTER);
		//网络连接改变
		mNetworkChangeReceiver = new NetworkChangeReceiver();
		IntentFilter type = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		mActivity.registerReceiver(mNetworkChangeReceiver, type);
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
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnCompletionListener(this);
		
		mPlayActionLoopTv.setOnClickListener(this);
		mPlayActionSlowTv.setOnClickListener(this);
		mVideoView.setOnBufferingUpdateListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, then wired in order: views and controller, click and player
		// listeners, then broadcast receivers.
		View view = inflater.inflate(R.layout.layer_play_fragment, null);
		initView(view);
		registListener();
		registReceivers();
		return view;
	}

	@Override
	public void onFragmentResume() {
		// Resumes any paused pre-roll ad.
		if (mPreviewAd != null) {
			mPreviewAd.resume();
		}
		// Resumes only when the screen is on, the player is idle and a position was saved.
		// mPauseTime becomes the pause length; example: paused at 100,000 and resumed at 130,000
		// gives 30,000.
		if (mScreenReceiver.screenOn && !mVideoView.isPlaying() && mStopDuration != 0) {
			mPauseTime = System.currentTimeMillis() - mPauseTime;
			mVideoView.start();
			mVideoView.seekTo(mStopDuration);
		}
	}

	@Override
	public void onFragmentPause() {
		if (mPreviewAd != null) {
			mPreviewAd.pause();
		}
		// Saves the pause timestamp and position that onFragmentResume and playEnd later use.
		mPauseTime = System.currentTimeMillis();
		mStopDuration = mVideoView.getCurrentPosition();
		mVideoView.pause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unRegistReceivers();
	}
	
	private float getCurAspectRatio() {
		
		// Without a video or size string, the default ratio is returned.
		if (mCurVideo == null || TextUtils.isEmpty(mCurVideo.videoSize)) return mAspectRatio;
		// Parses "W*H" into H/W, clamped to the range 0.5625 to 1. Example: "640*480" gives 0.75,
		// "480*640" gives 1.33 which becomes 1, and "1280*540" gives 0.42 which becomes 0.5625. A
		// non-numeric part throws NumberFormatException.
		String[] vsize = mCurVideo.videoSize.split("\\*");
		float hw = 0;
		if (vsize == null || vsize.length <= 1) return mAspectRatio;
		if (hw == 0) {
			hw = Float.parseFloat(vsize[1]) / Float.parseFloat(vsize[0]);
			if (hw > 1) {
				hw = 1;
			}
			if (hw < 0.5625F) {
				hw = 0.5625F;
			}
		}
		
		return hw;
	}
	
	private void changeVerticalAspectRatio() {
		// Listen mode shrinks the play area and the controller to the title-bar height.
		if (mVideoController.getType() == VideoController.Type.LISTEN) {
			int titleHeight = (int) mActivity.getResources().getDimension(R.dimen.mode_title_bar_height);
			mActivity.initPlayArea(titleHeight);
			//控制视图高度改变
			mPlayer.getPlayController().getLayoutParams().height = titleHeight;
		} else if(mPlayMode == 1) {
			mActivity.initPlayArea(0);
			// Portrait: height = 0.5625 × screen width, and width = height / video ratio. Example:
			// width 1080 gives height 607; a 0.75 video gives width 809. The controller spans the
			// screen width at that height.
			mVideoView.getLayoutParams().height = (int) (mAspectRatio * ScreenUtil.getScreenWidth(mActivity));
			mVideoView.getLayoutParams().width = (int)(mVideoView.getLayoutParams().height / getCurAspectRatio());
			mVideoviewRl.getLayoutParams().width = mVideoView.getLayoutParams().width;
			//控制视图宽高改变
			mPlayer.getPlayController().getLayoutParams().width = ScreenUtil.getScreenWidth(mActivity);
			mPlayer.getPlayController().getLayoutParams().height = mVideoView.getLayoutParams().height;
		} else if (mPlayMode == 0) {
			mActivity.initPlayArea(0);
			// Landscape: height comes from getScreenWidth and width from that value divided by the
			// video ratio. The controller matches that height and fills the parent's width.
			mVideoView.getLayoutParams().height = ScreenUtil.getScreenWidth(mActivity);
			mVideoView.getLayoutParams().width = (int) (ScreenUtil.getScreenWidth(mActivity) / getCurAspectRatio());
			mVideoviewRl.getLayoutParams().width = mVideoView.getLayoutParams().width;
			//控制视图高度改变
			mPlayer.getPlayController().getLayoutParams().height = ScreenUtil.getScreenWidth(mActivity);
			mPlayer.getPlayController().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		}
	}
	
	/**
	 * 切换播放模式
	 * @param playMode 当前播放模式
	 * @param fromSensor true,该交换是由手机方向改变触发
	 */
	public void switchPlayMode(int playMode, boolean fromSensor) {
		int oldPlayMode = mPlayMode;
		mPlayMode = playMode;
		//横竖屏切换时，需要清除状态
		mVideoDescActionBar.resetCurVideo();
		// Passes 0 or 1 as the orientation, which equal ActivityInfo's LANDSCAPE and PORTRAIT
		// constants.
		mActivity.setRequestedOrientation(playMode);
		changeVerticalAspectRatio();
		if (playMode == 1) {
			mScreenIb.setImageLevel(0);
			mVideoController.hide();
			mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (playMode == 0) {
			mScreenIb.setImageLevel(1);
			mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			//视频播放完成后，横屏显示视频信息
			if (isCompletion) {
				mVideoController.show();
			}
		}
		// After a sensor-driven switch, hands orientation back to the sensor so the device can
		// rotate again.
		if (fromSensor) {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		//播放模式发生改变，刷新view
		if(playMode != oldPlayMode) {
			mPlayer.changePlayMode(playMode);
		}
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Listen mode ignores rotation.
		if (getPlayType() ==  VideoController.Type.LISTEN) {
			return;
		}

		// If orientation was forced and auto-rotate is on, only a return to the sensor is
		// scheduled in 5 s. Otherwise the mode follows the display: wider than tall means
		// landscape (0). super runs only in this second branch.
		if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR && 
				PrefsUtil.getBooleanPrefs("flag_pre_auto_rotate", true)) {
			mHandler.sendEmptyMessageDelayed(SCREEN_TO_SENSOR, 5000);
		} else {
			DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
			if(dm.widthPixels > dm.heightPixels) {
				switchPlayMode(0, PrefsUtil.getBooleanPrefs("flag_pre_auto_rotate", true));
				analyticsScreenSwitch(0);
			} else {
				switchPlayMode(1, PrefsUtil.getBooleanPrefs("flag_pre_auto_rotate", true));
				analyticsScreenSwitch(1);
			}
			super.onConfigurationChanged(newConfig);
		}

	}
	
	@Override
	public void onClick(View v) {
		// The full-screen button toggles between modes and logs the switch.
		if (v == mScreenIb) {
			if (mPlayMode == 1) {
				switchPlayMode(0, false);
				analyticsScreenSwitch(0);
			} else {
				switchPlayMode(1, false);
				analyticsScreenSwitch(1);
			}
		}
		
		// Back leaves landscape first; in portrait it stops playback.
		if (v == mBackIv) {
			if (getPlayMode() == 0) {
				switchPlayMode(1, false);
			} else {
				mPlayer.stopPlayVideo(true);
			}
		} else if (v == mVideoLockTv) {
			lockScreen();
		} else if (v == mPlayActionLoopTv) {
			switchPlayLoopAction();
		} else if (v == mPlayActionSlowTv) {
			switchPlaySlowAction();
		}
	}

	private void analyticsScreenSwitch(int mode) {
		if (mCurVideo != null) {
			Analytics.getInstance().event("pss", "wid:" + mCurVideo.wid,
					"ctag:" + mCurVideo.ctag, "mode:" + mode);
		}
	}
	
	private void switchPlayLoopAction() {
		// Only flips the toggle and label; onCompletion reads enableLoop when the video ends.
		if (mCurVideo.loop) {
			enableLoop = !enableLoop;
			initTipLayer();
			Analytics.getInstance().event("pal", "wid:" + mCurVideo.wid, "ctag:" + mCurVideo.ctag);
		}
	}
	
	private void switchPlaySlowAction() {
		if (mCurVideo.slow) {
			// Saves the position, stops and restarts without an ad. onPrepared then applies 0.5×
			// speed when enabled and seeks back.
			enableSlow = !enableSlow;
			mSlowPosition = mVideoView.getCurrentPosition();
			mPlayer.stopPlayVideo(false);
			startPlay(false);
			Analytics.getInstance().event("pas", "wid:" + mCurVideo.wid, "ctag:" + mCurVideo.ctag);		
		}
	}
	
	public void handleHistory() {
		// Updates only an existing history row. maxWatchDuration is in seconds and only grows, for
		// downloaded files; example: 95,400 ms becomes 95. msec is -1 after a full play, else the
		// stop position in ms.
		HisVideo hv = HisVideoDao.getInstance().getForEq(HisVideo.class, "wid", mCurVideo.wid);
		if (hv != null) {
			if (FileHelper.downloadVideo(mCurVideo.wid) && mStopDuration / 1000 > hv.maxWatchDuration) {
				hv.maxWatchDuration = mStopDuration / 1000;
			}
			if (this.isComplition()) {//视频完整播完
				hv.msec = -1;
			} else {
				hv.msec = mStopDuration;
			}
			ForceRecommRealImportService.invoke(mActivity, hv);
			HisVideoDao.getInstance().update(hv);
		}
	}

	/**
	 * 锁屏
	 */
	private void lockScreen(){
		// Locking hides the controller, cancels any pending sensor restore and forces sensor
		// landscape. Unlocking shows the controller and returns to the sensor.
		if(!isLocked){
			isLocked = true;
			mVideoLockTv.setImageResource(R.drawable.btn_player_locked);
			mVideoController.hide();
			mVideoLockTv.setVisibility(View.VISIBLE);
			mHandler.removeMessages(SCREEN_TO_SENSOR);
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else{
			isLocked = false;
			mVideoLockTv.setImageResource(R.drawable.btn_player_unlock);
			mVideoController.show();
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		// With auto-rotate off, orientation is pinned to the current play mode whichever way the
		// lock went.
		if (!PrefsUtil.getBooleanPrefs("flag_pre_auto_rotate", true)) {
			mActivity.setRequestedOrientation(mPlayMode);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Loop mode replays the same video. Otherwise isCompletion stays true, so the play() call
		// for the next video skips the pre-roll ad.
		if (enableLoop) {//进行循环播放...
			replay();
		} else {
			isCompletion = true;
			mPlayer.stopPlayVideo(false);
			mVideoController.setProgress(1000);
			mVideoController.hideOtherView();
			mVideoViewBg.setVisibility(View.VISIBLE);
			 //横竖屏都进行播放下一首
			playNext();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Applies slow or normal speed, stops the fake ticker, closes any error dialog and
		// restores a saved slow-mode position.
		mp.setPlaybackSpeed(enableSlow ? 0.5f : 1);
		mHandler.removeMessages(PLAY_WHAT_UPDATE);
		if ((mPlayErrorDialog != null) && mPlayErrorDialog.isShowing()) {
			mPlayErrorDialog.dismiss();
		}
		if (mSlowPosition > 0) {
			mVideoView.seekTo(mSlowPosition);
			mSlowPosition = 0;
		}
		// Start time and the "stp" event happen only on a fresh start, when startPlay or playEnd
		// left mPauseTime at 0.
		if (mPauseTime == 0) {
			mPlayStartTime = System.currentTimeMillis();
			Topic topic = mCurVideo.getTopic();
			Analytics.getInstance().event("stp", 
					"wid:" + mCurVideo.wid,
					"tid:" + (topic == null ? "" : topic.cid),
					"refer:" + mPlayer.getRefer(),
					"dd:" + (FileHelper.downloadVideo(mCurVideo.wid) ? "1" : "0"),
					"h:" + (mVideoResolu.playUrl == null ? "" : CommonUtil.getUrlHost(mVideoResolu.playUrl.url)),
					"ft:" + mVideoResolu.resoluType,
					"ctag:" + mCurVideo.ctag,
					"seq:" + mCurVideo.sequenceId
			);
		}
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Shows the buffer percentage in place of the fake rate.
		mLoadRateView.setText(percent + "%");
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				// Buffering start pauses playback and shows loading. Buffering end restarts it and
				// logs the buffering time in ms.
				loadingTime = System.currentTimeMillis();
				showLoading(true);
				mLoadRateView.setText("");
				if(mVideoView.isPlaying()) {
					mVideoView.pause();
				}
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				mVideoView.start();
				showLoading(false);
				mLoadRateView.setText("");
				Analytics.getInstance().event(
						"pli",
						"ctag:" + mCurVideo.ctag,
						"seq:" + mCurVideo.sequenceId,
						"wid:" + mCurVideo.wid,
						"tm:" + (System.currentTimeMillis() - loadingTime),
						"h:" + (mVideoResolu.playUrl == null ? "" : CommonUtil.getUrlHost(mVideoResolu.playUrl.url))
				);
				break;
		}
		// Returning true marks every info event as handled.
		return true;
	}

	private void showErrorDialog(int msgResource) {
		// The dialog is built once and reused, so later errors reshow it with the message it was
		// first built with.
		if (mPlayErrorDialog != null) {
			if (!mPlayErrorDialog.isShowing() && ! mActivity.isFinishing()) {
				mPlayErrorDialog.show();
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setMessage(msgResource);
			builder.setPositiveButton("重新播放", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Retry restarts the same video without an ad.
							startPlay(false);
							Analytics.getInstance().event("per", "wid:" + mCurVideo.wid,
									"ru:" + mVideoResolu.resolu.toString(), "ctag:" + mCurVideo.ctag, "seq:" + mCurVideo.sequenceId);
						}
					});
			builder.setNegativeButton("停止播放", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							mPlayer.stopPlayVideo(true);
							Analytics.getInstance().event("pes", "wid:" + mCurVideo.wid,
								"ru:" + mVideoResolu.resolu.toString(), "ctag:" + mCurVideo.ctag, "seq:" + mCurVideo.sequenceId);
						}
					});
			// The dialog is stored only if it was shown; while finishing, the next error tries to
			// build one again.
			if (!mActivity.isFinishing()) {
				mPlayErrorDialog = builder.show();
			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Logs every failure, then picks a recovery path.
		Analytics.getInstance().event("pvf", "what:" + what,"extra:" + extra, 
				"ft:" + mVideoResolu.resoluType, "wid:" + mCurVideo.wid, "ctag:" + mCurVideo.ctag, "seq:" + mCurVideo.sequenceId);
		//重试
		if (FileHelper.downloadVideo(mCurVideo.wid)) {
			startDownloadPlay();//本地播放失败时，走在线播放流程
			if (FileHelper.downloadRealDownVideo(mCurVideo.wid)) {
				KeepVideo kv = KeepVideoDao.getInstance().getForEq(KeepVideo.class, "wid", mCurVideo.wid);
				if (kv != null) {
					kv.keepDownload = 2;
					kv.downloadStatus = 0;
					KeepVideoDao.getInstance().update(kv);
				}
				//播放直接下载视频失败，删除下载失败的文件
				FileHelper.deleteVideoForDir(mCurVideo.wid, FileHelper.getRealDownloadsDir());
			} else {
				FileHelper.deleteVideoForDir(mCurVideo.wid, FileHelper.getOfflineDir());
				OfflineVideo offlineVideo = OfflineVideoDao.getInstance().getForEq(
						OfflineVideo.class, "wid", mCurVideo.wid);
				if (offlineVideo != null) {
					offlineVideo.downloadStatus = 0;
					OfflineVideoDao.getInstance().update(offlineVideo);
				}
			}
		} else if (!NetworkUtil.isConnected(mActivity) || mVideoResolu.playUrl == null 
						|| mVideoResolu.index+1 >= mCurVideo.getUrls().size()) {//提示播放失败
			mHandler.sendMessage(mHandler.obtainMessage(PLAY_ERROR, R.string.VideoView_error_text_unknown));
		} else {//切换下一种分辨率尝试
			downloadPlayNext();
		}
		
		// Returning true marks the error as handled.
		return true;
	}
	
	private class ScreenReceiver extends BroadcastReceiver {
		
		/**
		 * Starts true so resume works before any screen broadcast arrives.
		 */
		private boolean screenOn = true;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				this.screenOn = false;
				// Screen off unlocks, pauses and forces portrait.
				if (isLocked) {
					lockScreen();
				}

				mVideoView.pause();
				//竖屏显示
				switchPlayMode(1, false);
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				this.screenOn = true;
			}
		}
		
	}
	
	private class NetworkChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Network changes are ignored while the screen is off.
			if (!mScreenReceiver.screenOn) {//当前屏幕已经熄灭
				return;
			}
			//网络不为wifi并且正在在线播放视频
			if (!NetworkUtil.isWifiAvailable() && mVideoView.isPlaying() && NetworkUtil.isConnected(context) 
					&& !FileHelper.downloadVideo(mCurVideo.wid)) {
				mPauseTime = System.currentTimeMillis();
				mStopDuration = mVideoView.getCurrentPosition();
				mVideoView.pause();
				if (mNetworkChangeDialog != null) {
					if (!mNetworkChangeDialog.isShowing() && !mActivity.isFinishing()) {
						mNetworkChangeDialog.show();
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setMessage(mActivity.getString(R.string.mobile_net_tip));
					// Not cancelable, so the user must pick continue or stop. Like the error
					// dialog, it is built once and reused.
					builder.setCancelable(false);
					builder.setNegativeButton("继续播放", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Continue turns the pause timestamp into the pause length,
									// restarts and seeks to the saved position.
									mPauseTime = System.currentTimeMillis() - mPauseTime;
									mVideoView.start();								
									mVideoView.seekTo(mStopDuration);
								}
							});
					builder.setPositiveButton("停止播放", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									mPlayer.stopPlayVideo(true);
								}
							});
					if (!mActivity.isFinishing()) {
						mNetworkChangeDialog = builder.show();
					}
				}
			}
		}
	}
}
