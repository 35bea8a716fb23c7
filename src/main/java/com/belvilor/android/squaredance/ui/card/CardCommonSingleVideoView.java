/*
 * Wraps one card's video in a CardIncludeVideosView and places it inside the ll_context container.
 * setCardContent stores the card, position and parent, rebuilds the child view, then logs an
 * impression when shown in search results. The child receives query, refer ids and the item click
 * listener from this card, so those must be set before binding.
 */
package com.belvilor.android.squaredance.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.CardContent.Card;
import com.belvilor.android.squaredance.ui.SearchResultActivity;
import com.belvilor.android.squaredance.ui.adapters.HomeAdapter;
import com.belvilor.android.squaredance.ui.adapters.HomeAdapter.OnCardItemClickListener;

public class CardCommonSingleVideoView extends AbstractCard<Card> {

	public LinearLayout mContextView;
	public ViewGroup mView;
	public int position;
	private OnCardItemClickListener mOnCardItemClickListener;

	public CardCommonSingleVideoView(Context context, String type, OnCardItemClickListener onClickListener) {
		super(context, type);
		mOnCardItemClickListener = onClickListener;
		init();
	}

	public CardCommonSingleVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	public void setCardContent(Card card, int position, ViewGroup parent) {
		// card is not null-checked. setViewInfo dereferences mCard, so callers must pass a
		// non-null card.
		mCard = card;
		this.position = position;
		mView = parent;
		setViewInfo();
		analyticsItem();
	}

	protected void setViewInfo() {
		// Returns without change when there is no video or the container was not found.
		if (mCard.video == null || mContextView == null) {
			return;
		}
		// Clearing first keeps exactly one child per bind when the view is recycled.
		mContextView.removeAllViews();
		boolean isPlayBack = false;
		// Marks the item as last watched only under a HomeAdapter whose last watched video has the
		// same wid.
		if(mAdapter != null && mAdapter instanceof HomeAdapter){
			isPlayBack = ((HomeAdapter)mAdapter).getLastWatchVideo() == null ? false : ((HomeAdapter)mAdapter).getLastWatchVideo().wid.equals(mCard.video.wid);
		}
		CardIncludeVideosView viewItem = new CardIncludeVideosView(mContext, mCard, position, 0, isPlayBack, getCardRefer());
		// The adapter's query takes precedence over this card's own mQuery.
		viewItem.mQuery = mAdapter == null ? mQuery : mAdapter.getQuery();
		viewItem.mReferWid = mReferWid;
		viewItem.mReferCid = mReferCid;
		viewItem.setOnCardItemClickListener(mOnCardItemClickListener);
		mContextView.addView(viewItem.getView());
	}

	protected void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_common_video, this);
		mContextView = (LinearLayout) findViewById(R.id.ll_context);
	}
	
	private void analyticsItem(){
		// Impressions are logged only when hosted in SearchResultActivity.
		if(mCard.video != null && mContext instanceof SearchResultActivity){
			Topic topic = mCard.video.getTopic();
			analyticsScanedWids(mCard.video, topic == null ? "" : topic.cid, getCardRefer(), position);
		}
	}
}
