/*
 * Renders a shopping ad card showing up to three product images, a title, the current price and a
 * struck-through original price. Tapping it opens the product page in a web view. setCardContent
 * stores the card, fills the views and records a scan event for the position. onClick reads the
 * same stored card and does nothing until content has been set.
 */
package com.belvilor.android.squaredance.ui.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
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
import com.belvilor.android.squaredance.ui.widget.roundimage.CircularImage;

import unnamed.AdImageUrls;
import com.belvilor.android.framework.analytics.Analytics;
import unnamed.CollectionUtils;
import unnamed.ImageLoader;
import unnamed.StringUtils2;
import unnamed.TextSizeUtils;

public class CardMorePicChildAd extends AbstractCard<CardContent.Card> implements View.OnClickListener{


	private ImageView mAdPic1;
	
	private ImageView mAdPic2;

	private ImageView mAdPic3;
	
	private TextView mAdTitleTv;
	
	private TextView mAdPrePriceTv;
	
	private TextView mAdCurrentPriceTv;
	
	private CircularImage mTtitleIv;
	

	public CardMorePicChildAd(Context context, String refer) {
		super(context, refer);
		init();
	}

	public CardMorePicChildAd(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CardMorePicChildAd(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_more_pic_ad_child, this);

		mAdPic1 = (ImageView)findViewById(R.id.iv_ad_pic1);
		mAdPic2 = (ImageView)findViewById(R.id.iv_ad_pic2);
		mAdPic3 = (ImageView)findViewById(R.id.iv_ad_pic3);
		mAdTitleTv = (TextView)findViewById(R.id.tv_ad_title);
		mAdPrePriceTv = (TextView)findViewById(R.id.tv_pre_price);
		mAdCurrentPriceTv = (TextView)findViewById(R.id.tv_current_price);
		mTtitleIv = (CircularImage)findViewById(R.id.iv_ad_title);

		setOnClickListener(this);
	}
	
	@Override
	public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
		if(card != null){
			mCard = card;
			setValue();
			// Exposure is recorded on every bind, so rebinding the same position records the ad
			// again.
			analyticsScanedLads(position,"3");
		}
	}
	
	private void setValue(){
		// The first image uses the big-picture suffix and the second and third use the small one.
		// With more than three images, only the first three are shown, and no image call is made
		// for views beyond the list's size.
		if(!CollectionUtils.isEmpty(mCard.ad.images)){
			if(mCard.ad.images.size()==1){
				ImageLoader.display(AdImageUrls.withBigPicSuffix(mCard.ad.images.get(0)),mAdPic1);
			}
			if(mCard.ad.images.size()==2){
				ImageLoader.display(AdImageUrls.withBigPicSuffix(mCard.ad.images.get(0)),mAdPic1);
				ImageLoader.display(AdImageUrls.withSmallPicSuffix(mCard.ad.images.get(1)),mAdPic2);
			}
			if(mCard.ad.images.size()>=3){
				ImageLoader.display(AdImageUrls.withBigPicSuffix(mCard.ad.images.get(0)),mAdPic1);
				ImageLoader.display(AdImageUrls.withSmallPicSuffix(mCard.ad.images.get(1)),mAdPic2);
				ImageLoader.display(AdImageUrls.withSmallPicSuffix(mCard.ad.images.get(2)),mAdPic3);
			}
		}
		// The strike-through flag is OR-ed into the existing paint flags, so other flags survive
		// and repeating it on rebind changes nothing.
		mAdPrePriceTv.setPaintFlags(mAdPrePriceTv.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
		mAdTitleTv.setText( StringUtils2.isEmpty(mCard.ad.title) ? "" : mCard.ad.title);
		mAdCurrentPriceTv.setText("￥"+mCard.ad.zkPrice);
		mAdPrePriceTv.setText("￥"+mCard.ad.reservePrice);
		//原价与现价相同时隐藏原价
		if(mCard.ad.zkPrice == mCard.ad.reservePrice){
			// INVISIBLE rather than GONE keeps the space, so the current price does not shift
			// position.
			mAdPrePriceTv.setVisibility(View.INVISIBLE);
		}else{
			mAdPrePriceTv.setVisibility(View.VISIBLE);
		}
		TextSizeUtils.setTextSize(mAdTitleTv, R.dimen.text_size_15);
	}

	
	@Override
	public void onClick(View view) {
		// Without a bound card or ad, a tap does nothing.
		if(mCard == null || mCard.ad==null){return;}
		Message message = new Message();
		message.title= "淘宝商品";
		// The url is replaced with an empty string when StringUtils2.isEmpty reports it empty.
		message.url = StringUtils2.isEmpty(mCard.ad.url) ? "" : mCard.ad.url;
		TaoBaoDetailWebViewActivity.invoke(mContext, message);
		// The click event carries the ad id (empty when missing) and the card refer from
		// getCardRefer.
		Analytics.getInstance().event("adcli", new String[]{
				"adid:"+ (StringUtils2.isEmpty(mCard.ad.adid) ? "" : mCard.ad.adid),
				"refer:"+getCardRefer()
		});
	}	
	

	
}
