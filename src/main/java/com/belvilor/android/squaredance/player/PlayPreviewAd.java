/*
 * Runs the pre-roll advert shown over the player before the main video starts. The constructor
 * inflates an overlay into the window content at the player's size. startAd picks a video ad, an
 * image ad, or none, in which case the main video plays at once. A video ad waits for its surface,
 * prepares a MediaPlayer asynchronously, and starts only after both onPrepared and a non-zero
 * onVideoSizeChanged have arrived. Both kinds run a one-second countdown through mHandler.
 * Completion, error, failure or the countdown reaching zero go through stopAd, which logs a
 * summary, removes the overlay and calls mPlay.insertPlay().
 */
package com.belvilor.android.squaredance.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.model.Ad;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.ImageUtil;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.ScreenUtil;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ad.ApkDownloadNotice;
import com.belvilor.android.squaredance.ad.ForceGeneralApkTask;
import com.belvilor.android.squaredance.content.AdContent;
import com.belvilor.android.squaredance.dialog.MAlertDialog;
import com.belvilor.android.squaredance.forcerecomm.ForceRecommChecker;

public class PlayPreviewAd implements SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		View.OnClickListener {

	private MediaPlayer mMediaPlayer;
	private SurfaceView mPreview;
	private SurfaceHolder holder;
	private int mVideoWidth;
	private int mVideoHeight;
	/**
	 * This flag and mIsVideoReadyToBePlayed gate startVideoPlayback; doCleanUp resets both before
	 * each new MediaPlayer.
	 */
	private boolean mIsVideoSizeKnown;
	private boolean mIsVideoReadyToBePlayed;

	private PlayFragment mPlay;
	private Video mVideo;
	private AdContent mAdContent;
	private ViewGroup mContentView;
	private RelativeLayout mAdController;
	private ImageView mLoadingPb;
	private TextView mSkipTimeTv;
	private String mSkipTitle;
	private AdType mAdType;
	private long mPlayADStartTime;
	private int mDuration;
	private AppInstallReceiver mAppInstallReceiver;
	private ImageView mAdPicIv;
	/**
	 * Set when the ad ran to its end, either by media completion or the countdown reaching zero,
	 * and reported as r:1 by stop.
	 */
	private boolean isCompletion;

	/**
	 * toString yields the short type label sent as the type field of the analytics events.
	 */
	public enum AdType {
		PRE_VIDEO("video_pre"), PRE_IMAGE("image_pre"), PAUSE_IMAGE(
				"image_pause"), INFO_VIDEO("video_info"), INFO_IMAGE("image_info");

		private String name;

		private AdType(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	public PlayPreviewAd(PlayFragment play, Video video, AdContent adContent) {
		mPlay = play;
		mVideo = video;
		mAdContent = adContent;

		isCompletion = false;
		mContentView = (ViewGroup) mPlay.getContext().getWindow()
				.findViewById(android.R.id.content);
		mAdController = (RelativeLayout) LayoutInflater.from(
				mPlay.getContext()).inflate(R.layout.include_ad_preview, null);
		mVideoWidth = ScreenUtil.getScreenWidth(mPlay.getContext());
		// Height follows the player's aspect ratio: a 1080-pixel-wide screen and a ratio of 0.5625
		// give 607 after the int cast truncates.
		mVideoHeight = (int) (ScreenUtil.getScreenWidth(mPlay.getContext()) * mPlay
				.getAspectRatio());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				mVideoWidth, mVideoHeight);
		mContentView.addView(mAdController, params);

		mPreview = (SurfaceView) mAdController.findViewById(R.id.surface_ad);
		mLoadingPb = (ImageView) mAdController
				.findViewById(R.id.iv_ad_preview_loading);
		mSkipTimeTv = (TextView) mAdController
				.findViewById(R.id.tv_skip_time);
		mAdPicIv = (ImageView) mAdController.findViewById(R.id.iv_ad_pic);

		mSkipTimeTv.setOnClickListener(this);
		mAdController.setOnClickListener(this);
	}

	public void startAd() {
		if (!TextUtils.isEmpty(mAdContent.pre.video)) {// 优先显示动态广告
			startAdPreview();
		} else if ((!TextUtils.isEmpty(mAdContent.pre.image))) {// 显示静态图片
			startAdPic();
		} else {// 没有广告的时候，直接播放视频
			stop(false);
			mPlay.insertPlay();
		}

		// The countdown text formats mSkipTitle, so the title chosen here is what the ticks
		// display.
		if (ForceRecommChecker.getInstance().playCheck(mPlay.getContext(),
				mVideo) || PrefsUtil.getProfile().equals("general_child")) {// 播放墙
			mSkipTitle = mPlay.getContext().getString(R.string.video_skip_ad);
		} else {// 相关墙
			mSkipTitle = mPlay.getContext().getString(R.string.video_has_time);
		}
	}

	private void startAdPic() {
		mAdType = AdType.PRE_IMAGE;
		Analytics.getInstance().event("adpre", "seq:" + mVideo.sequenceId, "adid:" + mAdContent.adid, "type:" + mAdType.toString(), "refer:" + mPlay.getPlayer().getRefer(), "ctag:" + mVideo.ctag, "wid:" + mVideo.wid);
		mDuration = mAdContent.pre.duration;
		ImageUtil.loadImage(mAdContent.pre.image, mAdPicIv);
		mPlay.getVideoView().setVisibility(View.GONE);
		mPlay.switchPlayMode(1, false);
		// The message's obj is the seconds left, which seeds the countdown in mHandler.
		mHandler.sendMessage(mHandler.obtainMessage(0, mAdContent.pre.duration));
		mPlayADStartTime = System.currentTimeMillis();
		Analytics.getInstance().event("adstp", "seq:" + mVideo.sequenceId, "adid:" + mAdContent.adid, "type:" + mAdType.toString(), "refer:" + mPlay.getPlayer().getRefer(), "ctag:" + mVideo.ctag, "wid:" + mVideo.wid);
	}

	private void startAdPreview() {
		mAdType = AdType.PRE_VIDEO;
		Analytics.getInstance().event("adpre", "seq:" + mVideo.sequenceId, "adid:" + mAdContent.adid, "type:" + mAdType.toString(), "refer:" + mPlay.getPlayer().getRefer(), "ctag:" + mVideo.ctag, "wid:" + mVideo.wid);

		holder = mPreview.getHolder();
		// Playback begins from surfaceCreated, not here, because the MediaPlayer needs a live
		// surface for setDisplay.
		holder.addCallback(this);
		holder.setFormat(PixelFormat.RGBA_8888);
		showLoading(true);
		mPlay.getVideoView().setVisibility(View.GONE);
		mPlay.switchPlayMode(1, false);
		// The install receiver is registered at most once per instance; stop(true) unregisters it.
		if (mAppInstallReceiver == null) {
			mAppInstallReceiver = new AppInstallReceiver();
			// 安装apk的时候
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addDataScheme("package");
			mPlay.getContext().registerReceiver(mAppInstallReceiver, filter);

		}
	}

	private void stopAd() {
		stop(false);

		mPlay.insertPlay();
	}

	public void stop(boolean finish) {
		if(mAdType != null){
			// Elapsed time in milliseconds, capped at the ad length: a 5-second ad stopped after
			// 7200 ms reports 5000.
			long sd = System.currentTimeMillis()-mPlayADStartTime;
			Analytics.getInstance().event(
					"adst",
					"seq:" + mVideo.sequenceId,
					"sd:" + (sd>mDuration*1000?mDuration*1000:sd),
					"adid:" + mAdContent.adid,
					"refer:" + mPlay.getPlayer().getRefer(),
					"ctag:" + mVideo.ctag,
					"wid:" + mVideo.wid,
					"type:" + mAdType.toString(),
					"r:" + (isCompletion?"1":"0"));
		}
		// Resetting mAdType to null makes later stop, pause, resume and click calls skip their
		// ad-specific work until a new ad starts.
		isCompletion = false;
		mDuration = 0;
		mAdType = null;
		mPlayADStartTime = 0;
		mHandler.removeMessages(0);
		releaseMediaPlayer();
		mContentView.removeView(mAdController);
		mPlay.getVideoView().setVisibility(View.VISIBLE);
		// The receiver is unregistered only when finishing, so it stays registered across a plain
		// stop.
		if (finish && mAppInstallReceiver != null) {
			mPlay.getContext().unregisterReceiver(mAppInstallReceiver);
		}
	}

	public void pause() {
		// Only video ads release their player here; an image ad's countdown messages are left
		// queued.
		if (mAdType == AdType.PRE_VIDEO) {
			mHandler.removeMessages(0);
			releaseMediaPlayer();
		}
	}

	public void resume() {
		if (mAdType == AdType.PRE_VIDEO) {
			startAdPreview();
			// If the surface is still valid, surfaceCreated will not fire again, so playback is
			// started directly.
			if (holder.getSurface().isValid()) {
				playVideo();
			}
		}
	}

	private void playVideo() {
		doCleanUp();
		try {
			mMediaPlayer = new MediaPlayer();

			// 判断之前是不是下载过，下载过的话，就直接播放
			if (FileHelper.downloadPreviewVideo(mAdContent.adid)) {
				mMediaPlayer.setDataSource(FileHelper.getPreviewDir()
						+ mAdContent.adid);
			} else {
				mMediaPlayer.setDataSource(mAdContent.pre.video);
			}
			mMediaPlayer.setDisplay(holder);
			mMediaPlayer.prepareAsync();
			mMediaPlayer.setOnCompletionListener(this);// 播放完成监听
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setOnVideoSizeChangedListener(this);
		} catch (Exception e) {
			LogUtil.e(e);
			stopAd();
		}

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// obj carries the seconds left; each tick shows it and reposts itself one second
				// later with one less. Starting from 3 it shows 3, 2, 1, 0, and at 0 it marks
				// completion and stops, about three seconds in all.
				int time = (Integer) msg.obj;
				mSkipTimeTv.setText(String.format(mSkipTitle, time));

				if (time <= 0) {
					isCompletion = true;
					stopAd();
					return;
				} else {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(0, --time), 1000l);
				}
				break;

			default:
				break;
			}
		}
	};

	private void startVideoPlayback() {
		holder.setFixedSize(mVideoWidth, mVideoHeight);
		mMediaPlayer.start();
		showLoading(false);
	}

	private void releaseMediaPlayer() {
		// doCleanUp runs before release so the ready and size flags are false for any later
		// player.
		doCleanUp();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private void doCleanUp() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		playVideo();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		isCompletion = true;
		stopAd();
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		try {
			Analytics.getInstance().event("adstp", "seq:" + mVideo.sequenceId, "adid:" + mAdContent.adid, "type:" + mAdType.toString(), "refer:" + mPlay.getPlayer().getRefer(), "ctag:" + mVideo.ctag, "wid:" + mVideo.wid);

			mIsVideoReadyToBePlayed = true;
			mPlayADStartTime = System.currentTimeMillis();
			// Whichever of onPrepared and onVideoSizeChanged arrives second actually starts
			// playback.
			if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
				startVideoPlayback();
			}

			// getDuration is in milliseconds and the division truncates: 15500 ms becomes a
			// 15-second countdown.
			mDuration = (int) (mediaPlayer.getDuration() / 1000);
			mHandler.sendMessage(mHandler.obtainMessage(0, mDuration));
		} catch (Exception e) {
			LogUtil.e(e);
			stopAd();
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
		// Zero dimensions are ignored, so playback waits for a later callback with a real size.
		if (width == 0 || height == 0) {
			LogUtil.d("invalid video width(" + width + ") or height(" + height + ")");
			return;
		}
		mIsVideoSizeKnown = true;
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		stopAd();
		return true;
	}

	private void showLoading(boolean show) {
		mLoadingPb.setVisibility(show ? View.VISIBLE : View.GONE);
		mLoadingPb.setAnimation(show ? mPlay.mLoadingAnim : null);
	}

	@Override
	public void onClick(View v) {
		if (mAdType != null) {
			// The type is copied because the dialog callback may run after stop has set mAdType to
			// null.
			AdType tempType = mAdType;
			long sd = System.currentTimeMillis()-mPlayADStartTime;
			Analytics.getInstance().event(
					"adcli",
					"seq:" + mVideo.sequenceId,
					"type:" + tempType.toString(),
					"sd:" + (sd>mDuration*1000?mDuration*1000:sd),
					"refer:" + mPlay.getPlayer().getRefer(),
					"ctag:" + mVideo.ctag,
					"wid:" + mVideo.wid,
					"adid:" + mAdContent.adid,
					"pos:" + (v == mSkipTimeTv ? 1 :0));
			
			if (v == mSkipTimeTv) {
				ForceRecommChecker.getInstance().playSkipAd(mPlay.getContext(),
						mPlay.getContext().getCurVideo());
				// Outside the general_child profile a skip tap is left to ForceRecommChecker and
				// the ad keeps running here.
				if(PrefsUtil.getProfile().equals("general_child"))stopAd();
			} else {
				// A tap on the ad body does nothing unless the ad has click actions; then a
				// confirmation dialog offers the app download.
				if (mAdContent.actions != null) {
					final Ad ad = new Ad();
					ad.adid = mAdContent.adid;
					ad.apkUrl = mAdContent.actions.click.download.url;
					ad.appName = mAdContent.actions.click.download.appname;
					ad.app = mAdContent.actions.click.download.pkgname;

					MAlertDialog.showCustomAlert(mPlay.getContext(),
							mAdContent.actions.click.download.appname,
							mAdContent.pre.download_desc,
							R.string.action_download_now,
							mAdContent.pre.confirm_bg,
							mAdContent.pre.confirm_icon,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// 点击的时间
									ad.seq = System.currentTimeMillis();
									// 下载apk并且通知
									new ApkDownloadNotice(mPlay.getContext(),
											ad).downloadApkAndNotice();
									
									Analytics.getInstance().event("adcli_con",
											"refer:" + mPlay.getPlayer().getRefer(),
											"adid:" + mAdContent.adid,
											"pos:0",
											"type:" + tempType.toString(),
											"pkg:" + mAdContent.actions.click.download.pkgname);
								}
							});
				}
			}

		}
	}

	private class AppInstallReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// When any package is installed and ForceGeneralApkTask.checkInstalled reports true,
			// the recommended app is launched for the current video.
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				if (ForceGeneralApkTask.checkInstalled(mPlay.getContext())) {
					ForceRecommChecker.getInstance().launchRecommApp(
							mPlay.getContext(), mPlay.getContext().getCurVideo());
				}
			}
		}
	}
}
