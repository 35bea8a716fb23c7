/*
 * Shows a search-result card of related topics as a vertical list of TopicView rows with divider
 * lines between them. The expanded state lives on the hosting SearchResultActivity (isTopicExpend
 * and setTopicExpend), not on this view, so it survives rebinding. While collapsed, at most three
 * topics are shown, and an expand row is added when there are more. Tapping the expand row sets
 * the flag and rebuilds the list. Each row reports likes back here, and this card tells the
 * activity that the topic set changed and, after a like, asks it to show recommendations.
 */
package com.belvilor.android.squaredance.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.CardContent;
import com.belvilor.android.squaredance.ui.SearchResultActivity;
import com.belvilor.android.squaredance.ui.extendviews.OnTopicLikedListener;
import com.belvilor.android.squaredance.ui.extendviews.TopicView;
import com.belvilor.android.squaredance.ui.widget.NavigationMoreView;

import java.util.List;

import com.belvilor.android.framework.analytics.Analytics;
import unnamed.CollectionUtils;
import unnamed.DensityUtils;

/**
 * 话题推荐卡片
 */
public class CardSearchHomeTopicView extends AbstractCard<CardContent.Card> implements View.OnClickListener, OnTopicLikedListener {

	private CardContent.Card mCard;
	private TopicView mTopicView;
	private RelativeLayout mTitleView;
	private LinearLayout mContextView;
	private NavigationMoreView mMoreView;
	private boolean useMore;
	private int mMargin;
	private SearchResultActivity mActivity;
	
	public CardSearchHomeTopicView(Context context, String refer) {
		super(context, refer);
		init();
	}

	public CardSearchHomeTopicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	@Override
	public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
		if(card != null){
			mCard= card;
			layoutView();
		}
	}

	private void init() {
		// The context is cast during construction, so this card can only be created inside a
		// SearchResultActivity; any other host throws ClassCastException.
		mActivity = (SearchResultActivity)mContext;
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_card_search_topic, this);
		this.mTopicView = (TopicView) findViewById(R.id.topicview);
		this.mTitleView = (RelativeLayout) findViewById(R.id.ll_title);
		this.mContextView = (LinearLayout) findViewById(R.id.ll_context);
		this.mMoreView = new NavigationMoreView(mContext);
		this.mMoreView.setOnClickListener(this);
		this.mMargin = (int) getContext().getResources().getDimension(R.dimen.global_padding);
		mTopicView.setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.topic_title);
		title.setText(mContext.getString(R.string.relate_topic));
		findViewById(R.id.tv_app_all).setVisibility(GONE);
	}

	private void layoutView() {
		// Clears the rows so that a rebind, or the rebuild after expanding, replaces them instead
		// of adding to them.
		this.mContextView.removeAllViews();
		if (!CollectionUtils.isEmpty(mCard.topics)) {
			List<Topic> topics = mCard.getCardTopicsByTc(mCard.topics);
			int len = topics.size();
			// While collapsed the row count is capped at 3. With 5 topics, 3 rows and 2 dividers
			// are shown; once expanded, all 5 rows and 4 dividers appear.
			if(!mActivity.isTopicExpend() && len >= 3)
				len = 3;
			for (int i = 0; i < len; i++) {
				Topic topic = topics.get(i);
				TopicView topicView = new TopicView(mContext, true);
				topicView.setTopic(topic);
				mContextView.addView(topicView);
				if(i != len - 1){
					mContextView.addView(createLine(mMargin, 0, mMargin, 0));
				}
				//话题点击添加监听
				topicView.setOnTopicLikedFeedbackRecomTopics(this);
				// Only topics that are actually shown are reported as seen. Hidden ones are
				// reported when the card is expanded and rebuilt.
				analyticsScanedCids(topic, getCardRefer());
			}
			
			// This tests the full list size, not the capped count. Exactly 3 topics gives no
			// expand row, while 4 or more topics in the collapsed state do.
			if(!mActivity.isTopicExpend() && topics.size() > 3){
				mMoreView.setStatus(getContext().getString(R.string.expand_data));
				mContextView.addView(createLine(mMargin, 0, mMargin, 0));
				mContextView.addView(mMoreView.getView());
			}
		}
	}
	

	/**
	 * Builds a full-width divider 0.7dp tall with the bg_main colour and the given side margins.
	 */
	private View createLine(int left, int top, int right, int bottom) {
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 0.7f));
		lineParams.setMargins(left, top, right, bottom);
		View line = new View(getContext());
		line.setBackgroundResource(R.color.bg_main);
		line.setLayoutParams(lineParams);
		return line;
	}


	/**
	 * 用户喜欢了话题后的回调，展示推荐话题
	 */
	@Override
	public void onTopicLiked(Topic topic, List<Topic> recommTopics) {

		// A null topic or an empty recommendation list does nothing, and the changed flag is not
		// set.
		if (topic == null || CollectionUtils.isEmpty(recommTopics)) {
			return;
		} else {
			//添加话题成功， 标记话题是否添加了
			mActivity.setTopicChanged(true);
			((SearchResultActivity)mContext).showRecomTopics(topic, recommTopics);
		}
	}

	/**
	 * Any cancelled like marks the activity's topic set as changed, whether or not it was liked
	 * during this session.
	 */
	@Override
	public void onCancelLikeTopic() {
		//取消喜欢话题，标记话题是否添加了
		mActivity.setTopicChanged(true);
	}

	//查看更多
	@Override
	public void onClick(View view) {
		// The flag is set before layoutView so the rebuild shows every topic and leaves out the
		// expand row. The event is tagged type open_t.
		if(view == mMoreView.getView()){
			mActivity.setTopicExpend(true);
			layoutView();
			Analytics.getInstance().event("btncli",
					new String[]{"refer:" + getCardRefer(), "type:open_t"});
		}
	}
}
