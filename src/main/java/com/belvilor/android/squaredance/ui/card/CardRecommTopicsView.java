/*
 * Shows a card with a title row and a list of topics, and lets the user swap in a fresh
 * server-recommended set by tapping the title row. setCardContent stores the card, and setValue
 * builds a new CardScrollTopicAdapter from it. A tap runs loadRecomTopics, which spins the refresh
 * icon and starts the request. The request's callbacks then stop the spinner and, on success,
 * write the new title and topics into both the view and mCard. The refresh expects a non-null card
 * to have been bound first, because onSuccess reuses the mCard and mTopicScrollAdapter that
 * binding set up.
 */
package com.belvilor.android.squaredance.ui.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.CardContent;
import com.belvilor.android.squaredance.content.TopicContent;
import com.belvilor.android.squaredance.ui.UserRecommendActivity;
import com.belvilor.android.squaredance.ui.adapters.CardScrollTopicAdapter;
import com.belvilor.android.squaredance.ui.extendviews.LinearListView;

import com.belvilor.android.framework.analytics.Analytics;
import unnamed.ApiError;
import unnamed.BaseRequestTask;
import unnamed.CollectionUtils;
import unnamed.ImageLoader;
import unnamed.RequestParams;
import unnamed.ServerConfig;
import unnamed.StringUtils2;

/**
 * 推荐话题
 */
public class CardRecommTopicsView extends AbstractCard<CardContent.Card> implements View.OnClickListener{

	TextView mTitleTv;
	LinearListView mLinearLv;
	CardScrollTopicAdapter mTopicScrollAdapter;
	private int mPosition;

	private ImageView mSwitchTopicIv;
	private RelativeLayout mTopicTitle;

	public CardRecommTopicsView(Context context, String refer) {
		super(context, refer);
		init();
	}

	public CardRecommTopicsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CardRecommTopicsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Inflates the layout into this view. Only the title row gets a click listener, so taps
	 * elsewhere on the card never trigger a refresh.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_card_recomm_topic, this);

		mTitleTv = (TextView) findViewById(R.id.topic_title);
		mSwitchTopicIv = (ImageView) findViewById(R.id.iv_recomm_switch);
		mLinearLv = (LinearListView) findViewById(R.id.ll_recom_topics);
		mTopicTitle = (RelativeLayout) findViewById(R.id.rl_recomm_topic_title);
		mTopicTitle.setOnClickListener(this);
		ImageLoader.displayResource(R.drawable.ic_refresh_topic,mSwitchTopicIv);
	}

	@Override
	public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
		// A null card is ignored, so the view keeps whatever it showed before and no scan event is
		// reported.
		if(card != null){
			mCard = card;
			setValue();
			analyticsScanedLcws(position, getOtherId());
		}
	}

	/**
	 * Creates a fresh adapter on every bind and fills it with the topics converted by
	 * getCardTopicsByTc. It calls hideLike and setClickable(true) before attaching the adapter to
	 * the list.
	 */
	private void setValue() {
		mTitleTv.setText(mCard.title);
		mTopicTitle.setVisibility(View.VISIBLE);
		mTopicScrollAdapter = new CardScrollTopicAdapter(getContext(), getCardRefer());
		mTopicScrollAdapter.setList(mCard.getCardTopicsByTc(mCard.topics));
		mTopicScrollAdapter.hideLike();
		mTopicScrollAdapter.setClickable(true);
		mLinearLv.setAdapter(mTopicScrollAdapter);
	}
	
	/**
	 * 话题数据请求
	 */
	private void loadRecomTopics() {
		// The spinner starts before the request. All three callbacks end by calling loaded(), so
		// the icon stops on success, on error and on auth failure.
		loading();
		new BaseRequestTask<TopicContent>() {

			@Override
			protected String generalUrl() {
				RequestParams params = new RequestParams();
				// The category id is read only when this card is hosted by UserRecommendActivity;
				// in any other host the URL carries no cid parameter.
				if(getContext() instanceof UserRecommendActivity){

					String mCateGoryId = ((UserRecommendActivity)getContext()).getCurrentCategoryId();
					// An empty id and the ids "2" and "3" are left out. For example, id "5" adds
					// cid=5, while id "2" sends the request with no cid.
					if(!StringUtils2.isEmpty(mCateGoryId)&&!"2".equals(mCateGoryId)&&!"3".equals(mCateGoryId)){
						params.put("cid", mCateGoryId);
					}
				}

				ArrayMap<String, String> url = params.build();

				return ServerConfig.getInstance().buildUrl(url,
						ServerConfig.getInstance().topicRecommUrl);
			}

			@Override
			protected void onAuthFailure(int errCode) {
				loaded();
			}

			@Override
			protected void onError(int errCode, ApiError error) {
				loaded();
			}

			@Override
			protected void onSuccess(TopicContent respObj) {
				// A null response or an empty topic list leaves the current title and topics
				// untouched; only the spinner is stopped.
				if (respObj != null && !CollectionUtils.isEmpty(respObj.topics)) {

					mCard.title = respObj.title;
					mTitleTv.setText(mCard.title);
					mTopicScrollAdapter.setList(respObj.topics);
					// The new topics are written back into the card so that rebinding this card
					// later shows the refreshed set, not the old one.
					mCard.setCardTopics(respObj.topics);
					// Re-attaches the adapter after its list was replaced so the list view
					// rebuilds its items from the new data.
					mLinearLv.setAdapter(mTopicScrollAdapter);
				}

				loaded();
			}
		}.start(TopicContent.class);
	}

	/**
	 * 旋转图标
	 */
	private void loading(){
		// The linear interpolator makes the rotation turn at a constant rate instead of easing in
		// and out.
		Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_animation);
		LinearInterpolator lin = new LinearInterpolator();

		operatingAnim.setInterpolator(lin);
		mSwitchTopicIv.startAnimation(operatingAnim);
	}

	final void loaded() {
		mSwitchTopicIv.setAnimation(null);
	}

	@Override
	public void onClick(View v) {

		// Only the title row starts a refresh. Each tap also logs a button-click event tagged with
		// this card's refer.
		if(v == mTopicTitle){
			loadRecomTopics();
			Analytics.getInstance().event("btncli",
					new String[]{"refer:" + getCardRefer()});
		}
	}
}
