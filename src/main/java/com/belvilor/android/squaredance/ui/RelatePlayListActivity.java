/*
 * Lists playlists related to one PlayList passed in the "extra_playlist" extra, loading them page
 * by page, ten at a time. Load type 2 is the first page or a refresh: it replaces the adapter
 * contents and drives the LoadStatusView. Load type 3 is the next page: it sends the stored
 * last_pos as the start cursor and appends to the list. mPlayListContent keeps the latest
 * response, whose last_pos of "-1" marks the end of the list. Pull-to-refresh, load-more and the
 * status view's retry callbacks all start a RequestTask.
 */
package com.belvilor.android.squaredance.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.KeptPlaylistContent;
import com.belvilor.android.squaredance.ui.adapters.PlaylistAdapter;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView.OnLoadErrorListener;
import com.belvilor.android.squaredance.ui.widget.ScrollOverListView;
import com.belvilor.android.squaredance.ui.widget.ScrollOverListView.OnPullDownListener;

import unnamed.ApiError;
import unnamed.BaseRequestTask;
import unnamed.CollectionUtils;
import unnamed.NetworkUtils;
import unnamed.RequestParams;
import unnamed.ServerConfig;
import unnamed.TopicHelper;

public class RelatePlayListActivity extends BaseActivity implements LoadStatusView.OnLoadErrorListener, ScrollOverListView.OnPullDownListener{

	ScrollOverListView mListView;
	PlayList mPlayList;
	/**
	 * This holds the latest response; its last_pos is the paging cursor read by onMore and
	 * generalUrl.
	 */
	KeptPlaylistContent mPlayListContent;
	PlaylistAdapter mAdapter;
	LoadStatusView mStatusView;

	public static void invoke(Context ctx, PlayList playList) {
		Intent intent = new Intent(ctx, RelatePlayListActivity.class);
		intent.putExtra("extra_playlist", playList);
		ctx.startActivity(intent);
	}

	@Override
	public String getRefer() {
		return "pqudan_re_qudan";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_album_of_pl);
		mPlayList = (PlayList) getIntent().getSerializableExtra("extra_playlist");

		// initView must run before the first request, because every task callback uses mListView,
		// mAdapter and mStatusView.
		initView();
		new RequestTask(2).start(KeptPlaylistContent.class);
	}

	private void initView() {

		mTitleBar.mTitleContent.setText("相关趣单");
		mTitleBar.mImageSearch.setVisibility(View.GONE);

		mStatusView = (LoadStatusView) findViewById(R.id.lsv_status);
		mListView = (ScrollOverListView) findViewById(R.id.lv_albums_of_pl);
		mAdapter = new PlaylistAdapter(this, getRefer());
		mListView.setAdapter(mAdapter);
		mListView.setOnPullDownListener(this);
		mStatusView.setLoadErrorListener(this);
	}

	
	@Override
	public void onRefresh() {
		new RequestTask(2).start(KeptPlaylistContent.class);
	}

	@Override
	public void onMore() {
		// The footer is shown first, then hidden at once if there is no response yet or the cursor
		// is "-1".
		mListView.setShowFooter();
		if (mPlayListContent == null || "-1".equals(mPlayListContent.last_pos)) {
			mListView.loadMoreComplete();
			mListView.setHideFooter();
		} else {
			new RequestTask(3).start(KeptPlaylistContent.class);
		}
	}
	
	@Override
	public void onError() {
		new RequestTask(2).start(KeptPlaylistContent.class);
	}

	@Override
	public void onEmptyError() {
		new RequestTask(2).start(KeptPlaylistContent.class);
	}

	class RequestTask extends BaseRequestTask<KeptPlaylistContent> {
		
		/**
		 * 2 means first page or refresh, 3 means next page.
		 */
		private int mLoadType;
		
		RequestTask(int loadType) {
			mLoadType = loadType;
		}

		@Override
		protected String generalUrl() {
			RequestParams params = new RequestParams();
			params.put("size", 10);
			// A refresh never sends start, even after earlier pages; with a load type of 3 and
			// last_pos "20", the query gets start=20.
			if (mLoadType != 2 && mPlayListContent != null) {
				params.put("start", mPlayListContent.last_pos);
			}

			// A missing playlist sends an empty qdid rather than failing.
			params.put("qdid", mPlayList == null ? "" : mPlayList.id);
			return ServerConfig.getInstance().buildUrl(params.build(), ServerConfig.getInstance().relatedPlayListsUrl);
		}
		
		@Override
		protected void onPreExecute() {
			if (mLoadType == 2) {
				mListView.setHideFooter();
				// The loading status appears only when the list is empty, so a pull-to-refresh
				// over existing rows keeps them visible.
				if (mAdapter.getCount() == 0) {
					mStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING, getRefer());
				}
			}
		}
		
		@Override
		protected void onAuthFailure(int errorCode) {

		}

		@Override
		protected void onError(int errorCode, ApiError error) {
			// All three completion calls run, so whichever gesture started the request is reset.
			mListView.setHideFooter();
			mListView.loadMoreComplete();
			mListView.refreshComplete();
			// An empty list after a failed refresh shows empty when the network is up and a
			// network error otherwise; a failed load-more leaves the list unchanged.
			if (mLoadType == 2 && mAdapter.getCount() == 0) {
				mStatusView.setStatus(NetworkUtils.isNetworkAvailable(RelatePlayListActivity.this) ? LoadStatusView.Status.STATUS_EMPTY : LoadStatusView.Status.STATUS_NET_ERROR, getRefer());
			}
		}

		@Override
		protected void onSuccess(KeptPlaylistContent content) {
			// A null response is stored too, which makes onMore stop paging.
			mPlayListContent = content;
			mListView.refreshComplete();
			mListView.loadMoreComplete();
			if (mLoadType == 2) {
				// Completion is set first and may be replaced by the empty status further down.
				mStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION, getRefer());
			}
			if (mPlayListContent != null && !CollectionUtils.isEmpty(mPlayListContent.topics)) {
				TopicHelper.saveTopics(mPlayListContent.topics, true);
			}

			if (mPlayListContent != null && !CollectionUtils.isEmpty(mPlayListContent.relatedQudans)) {
				// A refresh replaces the rows, while a next-page load appends them.
				if (mLoadType == 2) {
					mAdapter.setList(mPlayListContent.relatedQudans);
				} else {
					mAdapter.addAll(mPlayListContent.relatedQudans);
				}
				mAdapter.notifyDataSetChanged();

				if ("-1".equals(mPlayListContent.last_pos)) {
					mListView.setHideFooter();
				} else {
					mListView.setShowFooter();
				}
			} else {
				// A response without related playlists hides the footer, so no further page is
				// offered.
				mListView.setHideFooter();
				if (mLoadType == 2 && mAdapter.getCount() == 0) {
					mStatusView.setStatus(LoadStatusView.Status.STATUS_EMPTY, getRefer());
				}
			}
		}
	}
}
