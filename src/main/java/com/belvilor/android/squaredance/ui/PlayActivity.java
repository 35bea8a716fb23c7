/*
 * Plays a video and, beside the player, shows either a related-video list or a local-video list.
 * It starts from a Video passed in the intent, or from a wid/pid pair that is first resolved
 * through a server request. Then it builds the player, the two fragments and a topic broadcast
 * receiver. The next, previous and direct-jump paths all meet in playVideos. playVideos swaps the
 * current video, rebuilds the fragments, starts playback and logs one analytics event chosen by
 * the negative or non-negative pos code. mPlayHistories and mPlayRecords keep the back-stack and
 * the set of played wids.
 */
package com.belvilor.android.squaredance.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.WaquApplication;
import com.belvilor.android.squaredance.content.KeptVideoContent;
import com.belvilor.android.squaredance.player.PlayController;
import com.belvilor.android.squaredance.ui.fragments.LocalVideosFragment;
import com.belvilor.android.squaredance.ui.fragments.RelateVideoFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;

import unnamed.DialogUtils;
import com.belvilor.android.framework.analytics.Analytics;
import unnamed.ApiError;
import unnamed.AdManager;
import unnamed.BadgeUpdater;
import unnamed.BaseRequestTask;
import unnamed.CollectionUtils;
import unnamed.DaoFactory;
import unnamed.ErrorLogger;
import unnamed.LocalVideoHelper;
import unnamed.LoginGuard;
import unnamed.NetworkUtils;
import unnamed.NextVideoController;
import unnamed.PlayHelper;
import unnamed.PlayNexterSelector;
import unnamed.PreferenceUtils;
import unnamed.RequestParams;
import unnamed.ServerConfig;
import unnamed.StringUtils2;
import unnamed.TopicHelper;

public class PlayActivity extends BaseActivity {

	public static final int POS_RELATE_VIDEO = 1; // 相关推荐视频位置

	public static final int POS_LOCAL_VIDEO = 3; // 本地视频位置

	/**
	 * Stays null until initPlayView runs. On the wid/pid path that happens only after the request
	 * succeeds, so lifecycle callbacks must check it for null.
	 */
	public PlayHelper mPlayer;
	
	Video mCurVideo;
	
	String mRefer;

	/**
	 * Set only when started through the wid/pid overload of invoke. A non-empty mWid makes
	 * onCreate fetch the video from the server.
	 */
	String mWid, mPid;

	/**
	 * Created on the first loadPushVideo and reused by later retries.
	 */
	ProgressDialog mLoadVideoDialog;
	
	public static void invoke(Context context, Video video, int pos, String reffer) {
		invoke(context, video, pos, reffer, "");
	}

	public static void invoke(Context context, Video video, String query, int pos, String reffer) {
		invoke(context, video, pos, reffer, "", query);
	}

	public static void invoke(Context context, Video video, int pos, String reffer, String referCid) {
		invoke(context, video, pos, reffer, referCid, "");
	}

	public static void invoke(Context context, String wid, String pid, String reffer) {
		Intent intent = new Intent(context, PlayActivity.class);
		intent.putExtra("wid", wid);
		intent.putExtra("pid", pid);
		intent.putExtra("refer", reffer);
		context.startActivity(intent);
	}

	/**
	 * 播放跳转
	 * 
	 * @param context
	 * @param video
	 */
	public static void invoke(Context context, Video video, int pos, String reffer, String referCid, String query) {
		// Stamped before the video goes into the intent, so the "seq" logged below matches the
		// copy the activity receives.
		video.sequenceId = System.currentTimeMillis();
		Intent intent = new Intent(context, PlayActivity.class);
		intent.putExtra("extra_video", video);
		intent.putExtra("refer", reffer);
		// An Activity caller gets a result with request code 100. Any other context must add
		// NEW_TASK to start an activity, and CLEAR_TOP drops any instances of it already on top.
		if(context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 100);
		}else {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		Topic topic = video.getTopic();
		// The download-state flag "dl" is 1 only when a KeepVideo row exists for this wid and its
		// keepDownload equals 2.
		KeepVideo kv = DaoFactory.getDao(KeepVideoDao.class).getForEq(KeepVideo.class,
				"wid", video.wid);
		Analytics.getInstance().event("ldwc",
				new String[] { "pos:" + pos, "wid:" + video.wid,
						"refer:" + reffer,
						"ctag:" + video.ctag,
						"tid:" + (topic == null ? "" : topic.cid),
						"referCid:" + referCid,
						"zid:" + (StringUtils2.isEmpty(video.albumId) ? "" : video.albumId),
						"query:" + query,
						"qdid:" + video.playlist,
						"seq:" + video.sequenceId,
						"dd:" + (LocalVideoHelper.isDownloaded(video.wid) ? 1 : 0),
						"dl:" + (kv != null && kv.keepDownload == 2 ? 1 : 0)});
	}

	@Override
	public String getRefer() {
		// With no player yet, or in play mode 1, the refer is "pplays"; any other mode gives
		// "pplayb".
		if (mPlayer == null) {
			return "pplays";
		}
		if (mPlayer.getPlayMode() == 1) {
			return "pplays";
		}
		return "pplayb";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_play_video);
		getExtra();
		// With a wid extra, playback waits for loadPushVideo's request. Otherwise the intent's
		// Video is played at once, so mCurVideo must be non-null on that path.
		if (StringUtils2.isNotEmpty(mWid)) {
			loadPushVideo();
		} else {
			initPlayView();
			mPlayer.play(mCurVideo, mRefer);
		}
		AdManager.getInstance().refreshAds("pplays");
		BadgeUpdater.resetBadge(this);
		loadInterstitialAd(true, "pplays");
	}

	/**
	 * The order matters. setPlaySource sets mSource before initFragment passes it to the related
	 * fragment, and initPlayer creates mPlayer, which callers use right after this returns.
	 */
	void initPlayView() {
		setPlaySource();
		initPlayer();
		initFragment();
		registerReceiver();
	}
	
	void loadPushVideo() {
		if (isFinishing()) {
			return;
		}
		// A dialog that is already showing means a request is in flight, so a second retry is
		// ignored and does not start a duplicate request.
		if (mLoadVideoDialog != null) {
			if (mLoadVideoDialog.isShowing()) {
				return;
			} else {
				mLoadVideoDialog.show();
			}
		} else {
			mLoadVideoDialog = DialogUtils.showProgressDialog(PlayActivity.this,
					"正在加载视频信息");
		}
		new BaseRequestTask<KeptVideoContent>() {
			@Override
			protected String generalUrl() {
				RequestParams params = new RequestParams();
				params.put("video", mWid);
				params.put("qdid", mPid);
				return ServerConfig.getInstance().buildUrl(params.build(), ServerConfig.getInstance().keptVideoUrl);
			}

			@Override
			protected void onAuthFailure(int errorCode) {
				if (mLoadVideoDialog != null && !isFinishing()) {
					mLoadVideoDialog.dismiss();
				}
				showErrorDialog();
			}

			@Override
			protected void onError(int errorCode, ApiError error) {
				if (mLoadVideoDialog != null && !isFinishing()) {
					mLoadVideoDialog.dismiss();
				}
				showErrorDialog();
			}

			@Override
			protected void onSuccess(KeptVideoContent content) {
				if (mLoadVideoDialog != null && !isFinishing()) {
					mLoadVideoDialog.dismiss();
				}
				// An empty or missing result only dismisses the dialog. The player and fragments
				// are never built, and no error dialog is shown.
				if(content == null || CollectionUtils.isEmpty(content.videos)) {
					return;
				}
				TopicHelper.saveTopics(content.topics, true);
				// Only the first returned video is played; the topics are saved before the play
				// view is set up.
				mCurVideo = content.videos.get(0);
				initPlayView();
				mPlayer.play(mCurVideo, mRefer);
			}
		}.start(KeptVideoContent.class);
	}
	
	void showErrorDialog() {
		// "再试试" repeats the request through loadPushVideo, and "看别的" closes the activity.
		DialogUtils.showDialog(this, "视频加载错误", null, "再试试", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				loadPushVideo();
			}
		}, "看别的", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
	}

	public void getExtra() {
		Intent intent = getIntent();
		mRefer = intent.getStringExtra("refer");
		mCurVideo = (Video) intent.getSerializableExtra("extra_video");
		mWid = intent.getStringExtra("wid");
		mPid = intent.getStringExtra("pid");
	}

	///播放来源
	private String mSource;
	// 设置播放来源
	private void setPlaySource() {
		// mSource stays null unless the refer is "plike" and the video has a non-zero flowSeq. It
		// reaches the related fragment and controls whether refreshFragment rebuilds it.
		if ("plike".equals(mRefer) && (mCurVideo.flowSeq != 0)) {
			mSource = "flag_from_attend_video";
		}
	}

	/**
	 * Refilled from mNextController on each playNext; playPrevious clears it.
	 */
	private NextVideoController mVideoContext;// 下一个视频上下文

	public PlayNexterSelector mNextController;

	private PlayController mPlayController;

	/**
	 * Holds the videos pushed by recordHistory. The top entry is the current one, so the entry
	 * below it is the previous video.
	 */
	private Stack<Video> mPlayHistories;

	private HashSet<String> mPlayRecords; // 播放记录

	private List<String> mLocalHisWids; // 本地播放记录列表

	/**
	 * This reads mCurVideo.wid, so mCurVideo must already be set. It runs once for each activity
	 * instance.
	 */
	private void initPlayer() {
		mPlayHistories = new Stack<Video>();
		mPlayRecords = new HashSet<String>();
		mLocalHisWids = new ArrayList<String>();
		// Seeded with the first video's wid.
		mLocalHisWids.add(mCurVideo.wid);
		mPlayController = (PlayController)findViewById(R.id.play_controller);
		mPlayer = new PlayHelper(mPlayController);
		mPlayer.showPrePlayView();
		mNextController = new PlayNexterSelector(this);
		// The listener is attached after the player and next-selector exist, so its callbacks can
		// reach the fragments and finish().
		mPlayer.setListener(new MPlayListener(this));
	}

	private void initFragment() {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		RelateVideoFragment relate = RelateVideoFragment.getInstance(mCurVideo, getReferSeq(), mSource);
		LocalVideosFragment local = LocalVideosFragment.getInstance(mCurVideo, getReferSeq());
		ft.add(R.id.frame_relate_video, relate);//显示的ID
		ft.add(R.id.frame_local_video, local);
		// commit throws IllegalStateException if the activity state has already been saved. The
		// error is logged so the activity does not crash; the fragments are simply not added.
		try{
			ft.commit();
		}catch(Exception e) {
			ErrorLogger.log(e);
		}
		// With no network the local list is shown instead of the related list.
		showFragmentView(NetworkUtils.isNetworkAvailable(this));
	}

	private TopicLikeReceiver mTopicReceiver;
	
	/**
	 * Registered only from initPlayView, so on a failed wid/pid load mTopicReceiver stays null;
	 * onDestroy checks for that.
	 */
	private void registerReceiver() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction("action_delete_topic");
		filter.addAction("action_save_topic");
		filter.addAction("action_change_topic");
		filter.addAction("action_playlist_update");
		mTopicReceiver = new TopicLikeReceiver(this);
		registerReceiver(mTopicReceiver, filter);
	}

	public Video getCurVideo() {
		return mCurVideo;
	}

	public String getSourceFrom() {
		return mSource;
	}

	public void resetSource(String source) {
		mSource = source;
	}
	
	public HashSet<String> getPlayRecords() {
		return mPlayRecords;
	}
	
	public List<String> getLocalHisWids() {
		return mLocalHisWids;
	}
	
	public int getPlayMode() {
		return mPlayer.getPlayMode();
	}

	public void hideRelateStatusView() {
		FragmentManager manager = getSupportFragmentManager();
		RelateVideoFragment relate = (RelateVideoFragment) manager.findFragmentById(R.id.frame_relate_video);
		if (relate != null && relate.isVisible()) {
			relate.hideStatus();
		}
	}

	// 播放跳转至其他视频之前记录相关数据，只能在播放视频跳转前调用
	public void recordHistory() {
		mPlayHistories.push(mCurVideo);
		mPlayRecords.add(mCurVideo.wid);
	}

	public PlayList getPlayList() {
		FragmentManager manager = getSupportFragmentManager();
		RelateVideoFragment relate = (RelateVideoFragment) manager.findFragmentById(R.id.frame_relate_video);
		if(relate != null && relate.isVisible()) {
			return relate.getPlayList();
		}
		return null;
	}

	public Video getPreVideo() {
		// With the stack [A, B, C], the size is 3 and index 1 gives B, the video before the
		// current C. With fewer than two entries there is no previous video.
		if (mPlayHistories.size() < 2) {
			return null;
		} else {
			return mPlayHistories.get(mPlayHistories.size() - 2);
		}
	}

	/**
	 * 播放下一个
	 * 
	 * @param source
	 */
	public void playNext(int source) {
		mVideoContext = mNextController.getNexterConfig();
		// When the selector has no next video, the list for the selector's mode is rebuilt, a
		// toast is shown and the play view is switched to mode 1.
		if (mVideoContext.video == null || this.isFinishing()) {
			showFragment();
			CollectionUtils.showToast(mContext, "没有下一个啦！", Toast.LENGTH_SHORT);
			mPlayer.getPlayView().switchPlayMode(1, false);
			return;
		}
		// Source 0 skips the login check. Otherwise a video that LoginGuard refuses opens the
		// login flow instead of playing.
		if(source == 0 || LoginGuard.getInstance().canPlay(this, mVideoContext.video)){
			mPlayer.stop(false);
			// Source 0 is logged as pos -5 and any other source as -4. In playVideos, -4 gives
			// ptype 1 and -5 gives ptype 0.
			playVideos(mVideoContext.video, source == 0 ? -5 : -4, getRefer());
		} else{
			LoginGuard.getInstance().login(this, mVideoContext.video, true, getRefer(), 9, mVideoContext.video.title, "ldwc");
		}
	}
	
	private void showFragment() {
		// Mode 1 (POS_RELATE_VIDEO) rebuilds and shows the related list; any other mode rebuilds
		// and shows the local list.
		int source = mVideoContext.mode;
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		Fragment fragment1 = manager.findFragmentById(R.id.frame_relate_video);
		Fragment fragment2 = manager.findFragmentById(R.id.frame_local_video);
		if (source == 1) {
			ft.remove(fragment1);
			ft.add(R.id.frame_relate_video, RelateVideoFragment.getInstance(mCurVideo, getReferSeq(), getSourceFrom()));
		} else {
			ft.remove(fragment2);
			ft.add(R.id.frame_local_video, LocalVideosFragment.getInstance(mCurVideo, getReferSeq()));
		}
		try{
			ft.commit();
		}catch(Exception e) {
			ErrorLogger.log(e);
		}
		showFragmentView(source == POS_RELATE_VIDEO);
	}

	/**
	 * Exactly one of the two frames is visible after each call.
	 */
	private void showFragmentView(boolean relate) {
		if (relate) {
			findViewById(R.id.frame_local_video).setVisibility(View.GONE);
			findViewById(R.id.frame_relate_video).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.frame_relate_video).setVisibility(View.GONE);
			findViewById(R.id.frame_local_video).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 上一个
	 * 
	 * @param channel
	 */
	public void playPrevious(int channel) {
		// A stack of one entry holds only the current video, so there is nothing to go back to.
		if (mPlayHistories.size() <= 1 || isFinishing()) {
			CollectionUtils.showToast(mContext, "没有上一个啦！", Toast.LENGTH_SHORT);
			return;
		}
		mVideoContext = null;
		// The first pop drops the current video and the second takes the previous one. With [A, B,
		// C], B is played and [A] is left. B is pushed again only if recordHistory runs before the
		// next jump.
		mPlayHistories.pop();
		Video v = mPlayHistories.pop();
		mPlayer.stop(false);
		// Channel 1 maps to pos -2 and is logged with ptype 1; any other channel maps to -3 with
		// ptype 0.
		playVideos(v, channel == 1 ? -2 : -3, getRefer());
	}

	public void playVideos(Video v, int pos, String refer) {
		// Read before refreshFragment replaces mCurVideo, so "referWid" in the ldwc event is the
		// video that was left.
		String preWid = mCurVideo.wid;
		analyticsDisEvent();
		resetReferSeq();
		// 播放视频
		v.sequenceId = System.currentTimeMillis();
		mRefer = refer;
		refreshFragment(v);
		// This plays mCurVideo, which refreshFragment has just set to v.
		mPlayer.play(mCurVideo, mRefer);
		// pos -1 logs nothing. pos -2 and -3 log "pp", pos -4 and -5 log "pn", and zero or above
		// logs "ldwc" with the list position.
		if (pos == -1) {
			return;
		} else if(pos < 0){
			if(pos == -2 || pos == -3 ){
				Analytics.getInstance().event(
						"pp",
						new String[] { "wid:" + v.wid,
								"zid:" + (StringUtils2.isEmpty(v.albumId) ? "" : v.albumId),
								"ctag:" + v.ctag, "seq:" + v.sequenceId,
								"refer:" + mPlayer.getReferer(),
								"ptype:" + (pos == -2 ? 1 :0),
								"qdid:" + (StringUtils2.isEmpty(v.playlist) ? "" : v.playlist)});
			} else {
				Analytics.getInstance().event("pn",
						new String[] { "wid:" + v.wid,
								"zid:" + (StringUtils2.isEmpty(v.albumId) ? "" : v.albumId),
								"ctag:" + v.ctag, "seq:" + v.sequenceId, "refer:" + refer,
								"ptype:" + (pos == -4 ? 1 :0),
								"qdid:" + (StringUtils2.isEmpty(v.playlist) ? "" : v.playlist)});
			}
		}else{

			Topic topic = v.getTopic();
			KeepVideo kv = DaoFactory.getDao(KeepVideoDao.class).getForEq(KeepVideo.class,
					"wid", v.wid);
			Analytics.getInstance().event("ldwc",
					new String[] { "pos:" + pos, "seq:" + v.sequenceId,
							"wid:" + v.wid, "refer:" + refer, "referWid:" + preWid,
							"ctag:" + v.ctag, "tid:" + (topic == null ? "" : topic.cid),
							"qdid:" + v.playlist,
							"zid:" + (StringUtils2.isEmpty(v.albumId) ? "" : v.albumId),
							"dd:" + (LocalVideoHelper.isDownloaded(v.wid) ? 1 : 0),
							"dl:" + (kv != null && kv.keepDownload == 2 ? 1 : 0)});

		}
	}

	private void refreshFragment(Video v) {
		boolean same;
		// Checks whether the new video stays in the same collection, using the current video's
		// playlist first and then its album. For example, current playlist "p1" and v.playlist
		// "p1" give same = true. A current video with neither set always counts as different.
		if(StringUtils2.isNotEmpty(mCurVideo.playlist)){
			same = mCurVideo.playlist.equals(v.playlist);
		}else if(StringUtils2.isNotEmpty(mCurVideo.albumId)){
			same = mCurVideo.albumId.equals(v.albumId);
		} else{
			same = false;
		}
		mCurVideo = v;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment f = fm.findFragmentById(R.id.frame_relate_video);
		//需要考虑是否所在的专辑
		if(f == null || (!same && StringUtils2.isEmpty(mSource))) {
			if (f != null) {
				ft.remove(f);
			}
			ft.add(R.id.frame_relate_video, RelateVideoFragment.getInstance(mCurVideo, getReferSeq(), getRefer()));
		}else if(findViewById(R.id.frame_relate_video).getVisibility() == View.VISIBLE){
			((RelateVideoFragment)f).forceRefresh();
		}
		// The local list is always replaced so it reflects the new mCurVideo.
		f = fm.findFragmentById(R.id.frame_local_video);
		if (f != null) {
			ft.remove(f);
		}
		ft.add(R.id.frame_local_video, LocalVideosFragment.getInstance(mCurVideo, getReferSeq()));
		try{
			ft.commit();
		}catch(Exception e) {
			ErrorLogger.log(e);
		}
		showFragmentView(NetworkUtils.isNetworkAvailable(this));
	}
	
	/**
	 * 滑动停止
	 */
	public void onTouchScrollStop() {
		// Nothing happens before the player exists, while a pre-roll ad is on screen, or while
		// finishing.
		if (mPlayer == null || mPlayer.getPlayView() == null || mPlayer.getPlayView().isPreAdShown() || isFinishing()) {
			return;
		}
		String showId = PreferenceUtils.getString("pplays", "");
		// The interstitial is shown only while no value is stored under "pplays".
		if (StringUtils2.isEmpty(showId)) {
			showInterstitialAd("pplays");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPlayer != null) {
			mPlayer.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mPlayer != null) {
			mPlayer.pause();
		}
	}

	@Override
	protected void onDestroy() {
		if(mTopicReceiver != null){
			unregisterReceiver(mTopicReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// super is never called here, so Back only toggles the play mode and does not close the
		// activity.
		if (mPlayer != null) {
			mPlayer.togglePlayMode();
		}
	}

	@Override
    public void finish() {
        super.finish();
        // Called after super.finish(). When the application reports this activity as its bottom
        // activity, LaunchActivity is started with refer "pfloatingl".
        if(mContext == WaquApplication.getInstance().getBottomActivity()) {
			LaunchActivity.invoke(mContext, "pfloatingl");
        }
	}
}
