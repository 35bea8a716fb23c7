/*
 * Mixes playlists and ad cards in one card list. getItemCardType maps each element to one of the
 * four TPYE_ codes, and onCreateItemCard builds the card for that code and copies the adapter's
 * query and refer fields into it. Ad cards receive the AdPositionStore given to the three-argument
 * constructor. With the two-argument constructor, mListener stays null.
 */
package com.belvilor.android.squaredance.ui.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.squaredance.content.CardContent;
import com.belvilor.android.squaredance.ui.card.AbstractCard;
import com.belvilor.android.squaredance.ui.card.CardBaiduNativeAdView;
import com.belvilor.android.squaredance.ui.card.CardBaiduNativeBigAdView;
import com.belvilor.android.squaredance.ui.card.CardNativeMoreAdView;
import com.belvilor.android.squaredance.ui.card.SinglePlayListView;

import unnamed.AdPositionStore;
import unnamed.CollectionUtils;
import unnamed.ErrorLogger;

public class PlaylistAdAdapter extends AbsCardAdapter<Object> {

	public static final int TPYE_PLAYLIST = 0;
	public static final int TPYE_BAI_DU_AD= 1;
	public static final int TPYE_BAI_DU_BIG_AD= 2;
	public static final int TPYE_BAI_DU_MULTIPLE_AD= 3;
	
	/**
	 * Stored by showHideUpdate(boolean).
	 */
	public boolean showHideUpdate;
	private AdPositionStore mListener;
	
	public void showHideUpdate(boolean show) {
		this.showHideUpdate = show;
	}

	public PlaylistAdAdapter(Context context, String refer) {
		super(context, refer);
	}
	
	public PlaylistAdAdapter(Context context, String refer,AdPositionStore listener) {
		super(context, refer);
		mListener = listener;
	}
	
	@Override
	public int getCardTypeCount() {
		// Must cover the four TPYE_ codes 0 to 3 that getItemCardType returns.
		return 4;
	}

	@Override
	public int getItemCardType(int position) {
		// Stays TPYE_PLAYLIST when the list is empty or the element is neither a PlayList nor a
		// Card.
		int itemType = 0;
		if(!CollectionUtils.isEmpty(mList)){
			Object obj = mList.get(position);
			if(obj instanceof PlayList){
				itemType = TPYE_PLAYLIST;
			}else if(obj instanceof CardContent.Card){
				// 根据ad_type选择广告卡片类型
				if(((CardContent.Card)obj).ad_type == 0){
					// ad_type 0 gives the small ad, 3 gives the multiple ad, and any other value,
					// for example 1 or 2, gives the big ad.
					itemType = TPYE_BAI_DU_AD;
				}else if(((CardContent.Card)obj).ad_type == 3){
					itemType = TPYE_BAI_DU_MULTIPLE_AD;
				}else{
					itemType = TPYE_BAI_DU_BIG_AD;
				}
			}
		}
		return itemType;
	}

	@Override
	public AbstractCard<Object> onCreateItemCard(ViewGroup parent, int position,
			int viewType) {
		AbstractCard<Object> card = null;
		try {
			switch (viewType) {
			case TPYE_PLAYLIST:
				// Unlike the ad cards, the playlist card receives this adapter rather than the
				// position store.
				card = (AbstractCard) new SinglePlayListView(mContext,mRefer,this);
				break;
			case TPYE_BAI_DU_AD:
				card = (AbstractCard) new CardBaiduNativeAdView(mContext,mRefer,mListener);
				break;
			case TPYE_BAI_DU_BIG_AD:
				card = (AbstractCard) new CardBaiduNativeBigAdView(mContext,mRefer,mListener);
				break;
			case TPYE_BAI_DU_MULTIPLE_AD:
				card = (AbstractCard) new CardNativeMoreAdView(mContext,mRefer,mListener);
				break;
			// Any unknown code falls back to a playlist card.
			default:
				card = (AbstractCard) new SinglePlayListView(mContext,mRefer,this);
				break;

			}
			// The adapter's query and refer context are copied after construction, so every card
			// type gets the same values.
			card.mAdapter = this;
			card.mQuery = mQuery;
			card.mReferCid = mReferCid;
			card.mReferWid = mReferWid;
		} catch (Exception e) {
			// Any exception from building the card or copying the fields is logged, and null is
			// returned, so callers must cope with a null card.
			ErrorLogger.log(e);
			card = null;
		}
		return card;
	}
}
