/*
 * Shows search results for the activity's current keyword in one tab of the search screen. It
 * requests pages of type "qz" from the search URL and fills a HomeAdapter with the results plus
 * inserted ad cards. requestData starts a LoadDataTask and records it as mCurrentTask, so only the
 * newest request's callbacks touch the views. onPreExecute resets the list for request types 2 and
 * 4. onSuccess and onError first call loadend to finish the list's loading state and log results,
 * and setEmptyTip fills the empty view when nothing is found.
 */
package com.belvilor.android.squaredance.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.WaquApplication;
import com.belvilor.android.squaredance.content.SearchContent;
import com.belvilor.android.squaredance.ui.adapters.HomeAdapter;
import com.belvilor.android.squaredance.ui.extendviews.FilterTopicHeaderView;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView;
import com.belvilor.android.squaredance.ui.extendviews.SearchRecommonKeyView;
import com.belvilor.android.squaredance.ui.widget.QuickReturnListView;

import unnamed.AdManager;
import com.belvilor.android.framework.analytics.Analytics;
import unnamed.ApiError;
import unnamed.BaseRequestTask;
import unnamed.CollectionUtils;
import unnamed.NetworkUtils;
import unnamed.RequestParams;
import unnamed.ServerConfig;
import unnamed.TopicHelper;

public class SearchPlayListFragment extends SearchBaseFragment {

	/**
	 * Refer sequence read from the arguments in onCreate and replaced by the activity's value on
	 * each resume; it is only used in the page-view event.
	 */
	private long mRseq;

	private LoadDataTask mCurrentTask;
	
	/**
	 * Stores the refer sequence under "rseq", where onCreate reads it back, so onCreate expects
	 * these arguments to be present.
	 */
	public static SearchPlayListFragment getInstance(long rseq) {
		SearchPlayListFragment fragment = new SearchPlayListFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("rseq", rseq);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		mRseq = bundle.getLong("rseq");
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		
		if (mActivity != null) {
			mRseq = mActivity.getReferSeq();
		}
		
		refreshData();
		
		refreshFirstData();

		Analytics.getInstance().pageView(new String[] {
				"refer:" + getSearchRefer(),
				"rseq:" + mRseq,
				"source:" + (WaquApplication.getInstance().dbName == null ? "" : WaquApplication.getInstance().dbName)
		});
		// the source is reported only once
		WaquApplication.getInstance().dbName = null;
	}
	
	@Override
	public String getSearchRefer() {
		return "psresult_pl";
	}

	@Override
	protected void initView(LayoutInflater inflater) {
		mRootView = inflater.inflate(R.layout.layer_search_result_video, null);
		mLoadStatusView = (LoadStatusView) mRootView.findViewById(R.id.lsv_context);
		mListView = (QuickReturnListView) mRootView.findViewById(R.id.v_search_list);
		mSearchKeyView = (SearchRecommonKeyView) mRootView.findViewById(R.id.search_key_view);
		mAdapter = new HomeAdapter(mActivity, getSearchRefer(), this);
		mHeadView = new FilterTopicHeaderView(mActivity);
		// The header added to the list and the copy taken from the layout are paired through
		// setCoverLayView, so both must be kept in step, as onPreExecute does by hiding the topic
		// view on both.
		mListView.addHeaderView(mHeadView);
		mListView.setShowHeader();
		mCoverHeadView = (FilterTopicHeaderView) mRootView.findViewById(R.id.fth_view);
		
		mListView.setAdapter(mAdapter);		
		mAdapter.setReferCid(getSearchRefer());
		
		mListView.setCoverLayView(mHeadView, mCoverHeadView);
	}

	@Override
	protected void requestData(int requestType) {
		// Assigning mCurrentTask before start lets callbacks of any earlier task see that they are
		// stale and return without touching the views.
		LoadDataTask getSearchListTask = new LoadDataTask(requestType);
		mCurrentTask = getSearchListTask;
		getSearchListTask.start(SearchContent.class);
	}
	
	final class LoadDataTask extends BaseRequestTask<SearchContent> {

		public LoadDataTask(int requestType) {
			mRequestType = requestType;
		}

		@Override
		protected String generalUrl() {
			RequestParams params = new RequestParams();
			params.put("size", 10);
			params.put("q", mActivity.getKeyWord());
			params.put("type", "qz");
			// For example, a type 3 request after a page whose last_pos was "20" asks for 10 items
			// from start 20, adding cid if a topic is set. Types 2 and 4 restart at 0, and a type
			// other than 2, 3 or 4 sends no start at all.
			if (mRequestType == 2) {
				params.put("start", 0);
			} else if (mRequestType == 4) {
				params.put("start", 0);
				if (!TextUtils.isEmpty(mTopicId)) {
					params.put("cid", mTopicId);
				}
			}  else {
				// load more continues from the position returned by the last page
				if (mRequestType == 3 && mSearchContent != null) {
					params.put("start", mSearchContent.last_pos);
				}
				if (!TextUtils.isEmpty(mTopicId)) {
					params.put("cid", mTopicId);
				}
			}
			return ServerConfig.getInstance().buildUrl(params.build(),
					ServerConfig.getInstance().searchUrl);
		}
		
		@Override
		protected void onPreExecute() {
			// Types 2 and 4 both replace the list, so the old rows and the footer are cleared and
			// the loading state is shown before the reply. Type 2 also drops the topic filter and
			// hides both topic headers, while type 4 keeps mTopicId for its URL.
			if (mRequestType == 2 || 
					mRequestType == 4) {
				mSearchKeyView.setVisibility(View.GONE);
				Analytics.getInstance().event("search", new String[] {
						"kw:" + mActivity.getKeyWord(),
						"rseq:" + mActivity.getReferSeq(),
						"refer:" + getSearchRefer(),
						"pos:" + mSourceType,
						"type:pl" 
				});
				mListView.setHideFooter();
				mAdapter.clean();
				mAdapter.notifyDataSetChanged();
				mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING, getSearchRefer());
			}
			if (mRequestType == 2) {
				mTopicId = null;
				mHeadView.hideTopicView();
				mCoverHeadView.hideTopicView();
			}
		}
		
		@Override
		protected void onAuthFailure(int errorCode) {
		}

		@Override
		protected void onError(int errorCode, ApiError error) {
			if (this != mCurrentTask) {
				return;
			}
			// loadend sets the completion status for types 2 and 4, so the data error status has
			// to be set after it to stay visible.
			loadend();
			if (mRequestType == 2) {
				mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_DATA_ERROR, getSearchRefer());
			}
			mListView.setHideFooter();
		}

		@Override
		protected void onSuccess(SearchContent searchContent) {
			if (this != mCurrentTask) {
				return;
			}
			mSearchContent = searchContent;
			// loadend runs before rows are added because it empties the adapter for types 2 and 4;
			// calling it afterwards would wipe the new page.
			loadend();
			if (mSearchContent != null && !CollectionUtils.isEmpty(mSearchContent.sr)) {
				mSearchKeyView.setVisibility(View.GONE);
				if (mRequestType == 2) {
					setTopics(mSearchContent.getFilterTopicList());
				}
				mAdapter.setQuery(mActivity.getKeyWord());
				// Type 2 clears mBaiduAdMap first, so insertAdCards is told that zero ads have
				// been placed and the list is replaced. Other types append to the existing rows
				// and pass the current ad count.
				if (mRequestType == 2) {
					mBaiduAdMap.clear();
					mAdapter.setList(AdManager.getInstance().insertAdCards(mSearchContent.sr, mRequestType == 2, mAdapter, mBaiduAdMap.size(), mSearchContent.flowPage));
				} else {
					mAdapter.addAll(AdManager.getInstance().insertAdCards(mSearchContent.sr, mRequestType == 2, mAdapter, mBaiduAdMap.size(), mSearchContent.flowPage));
				}
				
				mAdapter.notifyDataSetChanged();
				// The load-more footer shows only when last_pos is not "-1" and the adapter holds
				// at least 10 items; a first page that leaves 7 items in the adapter hides it.
				if ("-1".equals(mSearchContent.last_pos) || mAdapter.getCount() < 10) {
					mListView.setHideFooter();
				} else {
					mListView.setShowFooter();
				}
			} else {
				if (mRequestType == 2) {
					// Only type 2 shows the empty or network-error status, overriding the
					// completion status that loadend set. An empty page of another type just hides
					// the footer.
					mLoadStatusView.setStatus(NetworkUtils.isNetworkAvailable(mActivity) ? LoadStatusView.Status.STATUS_EMPTY : LoadStatusView.Status.STATUS_NET_ERROR, getSearchRefer());
					setEmptyTip();
				}
				mListView.setHideFooter();
			}
		}
	}

	/**
	 * Shared finish step for both callbacks. It ends the list's refresh and load-more states and
	 * empties the adapter when mRequestType is 2 or 4. It logs a result-count event only for type
	 * 2 and stores any topics the response carries.
	 */
	final void loadend() {
		isNewSearch = false;
		mListView.refreshComplete();
		mListView.loadMoreComplete();
		if (mRequestType == 2 || 
				mRequestType == 4) {
			mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION, getSearchRefer());
			if (mAdapter != null) {
				mAdapter.clean();
				mAdapter.notifyDataSetChanged();
			}
		}
		
		if (mSearchContent != null && mRequestType == 2) {
			Analytics.getInstance().event("sr", new String[] {
					"k:" + mActivity.getKeyWord(),
					"rseq:" + mActivity.getReferSeq(),
					"refer:" + getSearchRefer(),
					"r:" + (mSearchContent.sr == null ? 0 : mSearchContent.sr.size()),
					"type:pl"
			});
		}
		if (mSearchContent != null && !CollectionUtils.isEmpty(mSearchContent.topics)) {
			TopicHelper.saveTopics(mSearchContent.topics, false);
		}
	}
	
	final void setEmptyTip() {
		// Runs only while the status view reports status 1. It formats the no-result message with
		// the keyword and this tab's label, and offers the server's corrected keywords when there
		// are any.
		if (mActivity != null && mLoadStatusView != null && mLoadStatusView.mLoadStatus == 1) {
			mLoadStatusView.setLoadStatusTv(
					String.format(mActivity.getString(com.belvilor.android.squaredance.R.string.has_no_search_result_feedback), 
							mActivity.getKeyWord(), "趣单"), "提交");
			if (mSearchContent != null && !CollectionUtils.isEmpty(mSearchContent.corrects)) {
				loadRecommonKey(mSearchContent.corrects);
			}
		}
	}
}
