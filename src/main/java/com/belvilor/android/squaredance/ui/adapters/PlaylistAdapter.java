/*
 * Shows a list of playlists with a single card type. Every position gets a SinglePlayListView that
 * holds this adapter and the adapter's query and refer context.
 */
package com.belvilor.android.squaredance.ui.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.squaredance.ui.card.AbstractCard;
import com.belvilor.android.squaredance.ui.card.SinglePlayListView;

public class PlaylistAdapter extends AbsCardAdapter<PlayList> {

	public PlaylistAdapter(Context context, String refer) {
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
	public AbstractCard<PlayList> onCreateItemCard(ViewGroup parent, int position,
			int viewType) {
		// This uses the two-argument constructor, which does not receive the adapter the way
		// PlaylistAdAdapter's playlist card does.
		AbstractCard<PlayList> card = new SinglePlayListView(mContext,mRefer);
		card.mAdapter = this;
		card.mQuery = mQuery;
		card.mReferCid = mReferCid;
		card.mReferWid = mReferWid;
		return card;
	}
}
