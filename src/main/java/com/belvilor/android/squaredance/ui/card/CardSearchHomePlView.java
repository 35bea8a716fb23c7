/*
 * Shows a search-result card of related playlists. Each entry in the card's infos becomes a
 * CardIncludePlaylistVideoView row, with divider lines between rows. The list always ends with one
 * more divider and a "see all" row. Tapping that row records the card's refer on the application
 * and switches the hosting SearchResultActivity to tab 2. Rows are rebuilt from scratch on every
 * bind.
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

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.WaquApplication;
import com.belvilor.android.squaredance.content.CardContent;
import com.belvilor.android.squaredance.ui.SearchResultActivity;
import com.belvilor.android.squaredance.ui.extendviews.TopicView;
import com.belvilor.android.squaredance.ui.widget.NavigationMoreView;

import unnamed.CollectionUtils;
import unnamed.DensityUtils;

/**
 * 首页播单卡片view
 */
public class CardSearchHomePlView extends AbstractCard<CardContent.Card> implements View.OnClickListener {

	private CardContent.Card mCard;
	private TopicView mTopicView;
	private RelativeLayout mTitleView;
	private LinearLayout mContextView;
	private NavigationMoreView mMoreView;
	private boolean useMore;
	private int mMargin;
	
	public CardSearchHomePlView(Context context, String refer) {
		super(context, refer);

		init();
	}

	public CardSearchHomePlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The title is fixed to the related-playlist string. The layout's own topic view and "all"
	 * label are hidden because this card appends its own "see all" row.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_card_video_playlist, this);
		this.mTopicView = (TopicView) findViewById(R.id.topicview);
		this.mTitleView = (RelativeLayout) findViewById(R.id.ll_title);
		this.mContextView = (LinearLayout) findViewById(R.id.ll_context);
		this.mMoreView = new NavigationMoreView(mContext);
		// The padding dimension is read once and used as the left and right inset of every
		// divider.
		this.mMargin = (int) getContext().getResources().getDimension(R.dimen.global_padding);
		this.mMoreView.setOnClickListener(this);
		this.mTopicView.setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.topic_title);
		title.setText(mContext.getString(R.string.relate_playlist));
		findViewById(R.id.tv_app_all).setVisibility(GONE);
	}

	@Override
	public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
		if(card != null){
			mCard= card;
			layoutView();
		}
		
	}

	private void layoutView() {
		
		// Clearing first stops a recycled view from stacking new rows under the previous card's
		// rows, and stops the shared "see all" view from being added twice.
		this.mContextView.removeAllViews();
		if (!CollectionUtils.isEmpty(mCard.infos)) {
			int len = mCard.infos.size();
			for (int i = 0; i < len; i++) {
				CardContent.PlAlbumCard plAlbumCard = mCard.infos.get(i);
				// Each child gets its index as its position and copies this card's query and refer
				// ids.
				CardIncludePlaylistVideoView plView = new CardIncludePlaylistVideoView(getContext(), plAlbumCard.playList, mRefer, i);
				plView.mQuery = mQuery;
				plView.mReferWid = mReferWid;
				plView.mReferCid = mReferCid;
				mContextView.addView(plView.getView());
				// Dividers go only between playlists. With 3 entries the children are p0, line,
				// p1, line, p2, then the trailing line and the "see all" row.
				if (i != len - 1) {
					mContextView.addView(createLine(mMargin, 0, mMargin, 0));
				}
			}
		}
		
		// This runs even when infos is empty, in which case the card shows just a divider and the
		// "see all" row.
		mMoreView.setStatus(getContext().getString(R.string.app_all));
		mContextView.addView(createLine(mMargin, 0, mMargin, 0));
		mContextView.addView(mMoreView.getView());
	}


	/**
	 * Builds a full-width divider 0.7dp tall, converted to pixels with dip2px, with the bg_main
	 * colour and the given margins.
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

	@Override
	public void onClick(View view) {
		// The cast needs the context to be a SearchResultActivity; the refer is stored on the
		// application before the tab switch.
		if(view == mMoreView.getView()){
			WaquApplication.getInstance().dbName = getCardRefer();
			((SearchResultActivity) mContext).selectTab(2);
		}
	}
}
