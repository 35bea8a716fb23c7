/*
 * Shows the mixed "all" search results, loaded in pages of 10 through LoadDataTask. The task runs
 * over SearchContent and writes its results back into the fragment. The request type decides the
 * start offset and how results are applied. Type 2 restarts at 0 and replaces the list, type 3
 * appends from last_pos, and types 2 and 4 clear the list before loading. On the first type-2
 * load, a result whose first item has content type "v", or a single "q" item, switches the
 * activity to another tab. Ad cards are mixed in by AdManager.
 */
package com.belvilor.android.squaredance.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.SearchContent;
import com.belvilor.android.squaredance.ui.adapters.HomeAdapter;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView.OnLoadErrorListener;
import com.belvilor.android.squaredance.ui.extendviews.SearchRecommonKeyView;
import com.belvilor.android.squaredance.ui.widget.ScrollOverListView;
import com.belvilor.android.squaredance.ui.widget.ScrollOverListView.OnPullDownListener;

import unnamed.AdManager;
import com.belvilor.android.framework.analytics.Analytics;
import unnamed.ApiError;
import unnamed.BaseRequestTask;
import unnamed.CollectionUtils;
import unnamed.NetworkUtils;
import unnamed.RequestParams;
import unnamed.ServerConfig;
import unnamed.TopicHelper;

public class SearchHomeFragment extends SearchBaseFragment implements OnLoadErrorListener,OnPullDownListener {
	
	/**
	 * This field hides the base mListView; the methods of this class and LoadDataTask use this
	 * ScrollOverListView.
	 */
	protected ScrollOverListView mListView;
	/**
	 * Read from arguments in onCreate and replaced by the activity's value on each resume; sent in
	 * pjump events.
	 */
	public long mRseq;
	
	
	/**************************精选列表专题间隔卡片记录***********************/
	int specialCardCount;
	
	/**
	 * Passing rseq through arguments lets the value come back when the framework recreates the
	 * fragment.
	 */
	public static SearchHomeFragment getInstance(long rseq) {
		SearchHomeFragment fragment = new SearchHomeFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("rseq", rseq);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs creation through getInstance; without arguments getArguments() is null and this
		// throws.
		mRseq = getArguments().getLong("rseq");
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if(mActivity!=null){
			mRseq = mActivity.getReferSeq();
		}
		// refreshData reloads when a new search is flagged or nothing is loaded; refreshFirstData
		// then makes its one-time reload while isFirstLoad holds.
		refreshData();
		refreshFirstData();
		Analytics.getInstance().pageView(new String[]{"refer:"+getSearchRefer(),"rseq:"+mRseq});
	}
	
	@Override
	public String getSearchRefer() {
		return "psresult_all";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Calls this class's own setListeners, which uses mSearchKeyView without a null check, so
		// the layout must contain search_key_view.
		if(mRootView == null){
			initView(inflater);
			setListeners();
			requestData(2);
		}
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	protected void initView(LayoutInflater inflater) {
		mRootView = inflater.inflate(R.layout.layer_search_result_playlist, null);
		mLoadStatusView = (LoadStatusView) mRootView.findViewById(R.id.lsv_context);
		mListView = (ScrollOverListView)mRootView.findViewById(R.id.v_search_list);
		mSearchKeyView = (SearchRecommonKeyView)mRootView.findViewById(R.id.search_key_view);
		mAdapter = new HomeAdapter(mActivity, getSearchRefer(),this);
		mAdapter.setReferCid(getSearchRefer());
		mListView.setShowHeader();
		mListView.setAdapter(mAdapter);
	}
	
	private void setListeners(){
		mListView.setOnPullDownListener(this);
		mListView.setOnTouchScrollListener(this);
		mLoadStatusView.setLoadErrorListener(this);
		mSearchKeyView.setOnRecommonKeyClickListener(this);
	}

	@Override
	public void requestData(int type){
		// Each call starts a new task, whose type is fixed at construction.
		new LoadDataTask(type).start(SearchContent.class);
	}
	

	public void refreshTopicData() {
		if(mRootView!=null && mAdapter!=null && mAdapter.getCount()>0){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onRefresh() {
		// The source type is set on the activity here, and the topic strip is not scrolled back.
		mActivity.setSourceType(5);
		requestData(2);
	}

	@Override
	public void onMore() {
		// Always asks for type 3; if nothing is loaded yet the URL carries no start parameter.
		requestData(3);
	}
	
	final void setEmptyTip(){
		// Runs only when the status view's mLoadStatus is 1; it fills the message with the keyword
		// and offers the suggested corrections if there are any.
		if(mActivity!=null && mLoadStatusView!=null && mLoadStatusView.mLoadStatus == 1) {
			mLoadStatusView.setLoadStatusTv(String.format(mActivity.getString(R.string.has_no_search_result_feedback), mActivity.getKeyWord(),"视频"),"提交");
			if(mSearchContent!=null && !CollectionUtils.isEmpty(mSearchContent.corrects)){
				loadRecommonKey(mSearchContent.corrects);
			}
		}
	}

	public void setSpecialCardCount(int specialCardCount) {
		this.specialCardCount = specialCardCount;
	}
	public int getSpecialCardCount() {
		return specialCardCount;
	}

	@Override
	public void onError() {
		// A failed load always retries as a full type-2 reload.
		requestData(2);
	}
	@Override
	public void onEmptyError() {
		super.onEmptyError();
	}

	final class LoadDataTask extends BaseRequestTask<SearchContent> {
		/**
		 * Hides the outer mRequestType; every callback of this task reads this copy.
		 */
		private int mRequestType = 3;
		final SearchHomeFragment fragment;
		
		public LoadDataTask(int requestType) {
			this.fragment = SearchHomeFragment.this;
			mRequestType = requestType;
		}

		@Override
		protected String generalUrl() {
			RequestParams p = new RequestParams();
			p.put("size", 10);
			p.put("q", fragment.mActivity.getKeyWord());
			p.put("type", "all");
			// For example, type 2 for keyword k sends size=10, q=k, type=all and start=0. Type 3
			// sends start=last_pos. Type 4 sends no start.
			if(mRequestType == 2){
				p.put("start", 0);
			}else if(mRequestType== 3 && fragment.mSearchContent != null){
				p.put("start", fragment.mSearchContent.last_pos);
			}
			return ServerConfig.getInstance().buildUrl(p.build(),ServerConfig.getInstance().searchUrl);
		}

		@Override
		protected void onError(int errorCode, ApiError error) {
			// Any failure clears the new-search flag and stops the footer; only a type-2 failure
			// wipes the list and shows the error status, so failed paging keeps the loaded items.
			fragment.isNewSearch = false;
			fragment.mListView.setHideFooter();
			fragment.mListView.loadMoreComplete();
			if (mRequestType == 2) {
				fragment.mAdapter.clean();
				fragment.mListView.refreshComplete();
				fragment.mAdapter.notifyDataSetChanged();
				fragment.mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_DATA_ERROR,
						fragment.getSearchRefer());
			}
		}

		@Override
		protected void onAuthFailure(int errorCode) {
		}

		@Override
		protected void onPreExecute() {
			// Type 3 leaves the current list visible and logs nothing here.
			if (mRequestType == 2 || mRequestType == 4) {
				Analytics.getInstance().event("search",
						new String[] {
								"kw:"+ fragment.mActivity.getKeyWord(),
								"rseq:"+fragment.mActivity.getReferSeq(),
								"refer:"+fragment.getSearchRefer(),
								"pos:"+fragment.mActivity.getSourceType(),
								"type:all"});
				fragment.mListView.setHideFooter();
				fragment.mAdapter.clean();
				fragment.mAdapter.notifyDataSetChanged();
				fragment.mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING, fragment.getSearchRefer());
				fragment.mActivity.setTopicExpend(false);
				fragment.mSearchKeyView.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onSuccess(SearchContent result) {
			// Stored before the rest so the next type-3 request reads this result's last_pos.
			fragment.mSearchContent = result;
			fragment.isNewSearch = false;
			if (mRequestType == 2) {
				fragment.mLoadStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION,fragment.getSearchRefer());
				fragment.mListView.refreshComplete();
				fragment.mAdapter.clean();
				fragment.mAdapter.notifyDataSetChanged();
			}
			fragment.mListView.loadMoreComplete();
			
			if(fragment.mSearchContent!=null && mRequestType==2 ){
				Analytics.getInstance().event("sr", new String[]{
						"k:"+fragment.mActivity.getKeyWord(),
						"rseq:"+fragment.mActivity.getReferSeq(),
						"refer:"+fragment.getSearchRefer(),
						"r:"+(fragment.mSearchContent.sr==null?0:fragment.mSearchContent.sr.size()),
						"type:all",
				});
			}
			
			if(fragment.mSearchContent!=null && !CollectionUtils.isEmpty(fragment.mSearchContent.topics)){
				TopicHelper.saveTopics(fragment.mSearchContent.topics,false);
			}
			
			if (fragment.mSearchContent != null && !CollectionUtils.isEmpty(fragment.mSearchContent.sr)) {
				fragment.mSearchKeyView.setVisibility(View.GONE);
				fragment.mAdapter.setQuery(fragment.mActivity.getKeyWord());
				if(mRequestType == 2){
					// The first check sets isFirstLoad to false, so at most one tab jump happens
					// per activity.
					if(fragment.mActivity.isFirstLoad && fragment.mSearchContent.sr.get(0).ct.equals("v")){
						fragment.mActivity.isFirstLoad = false;
						fragment.mActivity.selectTab(1);
						Analytics.getInstance().event("pjump",
								new String[]{
								"refer:psresult_all",
								"info:"+(fragment.mActivity==null?"":fragment.mActivity.getKeyWord()),
								"rseq:"+fragment.mRseq});
					}
					if(fragment.mActivity.isFirstLoad && fragment.mSearchContent.sr.size() == 1 && fragment.mSearchContent.sr.get(0).ct.equals("q")){
						fragment.mActivity.isFirstLoad = false;
						fragment.mActivity.selectTab(2);
						Analytics.getInstance().event("pjump",
								new String[]{
								"refer:psresult_all",
								"info:"+(fragment.mActivity==null?"":fragment.mActivity.getKeyWord()),
								"rseq:"+fragment.mRseq});
					}
					// A type-2 rebuild clears the ad map, so insertion is passed size 0; later
					// pages pass the current map size.
					fragment.mBaiduAdMap.clear();
					fragment.specialCardCount = 0;
					fragment.mAdapter.setList(AdManager.getInstance().insertSearchAdCards(fragment.mSearchContent.sr, true, fragment.mAdapter, fragment.mBaiduAdMap.size(),fragment,fragment.mSearchContent.flowPage));
				}else{
					fragment.mAdapter.addAll(AdManager.getInstance().insertSearchAdCards(fragment.mSearchContent.sr, false, fragment.mAdapter, fragment.mBaiduAdMap.size(),fragment,fragment.mSearchContent.flowPage));
				}
				fragment.mAdapter.notifyDataSetChanged();

				// The footer stays only while last_pos is not "-1" and the adapter holds at least
				// 10 items.
				if(!"-1".equals(fragment.mSearchContent.last_pos) && fragment.mAdapter.getCount() >= 10){
					fragment.mListView.setShowFooter();
				}else{
					fragment.mListView.setHideFooter();
				}
			} else {
				if(mRequestType == 2){
					// An empty type-2 result shows the network-error status when offline and the
					// empty status otherwise, then adds the empty tip.
					fragment.mLoadStatusView.setStatus((!NetworkUtils.isNetworkAvailable(fragment.mActivity))?LoadStatusView.Status.STATUS_NET_ERROR:LoadStatusView.Status.STATUS_EMPTY, fragment.getSearchRefer());
					fragment.setEmptyTip();
				}
				fragment.mListView.setHideFooter();
			}
		}
	}
}
