/*
 * Shows a product ad with its first image, title, current price and a struck-through original
 * price, and opens the ad's URL in TaoBaoDetailWebViewActivity when tapped. Binding needs both the
 * card and card.ad to be non-null; otherwise the view keeps its previous content. Each click logs
 * an ad-click event with the ad id and the card's refer.
 */
package com.belvilor.android.squaredance.ui.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Message;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.CardContent;
import com.belvilor.android.squaredance.ui.TaoBaoDetailWebViewActivity;

import com.belvilor.android.framework.analytics.Analytics;
import unnamed.CollectionUtils;
import unnamed.ImageLoader;
import unnamed.StringUtils2;
import unnamed.TextSizeUtils;

/**
 * single picture ad
 */
public class CardSinglePicChildAd extends AbstractCard<CardContent.Card> implements View.OnClickListener{


	private TextView mAdCurrentPriceTv;
	private TextView mAdPrePriceTv;
	private TextView mAdTitleTv;
	private ImageView mAdContentIv;

	public CardSinglePicChildAd(Context context, String refer) {
		super(context, refer);
		init();
	}

	public CardSinglePicChildAd(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CardSinglePicChildAd(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The title size comes from TextSizeUtils, and the whole card is the click target.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_single_pic_ad_child, this);
		mAdCurrentPriceTv = (TextView) findViewById(R.id.tv_current_price);
		mAdPrePriceTv  = (TextView) findViewById(R.id.tv_pre_price);
		mAdTitleTv = (TextView) findViewById(R.id.tv_ad_title);
		mAdContentIv = (ImageView) findViewById(R.id.iv_ad_pic);
		TextSizeUtils.setTextSize(mAdTitleTv, R.dimen.text_size_15);
        this.setOnClickListener(this);
	}

	@Override
	public void setCardContent(CardContent.Card card, int position,	ViewGroup parent) {
		// Cards without an ad are skipped, so only ad cards that were actually bound are reported
		// as seen.
		if(card != null && card.ad != null){
			mCard = card;
			setValue();
			analyticsScanedLads(position,"3");
		}
	}

	private void setValue() {
		// ORs the strike-through flag into the existing paint flags, which keeps other flags and
		// does nothing extra on repeated binds.
		mAdPrePriceTv.setPaintFlags(mAdPrePriceTv.getPaintFlags() |Paint.STRIKE_THRU_TEXT_FLAG);
		// Prices are shown with a yuan sign in front, so a price of 19.9 appears as "￥19.9".
		mAdCurrentPriceTv.setText("￥"+mCard.ad.zkPrice);
		mAdPrePriceTv.setText("￥"+mCard.ad.reservePrice);
		// When the two prices match, the original price is hidden. INVISIBLE keeps its space, so
		// the layout does not shift between cards.
		if(mCard.ad.zkPrice == mCard.ad.reservePrice){
			mAdPrePriceTv.setVisibility(INVISIBLE);
		}else {
			mAdPrePriceTv.setVisibility(VISIBLE);
		}
		// A missing title shows as empty text. Otherwise the title is parsed as HTML, so its
		// markup becomes styled text.
		mAdTitleTv.setText(StringUtils2.isEmpty(mCard.ad.title) ? "": Html.fromHtml(mCard.ad.title));
		// Only the first image is shown, and an empty image list passes an empty URL to the
		// loader.
		ImageLoader.display(CollectionUtils.isEmpty(mCard.ad.images) ? "" :mCard.ad.images.get(0),mAdContentIv);
	}

	@Override
	public void onClick(View v) {
		// The guard covers taps that happen before any ad has been bound.
		if (null != mCard && null != mCard.ad) {
			Message message = new Message();
			message.title = "淘宝商品";
			// A missing URL is passed on as an empty string instead of null.
			message.url = StringUtils2.isEmpty(mCard.ad.url) ? "" : mCard.ad.url;
			TaoBaoDetailWebViewActivity.invoke(mContext,message);
			// A missing ad id is logged as a bare "adid:" entry.
			Analytics.getInstance().event("adcli",
					new String[]{"adid:" + (StringUtils2.isEmpty(mCard.ad.adid) ? "" : mCard.ad.adid) ,"refer:" + getCardRefer()});
		}
	}
}
