/*
 * Shows one large operator ad card with a half-screen-high image, a title, a description and a
 * download label, all taken from the card's waquAdvert. Each bind logs the card as seen with ad
 * type 1. Any tap on the card is passed to the inherited doWaquAdvertAction.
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
import unnamed.DensityUtils;
import unnamed.StringUtils2;

/**
 * 广告View(运营推广)
 */
public class CardWaquBigAdView extends AbstractWaquAdCard<CardContent.Card> implements View.OnClickListener {
	//广告标题
	public TextView mAdTitleTv;
	//广告说明
	public TextView mAdDesTv;
	//下载
	public TextView mAdDoanLoadTv;
	//广告主图
	public ImageView mAdImageIv;

	public CardWaquBigAdView(Context context, String refer) {
		super(context, refer);
		init();
	}

	public CardWaquBigAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// adType 1 marks this large format; the same value is sent as the last field of the scan
		// log.
		adType = 1;
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_card_waqu_big_ad, this);
		mAdTitleTv = (TextView) findViewById(R.id.tv_title_ad);
		mAdDesTv = (TextView) findViewById(R.id.tv_des_ad);
		mAdDoanLoadTv = (TextView) findViewById(R.id.tv_ad_download);
		mAdImageIv= (ImageView) findViewById(R.id.ad_main_pic_iv);
		// Image height is half the screen width, so a width of 1080 gives 540.
		mAdImageIv.getLayoutParams().height = DensityUtils.getScreenWidth(mContext) / 2;
		//这些页面的广告去除margin
		if ("psresult_v".equals(mRefer) || "psresult_all".equals(mRefer) || "pplays".equals(mRefer) || "pplayb".equals(mRefer)){
			// mRefer is read here, after the superclass constructor has run; for the four listed
			// refers the ad content's margins are set to zero.
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) findViewById(R.id.ad_content_view).getLayoutParams();
			llp.setMargins(0, 0, 0, 0);
		}
		setOnClickListener(this);
	}

	/**
	 * 设置广告信息
	 */
	private void setAdInfo() {
		if (mCard.waquAdvert != null) {
			// An empty description is replaced by the title.
			mAdDesTv.setText(StringUtils2.isEmpty(mCard.waquAdvert.desc)?mCard.waquAdvert.title:mCard.waquAdvert.desc);
			mAdTitleTv.setText(mCard.waquAdvert.title);
			// Only action 1 shows the download label.
			if (mCard.waquAdvert.action == 1) {
				//显示下载
				mAdDoanLoadTv.setVisibility(View.VISIBLE);
			} else {
				mAdDoanLoadTv.setVisibility(View.GONE);
			}
			ImageLoader.display(mCard.waquAdvert.imageUrl, mAdImageIv);
		}
	}

	@Override
	public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
		if (card == null || card.waquAdvert == null) {
			return;
		}
		mCard = card;
		mPosition = position;
		// The log label joins refer and ad source with an underscore, as in refer_source, and the
		// action is sent as a string.
		setAdInfo();
		//广告扫描日志
		analyticsScanedOtherLads(mCard.waquAdvert, mRefer + "_" + mCard.waquAdvert.source, mPosition, mCard.waquAdvert.adid, mCard.waquAdvert.title, String.valueOf(mCard.waquAdvert.action), String.valueOf(1));
	}

	@Override
	public void onClick(View v) {
		// Ignores taps that arrive before a card with an ad has been bound.
		if (mCard == null || mCard.waquAdvert == null) {
			return;
		}
		doWaquAdvertAction();
	}

}
