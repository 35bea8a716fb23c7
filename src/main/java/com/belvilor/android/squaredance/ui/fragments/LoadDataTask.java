/*
 * Runs one request for a page of home cards and writes the result straight into the owning
 * HomeRecomFragment's content, adapter, list and status views. generalUrl builds the query.
 * onPreExecute marks the fragment as loading, and onSuccess or onError clears that flag and ends
 * the list's refresh and load-more states. Load type 2 fetches from the start and replaces the
 * list. Any other type continues from the previous last_pos and appends. Each successful response
 * saves its time in preferences, and the next request sends it as lastTime.
 */
package com.belvilor.android.squaredance.ui.fragments;

import com.belvilor.android.squaredance.content.CardContent;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView;

import unnamed.AdManager;
import unnamed.ApiError;
import unnamed.BaseRequestTask;
import unnamed.CollectionUtils;
import unnamed.NetworkUtils;
import unnamed.PreferenceUtils;
import unnamed.RequestParams;
import unnamed.ServerConfig;
import unnamed.TopicHelper;

class LoadDataTask extends BaseRequestTask<CardContent> {
	/**
	 * The default 3 is always replaced by the constructor argument.
	 */
	private int mLoadType = 3;

	final HomeRecomFragment fragment;

	public LoadDataTask(HomeRecomFragment fragment, int loadType) {
		this.fragment = fragment;
		this.mLoadType = loadType;
	}

	@Override
	protected String generalUrl() {
		RequestParams params = new RequestParams();
		params.put("size", 10);
		params.put("topicSize", 3);
		// "start" is sent only for append loads after an earlier response, so a reload always
		// begins at the first page.
		if (fragment.mContent != null && mLoadType != 2) {
			params.put("start", fragment.mContent.last_pos);
		}
		// Holds the millisecond time saved by the previous onSuccess, or the empty string before
		// any success.
		params.put("lastTime",
				PreferenceUtils.getString("flag_last_request_home_data", ""));
		if (fragment.mCat != null) {
			params.put("refer", fragment.mCat.cid);

			// childTip is added only for category "2" when the profile is not "general_child", the
			// app has launched at most 3 times and the switch count is under 2. For example, a
			// third launch with one switch sends it, and a fourth launch does not.
			if ("2".equals(fragment.mCat.cid)) {
				if (!PreferenceUtils.getProfile().equals("general_child")) {
					if (PreferenceUtils.getInt("flag_app_launch_count", 0) <= 3
							&& PreferenceUtils.getInt("flag_switch_child_count", 0) < 2) {
						params.put("childTip", "true");
					}
				}
			}

		}

		return ServerConfig.getInstance().buildUrl(params.build(),
				ServerConfig.getInstance().apiUrl);
	}

	@Override
	protected void onPreExecute() {
		fragment.isLoading = true;
		if (mLoadType == 2) {
			// The loading indicator is shown only when the list is empty, so cards already on
			// screen stay visible during a reload.
			if (fragment.mAdapter.getCount() == 0) {
				fragment.mStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING, "phome");
			}
			fragment.mListView.setHideFooter();
		}
	}

	@Override
	protected void onAuthFailure(int errorCode) {
	}

	@Override
	protected void onError(int errorCode, ApiError apiError) {
		// Both pending states are ended whichever one started the request.
		fragment.mListView.refreshComplete();
		fragment.mListView.loadMoreComplete();
		fragment.mStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION, "phome");
		fragment.isLoading = false;
		fragment.mListView.setHideFooter();

		// Only a reload that leaves the list empty shows a status, chosen by network availability:
		// empty when online, network error when offline.
		if (mLoadType == 2) {
			if (fragment.mAdapter.getCount() == 0) {
				fragment.mStatusView
						.setStatus(NetworkUtils.isNetworkAvailable(fragment.mActivity) ? LoadStatusView.Status.STATUS_EMPTY
								: LoadStatusView.Status.STATUS_NET_ERROR, "phome");
			}
		}
	}

	@Override
	protected void onSuccess(CardContent data) {
		// Stored even when null; onMore then only ends the load-more state.
		fragment.mContent = data;
		fragment.isLoading = false;

		fragment.mListView.refreshComplete();
		fragment.mListView.loadMoreComplete();
		// The time is saved before the content is checked, so an empty response still advances
		// lastTime.
		PreferenceUtils.putString("flag_last_request_home_data",
				String.valueOf(System.currentTimeMillis()));
		if (mLoadType == 2) {
			fragment.mStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION, "phome");
		}
		if (fragment.mContent == null
				|| CollectionUtils.isEmpty(fragment.mContent.cards)) {
			fragment.mListView.setHideFooter();
			if (mLoadType == 2) {
				if (fragment.mAdapter.getCount() == 0) {
					fragment.mStatusView.setStatus(LoadStatusView.Status.STATUS_EMPTY, "phome");
				}
			}
		} else {
			// A last_pos of "-1" marks the final page, so the footer is hidden; otherwise it stays
			// shown for the next onMore.
			if ("-1".equals(fragment.mContent.last_pos)) {
				fragment.mListView.setHideFooter();
				if(CollectionUtils.isEmpty(fragment.mContent.cards)) {
					return;
				}
			} else {
				fragment.mListView.setShowFooter();
			}

			if (!CollectionUtils.isEmpty(fragment.mContent.topics)) {
				TopicHelper.saveTopics(fragment.mContent.topics, true);
			}

			fragment.mAdapter.setReferCid(fragment.mCat == null ? "" : fragment.mCat.cid);
			// A reload clears the fragment's ad map, passes true and replaces the list; an append
			// passes false and adds to the existing rows.
			if (mLoadType == 2) {
				fragment.mBaiduAdMap.clear();
				fragment.mAdapter.setList(AdManager.getInstance().insertAdCards(
						fragment.mContent.cards, true, fragment.mAdapter,
						fragment.mBaiduAdMap == null ? 0 : fragment.mBaiduAdMap.size(),
								fragment.mContent.flowPage));
			} else {
				fragment.mAdapter.addAll(AdManager.getInstance().insertAdCards(
						fragment.mContent.cards, false, fragment.mAdapter,
						fragment.mBaiduAdMap == null ? 0 : fragment.mBaiduAdMap.size(),
								fragment.mContent.flowPage));
			}
			fragment.mAdapter.notifyDataSetChanged();
		}
	}
}
