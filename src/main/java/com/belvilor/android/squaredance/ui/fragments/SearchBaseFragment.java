/*
 * Provides the shared behaviour of the search result tabs, which are hosted in a
 * SearchResultActivity. The root view is built once, the first type-2 request is made then, and
 * the cached view is reused later. Subclasses supply initView, requestData and getSearchRefer. Two
 * topic strips, the header and its cover copy, share one click listener and mirror each other's
 * horizontal scroll. Picking a topic drops the loaded content and asks for type 4. Paging stops
 * when last_pos is "-1". Feedback for empty results is limited to one submission per keyword for
 * each feedback type.
 */
package com.belvilor.android.squaredance.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belvilor.android.framework.store.dao.FeedbackDao;
import com.belvilor.android.framework.store.model.Feedback;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.squaredance.content.SearchContent;
import com.belvilor.android.squaredance.content.TopicContent;
import com.belvilor.android.squaredance.ui.SearchResultActivity;
import com.belvilor.android.squaredance.ui.adapters.HomeAdapter;
import com.belvilor.android.squaredance.ui.extendviews.FilterTopicHeaderView;
import com.belvilor.android.squaredance.ui.extendviews.HListView.OnHScrollListener;
import com.belvilor.android.squaredance.ui.extendviews.HListView.OnItemClickListener;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView.OnLoadErrorListener;
import com.belvilor.android.squaredance.ui.extendviews.SearchRecommonKeyView;
import com.belvilor.android.squaredance.ui.extendviews.SearchRecommonKeyView.OnRecommonKeyClickListener;
import com.belvilor.android.squaredance.ui.widget.QuickReturnListView;
import com.belvilor.android.squaredance.ui.widget.ScrollOverListView.OnPullDownListener;
import com.belvilor.android.squaredance.ui.widget.ScrollOverListView.OnTouchScrollListener;

import java.util.List;

import unnamed.AdPositionStore;
import com.belvilor.android.framework.analytics.Analytics;
import unnamed.CollectionUtils;
import unnamed.DaoFactory;
import unnamed.FeedbackListener;
import unnamed.FeedbackSender;
import unnamed.PreferenceUtils;
import unnamed.StringUtils2;

public abstract class SearchBaseFragment extends BaseAdFragment implements AdPositionStore, OnLoadErrorListener , OnRecommonKeyClickListener ,
		OnPullDownListener, OnTouchScrollListener{

	
	/**
	 * Set by the cast in onAttach; a host that is not a SearchResultActivity throws
	 * ClassCastException there.
	 */
	protected SearchResultActivity mActivity;
	protected LoadStatusView mLoadStatusView;
	protected QuickReturnListView mListView;

	protected HomeAdapter mAdapter;
	/**
	 * Both headers get the same topic list and the same selection; the cover copy is filled and
	 * then hidden.
	 */
	protected FilterTopicHeaderView mHeadView, mCoverHeadView;
	protected SearchContent mSearchContent;
	protected SearchRecommonKeyView mSearchKeyView;
	/**
	 * onError retries with this type, which stays 3 unless a subclass assigns it.
	 */
	protected int mRequestType = 3;
	/**
	 * Null means no topic filter; it is cleared when the chosen topic has an empty cid or the cid
	 * "1".
	 */
	protected String mTopicId;
	protected int mSourceType;
	
	/**
	 * refreshData reloads only while this is set or no content has been loaded yet.
	 */
	protected boolean isNewSearch;
	protected boolean isFirstLoad = true;
	
	public void setNewSearchTag(boolean isNewSearch){
		this.isNewSearch = isNewSearch;
	}
	public void setFirstLoad(boolean isFirstLoad){
		this.isFirstLoad = isFirstLoad;
	}
	
	@Override
	public void onAttach(Activity activity) {
		mActivity = (SearchResultActivity) activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view survives view recreation, so building, wiring and the first request happen
		// only on the first call.
		if(mRootView == null){
			initView(inflater);
			setListeners();
			requestData(2);
		}
		// A reused root may still be attached to the old container; detaching it lets the new
		// container add it without an IllegalStateException.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	private void setListeners(){
		mListView.setOnPullDownListener(this);
		mListView.setOnTouchScrollListener(this);
		mLoadStatusView.setLoadErrorListener(this);
		
		mHeadView.mTopicListView.setOnItemClickListener(mOnItemClickListener);
		mCoverHeadView.mTopicListView.setOnItemClickListener(mOnItemClickListener);
		// Each strip gets its own listener instance, and onHScroll compares the view to decide
		// which strip to mirror.
		mHeadView.mTopicListView.setOnHScrollListener(new MyHScrollListener());
		mCoverHeadView.mTopicListView.setOnHScrollListener(new MyHScrollListener());
		if(mSearchKeyView!=null){
			mSearchKeyView.setOnRecommonKeyClickListener(this);
		}
	}

	/** Keeps the topic strip of the header and of its cover copy scrolled in step. */
	public class MyHScrollListener implements OnHScrollListener{

		@Override
		public void onHScroll(View view, int l, int t) {
			if(view == mHeadView.mTopicListView){
				mCoverHeadView.mTopicListView.scrollTo(l, t);
			}else if(view == mCoverHeadView.mTopicListView){
				mHeadView.mTopicListView.scrollTo(l, t);
			}
		}
	}


	@Override
	public void refreshData() {
		if(mRootView != null){
			// Clearing the adapter first keeps stale results off screen while the type-2 reload
			// runs.
			if(isNewSearch || mSearchContent == null){
				if(mAdapter != null){
					mAdapter.clean();
					mAdapter.notifyDataSetChanged();
				}
				requestData(2);
			}
		}
	}
	/**只是第一次加载数据*/
	protected void refreshFirstData(){
		if(isFirstLoad && mAdapter!=null){
			mAdapter.clean();
			mAdapter.notifyDataSetChanged();
			requestData(2);
			// Clearing the flag after the request makes this one-shot, so later calls skip it
			// until setFirstLoad(true).
			isFirstLoad = false;
		}
	}
	@Override
	public void onRefresh() {
		// A pull-down reload marks source type 5 and restarts from type 2.
		mSourceType = 5;
		requestData(2);
		//重新恢复成ALL状态
		mHeadView.mTopicListView.smoothScrollTo(0, 0);
	}

	@Override
	public void onMore() {
		// With an empty list nothing loads. With no content yet only the spinner stops. Paging
		// also needs at least 10 items, so 7 loaded items never request type 3.
		if(mAdapter != null && mAdapter.getCount()>0){
			if(mSearchContent == null){
				mListView.loadMoreComplete();
			}else{
				if(!"-1".equals(mSearchContent.last_pos) && mAdapter.getCount() >= 10){
					mListView.setShowFooter();
					requestData(3);
				}
			}
		}
	}

	@Override
	public void onError() {
		requestData(mRequestType);
	}

	@Override
	public void onEmptyError() {
		// SearchHomeFragment and SearchVideoFragment send video feedback; every other subclass
		// sends playlist feedback.
		if(!(this instanceof SearchHomeFragment) && !(this instanceof SearchVideoFragment)){
			feedBackTopic(TYPE_FEEDBACK_PLAYLIST);
		}else{
			feedBackTopic(TYPE_FEEDBACK_VIDEO);
		}
	}

	protected abstract void initView(LayoutInflater inflater);

	protected abstract void requestData(int type);

	protected void setTopics(List<Topic> list) {
		// A null or empty list hides the header. Otherwise the caller's list is changed in place:
		// the type-"1" topic goes in at index 0, and index 0 is checked in both strips.
		if (CollectionUtils.isEmpty(list)) {
			mHeadView.setVisibility(View.GONE);
			mHeadView.hideFilterView();
		} else {
			list.add(0, TopicContent.getTopicByType("1"));
			mHeadView.showFilterView();
			mHeadView.setTopics(list);
			mHeadView.mTopicListView.checkedItem(0);
			mCoverHeadView.setTopics(list);
			mCoverHeadView.mTopicListView.checkedItem(0);
			// Hiding is posted so it runs after the current UI work, leaving the cover header
			// filled but invisible.
			mCoverHeadView.post(new Runnable() {
				@Override
				public void run() {
					mCoverHeadView.setVisibility(View.GONE);
				}
			});
			
			// Each cid is followed by "~", so cids A and B give "A~B~".
			StringBuilder s = new StringBuilder();
			for(Topic t : list) {
				s.append(t.cid).append("~");
			}
			Analytics.getInstance().event("ldc",
					new String[]{
					"cids:"+s.toString(),
					"refer:" + getSearchRefer(),
					"rseq:" + mActivity.getReferSeq()});
			Analytics.getInstance().event("chipps", new String[]{
					"refer:" +getSearchRefer(),
					"pos:0",
					"rseq:"+mActivity.getReferSeq()});
		}
	}
	/**
	 * 话题切换监听
	 */
	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
		public void onItemClick(View view, int index) {
					
			// Checking and resetting the previous index on both strips keeps them in the same
			// state whichever one was tapped.
			mHeadView.mTopicListView.checkedItem(index);
			mCoverHeadView.mTopicListView.checkedItem(index);
			mHeadView.mTopicListView.initPreIndex(index);
			mCoverHeadView.mTopicListView.initPreIndex(index);
			Topic topic = mHeadView.mTopicAdapter.getList().get(index);
			// Both branches reset mSearchContent, so the type-4 request starts fresh instead of
			// paging from an old last_pos.
			if (!TextUtils.isEmpty(topic.cid)
					&& !"1".equals(topic.cid)) {
				mHeadView.mTopicView.setTopic(topic);
				mCoverHeadView.mTopicView.setTopic(topic);
				mTopicId = topic.cid;
				mSearchContent = null;
				mSourceType = 3;
				requestData(4);

			} else {
				mTopicId = null;
				mSearchContent = null;
				mSourceType = 3;
				requestData(4);
			}
		}
		// This listener always reports that no data is loading.
		@Override
		public boolean isDataLoading() {
			return false;
		}
	};
	
	@Override
	public void onKeyClick(String key) {
		// Taps that arrive after the activity is gone or finishing are dropped.
		if(mActivity==null || mActivity.isFinishing()){
			return;
		}
		mActivity.handlerSearch(key, 6);
	}
	
	protected void loadRecommonKey(List<String> corrects) {
		if (mSearchKeyView != null) {
			mSearchKeyView.loadSearchKeyData(corrects);
		}
	}

	@Override
	public void onTouchScrollStop() {
		if(mActivity!=null){
			mActivity.onTouchScrollStop();
		}
	}
	
	/**
	 * Stored as Feedback.feedbackType and used to choose the preference key for the duplicate
	 * check.
	 */
	public static final int TYPE_FEEDBACK_VIDEO = 3;
	public static final int TYPE_FEEDBACK_PLAYLIST = 4;
	public boolean isFeedBackSending;
	public void feedBackTopic(int type) {
		
		// Needs a non-empty keyword. A keyword that matches the one last stored for this type only
		// gets a toast. A send already in progress also blocks. The keyword is stored before the
		// send completes.
		if(mActivity == null || StringUtils2.isEmpty(mActivity.getKeyWord())) {
			return;
		}
		if(type == TYPE_FEEDBACK_VIDEO) {
			String key = PreferenceUtils.getString("key_video", "");
			if(!StringUtils2.isEmpty(key) 
					&& key.equals(mActivity.getKeyWord())) {
				CollectionUtils.showToast(mActivity, "已经为您提交反馈!", Toast.LENGTH_SHORT);
				return;
			}
			if(!isFeedBackSending) {
				PreferenceUtils.putString("key_video", mActivity.getKeyWord());
			} else {
				CollectionUtils.showToast(mActivity, "正在提交反馈，请稍后!", Toast.LENGTH_SHORT);
				return;
			}
		} else {
			String key = PreferenceUtils.getString("key_playlist", "");
			if(!StringUtils2.isEmpty(key) 
					&& key.equals(mActivity.getKeyWord())) {
				CollectionUtils.showToast(mActivity, "已经为您提交反馈!", Toast.LENGTH_SHORT);
				return;
			}
			if(!isFeedBackSending) {
				PreferenceUtils.putString("key_playlist", mActivity.getKeyWord());
			} else {
				CollectionUtils.showToast(mActivity, "正在提交反馈，请稍后!", Toast.LENGTH_SHORT);
				return;
			}
		}

		// The flag is set before submit and cleared only by the completion callback. The Feedback
		// is saved through the DAO before the sender runs. The thanks toast does not wait for
		// completion.
		isFeedBackSending = true;
		Feedback m = new Feedback();
		m.info = mActivity.getKeyWord();
		m.feedbackType = type;
		m.pageSource = getSearchRefer();
		DaoFactory.getDao(FeedbackDao.class).save(m);
		FeedbackSender sender = FeedbackSender.getInstance();
		sender.setListener(new FeedbackListener() {
			@Override
			public void feedBackCompletion() {
				isFeedBackSending = false;
			}
		});
		sender.submit();
		CollectionUtils.showToast(mActivity, "多谢您的反馈!", Toast.LENGTH_SHORT);
		
	}
	
	/**
	 * Used as the analytics refer value, as the feedback pageSource and, in subclasses, as adapter
	 * and status-view tags.
	 */
	public abstract String getSearchRefer();
	
}
