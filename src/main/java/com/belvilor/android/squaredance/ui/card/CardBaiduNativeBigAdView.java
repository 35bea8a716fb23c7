/*
 * Shows a larger native ad as a list card. It follows the same inflate-bind-fill flow as the
 * smaller ad card, but uses a different layout and also binds an icon view. setCardContent stores
 * the card and position, then calls setAdInfo. The whole card is its own click listener.
 */
package com.belvilor.android.squaredance.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.CardContent;

import unnamed.AdPositionStore;

public class CardBaiduNativeBigAdView extends AbstractAdCard<CardContent.Card>{

	public CardBaiduNativeBigAdView(Context context, String refer) {
		super(context, refer);
		init();
	}
	
	public CardBaiduNativeBigAdView(Context context, String refer, AdPositionStore listener) {
		super(context, refer);
		this.mListener = listener;
		init();
	}

	public CardBaiduNativeBigAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	@Override
	public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
		// A null card leaves the previously bound card, position and view contents untouched.
		if (card == null) {
			return;
		}
		this.mCard = card;
		this.mPosition = position;
		setAdInfo();
	}
	
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_card_baidu_native_big_ad, this);
		setAdPage();
		mAdTitleTv = (TextView) findViewById(R.id.ad_title_tv);
		mAdDesTv = (TextView) findViewById(R.id.ad_des_tv);
		mAdImageIv = (ImageView) findViewById(R.id.ad_main_pic_iv);
		// The icon field is bound here only. In layouts without iv_ad_icon, findViewById would
		// return null.
		mAdIconIv = (ImageView) findViewById(R.id.iv_ad_icon);
		mAdLogoIv = (ImageView) findViewById(R.id.iv_ad_logo);
		mAdFlagIv = (ImageView) findViewById(R.id.iv_ad_flag);
		mAdemptyLayout = (LinearLayout) findViewById(R.id.ad_empty_layout);
		// Margin reset applies only to these refer values. ad_content_view's parent must be a
		// LinearLayout for the cast to succeed.
		if("psresult_v".equals(mRefer) || "psresult_all".equals(mRefer) || "pplays".equals(mRefer) ||
				"pplayb".equals(mRefer) || "pqudan".equals(mRefer) || "pzhuanji".equals(mRefer)){
			LinearLayout.LayoutParams	lp=(LinearLayout.LayoutParams) findViewById(R.id.ad_content_view).getLayoutParams();
			lp.setMargins(0, 0, 0, 0);
		}
		setOnClickListener(this);
	}
}
