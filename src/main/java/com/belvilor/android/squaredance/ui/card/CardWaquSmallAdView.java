/*
 * Small operator ad card: shows the title, description and image from the card's waquAdvert, logs
 * the scan with ad type 0, and passes taps on the card itself to the inherited doWaquAdvertAction.
 */
package com.belvilor.android.squaredance.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.CardContent;

import unnamed.ImageLoader;

/**
 * 小图广告卡片（运营推广）
 */
public class CardWaquSmallAdView extends AbstractWaquAdCard<CardContent.Card> implements View.OnClickListener {
	public TextView mAdTitleTv;
	public TextView mAdDesTv;
	public ImageView mAdImageIv;
	public ImageView mAdIconIv;

	public CardWaquSmallAdView(Context context, String refer) {
		super(context, refer);
		init();
	}

	public CardWaquSmallAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// adType 0 marks the small format and matches the "0" sent in the scan log.
		adType = 0;
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_card_waqu_small_ad, this);
		mAdTitleTv = (TextView) findViewById(R.id.ad_title_tv);
		mAdDesTv = (TextView) findViewById(R.id.ad_des_tv);
		mAdImageIv = (ImageView) findViewById(R.id.ad_main_pic_iv);
		//这些页面的广告去除margin
		if ("psresult_v".equals(mRefer) || "psresult_all".equals(mRefer) || "pplays".equals(mRefer) || "pplayb".equals(mRefer)) {
			// For the four listed refers the ad content loses its margins; mRefer is read after
			// the superclass constructor has run.
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) findViewById(R.id.ad_content_view).getLayoutParams();
			llp.setMargins(0, 0, 0, 0);
		}
		setOnClickListener(this);
	}

	/**
	 * 广告信息
	 */
	private void setAdInfo() {
		// Called only from setCardContent after its waquAdvert null check, so the fields are read
		// directly.
		mAdTitleTv.setText(mCard.waquAdvert.title);
		mAdDesTv.setText(mCard.waquAdvert.desc);
		ImageLoader.display(mCard.waquAdvert.imageUrl, mAdImageIv);
	}

	@Override
	public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
		// Cards without an ad are ignored, and the view keeps its previous content.
		if (card == null || card.waquAdvert == null) {
			return;
		}
		mPosition = position;
		mCard = card;
		setAdInfo();
		//广告扫描日志
		analyticsScanedOtherLads(mCard.waquAdvert, mRefer + "_" + mCard.waquAdvert.source, mPosition, mCard.waquAdvert.adid, mCard.waquAdvert.title, String.valueOf(mCard.waquAdvert.action), String.valueOf(0));
	}

	@Override
	public void onClick(View v) {
		// Only a tap on the card itself, with an ad bound, triggers the action.
		if (v == this && mCard != null && mCard.waquAdvert != null) {//广告
			doWaquAdvertAction();
		}
	}
}
