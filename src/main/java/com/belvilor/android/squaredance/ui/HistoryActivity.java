/*
 * Shows the 30 most recent watch-history videos in a list that can be filtered by topic and edited
 * for batch deletion, using the edit-mode and topic-chip machinery of KeptBaseActivity. onCreate
 * reads the caller's sourceRefer extra, builds the views, then loadData queries HisVideoDao,
 * builds the topic chips from the result and fills the adapter. mAllVideoCache keeps the last
 * query result so topic filtering can run without querying again. When a chip is tapped, the base
 * class sets mTopicId and calls filterDataByCid. Deletion goes through HistoryUpdater, and then
 * either the filtered view or the full list is reloaded.
 */
package com.belvilor.android.squaredance.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.adapters.VideoAdapter;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView;

import java.util.ArrayList;
import java.util.List;

import com.belvilor.android.framework.analytics.Analytics;
import unnamed.CollectionUtils;
import unnamed.DaoFactory;
import unnamed.ErrorLogger;
import unnamed.HistoryUpdater;
import unnamed.StringUtils2;

public class HistoryActivity extends KeptBaseActivity implements LoadStatusView.OnLoadErrorListener{
	VideoAdapter mAdapter;
	private String mSourceRefer;

	/**
	 * Raw rows from the last DAO query. getAllVideosCopy and getVideoByCid(true) replace it, and
	 * getVideoByCid(false) only reads it.
	 */
	private List<HisVideo> mAllVideoCache;

	/**
	 * sourceRefer is used only in onResume, where it is reported as "source:" in the page-view
	 * event.
	 */
	public static void invoke(Activity activity, String sourceRefer){
		Intent intent = new Intent(activity, HistoryActivity.class);
		intent.putExtra("sourceRefer", sourceRefer);
        activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before loadData, because loadData writes to mAdapter and
		// mLoadStatusView, which are created there.
		getExtra();
		initView();
		loadData();
	}

    private void getExtra() {
		if (this.getIntent() != null) {
			mSourceRefer = this.getIntent().getStringExtra("sourceRefer");
		}
	}

	@Override
	protected void initView() {
		super.initView();
		mTitleBar.mTitleContent.setText(R.string.menu_watched_history);
		mAdapter = new VideoAdapter(this, getRefer());
		mKeptListView.setAdapter(mAdapter);
		mHeaderView.hideDivider();
		mCoverHeaderView.hideDivider();

		mKeptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// List positions count the topic header added by the base initView, so it is
					// subtracted; with one header, position 1 maps to item 0. A tap on the header
					// gives -1, which throws and is logged by the catch.
					Video video = (Video)mAdapter.getList().get(position - mKeptListView.getHeaderViewsCount());
					PlayActivity.invoke(mContext, video,position, getRefer());
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.getInstance().pageView(new String[]{
                "refer:" + getRefer(),
                "source:" + mSourceRefer,
                "rseq:" + getReferSeq()});
	}

	private void loadData(){
		List<Video> videos = getAllVideosCopy();
		// Topic chips are rebuilt from the full unfiltered list on every load.
		setTopicsFilter(videos);
		// Edit and search buttons are hidden while the history is empty.
		initTitleView(CollectionUtils.isEmpty(videos)?View.GONE:View.VISIBLE);
		if (CollectionUtils.isEmpty(videos)) {
			mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_EMPTY, getRefer());
			mAdapter.clean();
		} else{
			mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION, getRefer());
			mAdapter.setList(videos);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void filterDataByCid() {
		// An empty mTopicId means the "all" chip is selected, so a fresh copy of the full list is
		// shown.
		if (StringUtils2.isEmpty(mTopicId)) {
			mAdapter.setList(getAllVideosCopy());
			mAdapter.notifyDataSetChanged();
		}else{
			List<Video> videos = getVideoByCid(false);
			mAdapter.setList(videos);
			mAdapter.notifyDataSetChanged();
		}
	}

	//获取本地数据库第一页（30个）
	//每次更新全局变量 mAllVideoCache
	private List<Video> getAllVideosCopy() {
        // Each call queries again and replaces the cache. The returned list is a separate copy, so
        // changes to the adapter list do not reach mAllVideoCache.
        mAllVideoCache = DaoFactory.getDao(HisVideoDao.class).findLatest(30);
		List<Video> videos = new ArrayList<Video>(mAllVideoCache.size());
		videos.addAll(mAllVideoCache);
		return videos;
	}

	/**
	 * With refresh=false this filters whatever mAllVideoCache holds; pass true to query the
	 * database first.
	 */
	private List<Video> getVideoByCid(boolean refresh){
		if (refresh) {
            mAllVideoCache = DaoFactory.getDao(HisVideoDao.class).findLatest(30);
		}
		List<Video> videos = new ArrayList<Video>();
		for (Video video : mAllVideoCache) {
			if (!StringUtils2.isEmpty(video.cid) && !StringUtils2.isEmpty(mTopicId)) {
				// cid may list several ids separated by commas, so both sides are wrapped in
				// commas to match whole ids only: for cid "12,345", topic "34" misses and topic
				// "345" matches.
				if (("," + video.cid + ",").contains("," + mTopicId + ",")) {
					videos.add(video);
				}
			}
		}
		return videos;
	}

	@Override
	public String getRefer() {
		return "phis";
	}

	@Override
	protected void onSelectBtnClick(boolean isAll) {
		// Select-all takes exactly what is currently shown, either the whole list or the current
		// topic's subset.
		if(isAll){//全选
			mVideoSet.clear();
			if (StringUtils2.isEmpty(mTopicId)) {
				mVideoSet.addAll(getAllVideosCopy());
			} else {
				mVideoSet.addAll(getVideoByCid(false));
			}
		} else{//全不选
			mVideoSet.clear();
		}
		updataSelectStatus();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDelBtnClick(boolean isAll) {
		if(mVideoSet ==null || mVideoSet.size()==0){
			 CollectionUtils.showToast(this, "请选择视频", Toast.LENGTH_SHORT);
			 return;
		}
		HistoryUpdater.remove(mVideoSet);
		updataSelectStatus();

		// After deleting, the current topic filter is kept only if it still has videos;
		// getVideoByCid(true) reloads the cache, which filterDataByCid then reuses. Otherwise the
		// topic is cleared and loadData rebuilds both the list and the chips.
		if (StringUtils2.isEmpty(mTopicId)) {
			mTopicId=null;
			loadData();
		}else if (!CollectionUtils.isEmpty(getVideoByCid(true))) {
			filterDataByCid();
		} else {
			mTopicId=null;
			loadData();
		}
	}

	@Override
	protected void onEditModeClick(boolean isShow) {
		if (isShow) {
			mVideoSet.clear();
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected boolean isSelectAll(){
		// An empty selection never counts as all selected, even when the list is empty.
		return mVideoSet.size()>0 && mVideoSet.size() == mAdapter.getCount();
	}

	@Override
	public void onRefresh() {
		// Pull-down refresh always returns to the unfiltered list and scrolls the chip strip back
		// to its start.
		mTopicId=null;
		loadData();
		mHeaderView.mTopicListView.smoothScrollTo(0, 0);
	}

	@Override
	public void onError() {
		mTopicId=null;
        loadData();
	}

	@Override
	public void onEmptyError() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 119 closes this screen; any other result just redraws
		// the rows.
		if(resultCode == Activity.RESULT_OK && requestCode == 119){
			finish();
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}
}
