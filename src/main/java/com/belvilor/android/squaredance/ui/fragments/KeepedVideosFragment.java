/*
 * Lists the saved videos from KeepVideoDao in a ListView inside KeepedActivity. The view, adapter
 * and data are created once, and later onCreateView calls reuse the cached root. loadData runs
 * synchronously on first creation and again on the load-error retry. A tap starts playback of the
 * chosen video. onDestroy releases the adapter's handler.
 */
package com.belvilor.android.squaredance.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.KeepedActivity;
import com.belvilor.android.squaredance.ui.PlayActivity;
import com.belvilor.android.squaredance.ui.adapters.KeepedListAdapter;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView;

public class KeepedVideosFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		LoadStatusView.OnLoadErrorListener{
	
	public static KeepedVideosFragment getInstance() {
		return new KeepedVideosFragment();
	}
	
	private View mRootView;
	private ListView mListView;
	private LoadStatusView mLoadStatusView;
	private KeepedListAdapter mAdapter;
	private KeepedActivity mContext;
	
	/**
	 * The cast requires a KeepedActivity host; any other activity throws ClassCastException.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = (KeepedActivity) activity;
	};
	
	public void onFragmentResume() {
		Analytics.getInstance().onPageStart("pkeeped");
	};
	
	public void onFragmentPause() {
		Analytics.getInstance().onPageEnd("pkeeped");
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Runs once per fragment instance. Listeners are registered last, after initView has
		// created the views they attach to.
		if (mRootView == null) {
			mRootView = View.inflate(mContext, R.layout.layer_keeped_videos, null);
			initView();
			loadData();
			registListener();
		}
		
		// The cached root may still belong to an earlier container, and a view can have only one
		// parent.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		
		return mRootView;
	}
	
	private void initView() {
		mListView = (ListView) mRootView.findViewById(R.id.play_list);
		mLoadStatusView = (LoadStatusView) mRootView.findViewById(R.id.lsv_context);
		
		mAdapter = new KeepedListAdapter(mContext);
		mListView.setAdapter(mAdapter);
		// The adapter is given a reference to the list view that displays it.
		mAdapter.setAbsView(mListView);
	}
	
	private void registListener() {
		mListView.setOnItemClickListener(this);
		
		mLoadStatusView.setLoadErrorListener(this);
	}
	
	private void showLoadStatus(LoadStatusView.Status status) {
		mLoadStatusView.setStatus(status);
	}

	private void loadData(){
		showLoadStatus(LoadStatusView.Status.STATUS_LOADING);
		mAdapter.setList(KeepVideoDao.getInstance().getVideosForTitleLike("", false));
		mAdapter.notifyDataSetChanged();
		showLoadStatus(mAdapter.getCount() == 0 ? LoadStatusView.Status.STATUS_COMPLETION : LoadStatusView.Status.STATUS_COMPLETION);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// ListView positions include header views, so the header count is subtracted to get
			// the adapter index. For example, with one header a tap at position 3 reads list index
			// 2. A header tap gives a negative index, and the resulting exception is caught and
			// logged.
			int pos = position - mListView.getHeaderViewsCount();
			PlayActivity.invoke(mContext, (Video)mAdapter.getList().get(pos), pos, "pkeeped", "");
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	@Override
	public void onDestroy() {
		// The adapter's handler is released before the fragment's own teardown.
		mAdapter.releaseHandler();
		super.onDestroy();
	}

	@Override
	public void onError() {
		loadData();
	}
}
