/*
 * Shows recommended topics to a new user, with a switch row that fetches a fresh batch from the
 * server. setCardContent stores the card and lays out topics as a capped list of TopicViews
 * followed by a shared "more" footer; a grid branch goes through CardIncludeTopicsView. The switch
 * request pages with mNextGroup, spins the refresh icon while it runs, and on success replaces the
 * card's topics and title and lays them out again. Tapping a grid topic opens the topic's home
 * screen, passing the host activity's category as the source.
 */
package com.belvilor.android.squaredance.ui.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.CardContent.Card;
import com.belvilor.android.squaredance.content.TopicContent;
import com.belvilor.android.squaredance.ui.TopicHomeActivity;
import com.belvilor.android.squaredance.ui.UserRecommendActivity;
import com.belvilor.android.squaredance.ui.card.CardIncludeTopicsView.OnTopicItemClickListener;
import com.belvilor.android.squaredance.ui.extendviews.TopicView;
import com.belvilor.android.squaredance.ui.widget.NavigationMoreView;

import java.util.List;

import unnamed.ApiError;
import unnamed.BaseRequestTask;
import unnamed.CollectionUtils;
import unnamed.DaoFactory;
import unnamed.DensityUtils;
import unnamed.ImageLoader;
import unnamed.RequestParams;
import unnamed.ServerConfig;
import unnamed.ServiceConfigTask;
import com.belvilor.android.framework.analytics.Analytics;
import unnamed.StringUtils2;

public class CardRecommTopicsForNewUserView extends AbstractCard<Card> implements OnClickListener, OnTopicItemClickListener {

	private LinearLayout mSwitchLl, mContextView;
	private TextView mProfileName, mProfileNameSwitch;
	private CardIncludeTopicsView mTopicContent;
	private ImageView mSwitchTopicIv;
	
	private int mMargin;
	private NavigationMoreView mMoreView;
	private int mPosition;

	/**
	 * Paging cursor for the recommendation request. It starts at "1" and is replaced by the
	 * server's last_pos after each non-empty response.
	 */
	String mNextGroup = "1";
	private static final String LIST_MODE = "list_mode";
	private static final String GRID_MODE = "grid_mode";
	/**
	 * Only ever set to LIST_MODE here, so layoutView takes the list branch.
	 */
	private String mViewMode = LIST_MODE;

	public CardRecommTopicsForNewUserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	@TargetApi(11)
	public CardRecommTopicsForNewUserView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CardRecommTopicsForNewUserView(Context context, String refer) {
		super(context, refer);
		init();
	}

	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.list_item_card_recomm_topic_newuser, this);
		mSwitchLl = (LinearLayout) findViewById(R.id.ll_recomm_switch);
		mContextView = (LinearLayout) findViewById(R.id.ll_context);
		mProfileName = (TextView) findViewById(R.id.profile_title);
		mSwitchTopicIv = (ImageView) findViewById(R.id.iv_switch_topic);
		mProfileNameSwitch = (TextView) findViewById(R.id.profile_title_switch);
		mTopicContent = (CardIncludeTopicsView)findViewById(R.id.v_topics_context);

		ImageLoader.displayResource(R.drawable.ic_refresh_topic, mSwitchTopicIv);
		mMoreView = new NavigationMoreView(mContext);
		mMoreView.getView().setText(R.string.app_all);
		mMargin = (int) getContext().getResources().getDimension(R.dimen.global_padding);
		mSwitchLl.setOnClickListener(this);
		mProfileNameSwitch.setOnClickListener(this);
		mMoreView.setOnClickListener(this);
		mTopicContent.setOnTopicItemClickListener(this);
	}

	@Override
	public void setCardContent(Card content, int position, ViewGroup parent) {
		if(content == null) {
			return;
		}
		mCard = content;
		mPosition = position;
		layoutView();
		mTopicContent.setRefer(getCardRefer());
		// The switch label is gray once three or more topics are stored locally, and the accent
		// color otherwise. onClick applies the same threshold.
		mProfileNameSwitch.setTextColor(DaoFactory.getDao(TopicDao.class).findAll().size() >= 3 ? Color.GRAY : Color.parseColor("#2aa7e7"));
		// The analytics id prefers mReferCid and falls back to getOtherId() when mReferCid is
		// empty.
		analyticsScanedLcws(position, StringUtils2.isNotEmpty(mReferCid) ? mReferCid : getOtherId());
	}
	
	final void layoutView() {		
		// If no topics come back, the previous children stay in place and only the title changes.
		List<Topic> topics = mCard.getCardTopicsByTc(mCard.topics);
		mProfileName.setText(mCard.title);
		if(!CollectionUtils.isEmpty(topics)) {
			if (GRID_MODE.equals(mViewMode)) {
				layoutGridView(topics);
			} else {
				layoutListView(topics);
			}
		}
	}
	
	private void layoutListView(List<Topic> topics) {
		mTopicContent.setVisibility(View.GONE);
		mContextView.setVisibility(View.VISIBLE);
		mProfileNameSwitch.setVisibility(View.GONE);
		mContextView.removeAllViews();
		// The list is capped at the configured size. With 5 topics and a cap of 3, subList(0, 3)
		// shows the first three.
		for (Topic topic : topics.size() > ServiceConfigTask.getHtopicCardSize() ? topics.subList(0, ServiceConfigTask.getHtopicCardSize()) : topics) {
			TopicView topicView = new TopicView(mContext, true);
			topicView.setTopic(topic);
			topicView.setRefer(getCardRefer());
			topicView.setSourceRefer(getCardRefer());
			mContextView.addView(topicView);
			// Every topic, the last one included, gets a divider below it, which separates the
			// last topic from the footer added after the loop.
			mContextView.addView(createLine(mMargin, 0, mMargin, 0));
			analyticsScanedCids(topic, getCardRefer());
		}
		// removeAllViews above detached the footer, so it can be appended again without already
		// having a parent.
		mContextView.addView(mMoreView.getView());
	}
	
	private void layoutGridView(List<Topic> topics) {
		mContextView.setVisibility(View.GONE);
		mProfileNameSwitch.setVisibility(View.GONE);
		mTopicContent.setVisibility(View.VISIBLE);
		mTopicContent.setLikeVisible(false);
		mTopicContent.setTopics(topics);
	}

	@Override
	public void onClick(View v) {
		if (v == mSwitchLl) {
			loadRecomTopics();
			Analytics.getInstance().event("btncli", new String[]{"refer:" + getCardRefer(), "type:change_topic"});
		} else if (v == mProfileNameSwitch) {
			if (DaoFactory.getDao(TopicDao.class).findAll().size() >= 3) {
				CollectionUtils.showToast(mContext, "请取消喜欢后再更改", Toast.LENGTH_SHORT);
				mProfileNameSwitch.setTextColor(Color.GRAY);
			} else {
				mProfileNameSwitch.setTextColor(Color.parseColor("#2aa7e7"));
				Analytics.getInstance().event("btncli", new String[]{"refer:" + getCardRefer(), "type:change_profile"});
			}

		} else if (v == mMoreView.getView()) {
			if(mContext instanceof UserRecommendActivity) {
			}
		}
	}
	
	final void loading() {
		Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_animation);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		mSwitchTopicIv.startAnimation(operatingAnim);
	}
	
	final void loaded() {
		// Clearing the view's animation stops the rotation that loading started.
		mSwitchTopicIv.setAnimation(null);
	}
	
	private void loadRecomTopics() {
		// Each tap starts a new request. Callbacks run against whatever card is bound to the view
		// when they arrive.
		new BaseRequestTask<TopicContent>() {

			@Override
			protected void onPreExecute() {
				loading();
			}

			@Override
			protected String generalUrl() {
				RequestParams params = new RequestParams();
				params.put("group", mNextGroup);
				// Each request asks for three topics.
				params.put("topicSize", 3);
				// The category id is sent only when the host is a UserRecommendActivity.
				if(mContext instanceof UserRecommendActivity) {
					params.put("cid", ((UserRecommendActivity)mContext).getCurrentCategoryId());
				}
				return ServerConfig.getInstance().buildUrl(params.build(), ServerConfig.getInstance().recommTopicsApi);
			}

			@Override
			protected void onAuthFailure(int errCode) {}

			@Override
			protected void onError(int errCode, ApiError error) {
				loaded();
			}

			@Override
			protected void onSuccess(TopicContent t) {
				loaded();
				// A null or empty response leaves the card, the title and mNextGroup unchanged, so
				// the next tap asks for the same group again.
				if (t != null && !CollectionUtils.isEmpty(t.topics)) {
					mCard.setCardTopics(t.topics);
					mCard.title = t.title;
					layoutView();
					// The cursor advances only after the new topics are on screen, so a failed
					// request retries the same group.
					mNextGroup = t.last_pos;
				}
			}
			
		}.start(TopicContent.class);
	}

	/**
	 * Returns a full-width divider 0.7dp tall with the given margins.
	 */
	private View createLine(int left, int top, int right, int bottom) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dip2px(getContext(), 0.7f));
		params.setMargins(left, top, right, bottom);
		View line = new View(getContext());
		line.setBackgroundResource(R.color.bg_main);
		line.setLayoutParams(params);
		return line;
	}
	
	@Override
	public void topicMoreClick(View view, int position) {}
	
	@Override
	public void topicItemClick(View view, View invokeView, Topic topic) {
		// The source category is empty unless the host is a UserRecommendActivity.
		String topicSourceCid = "";
		if(mContext instanceof UserRecommendActivity) {
			topicSourceCid = ((UserRecommendActivity)mContext).getCurrentCategoryId();
		}
		TopicHomeActivity.invoke(mContext, topic, getCardRefer(), topicSourceCid);
	}
}
