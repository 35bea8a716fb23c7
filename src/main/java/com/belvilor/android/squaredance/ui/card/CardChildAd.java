/*
 * Shows a single advert image as a list card and records a view event each time content is bound.
 * A tap on the image only sends an "adcli" analytics event with the card refer.
 */
package com.belvilor.android.squaredance.ui.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.CardContent;

import com.belvilor.android.framework.analytics.Analytics;
import unnamed.ImageLoader;
import unnamed.DensityUtils;

public class CardChildAd extends AbstractCard<CardContent.Card> implements View.OnClickListener {
	private ImageView mChildTipTv;

	public CardChildAd(Context context, String refer) {
		super(context, refer);
		init();
	}
	
	public CardChildAd(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CardChildAd(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
		if (card == null) {
			return;
		}
		this.mCard = card;
		setValue();
		// Impression is logged on every bind, including rebinding the same card.
		analyticsScanedLcws(position, "3");
	}
	
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_card_ad_child, this);
		mChildTipTv = (ImageView) findViewById(R.id.iv_ad_child_tip);
	}

	private void setValue() {
		// Height is width*15/68 in integer math, multiplied first. For example, 1080 gives
		// 16200/68 = 238.
		mChildTipTv.getLayoutParams().height = DensityUtils.getScreenWidth(mContext) * 15/68;
		// R.drawable.white shows as the placeholder until the image loads.
		ImageLoader.display(mCard.advert.img, mChildTipTv, R.drawable.white);
		mChildTipTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The click handler checks for a non-null context but opens nothing.
		if (v == mChildTipTv && mContext != null){
			Analytics.getInstance().event("adcli", new String[]{"refer:" + getCardRefer()});
		}
	}
}
