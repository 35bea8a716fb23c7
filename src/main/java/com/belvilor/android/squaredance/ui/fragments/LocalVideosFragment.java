/*
 * Lists the locally stored videos related to the video open in the host PlayActivity, and lets the
 * user or auto-play pick the next one. loadData passes the kept and downloaded videos from two
 * DAOs to RelateVideoHelper on the calling thread, then showData fills the adapter at once. A tap
 * plays the chosen video through the activity unless LoginGuard blocks it, and getPlayNexter picks
 * the first video not yet in the activity's play records. Pull-to-refresh and the status view's
 * retry both rerun loadData. There is no paging.
 */
package com.belvilor.android.squaredance.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.Message;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.CommonWebviewActivity;
import com.belvilor.android.squaredance.ui.MainTabActivity;
import com.belvilor.android.squaredance.ui.PlayActivity;
import com.belvilor.android.squaredance.ui.adapters.VideoAdapter;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView.OnLoadErrorListener;
import com.belvilor.android.squaredance.ui.widget.ScrollOverListView;
import com.belvilor.android.squaredance.ui.widget.ScrollOverListView.OnPullDownListener;
import com.belvilor.android.squaredance.ui.widget.ScrollOverListView.OnTouchScrollListener;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.DaoFactory;
import unnamed.ErrorLogger;
import unnamed.LoginGuard;
import com.belvilor.android.framework.analytics.Analytics;
import unnamed.RelateVideoHelper;
import unnamed.ServerConfig;

public class LocalVideosFragment extends BasePlayFragment implements OnItemClickListener,
		OnLoadErrorListener, OnTouchScrollListener, OnPullDownListener {

	/**
	 * Page views are logged only when this is positive.
	 */
	public long mRseq;
	private View mRootView;
	private Video mVideo;
	/**
	 * The host is cast to PlayActivity on attach, so attaching to any other activity throws
	 * ClassCastException.
	 */
	PlayActivity mContext;
	private ImageView mAdIconIv;
	public VideoAdapter mAdapter;
	private ScrollOverListView mListView;
	private LoadStatusView mLoadStatusView;

	public static LocalVideosFragment getInstance(Video video, long rseq) {
		LocalVideosFragment fragment = new LocalVideosFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("rseq", rseq);
		bundle.putSerializable("extra_video", video);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = (PlayActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRseq = getArguments().getLong("rseq");
		mVideo = (Video) getArguments().getSerializable("extra_video");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order matters: loadData and registListener both use views that initView creates. All
		// three run only on the first call.
		if (mRootView == null) {
			initView();
			loadData();
			registListener();
		}
		// Detached so the reused view can be added to a new container.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void onFragmentResume() {
		if (mRseq > 0) {
			Analytics.getInstance().pageView(
					new String[] {	
						"refer:pplays_lv",
						"rseq:"  + mRseq
					});
		}
	}

	private void initView() {
		mRootView = View.inflate(mContext, R.layout.layer_relate_video, null);
		mLoadStatusView = (LoadStatusView) mRootView.findViewById(R.id.lsv_context);
		mListView = (ScrollOverListView) mRootView.findViewById(R.id.home_list);
		mAdIconIv = (ImageView) mRootView.findViewById(R.id.iv_ad);

		// The ad icon's visibility is decided once, when the view is built.
		if (MainTabActivity.isShowAdIcon()) {
			mAdIconIv.setVisibility(View.VISIBLE);
		} else {
			mAdIconIv.setVisibility(View.GONE);
		}

		// This header is counted in list positions, which is why onItemClick subtracts the header
		// count.
		TextView textView = getHeaderTextView();
		textView.setText("我的本地视频");
		mListView.addHeaderView(textView);

		mAdapter = new VideoAdapter(mContext, "pplays_lv");
		mAdapter.setAbsView(mListView);
		mListView.setAdapter(mAdapter);
		mListView.setShowHeader();

		mLoadStatusView.setVisibility(View.GONE);
	}

	private void registListener() {
		mListView.setOnItemClickListener(this);
		mListView.setOnPullDownListener(this);
		mListView.setOnTouchScrollListener(this);
		mLoadStatusView.setLoadErrorListener(this);

		// The ad icon opens the server-configured web page in a web view activity.
		mAdIconIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message = new Message();
				message.url = ServerConfig.getInstance().getWebUrl();
				CommonWebviewActivity.invoke(mContext, message);
			}
		});
	}

	@Override
	public void onTouchScrollStop() {
		// Scroll stops are forwarded to the host activity while the fragment is attached.
		if (null != mContext) {
			mContext.onTouchScrollStop();
		}
	}

	private void showLoading() {
		mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING, "pplays_lv");
	}

	private void showLoaded() {
		mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION, "pplays_lv");
	}

	private void loadData() {
		// Without a current video nothing is loaded, and the list keeps its previous contents.
		if(null == mVideo) return;
		showLoading();

		List<Video> videos = RelateVideoHelper.getRelateVideos(
				DaoFactory.getDao(KeepVideoDao.class).getAll(),
				DaoFactory.getDao(ZeromVideoDao.class).getAll(true), mVideo);
		showData(videos);
	}

	private void showData(List<Video> videos) {
		showLoaded();
		mListView.refreshComplete();

		// An empty or null result shows the empty status and clears the adapter, so stale videos
		// from an earlier load disappear.
		if (CollectionUtils.isEmpty((videos))) {
			mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_EMPTY, "pplays_lv");
			mAdapter.clean();
			mAdapter.notifyDataSetChanged();
		} else {
			showLoaded();
			mListView.setVisibility(View.VISIBLE);
			// Tags the list with the id of the video now playing in the activity.
			mAdapter.setReferWid(mContext.getCurVideo().wid);
			mAdapter.setList(videos);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Errors are logged here instead of crashing the click handler.
			if (mAdapter == null || mAdapter.getCount() == 0) return;
			// List positions include the header; with the one text header, tapping the first video
			// gives position 1, which becomes index 0.
			int clickIndex = position - mListView.getHeaderViewsCount();
			Video ho = mAdapter.getList().get(clickIndex);
			if (!LoginGuard.getInstance().canPlay(mContext, ho)) {
				// Blocked videos go to the login flow with the video and its title; playable ones
				// are recorded in local history, the current player is stopped, and the activity
				// plays the tapped video.
				LoginGuard.getInstance().login(mContext, ho, true, mContext.getRefer(), 9, ho.title, "ldwc");
			} else {
				mContext.getLocalHisWids().add(ho.wid);
				mContext.mPlayer.stop(false);
				mContext.playVideos(ho, clickIndex, "pplays_lv");
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		// After destroy, getPlayNexter and onItemClick return early through their null checks on
		// the adapter.
		if (null != mAdapter) {
			mAdapter = null;
		}
	}

	@Override
	public void onError() {
		loadData();
	}

	@Override
	public void onEmptyError() {
		loadData();
	}

	@Override
	public void onMore() {

	}

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public Video getPlayNexter() {
		// Returns null when the adapter is gone or empty, and also when every listed video is
		// already in the activity's play records.
		if(mAdapter == null || mAdapter.getCount() == 0) return null;

		// first video in the list that has not been played yet
		for (Video video : mAdapter.getList()) {
			if (!mContext.getPlayRecords().contains(video.wid)) {
				// The chosen video is added to local history, as a tap does, before it is
				// returned.
				mContext.getLocalHisWids().add(video.wid);
				return video;
			}
		}
		return null;
	}
}
