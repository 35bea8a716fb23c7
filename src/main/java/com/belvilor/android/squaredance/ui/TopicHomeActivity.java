/*
 * Shows one topic's home page: a header with the topic's image, name, like count and like button,
 * a list of content cards loaded page by page from the server with ads mixed in, and an action bar
 * that fades in as the list scrolls. onCreate reads the topic from the launch intent, builds the
 * views, registers a receiver for topic changes and starts a refresh load. LoadDataTask fills the
 * adapter and keeps the last page in mContent, whose last_pos is the cursor for the next page.
 * Liking or unliking updates both like buttons, may show a recommended-topics overlay, and makes
 * the back press return a changed-like result to the caller.
 */
package com.belvilor.android.squaredance.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ad.IBaseAd;
import com.belvilor.android.squaredance.content.CardContent;
import com.belvilor.android.squaredance.ui.adapters.HomeAdapter;
import com.belvilor.android.squaredance.ui.extendviews.FadingActionBar;
import com.belvilor.android.squaredance.ui.extendviews.HorizontalScrollTopicsView;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView;
import com.belvilor.android.squaredance.ui.extendviews.OnTopicLikedListener;
import com.belvilor.android.squaredance.ui.widget.ScrollOverListView;
import com.belvilor.android.squaredance.ui.widget.roundimage.CircularImage;

import java.util.List;

import unnamed.AdManager;
import unnamed.AdPositionStore;
import com.belvilor.android.framework.analytics.Analytics;
import unnamed.ApiError;
import unnamed.BaseRequestTask;
import unnamed.CollectionUtils;
import unnamed.DaoFactory;
import unnamed.ImageLoader;
import unnamed.NetworkUtils;
import unnamed.PreferenceUtils;
import unnamed.RequestParams;
import unnamed.ServerConfig;
import unnamed.StringUtils2;
import unnamed.TextSizeUtils;
import unnamed.TopicHelper;
import unnamed.TopicLikeHelper;

/**
 * The implemented interfaces are the hooks the list, status view, ad code and like helper call
 * back into: pull-to-refresh and load-more, header scroll alpha, error retry, like and unlike
 * results, and ad storage by position.
 */
public class TopicHomeActivity extends BaseActivity implements AdPositionStore, View.OnClickListener, LoadStatusView.OnLoadErrorListener, OnTopicLikedListener, ScrollOverListView.OnPullDownListener, ScrollOverListView.OnTranslateListener {


	ScrollOverListView mListView;
	FadingActionBar mActionBar;
	LoadStatusView mStatusView;
	HomeAdapter mAdapter;
	/**
	 * Required: onCreate finishes the activity when it is null, and later code reads mTopic.cid
	 * without checking it.
	 */
	Topic mTopic;
	/**
	 * The most recently loaded page, or null after an error; its last_pos is sent as "start" for
	 * the next page, and -1 means there are no more pages.
	 */
	CardContent mContent;
	/**
	 * Set on any like tap, whatever the result, and reported to the caller by onBackPressed.
	 */
	private boolean mHasChange;
	/**
	 * Kept so onTranslate can change the action bar background's alpha as the list scrolls.
	 */
	private Drawable mActionBarBgDrawable;
	/**
	 * Non-null only while the recommended-topics overlay is attached, and back removes it before
	 * leaving.
	 */
	private View mRecomTopicsView;
	private TopicChangeReceiver mTopicChangeReceiver;
	private String categryId;//分类
	TextView topicLikeCount;
	private TextView mHeaderTopicLikeBtn;
	/**
	 * Makes the source fields go out only with the first page view of this activity.
	 */
	private boolean isSourceSend;
	private int mSourcePos;//列表中话题的序号
	private String mSourceRefer;//话题详情的来源

	/**
	 * Every invoke overload starts this activity for result with request code 103, and the extra
	 * keys must match the ones getExtra reads.
	 */
	public static void invoke(Activity activity, Topic topic, String referId){
		Intent intent = new Intent(activity,TopicHomeActivity.class);
		intent.putExtra("extra_topic", topic);
		intent.putExtra("sourceRefer", referId);
		activity.startActivityForResult(intent,103);
	}
	public static void invoke(Activity activity, Topic topic, String referId,int pos){
		Intent intent = new Intent(activity,TopicHomeActivity.class);
		intent.putExtra("pos", pos);
		intent.putExtra("extra_topic", topic);
		intent.putExtra("sourceRefer", referId);
		activity.startActivityForResult(intent,103);
	}
	public static void invoke(Activity activity, Topic topic, String referId,int pos,String categoryid){
		Intent intent = new Intent(activity,TopicHomeActivity.class);
		intent.putExtra("pos", pos);
		intent.putExtra("extra_topic", topic);
		intent.putExtra("sourceRefer", referId);
		intent.putExtra("categoryid", categoryid);
		activity.startActivityForResult(intent,103);
	}
	public static void invoke(Activity activity,Topic topic, String referId,String categoryid){
		Intent intent = new Intent(activity,TopicHomeActivity.class);
		intent.putExtra("categoryid", categoryid);
		intent.putExtra("extra_topic", topic);
		intent.putExtra("sourceRefer", referId);
		activity.startActivityForResult(intent,103);
	}

	/**
	 * The order matters: extras are read before the topic check, views are built before the
	 * receiver and load that update them, and initView reads mTopic.cid.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar = false;
		enableAnalytics(false);
		setContentView(R.layout.layer_topic_home);
		getExtra();
		// Finishing without a topic skips everything below; the return keeps initView from
		// dereferencing a null topic.
		if(mTopic == null){
			finish();
			return;
		}
		initView();
		registerReceiver();
		requestLoadData(LoadDataTask.LOAD_ACTION_REFRESH);
		AdManager.getInstance().refreshAds(getRefer());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A page view is sent only for a topic with a non-empty cid, on every resume.
		if(mTopic != null && !StringUtils2.isEmpty(mTopic.cid)){
			if(!isSourceSend){//首次展示时带上来源信息
				isSourceSend = true;
				// For example, the first resume after being launched at position 3 sends spos:3
				// and the source refer, and later resumes leave out source and spos.
				Analytics.getInstance().pageView(new String[]{"refer:" + getRefer(), "source:" + mSourceRefer, "info:" + mTopic.cid, "spos:" + mSourcePos, "sinfo:" + (StringUtils2.isEmpty(categryId) ? "" : categryId), "rseq:" + getReferSeq() });
			}else{
				Analytics.getInstance().pageView(new String[]{"refer:" + getRefer(), "info:" + mTopic.cid, "sinfo:" + (StringUtils2.isEmpty(categryId) ? "" : categryId), "rseq:" + getReferSeq() });
			}
		}
	}

	private void initView(){
		mActionBar = (FadingActionBar)findViewById(R.id.fad_action_bar);
		mStatusView = (LoadStatusView) findViewById(R.id.lsv_status);

		mListView = (ScrollOverListView) findViewById(R.id.home_list);
		mAdapter = new HomeAdapter(this, getRefer(), this);
		mListView.setAdapter(mAdapter);
		mAdapter.setReferCid(mTopic==null?"":mTopic.cid);
		mListView.setShowHeader();
		mListView.setOnPullDownListener(this);
		mListView.setOnTranslateListener(this);
		mStatusView.setLoadErrorListener(this);

		setActionBarInfo();
		setHeaderInfo();
		// Runs after setHeaderInfo, so mHeaderTopicLikeBtn already exists and both like buttons
		// start in the locally stored like state.
		updateLikedBtn(DaoFactory.getDao(TopicDao.class).isLiked(mTopic.cid));

	}

	private void setActionBarInfo() {
		mActionBarBgDrawable = getResources().getDrawable(R.drawable.ic_blue);
		mActionBar.setBackgroundDrawable(mActionBarBgDrawable);
		mActionBar.mFirstBtn.setVisibility(View.VISIBLE);
		// The third button stays hidden here and in both branches of onTranslate, so the header
		// button is the visible like control.
		mActionBar.mThirdBtn.setVisibility(View.GONE);
		mActionBar.mFirstBtn.setOnClickListener(this);
		mActionBar.mFirstBtn.setContentDescription(getString(R.string.action_share));
		mActionBar.mThirdBtn.setOnClickListener(this);
		mActionBar.mFirstBtn.setImageResource(R.drawable.ic_share_white);
	}

	private void setHeaderInfo() {
		View header = mListView.getSuperHeader();
		ImageLoader.displayResource(R.drawable.bg_topic_header,(ImageView)header.findViewById(R.id.img_header_bg));
		if(mTopic != null){
			TextSizeUtils.setTextSize(mActionBar.mCenterTv, R.dimen.text_size_big);
			mActionBar.mCenterTv.setText(mTopic.name);
			// The title text is set now but stays hidden until onTranslate reports a fully opaque
			// bar.
			mActionBar.mCenterTv.setVisibility(View.GONE);

			CircularImage img = (CircularImage) header.findViewById(R.id.circle_img_topic);
			// The topic image URL is the server's format string filled with the topic cid, and
			// topic_default is shown as the fallback.
			ImageLoader.display(String.format(ServerConfig.getInstance().topicImageUrl, mTopic.cid), img, R.drawable.topic_default);
			((TextView) header.findViewById(R.id.tv_topic_name)).setText(mTopic.name);
			// The like count text is filled later, by a refresh whose returned topics include this
			// topic.
			topicLikeCount = (TextView) header.findViewById(R.id.tv_topic_like_count);
			mHeaderTopicLikeBtn = (TextView) header.findViewById(R.id.tv_like_topic);
			mHeaderTopicLikeBtn.setOnClickListener(this);
		}
	}

	private void requestLoadData(int action) {
		// Each request gets a new task carrying the action, which decides paging and how results
		// replace or extend the list.
		LoadDataTask task = new LoadDataTask(this, action);
		task.start(CardContent.class);
	}

	public Topic getCurTopic(){
		return mTopic;
	}

	@Override
	public void onTranslate(int alpha) {
		if(alpha == 255){
			mActionBar.mCenterTv.setVisibility(View.VISIBLE);
			mActionBar.mThirdBtn.setVisibility(View.GONE);
			updateTitleStyle(false);
		} else {
			mActionBar.mCenterTv.setVisibility(View.GONE);
			mActionBar.mThirdBtn.setVisibility(View.GONE);
			updateTitleStyle(true);
		}
		if(mActionBarBgDrawable != null){
			mActionBarBgDrawable.setAlpha(alpha);
		}
	}

	/**
	 * true selects the white share icon and the light title style used over the transparent
	 * header.
	 */
	private void updateTitleStyle(boolean isLihgt){
		if(isLihgt){
			mActionBar.mFirstBtn.setImageResource(R.drawable.ic_share_white);
		} else {
			mActionBar.mFirstBtn.setImageResource(R.drawable.ic_share_gray);
		}
		mActionBar.setTitleStyle(isLihgt);
	}
	/**
	 * Ads stored by list position; cleared on each refresh, and its size tells insertAdCards how
	 * many ads are already placed.
	 */
	ArrayMap<Integer, IBaseAd> mBaiduAdMap = new ArrayMap<>();
	@Override
	public void setNativeResponseByPosition(int positon, IBaseAd mNrAd) {
		if(isFinishing()){
			return;
		}
		if (mBaiduAdMap == null) {
			mBaiduAdMap = new ArrayMap<Integer, IBaseAd>();
		}
		mBaiduAdMap.put(positon, mNrAd);
	}

	@Override
	public IBaseAd getNativeResponseByPosition(int positon) {
		if (mBaiduAdMap != null && !mBaiduAdMap.isEmpty() && mBaiduAdMap.containsKey(positon)) {
			return mBaiduAdMap.get(positon);
		}
		return null;
	}
	@Override
	public String getRefer() {
		// Fixed refer used for analytics, the adapter, ad refresh and status reporting.
		return "ptopic_h";
	}
	private void getExtra(){
		if(getIntent() != null){
			categryId = getIntent().getStringExtra("categoryid");
			// -1 when the launcher did not pass a position.
			mSourcePos=getIntent().getIntExtra("pos", -1);
			mSourceRefer=getIntent().getStringExtra("sourceRefer");
			mTopic = (Topic) getIntent().getSerializableExtra("extra_topic");
		}
	}

	/**
	 * Loads one page of cards for the current topic and applies the result to the activity's list,
	 * status view, ad map and header.
	 */
	class LoadDataTask extends BaseRequestTask<CardContent>{

		public final static int LOAD_ACTION_REFRESH = 2;
		public final static int LOAD_ACTION_MORE = 3;

		/**
		 * Always replaced by the constructor's type argument.
		 */
		private int mLoadType = LOAD_ACTION_MORE;
		final TopicHomeActivity activity;
		public LoadDataTask(TopicHomeActivity activity,int type) {
			mLoadType = type;
			this.activity = activity;
		}

		@Override
		protected String generalUrl() {
			RequestParams p = new RequestParams();
			p.put("childTip", "false");
			p.put("refer", activity.mTopic.cid);
			p.put("topicLiked", "true");
			p.put("showTopic", "false");
			p.put("size", 10);
			if(activity.mContent != null && mLoadType != LOAD_ACTION_REFRESH){
				p.put("start", activity.mContent.last_pos);
			}
			return ServerConfig.getInstance().buildUrl(p.build(), ServerConfig.getInstance().topicCardsUrl);
		}

		@Override
		protected void onAuthFailure(int error) {

		}

		@Override
		protected void onError(int eCode, ApiError error) {
			// Clearing mContent stops onMore from paging until a later refresh succeeds.
			activity.mContent = null;
			activity.mListView.setHideFooter();
			activity.mListView.refreshComplete();
			// The error view replaces the list only when a refresh fails with nothing shown; cards
			// already loaded stay visible.
			if(mLoadType == LOAD_ACTION_REFRESH){
				if(activity.mAdapter.getCount() == 0){
					activity.mListView.setVisibility(View.GONE);
					if(NetworkUtils.isNetworkAvailable(activity)){
						activity.mStatusView.setStatus(LoadStatusView.Status.STATUS_DATA_ERROR,activity.getRefer());
					} else {
						activity.mStatusView.setStatus(LoadStatusView.Status.STATUS_NET_ERROR,activity.getRefer());
					}
				}
			}
			// Called for both load types so the list leaves its loading-more state either way.
			activity.mListView.loadMoreComplete();
		}

		@Override
		protected void onSuccess(CardContent result) {
			activity.mContent = result;
			if(mLoadType == LOAD_ACTION_REFRESH){
				activity.mListView.refreshComplete();
				activity.mStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION,activity.getRefer());
			}
			activity.mListView.loadMoreComplete();
			// Stores the time of this successful load in preferences under
			// flag_last_request_home_data.
			PreferenceUtils.putString("flag_last_request_home_data", String.valueOf(System.currentTimeMillis()));
			// An empty page hides the footer, and on a refresh with nothing shown swaps the list
			// for the empty or no-network status.
			if(activity.mContent == null || CollectionUtils.isEmpty(activity.mContent.cards)){
				activity.mListView.setHideFooter();
				if(mLoadType == LOAD_ACTION_REFRESH){
					if(activity.mAdapter.getCount() == 0){
						activity.mListView.setVisibility(View.GONE);
						if(NetworkUtils.isNetworkAvailable(activity)){
							activity.mStatusView.setStatus(LoadStatusView.Status.STATUS_EMPTY,activity.getRefer());
						} else {
							activity.mStatusView.setStatus(LoadStatusView.Status.STATUS_NET_ERROR,activity.getRefer());
						}
					}
				}
			} else {
				activity.mListView.setVisibility(View.VISIBLE);
				// The footer is hidden at the end of data, or when a refresh returns fewer than
				// the 10 requested; e.g. a refresh with 7 cards hides it, but a more load with 7
				// cards and last_pos 30 keeps it.
				if(activity.mContent.last_pos == -1 || (mLoadType == LOAD_ACTION_REFRESH && activity.mContent.cards.size() < 10)){
					activity.mListView.setHideFooter();
				} else {
					activity.mListView.setShowFooter();
				}

				if(!CollectionUtils.isEmpty(activity.mContent.topics)) {
					// Topics returned with the page are saved through TopicHelper.
					TopicHelper.saveTopics(activity.mContent.topics, true);
				}
				// A refresh drops old cards and stored ads first, so new cards and ad positions
				// start from the top.
				if(mLoadType == LOAD_ACTION_REFRESH){
					activity.mBaiduAdMap.clear();
					activity.mAdapter.clean();
				}
				// insertAdCards gets whether this is the first page, the adapter, the number of
				// ads already stored and the page's flowPage, and its returned list is appended.
				activity.mAdapter.addAll(AdManager.getInstance().insertAdCards(activity.mContent.cards, mLoadType == LOAD_ACTION_REFRESH, activity.mAdapter, activity.mBaiduAdMap == null ? 0 : activity.mBaiduAdMap.size(),activity.mContent.flowPage));
				activity.mAdapter.notifyDataSetChanged();
				// Only a refresh updates the like count, from the returned topic whose cid
				// matches; the return stops at the first match.
				if (activity.mTopic != null && mLoadType == LOAD_ACTION_REFRESH && !CollectionUtils.isEmpty(activity.mContent.topics)) {
					for (Topic ret : activity.mContent.topics) {
						if (ret.cid.equals(activity.mTopic.cid)) {
							activity.topicLikeCount.setText(String.format(activity.getResources().getString(
									R.string.topic_like_count), CollectionUtils.formatCount(ret.qudanCount)));
							return;
						}
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			if(mLoadType == LOAD_ACTION_REFRESH){
				if(activity.mAdapter.getCount() == 0){
					activity.mStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING,activity.getRefer());
				}
				activity.mListView.setHideFooter();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The share button opens the share activity for this topic with type 4; the third button
		// or header button toggles the like.
		if(v == mActionBar.mFirstBtn){
			//分享话题
			BlutoothShareActivity.invoke(this, mTopic,getRefer(),4);
		} else if(v == mActionBar.mThirdBtn || v == mHeaderTopicLikeBtn){
			//关注话题
			likedTopic();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the recommended-topics overlay and leaves the activity only on a later
		// press.
		if(mRecomTopicsView != null){
			hideRecomTopics();
		} else {
			// The caller gets RESULT_OK with the change flag only after a like tap; otherwise the
			// default result is left as is.
			if(mHasChange){
				Intent intent = new Intent();
				intent.putExtra("extra_topic_change_like", mHasChange);
				setResult(Activity.RESULT_OK, intent);
			}
			super.onBackPressed();
		}
	}

	private void likedTopic(){
		// Set before the outcome is known, so even a failed like attempt is reported as a change.
		mHasChange = true;
		TopicDao dao = DaoFactory.getDao(TopicDao.class);
		// The locally stored state decides whether this tap unlikes or likes, and this activity is
		// passed in as the listener argument.
		if(dao.isLiked(mTopic.cid)){
			TopicLikeHelper.cancelLikeTopic(mTopic, true, true, this,getRefer(),"");
		} else {
			TopicLikeHelper.likeTopic(mTopic,false, true, this,getRefer(),"",true);
		}
	}

	/**
	 * 显示推荐话题
	 */
	private void showRecomTopics(List<Topic> recomTopics,Topic currentTopic){
		// A null or empty list shows nothing and leaves mRecomTopicsView null, so back still
		// leaves the activity.
		if(!CollectionUtils.isEmpty(recomTopics)){
			// Inflated without a parent and added to the window content frame, so it covers the
			// whole layout.
			mRecomTopicsView = LayoutInflater.from(mContext).inflate(R.layout.include_show_recom_topics, null);
			((ViewGroup)getWindow().findViewById(android.R.id.content)).addView(mRecomTopicsView);
			HorizontalScrollTopicsView flowView =  (HorizontalScrollTopicsView) mRecomTopicsView.findViewById(R.id.hsl_recom_topics);
			flowView .setCurTopic(currentTopic);
			flowView.setColseable(0);
			flowView.setRefer(getRefer());
			flowView.setOtherInfo(mTopic.cid);
			flowView.setTopics(recomTopics);

			//下面进场动画
			Animation animation = AnimationUtils.loadAnimation(mContext,R.anim.slide_in_bottom);
			flowView.clearAnimation();
			flowView.startAnimation(animation);

			// Tapping the overlay outside the topic strip closes it.
			mRecomTopicsView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hideRecomTopics();
				}
			});
		}
	}

	public void hideRecomTopics(){
		((ViewGroup)getWindow().findViewById(android.R.id.content)).removeView(mRecomTopicsView);
		mRecomTopicsView = null;
	}
	@Override
	public void onError() {
		requestLoadData(LoadDataTask.LOAD_ACTION_REFRESH);
	}
	@Override
	public void onEmptyError() {
		requestLoadData(LoadDataTask.LOAD_ACTION_REFRESH);
	}
	@Override
	public void onRefresh() {
		requestLoadData(LoadDataTask.LOAD_ACTION_REFRESH);
	}
	@Override
	public void onMore() {
		if(mAdapter == null || mAdapter.getCount() <= 0){
			return;
		}
		if(mContent == null || mContent.last_pos == -1){
			return;
		}
		requestLoadData(LoadDataTask.LOAD_ACTION_MORE);
	}
	@Override
	public void onTopicLiked(Topic topic,List<Topic> recomTopics) {
		updateLikedBtn(true);
		showRecomTopics(recomTopics,topic);
	}
	@Override
	public void onCancelLikeTopic() {
		updateLikedBtn(false);
	}

	/**
	 * The header button is null-checked because setHeaderInfo creates it only when a topic exists.
	 */
	final void updateLikedBtn(boolean isLiked){
		if(isLiked){
			mActionBar.mThirdBtn.setText(R.string.app_btn_liked);
			mActionBar.mThirdBtn.setBackgroundResource(R.drawable.bg_attention_btn_sel);
			if(mHeaderTopicLikeBtn != null){
				mHeaderTopicLikeBtn.setText(R.string.app_btn_liked);
				mHeaderTopicLikeBtn.setBackgroundResource(R.drawable.bg_attention_btn_sel);
			}
		} else {
			mActionBar.mThirdBtn.setText(R.string.app_btn_like);
			mActionBar.mThirdBtn.setBackgroundResource(R.drawable.bg_attention_btn);
			if(mHeaderTopicLikeBtn != null){
				mHeaderTopicLikeBtn.setText(R.string.app_btn_like);
				mHeaderTopicLikeBtn.setBackgroundResource(R.drawable.bg_attention_btn);
			}
		}
	}

	/**
	 * Refreshes the list and re-reads the stored like state when topics are saved, deleted or
	 * changed elsewhere.
	 */
	class TopicChangeReceiver extends BroadcastReceiver {
		final TopicHomeActivity activity;

		TopicChangeReceiver(TopicHomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Skips work once the activity is finishing or before the adapter exists.
			if (activity.isFinishing() || activity.mAdapter == null) {
				return;
			}
			activity.mAdapter.notifyDataSetChanged();
			if (activity.mActionBar.mThirdBtn != null) {
				// Reads the like state from the DAO rather than the broadcast, so it matches
				// whatever was last stored.
				boolean isLiked = DaoFactory.getDao(TopicDao.class).isLiked(activity.mTopic.cid);
				activity.updateLikedBtn(isLiked);
			}
		}
	}

	/**
	 * Registered in onCreate for the three topic actions, and must be unregistered in onDestroy.
	 */
	private void registerReceiver() {
		mTopicChangeReceiver = new TopicChangeReceiver(TopicHomeActivity.this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("action_delete_topic");
		filter.addAction("action_save_topic");
		filter.addAction("action_change_topic");
		registerReceiver(mTopicChangeReceiver, filter);
	}

	private void unRegisterReceiver(){
		// The null check covers an activity that finished in onCreate before the receiver was
		// created.
		if(mTopicChangeReceiver != null){
			unregisterReceiver(mTopicChangeReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
	}

}
