/*
 * Shows video search results for the activity's current keyword. It requests pages of type "video"
 * from the search URL and lists them with ad cards in a HomeAdapter. requestData starts a
 * LoadDataTask and stores it in mCurrentTask, and onSuccess and onError ignore replies from any
 * task that has since been replaced. onPreExecute clears the list for request types 2 and 4.
 * Unlike SearchPlayListFragment, the finishing steps are written inline in each callback, and
 * every page is appended after the adapter has been cleared for types 2 and 4.
 */
package com.belvilor.android.squaredance.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.belvilor.android.squaredance.R;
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

public class SearchVideoFragment extends SearchBaseFragment {

	/**
	 * Refer sequence taken from the arguments in onCreate and overwritten by the activity's value
	 * on each resume; it only feeds the page-view event.
	 */
	private long mRseq;

	private LoadDataTask mCurrentTask;
	
	/**
	 * Puts the refer sequence into the arguments under "rseq", which onCreate reads back.
	 */
	public static SearchVideoFragment getInstance(long rseq) {
		SearchVideoFragment fragment = new SearchVideoFragment();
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

		// No source field is sent here, and WaquApplication's dbName is left as it is.
		Analytics.getInstance().pageView(new String[] {
				"refer:" + getSearchRefer(),
				"rseq:" + mRseq
		});
	}
	
	@Override
	protected void initView(LayoutInflater inflater) {
		mRootView = inflater.inflate(R.layout.layer_search_result_video, null);
		mLoadStatusView = (LoadStatusView) mRootView.findViewById(R.id.lsv_context);
		mListView = (QuickReturnListView) mRootView.findViewById(R.id.v_search_list);
		mSearchKeyView = (SearchRecommonKeyView) mRootView.findViewById(R.id.search_key_view);
		mAdapter = new HomeAdapter(mActivity, getSearchRefer(), this);
		mHeadView = new FilterTopicHeaderView(mActivity);
		// The list header and the layout's cover header are linked by setCoverLayView, so topic
		// changes must be applied to both, as onPreExecute does.
		mListView.addHeaderView(mHeadView);
		mListView.setShowHeader();
		mCoverHeadView = (FilterTopicHeaderView) mRootView.findViewById(R.id.fth_view);
		
		mListView.setAdapter(mAdapter);		
		mAdapter.setReferCid(getSearchRefer());
		
		mListView.setCoverLayView(mHeadView, mCoverHeadView);
	}
	
	@Override
	public void requestData(int requestType) {
		LoadDataTask getSearchListTask = new LoadDataTask(requestType);
		// Recording the task before start lets each callback compare itself with mCurrentTask and
		// drop replies from superseded requests.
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
			params.put("type", "video");
			// Types 2 and 4 start from 0, and type 4 adds the selected topic as cid. Type 3
			// continues from the previous page's last_pos, for example start 20 after a reply with
			// last_pos "20". Any other type sends only cid, with no start.
			if (mRequestType == 2) {
				params.put("start", 0);
			} else if (mRequestType == 4) {
				params.put("start", 0);
				if (!TextUtils.isEmpty(mTopicId)) {
					params.put("cid", mTopicId);
				}
			} else {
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
			// Types 2 and 4 log a search event, hide the footer, empty the adapter and show
			// loading. Only type 2 also clears the topic filter and hides both topic headers.
			if (mRequestType == 2 || 
					mRequestType == 4) {
				mSearchKeyView.setVisibility(View.GONE);
				Analytics.getInstance().event("search", new String[] {
						"kw:" + mActivity.getKeyWord(),
						"rseq:" + mActivity.getReferSeq(),
						"refer:" + getSearchRefer(),
						"pos:" + mSourceType,
						"type:v" 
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
			isNewSearch = false;
			mListView.setHideFooter();
			// For types 2 and 4 the refresh is ended and the adapter emptied. Load more is ended
			// for every type, and only type 2 shows the data error status.
			if (mRequestType == 2 || 
					mRequestType == 4) {
				mListView.refreshComplete();
				if (mAdapter != null) {
					mAdapter.clean();
					mAdapter.notifyDataSetChanged();
				}
			}
			mListView.loadMoreComplete();
			if (mRequestType == 2) {
				mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_DATA_ERROR, getSearchRefer());
			}
		}

		@Override
		protected void onSuccess(SearchContent searchContent) {
			if (this != mCurrentTask) {
				return;
			}
			isNewSearch = false;
			mSearchContent = searchContent;
			// Emptying the adapter here for types 2 and 4, before the rows are appended below, is
			// what makes those types replace the list instead of extending it.
			if (mRequestType == 2 || 
					mRequestType == 4) {
				mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION, getSearchRefer());
				mListView.refreshComplete();
				if (mAdapter != null) {
					mAdapter.clean();
					mAdapter.notifyDataSetChanged();
				}
			}
			mListView.loadMoreComplete();

			// The result-count event is sent only for type 2 and counts 0 when sr is null.
			if (mSearchContent != null && mRequestType == 2) {
				Analytics.getInstance().event("sr", new String[] {
						"k:" + mActivity.getKeyWord(),
						"rseq:" + mActivity.getReferSeq(),
						"refer:" + getSearchRefer(),
						"r:" + (mSearchContent.sr == null ? 0 : mSearchContent.sr.size()),
						"type:v"
				});
			}
			if (mSearchContent != null && !CollectionUtils.isEmpty(mSearchContent.topics)) {
				TopicHelper.saveTopics(mSearchContent.topics, false);
			}

			if (mSearchContent != null && !CollectionUtils.isEmpty(mSearchContent.sr)) {
				mSearchKeyView.setVisibility(View.GONE);
				// Type 2 takes the filter topics from the response and clears mBaiduAdMap, so
				// insertAdCards sees zero placed ads. Other types keep the topics and ad count
				// from earlier pages.
				if (mRequestType == 2) {
					setTopics(mSearchContent.getFilterTopicList());
					mBaiduAdMap.clear();
				}
				mAdapter.setQuery(mActivity.getKeyWord());
				
				mAdapter.addAll(AdManager.getInstance().insertAdCards(mSearchContent.sr, mRequestType == 2, mAdapter, mBaiduAdMap.size(), mSearchContent.flowPage));
				
				mAdapter.notifyDataSetChanged();
				// The footer is hidden when last_pos is "-1" or the adapter holds fewer than 10
				// items; for example, a first page that leaves 7 items hides it.
				if ("-1".equals(mSearchContent.last_pos) || mAdapter.getCount() < 10) {
					mListView.setHideFooter();
				} else {
					mListView.setShowFooter();
				}
			} else {
				// Type 2 shows the empty or network-error status over the completion status set
				// above. For other types an empty page hides the recommended-keyword view.
				if (mRequestType == 2) {
					mLoadStatusView.setStatus(NetworkUtils.isNetworkAvailable(mActivity) ? LoadStatusView.Status.STATUS_EMPTY : LoadStatusView.Status.STATUS_NET_ERROR, getSearchRefer());
					setEmptyTip();
				} else {
					mSearchKeyView.setVisibility(View.GONE);
				}
				mListView.setHideFooter();
			}
		}
	}

	@Override
	public String getSearchRefer() {
		return "psresult_v";
	}
	
	final void setEmptyTip() {
		// Only acts while the status view reports status 1. It formats the no-result message with
		// the keyword and this tab's label, and shows the server's corrected keywords if any were
		// returned.
		if (mActivity != null && mLoadStatusView != null && mLoadStatusView.mLoadStatus == 1) {
			mLoadStatusView.setLoadStatusTv(
					String.format(mActivity.getString(com.belvilor.android.squaredance.R.string.has_no_search_result_feedback), 
							mActivity.getKeyWord(), "视频"), "提交");
			if (mSearchContent != null && !CollectionUtils.isEmpty(mSearchContent.corrects)) {
				loadRecommonKey(mSearchContent.corrects);
			}
		}
	}
}
