/*
 * Shows the detail screen for one playlist passed in through the intent. It reads the PlayList
 * extra, builds the header and the two sticky views, then loads that playlist's cards through the
 * nested RequestDataTask into HomeAdapter, with ads inserted and their objects cached by position
 * in mBaiduAdMap. List scrolling drives the action bar background alpha, switches between
 * transparent and solid title styles, and shows a top copy of the sticky view once the first
 * header block passes under the bar. Follow and unfollow go through PlaylistLikeHelper with the
 * activity as listener, and keepPlSuccess/delPlSuccess restyle the buttons. getExtra must run
 * before initView, because most methods dereference mPlayList.
 */
package com.belvilor.android.squaredance.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import unnamed.ApiError;
import unnamed.BaseRequestTask;
import unnamed.NetworkUtils;
import unnamed.RequestParams;
import unnamed.ServerConfig;
import unnamed.TopicHelper;

import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ad.IBaseAd;
import com.belvilor.android.squaredance.content.CardContent;
import com.belvilor.android.squaredance.content.CardContent.Card;
import com.belvilor.android.squaredance.ui.adapters.HomeAdapter;
import com.belvilor.android.squaredance.ui.extendviews.FadingActionBar;
import com.belvilor.android.squaredance.ui.extendviews.ListStickyView;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView;
import com.belvilor.android.squaredance.ui.extendviews.LoadStatusView.OnLoadErrorListener;
import com.belvilor.android.squaredance.ui.widget.ScrollOverListView;
import com.belvilor.android.squaredance.ui.widget.ScrollOverListView.OnListViewScrollListener;
import com.belvilor.android.squaredance.ui.widget.ScrollOverListView.OnPullDownListener;

import java.util.List;

import unnamed.AdManager;
import unnamed.AdPositionStore;
import com.belvilor.android.framework.analytics.Analytics;
import unnamed.DateFormatter;
import unnamed.DensityUtils;
import unnamed.FlagListener;
import unnamed.LoginGuard;
import unnamed.PlaylistAttentionListener;
import unnamed.PlaylistLikeHelper;
import unnamed.PreferenceUtils;
import unnamed.StringUtils2;
import unnamed.TextSizeUtils;
import unnamed.CollectionUtils;

public class TopPlayListDetailActivity extends SwipeBackActivity implements FlagListener,PlaylistAttentionListener,AdPositionStore,android.view.View.OnClickListener,OnLoadErrorListener,OnListViewScrollListener,OnPullDownListener{
	
	/**
	 * Set once from the intent, then changed in place (liked, isPinned, lastVideoWid) by clicks
	 * and server responses; RequestDataTask reads its id to build the request URL.
	 */
	PlayList mPlayList;
	HomeAdapter mAdapter;
	ListStickyView mStickyLayout;
	ListStickyView mTopStickyLayout;
	LoadStatusView mLoadStatusView;
	ScrollOverListView mListView;
	
	private FadingActionBar mActionBar;
	private ImageButton mHeaderPlPinnedBtn;
	private Drawable mActionBarBgDrawable;
	private LinearLayout mFirstHeaderLayout;
	private FrameLayout mCoverLayout;
	private String mSourceRefer;
	private String mSourceCateCid;
	private String mSpos;
	private TextView mHeaderPlLikeBtn;
	/**
	 * Cards from the last successful load without inserted ads; getVideoPosition searches this
	 * list, not the adapter contents.
	 */
	List<Card> mCardList;
	
	/**
	 * Ad objects keyed by list position; emptied before every successful reload, so the ad count
	 * handed to insertAdCards at that moment is 0.
	 */
	ArrayMap<Integer, IBaseAd> mBaiduAdMap = new ArrayMap<Integer, IBaseAd>();
	
	/**
	 * Starts the screen without a spos extra, so mSpos stays null and onResume concatenates it as
	 * "spos:null".
	 */
	public static void invoke(Context context, PlayList playList, String sourceRefer, String sourceCid) {
		Intent intent = new Intent(context, TopPlayListDetailActivity.class);
		intent.putExtra("extra_playlist", playList);
		intent.putExtra("source", sourceRefer);
		intent.putExtra("sinfo", sourceCid);
		context.startActivity(intent);
	}
	
	public static void invoke(Context context, PlayList playList, String sourceRefer, String sourceCid, String spos){
		Intent intent = new Intent(context, TopPlayListDetailActivity.class);
		intent.putExtra("extra_playlist", playList);
		intent.putExtra("source", sourceRefer);
		intent.putExtra("sinfo", sourceCid);
		intent.putExtra("spos", spos);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both are set before super.onCreate; automatic analytics is off and the page view is
		// reported by hand in onResume instead.
		initTitleBar = false;
		enableAnalytics(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_top_playlist_detail);
		getExtra();
		// Without a playlist every later step would dereference null, so the screen closes before
		// any view setup, request or ad refresh.
		if(mPlayList == null) {
			finish();
			return;
		}
		initView();
		setListener();
		loadData();
		AdManager.getInstance().refreshAds(getRefer());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// ctag and sinfo fall back to empty strings, while spos is concatenated as-is and may be
		// null.
		Analytics.getInstance().pageView(new String[]{"refer:" + getRefer(), "ctag:" + (StringUtils2.isEmpty(mPlayList.ctag) ? "" : mPlayList.ctag), 
				"rseq:" + getReferSeq(), "info:" + mPlayList.id,
				"source:" + mSourceRefer,"sinfo:" + ((StringUtils2.isEmpty(mSourceCateCid)) ? "" : mSourceCateCid),"spos:" + mSpos});
	}
	
	private void getExtra() {
		Intent intent = getIntent();
		mPlayList = (PlayList) intent.getSerializableExtra("extra_playlist");
		mSourceRefer = intent.getStringExtra("source");
		mSourceCateCid = intent.getStringExtra("sinfo");
		mSpos = intent.getStringExtra("spos");
	}
	
	private void initView() {
		mActionBar = (FadingActionBar) findViewById(R.id.fad_action_bar);
		mLoadStatusView = (LoadStatusView) findViewById(R.id.lsv_context);
		mListView = (ScrollOverListView) findViewById(R.id.slv_top_playlist_detail);
		mAdapter = new HomeAdapter(this, getRefer(), this);
		mListView.setAdapter(mAdapter);
		
		mCoverLayout = (FrameLayout) findViewById(R.id.flayout_toppl_cover);
		
		setActionBarInfo();
		setHeaderInfo();
		updateLikedBtn(mPlayList.liked);
		updateCoverView();
	}

	private void setActionBarInfo() {
		// fading action bar
		mActionBarBgDrawable = getResources().getDrawable(
				R.drawable.ic_blue);
		mActionBar.setBackgroundDrawable(mActionBarBgDrawable);
		// The first (save) button is shown only to logged-in users; share is always visible.
		if (LoginGuard.getInstance().isLogin(mContext)) {
			mActionBar.mFirstBtn.setVisibility(View.VISIBLE);
		} else {
			mActionBar.mFirstBtn.setVisibility(View.GONE);
		}
		mActionBar.mSecondBtn.setVisibility(View.VISIBLE);
	}
	
	private void setHeaderInfo() {
		View superHeader = mListView.getSuperHeader();
		
		View ivBg = (View) findViewById(R.id.img_header_bg);
		View layoutBottom = (View) findViewById(R.id.llayout_bottom_of_header);
		// The header background keeps a 274:750 ratio to screen width, multiplied before dividing
		// so the ratio is not truncated to 0; a 1080 px wide screen gives 295920 / 750 = 394 px.
		int height = DensityUtils.getScreenWidth(this) * 274/750;
		ViewGroup.LayoutParams params = ivBg.getLayoutParams();
		params.height = height;
		ivBg.setLayoutParams(params);
		// One LayoutParams instance is applied to both views, so they share the same object and
		// height.
		layoutBottom.setLayoutParams(params);
		
		// These views come from the list's super header, while mTopStickyLayout comes from the
		// activity layout. Both sticky views get the same playlist and click listener so either
		// copy behaves alike.
		mFirstHeaderLayout = (LinearLayout) superHeader.findViewById(R.id.rlayout_top_pl_header_top);
		mStickyLayout = (ListStickyView) superHeader.findViewById(R.id.v_top_pl_sticky_view);
		mTopStickyLayout = (ListStickyView) findViewById(R.id.v_top_pl_detail_sticky);
		mHeaderPlLikeBtn = (TextView) superHeader.findViewById(R.id.tv_pl_attention);
		mHeaderPlPinnedBtn = (ImageButton) superHeader.findViewById(R.id.ib_pl_pinned);
		if (mPlayList != null) {
			mStickyLayout.setPlayList(mPlayList);
			mTopStickyLayout.setPlayList(mPlayList);

			mActionBar.mCenterTv.setText(mPlayList.favCount + "关注");

			TextView plNameTV = (TextView) superHeader.findViewById(R.id.tv_playlist_name);
			plNameTV.setText(mPlayList.name);
			TextView tvPlInfo = (TextView) superHeader.findViewById(R.id.tv_playlist_info);
			// The info line is formatted from the formatted play total, the follow count and the
			// formatted update time, in that order.
			tvPlInfo.setText(String.format(getString(R.string.pl_detail_play_count_time), CollectionUtils.formatCount((long) mPlayList.total), 
					String.valueOf(mPlayList.favCount), DateFormatter.format(String.valueOf(mPlayList.update))));
			TextSizeUtils.setTextSize(plNameTV, R.dimen.text_size_big);
			TextSizeUtils.setTextSize(tvPlInfo, R.dimen.text_size_least_small);
		}
	}
	
	/**
	 * Syncs the action bar follow button, the header follow text and the pinned button. The pinned
	 * button is visible only when followed and logged in, and its icon follows isPinned. Null
	 * checks let it run before all views are bound.
	 */
	final void updateLikedBtn(boolean liked) {
		if (liked) {
			if(LoginGuard.getInstance().isLogin(mContext)){
				mHeaderPlPinnedBtn.setVisibility(View.VISIBLE);
			}else{
				mHeaderPlPinnedBtn.setVisibility(View.GONE);
			}
			mHeaderPlPinnedBtn.setImageResource(mPlayList.isPinned ? R.drawable.ic_message_sel : R.drawable.ic_message_nor);
			if (mActionBar != null && mActionBar.mThirdBtn != null) {
				mActionBar.mThirdBtn.setText(R.string.app_btn_attended);
				mActionBar.mThirdBtn.setBackgroundResource(R.drawable.bg_attention_btn_sel);
			}
			if (mHeaderPlLikeBtn != null) {
				mHeaderPlLikeBtn.setText(R.string.app_btn_attended);
				mHeaderPlLikeBtn.setBackgroundResource(R.drawable.bg_attention_btn_sel);
			}
		} else {
			mHeaderPlPinnedBtn.setVisibility(View.GONE);
			if (mActionBar != null && mActionBar.mThirdBtn != null) {
				mActionBar.mThirdBtn.setText(R.string.app_btn_attend);
				mActionBar.mThirdBtn.setBackgroundResource(R.drawable.bg_attention_btn);
			}
			if (mHeaderPlLikeBtn != null) {
				mHeaderPlLikeBtn.setText(R.string.app_btn_attend);
				mHeaderPlLikeBtn.setBackgroundResource(R.drawable.bg_attention_btn);
			}
		}
	}
	
	/**
	 * 更新推荐歌单指示view
	 */
	private void updateCoverView(){
		// The hint overlay appears only the first time a followed playlist is shown, and the
		// preference flag is written at that moment. Later calls, including the overlay's own
		// click, hide it. Unfollowed playlists leave its visibility untouched.
		if(mPlayList.liked){
			if(PreferenceUtils.getBoolean("flag_has_show_in_playlist", false)){
				mCoverLayout.setVisibility(View.GONE);
			}else{
				PreferenceUtils.putBoolean("flag_has_show_in_playlist", true);
				mCoverLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void setListener() {
		// header
		mListView.setOnPullDownListener(this);
		// 滚动
		mListView.setOnListViewScrollListener(this);
		
		mLoadStatusView.setLoadErrorListener(this);
		mStickyLayout.setClickListener(this);
		mTopStickyLayout.setClickListener(this);
		mActionBar.mFirstBtn.setOnClickListener(this);
		mActionBar.mSecondBtn.setOnClickListener(this);
		mActionBar.mFirstBtn.setContentDescription(getString(R.string.action_keep));
		mActionBar.mSecondBtn.setContentDescription(getString(R.string.action_share));
		mActionBar.mThirdBtn.setOnClickListener(this);
		mHeaderPlLikeBtn.setOnClickListener(this);
		mHeaderPlPinnedBtn.setOnClickListener(this);
		mCoverLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// One handler serves the action bar buttons, header buttons, cover overlay and both sticky
		// views.
		switch (v.getId()) {
		case R.id.imgbtn_fisrt_action:// 登陆
			// The two login entries differ only in the numeric code and tag passed to LoginGuard.
			LoginGuard.getInstance().login(this, null, true, getRefer(), 6, mPlayList == null ? "" : mPlayList.name, "bd_qd");
			break;
		case R.id.imgbtn_second_action:// 分享
			if(mPlayList != null){
				Topic topic = mPlayList.getTopic();
				BlutoothShareActivity.invoke(this, mPlayList, getRefer(), 
						topic == null ? "" : topic.cid, 2);
			}
			break;
		case R.id.imgbtn_third_action:// 关注
		case R.id.tv_pl_attention:
			likePlaylist();
			break;
		case R.id.llayout_topic:// 进入话题主页
			TopicHomeActivity.invoke(this, mPlayList.getTopic(), getRefer());
			break;
		case R.id.tv_more_pl:// 更多推荐歌单
			RelatePlayListActivity.invoke(this, mPlayList);
			break;
		case R.id.ib_pl_pinned:
			LoginGuard.getInstance().login(this, null, true, getRefer(), 7, mPlayList == null ? "" : mPlayList.name, "qd_tip_on");
			break;
		case R.id.flayout_toppl_cover:// 指示层
			updateCoverView();
			break;
		default:
			break;
		}
	}
	private void likePlaylist() {
		if(mPlayList != null) {
			// The first video's wid is stored before the request. It is an empty string when the
			// video list is empty or its first entry is null.
			mPlayList.lastVideoWid = getWid();
			// Toggles on the current liked flag; the flag itself is updated later by server data,
			// not here.
			if(mPlayList.liked) {
				PlaylistLikeHelper.cancelLikePlaylist(this, mPlayList, getRefer(), this, "");
			} else {
				PlaylistLikeHelper.likePlaylist(this, mPlayList, getRefer(), this, "");
			}
		}
	}
	
	private String getWid() {
		if(!CollectionUtils.isEmpty(mPlayList.videos)&& mPlayList.videos.get(0) != null) {
			return mPlayList.videos.get(0).wid;
		}
		return "";
	}

	@Override
	public void onListViewScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 滚动
		View view2 = view.getChildAt(0);
		// No child means nothing is laid out yet, so the sticky copy is hidden and the bar goes
		// fully transparent.
		if (view2 == null) {
			mTopStickyLayout.setVisibility(View.GONE);
			onNewScroll(0);
		} else {
			if (view2 == mListView.getSuperHeader()) {
				// The header counts as passed once its hidden part (-top) plus the action bar
				// height reaches the first block's height. With a 120 px bar and a 400 px block, a
				// header top of -280 gives 280 + 120 = 400, which shows the top sticky view and
				// pins the scroll value at 400.
				if (-view2.getTop() + mActionBar.getHeight() >= mFirstHeaderLayout.getHeight()) {
					mTopStickyLayout.setVisibility(View.VISIBLE);
					onNewScroll(mFirstHeaderLayout.getHeight());
				} else {
					mTopStickyLayout.setVisibility(View.GONE);
					onNewScroll(-view2.getTop());
				}
			} else {
				// Any other first child means the super header has scrolled entirely off screen.
				mTopStickyLayout.setVisibility(View.VISIBLE);
				onNewScroll(mFirstHeaderLayout.getHeight());
			}
		}
	}
	
	private void onNewScroll(int newScroll) {
		// The fade range is the super header height minus the title bar height and the sticky view
		// height. The scroll is clamped to 0..range and scaled to 0..255. A range of 500 and a
		// scroll of 250 give rate 0.5 and alpha 127 after truncation.
		int scrollViewMeasuredHeight = mListView.getSuperHeader().getHeight() - getResources().getDimensionPixelSize(R.dimen.title_bar_height) - mStickyLayout.getHeight();
		int currPixel = Math.min(Math.max(newScroll, 0), scrollViewMeasuredHeight);
		float rate = (float) currPixel / (float) (scrollViewMeasuredHeight);
		int translate = (int) (255.0f * rate);
		onTranslate(translate);
	}
	
	public void onTranslate(int translate) {
		// Only full opacity (255) switches to the solid style; every smaller alpha keeps the
		// transparent style.
		if (translate == 255) {
			updateTitleStyle(false);
		}else{
			updateTitleStyle(true);
		}
		if (mActionBarBgDrawable != null) {
			mActionBarBgDrawable.setAlpha(translate);
		}
	}
	
	private void updateTitleStyle(boolean transparent) {
		// Over the transparent header, white icons are used and the title count and follow button
		// are hidden. The solid style shows them with gray icons.
		if(transparent){
			mActionBar.mCenterTv.setVisibility(View.GONE);
			mActionBar.mFirstBtn.setImageResource(R.drawable.ic_save_white);
			mActionBar.mSecondBtn.setImageResource(R.drawable.ic_share_white);
			mActionBar.mThirdBtn.setVisibility(View.GONE);
		}else{
			mActionBar.mCenterTv.setVisibility(View.VISIBLE);
			mActionBar.mFirstBtn.setImageResource(R.drawable.ic_save_gray);
			mActionBar.mSecondBtn.setImageResource(R.drawable.ic_share_gray);
			mActionBar.mThirdBtn.setVisibility(View.VISIBLE);
		}
		mActionBar.setTitleStyle(transparent);
	}

	final void showLoadStatus(int status, String refer) {
		mLoadStatusView.setStatus(status, refer);
	}
	/**
	 * Pull-down, error retry and empty retry all rerun the same first-page request, and onMore
	 * does nothing.
	 */
	@Override
	public void onRefresh() {
		// 刷新
		new RequestDataTask(this).start(CardContent.class);
	}

	@Override
	public void onMore() {
	}

	@Override
	public void onError() {
		new RequestDataTask(this).start(CardContent.class);
	}
	
	@Override
	public void onEmptyError() {
		new RequestDataTask(this).start(CardContent.class);
	}
	
	private void loadData() {
		// The loading status is set only for the first load; refreshes rely on the list's own pull
		// indicator.
		showLoadStatus(LoadStatusView.Status.STATUS_LOADING, getRefer());
		new RequestDataTask(this).start(CardContent.class);
	}

	@Override
	public void openFlagSuccess() {
		mHeaderPlPinnedBtn.setImageResource(R.drawable.ic_message_sel);
	}

	@Override
	public void closeFlagSuccess() {
		mHeaderPlPinnedBtn.setImageResource(R.drawable.ic_message_nor);
	}

	@Override
	public void setNativeResponseByPosition(int position, IBaseAd ad) {
		// Ads delivered while the activity is finishing are dropped.
		if(!isFinishing()) {
			if (mBaiduAdMap == null) {
				mBaiduAdMap = new ArrayMap<Integer, IBaseAd>();
			}
			mBaiduAdMap.put(position, ad);
		}
	}
	
	@Override
	public IBaseAd getNativeResponseByPosition(int position) {
		// Returns null for any position without a stored ad.
		if (mBaiduAdMap == null || mBaiduAdMap.isEmpty() || !mBaiduAdMap.containsKey(position)) {
			return null;
		}
		return mBaiduAdMap.get(position);
	}
	
	/**
	 * Returns the card's index among video cards (ct "v") by subtracting the non-video cards seen
	 * so far, matching by identity. For [video, other, video] and the third card, 2 - 1 gives 1.
	 * An absent card, empty list or null card gives 0.
	 */
	public int getVideoPosition(Card videoCard) {
		int videoPos = 0;
		if(CollectionUtils.isEmpty(mCardList) || videoCard == null) {
			return videoPos;
		}
		int nonVideoCardCount = 0;
		for(int pos = 0; pos < mCardList.size(); pos++) {
			Card card = mCardList.get(pos);
			if(!"v".equals(card.ct)) {
				nonVideoCardCount++;
			}
			if(videoCard == card) {
				videoPos = pos - nonVideoCardCount;
				return videoPos;
			}
		}
		return videoPos;
	}

	@Override
	public void keepPlSuccess() {
		// Following also reruns the hint overlay check, so the hint can appear on the first
		// follow.
		updateLikedBtn(true);
		updateCoverView();
	}

	@Override
	public void delPlSuccess() {
		updateLikedBtn(false);
	}

	@Override
	public String getRefer() {
		return "ptop_qudan";
	}

	/**
	 * Keeps a strong reference to the activity and writes its fields directly from the callbacks.
	 */
	static class RequestDataTask 
	extends BaseRequestTask<CardContent> {

		final TopPlayListDetailActivity activity;
	
		RequestDataTask(TopPlayListDetailActivity activity) {
			this.activity = activity;
		}
	
		@Override
		protected String generalUrl() {
			RequestParams params = new RequestParams();
			// Always asks for the first page: size 10 with an empty start.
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
			// Both list indicators are stopped, whichever gesture started the request.
			activity.mListView.refreshComplete();
			activity.mListView.loadMoreComplete();
			loadEnd();
		}

		@Override
		protected void onSuccess(CardContent content) {
			if(content != null) {
				TopicHelper.saveTopics(content.topics, false);
			}
			activity.showLoadStatus(LoadStatusView.Status.STATUS_COMPLETION, activity.getRefer());
			activity.mListView.refreshComplete();
			activity.mListView.loadMoreComplete();
			if (content != null) {
				// Server state overrides the intent copy only for liked and isPinned, and the
				// sticky views receive the server object itself.
				if (content.qudan != null) {
					activity.mPlayList.liked = content.qudan.liked;
					activity.mPlayList.isPinned = content.qudan.isPinned;
					activity.updateLikedBtn(activity.mPlayList.liked);
					activity.mStickyLayout.setPlayList(content.qudan);
					activity.mTopStickyLayout.setPlayList(content.qudan);
				}
				// An empty card list keeps the previous cards and ads on screen with the status at
				// completion.
				if(!CollectionUtils.isEmpty(content.cards)) {
					activity.mCardList = content.cards;
					activity.mAdapter.clean();
					// The ad map is emptied before insertion so positions from the old list cannot
					// map onto the new cards.
					activity.mBaiduAdMap.clear();
					//插入广告
					activity.mAdapter.addAll(AdManager.getInstance().insertAdCards(content.cards, true, activity.mAdapter, activity.mBaiduAdMap.size(), content.flowPage));
					activity.mAdapter.notifyDataSetChanged();
					activity.mListView.setShowHeader();	
					activity.mListView.setHideHeader();
				}
			} else {
				// Null content is handled like a failed request.
				loadEnd();
			}
		}
	
		private void loadEnd() {
			// A working network means the server data was bad; otherwise a network error is shown.
			// The adapter is emptied in both cases.
			activity.mLoadStatusView.setStatus(NetworkUtils.isNetworkAvailable(activity.mContext) ? LoadStatusView.Status.STATUS_DATA_ERROR
					: LoadStatusView.Status.STATUS_NET_ERROR, activity.getRefer());
			activity.mAdapter.clean();
			activity.mAdapter.notifyDataSetChanged();
		}
	}
}
