package com.belvilor.android.squaredance.ui;

import com.belvilor.android.squaredance.content.CardContent;

import unnamed.AdManager;
import unnamed.ApiError;
import unnamed.BaseRequestTask;
import unnamed.CollectionUtils;
import unnamed.NetworkUtils;
import unnamed.RequestParams;
import unnamed.ServerConfig;
import unnamed.TopicHelper;

class TopPlayListDetailActivity$RequestDataTask 
extends BaseRequestTask<CardContent> {

	final TopPlayListDetailActivity activity;
	
	TopPlayListDetailActivity$RequestDataTask(TopPlayListDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected String generalUrl() {
		RequestParams params = new RequestParams();
		params.put("qdid", activity.mPlayList.id);
		params.put("isMakeQudan", "false");
		params.put("size", 10);
		params.put("start", "");
		return ServerConfig.getInstance().buildUrl(
				params.build(),
				ServerConfig.getInstance().cardListUrl);
	}
	
	@Override
	protected void onAuthFailure(int errno) {
	}
	
	@Override
	protected void onError(int errno, ApiError apiError) {
		activity.mListView.loadMoreComplete();
		loadEnd();
	}

	@Override
	protected void onSuccess(CardContent content) {
		if(content != null) {
			TopicHelper.saveTopics(content.topics, false);
		}
		activity.showLoadStatus(3, activity.getRefer());
		activity.mListView.refreshComplete();
		activity.mListView.loadMoreComplete();
		if (content != null) {
			if (content.qudan != null) {
				activity.mPlayList.liked = content.qudan.liked;
				activity.mPlayList.isPinned = content.qudan.isPinned;
				activity.updateLikedBtn(activity.mPlayList.liked);
				activity.mStickyLayout.setPlayList(content.qudan);
				activity.mTopStickyLayout.setPlayList(content.qudan);
			}
			if(!CollectionUtils.isEmpty(content.cards)) {
				activity.mCardList = content.cards;
				activity.mAdapter.clean();
				activity.mBaiduAdMap.clear();
				//插入广告
				activity.mAdapter.addAll(AdManager.getInstance().insertAdCards(content.cards, true, activity.mAdapter, activity.mBaiduAdMap.size(), content.flowPage));
				activity.mAdapter.notifyDataSetChanged();
				activity.mListView.setShowHeader();	
				activity.mListView.setHideHeader();
			}
		} else {
			loadEnd();
		}
	}
	
	private void loadEnd() {
		activity.mLoadStatusView.setStatus(NetworkUtils.isNetworkAvailable(activity.mContext) ? 4
				: 2, activity.getRefer());
		activity.mAdapter.clean();
		activity.mAdapter.notifyDataSetChanged();
	}
}
