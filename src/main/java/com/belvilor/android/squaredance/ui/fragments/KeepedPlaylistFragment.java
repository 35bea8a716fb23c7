/*
 * Shows every saved playlist from PlaylistDao in a grid hosted by KeepedActivity. onCreateView
 * builds the view, adapter, data and listeners once, then hands back the same cached root on later
 * calls. loadData reads the list synchronously and is rerun by refreshData, the error retry and
 * after a delete. Tapping a playlist either resumes its last watched video or opens its list page.
 * The adapter's menu popup reports back here, and its click position picks the playlist.
 */
package com.belvilor.android.squaredance.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.dao.PlaylistDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.Playlist;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.components.Keeper;
import com.belvilor.android.squaredance.player.RelatePlaylistAdapter;
import com.belvilor.android.squaredance.popwindow.PlaylistMenuPopupWindow;
import com.belvilor.android.squaredance.ui.KeepedActivity;
import com.belvilor.android.squaredance.ui.PlayActivity;
import com.belvilor.android.squaredance.ui.PlayListActivity;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView;

public class KeepedPlaylistFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		LoadStatusView.OnLoadErrorListener, PlaylistMenuPopupWindow.OnPlaylistMenuClickListener {
	
	public static KeepedPlaylistFragment getInstance() {
		return new KeepedPlaylistFragment();
	}
	
	private View mRootView;
	private GridView mGridView;
	private LoadStatusView mLoadStatusView;
	private RelatePlaylistAdapter mAdapter;
	private KeepedActivity mContext;
	
	/**
	 * The cast ties this fragment to KeepedActivity; any other host throws ClassCastException.
	 * mContext is later used for inflation, getRefer and every activity launch.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = (KeepedActivity) activity;
	};
	
	public void onFragmentResume() {
		Analytics.getInstance().onPageStart("pkeepedpl");
	};
	
	public void onFragmentPause() {
		Analytics.getInstance().onPageEnd("pkeepedpl");
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The root is cached in the fragment, so init, load and listener wiring run once per
		// instance. registListener must come after initView because it uses the grid, status view
		// and adapter created there.
		if (mRootView == null) {
			mRootView = View.inflate(mContext, R.layout.layer_relate_playlist, null);
			initView();
			loadData();
			registListener();
		}
		
		// A view can have only one parent, and the cached root may still be attached to the
		// previous container, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		
		return mRootView;
	}
	
	private void initView() {
		mGridView = (GridView) mRootView.findViewById(R.id.gv_relate_playlist);
		mLoadStatusView = (LoadStatusView) mRootView.findViewById(R.id.lsv_context);
		
		mAdapter = new RelatePlaylistAdapter(mContext,"pkeepedpl");
		mGridView.setAdapter(mAdapter);
	}
	
	private void registListener(){
		mGridView.setOnItemClickListener(this);
		mLoadStatusView.setLoadErrorListener(this);
		// This fragment receives both popup callbacks, onDeleteClick and onBulkKeepClick.
		mAdapter.getMenuPopupWindow().setOnBulkKeepClickListener(this);
	}
	
	private void showLoadStatus(LoadStatusView.Status status) {
		mLoadStatusView.setStatus(status);
	}

	private void loadData(){
		showLoadStatus(LoadStatusView.Status.STATUS_LOADING);
		// The query runs on the calling thread, and its result replaces the whole adapter list.
		mAdapter.setList(PlaylistDao.getInstance().getAllPlaylist());
		mAdapter.notifyDataSetChanged();
		showLoadStatus(mAdapter.getCount() == 0 ? LoadStatusView.Status.STATUS_COMPLETION : LoadStatusView.Status.STATUS_COMPLETION);
	}

	@Override
	public void refreshData() {
		loadData();
	}
	
	@Override
	public void onPlaylistSave() {
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Playlist playlist = (Playlist) mAdapter.getList().get(position);
		// The history lookup matches the playlist's lastVideoWid; no match means the playlist was
		// never watched.
		HisVideo video = HisVideoDao.getInstance().getForEq(HisVideo.class, "wid", playlist.lastVideoWid);
		//没有观看记录，打开列表页
		if(video == null){
			PlayListActivity.invoke(mContext,playlist,false,true);
		}else{
			// Playback resumes at the saved msec offset, and the grid position is passed as the
			// index.
			PlayActivity.invoke(mContext, video, position, mContext.getRefer(), video.msec);
		}
	}
	
	@Override
	public void onError() {
		loadData();
	}
	
	@Override
	public void onDeleteClick() {
		// getClickPos is the index of the item whose menu was opened. The reload afterwards
		// removes the deleted playlist from the grid.
		Keeper.deletePlaylist(mContext, (Playlist)mAdapter.getList().get(mAdapter.getMenuPopupWindow().getClickPos()), mContext.getRefer());
		loadData();
	}
	
	@Override
	public void onBulkKeepClick() {
		// Opens the same list page as an unwatched item tap, but with both boolean flags reversed.
		PlayListActivity.invoke(mContext,(Playlist)mAdapter.getList().get(mAdapter.getMenuPopupWindow().getClickPos()),true,false);
	}
}
