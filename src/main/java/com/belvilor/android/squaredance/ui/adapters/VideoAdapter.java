/*
 * Builds video cards whose class is chosen by the adapter's refer string rather than by position.
 * Every card then gets the adapter's query and refer cid and wid.
 */
package com.belvilor.android.squaredance.ui.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.ui.card.AbstractCard;
import com.belvilor.android.squaredance.ui.card.CardHistoryVideoView;
import com.belvilor.android.squaredance.ui.card.CardNativeVideoView;
import com.belvilor.android.squaredance.ui.card.CardRelateVideoView;

public class VideoAdapter extends AbsCardAdapter<Video>{

	public VideoAdapter(Context context, String refer) {
		super(context, refer);
	}

	@Override
	public int getCardTypeCount() {
		return 1;
	}

	@Override
	public int getItemCardType(int position) {
		return 0;
	}

	@Override
	public AbstractCard<Video> onCreateItemCard(ViewGroup parent, int position,
			int viewType) {
		AbstractCard<Video> card;
		// "pplays" and any unrecognised refer give a related-video card. "pplays_lv" gives a
		// native video card. "phis" and "plf" give a history card, which does not receive the
		// adapter.
		if("pplays".equals(mRefer)) {
			card = new CardRelateVideoView(mContext,mRefer,this);
		} else if("pplays_lv".equals(mRefer)) {
			card = new CardNativeVideoView(mContext,mRefer,this);
		} else if("phis".equals(mRefer) || "plf".equals(mRefer)) { //播放历史
			card = new CardHistoryVideoView(mContext,mRefer);
		} else {
			card = new CardRelateVideoView(mContext,mRefer,this);
		}
		card.mQuery = mQuery;
		card.mReferCid = mReferCid;
		card.mReferWid = mReferWid;
		return card;
	}
}
