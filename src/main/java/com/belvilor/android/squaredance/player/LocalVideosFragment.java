/*
 * Shows the local videos related to the host PlayActivity's current video in a list, and supplies
 * the next unplayed one for auto-play. On the first onCreateView the layout is inflated once, the
 * list is filled by loadData and the listeners are attached; later calls reuse that cached view.
 * loadData reads the activity's current video and moves same-playlist and same-topic videos to the
 * front. A click stops the activity's player and hands the chosen item back to the activity, and a
 * load error from LoadStatusView reruns loadData.
 */
package com.belvilor.android.squaredance.player;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.components.LocalVideoUtils;
import com.belvilor.android.squaredance.ui.PlayActivity;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView;

import java.util.ArrayList;
import java.util.List;

/**
 * 相似视频
 */
public class LocalVideosFragment extends AbstractRelatePlayFragment implements AdapterView.OnItemClickListener, View.OnTouchListener, LoadStatusView.OnLoadErrorListener{

	private PlayActivity mContext;
	private View mRootView;
	private LoadStatusView mLoadStatusView;
	private ListView mListView;
	public LocalVideoAdapter mAdapter;

	@Override
	public Video getPlayNexter() {
		// A null adapter means destroy() has run or the view was never built, so there is nothing
		// to suggest.
		if(mAdapter == null || mAdapter.getCount() == 0){
			return null;
		}

		// Scans in list order, so the first entry whose wid is missing from the activity's play
		// records wins; null when every listed video has been played.
		for (Video video : mAdapter.getList()) {
			if(!mContext.getPlayRecords().contains(video.wid)){
				return video;
			}
		}
		return null;
	}

	@Override
	public int getAbleTab() {
		return 0;
	}

	@Override
	public void onFragmentResume() {
		Analytics.getInstance().onPageStart("pplays_lv");
	}

	@Override
	public void onFragmentPause() {
		Analytics.getInstance().onPageEnd("pplays_lv");
	}

	@Override
	public void playNextTab(int tabCount) {

	}

	public static LocalVideosFragment getInstance(){
		return new LocalVideosFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a PlayActivity, or this cast throws ClassCastException.
		mContext = (PlayActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built and loaded only once per fragment instance.
		if (mRootView == null) {
			initView();
			loadData();
			registListener();
		}
		// A View can have only one parent, so the cached root is detached from any old container
		// before being returned for reuse.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	private void initView() {
		mRootView = View.inflate(mContext, R.layout.layer_play_local_videos, null);
		mLoadStatusView = (LoadStatusView) mRootView.findViewById(R.id.lsv_context);
		mListView = (ListView) mRootView.findViewById(R.id.video_play_local_list);

		mAdapter = new LocalVideoAdapter(mContext, "pplays_lv");
		mAdapter.setAbsView(mListView);
		mListView.setAdapter(mAdapter);
	}

	private void registListener() {
		mListView.setOnTouchListener(this);
		mListView.setOnItemClickListener(this);
		mLoadStatusView.setLoadErrorListener(this);
	}

	private void showLoading(){
		mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING);
	}

	private void showLoaded(){
		mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION);
	}

	private void loadData(){
		showLoading();
		Video video = mContext.getCurVideo();
		Topic topic = video.getTopic();
		List<Video> playlistVideos = new ArrayList<Video>();
		List<Video> topicVideos = new ArrayList<Video>();
		List<Video> taoluList = LocalVideoUtils.getLocalVideosForTime(video);
		// Same playlist first, then same topic, then the rest
		for (int i=0; i<taoluList.size(); i++) {
			Video v = taoluList.get(i);
			if(!TextUtils.isEmpty(video.playlist) && video.playlist.equals(v.playlist)){
				playlistVideos.add(v);
				// Removing index i shifts the next element into slot i, so i-- keeps it from being
				// skipped: with [A,B] and A matching, B moves to 0 and i returns to 0.
				taoluList.remove(i);i--;
				continue;
			}

			if(topic != null && topic.cid.equals(v.cid)){
				topicVideos.add(v);
				taoluList.remove(i);i--;
				continue;
			}
		}
		showLoaded();
		// Inserting at index 0 twice puts the later insert first: rest [C], topic [T], playlist
		// [P] becomes [T,C] then [P,T,C].
		taoluList.addAll(0, topicVideos);
		taoluList.addAll(0, playlistVideos);
		// An empty result clears the adapter instead of setting an empty list.
		if (CommonUtil.isEmpty(taoluList)) {
			showLoaded();
			mAdapter.clean();
		} else {
			mAdapter.setList(taoluList);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mContext.animaBottomBar(event);
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			if (mAdapter == null || mAdapter.getCount() == 0) {
				return;
			}
			mContext.mWrapPlayer.getPlayer().stopPlayVideo(false);
			// The position counts header rows, so the header count is subtracted to get the
			// adapter index.
			int pos = position - mListView.getHeaderViewsCount();
			mContext.playVideos(mAdapter.getList().get(pos),pos,mContext.getRefer());
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		if (mAdapter != null) {
			mAdapter = null;
		}
	}

	@Override
	public void onError() {
		// The retry callback from LoadStatusView reruns the whole load.
		loadData();
	}
}
