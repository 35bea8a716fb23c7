/*
 * Lays out a native ad card with a logo, a flag, a title, a description and three image frames.
 * init inflates the layout, looks up the views held in inherited fields, and sizes the frames from
 * the screen width. setCardContent stores the card and position and then calls setAdInfo. The
 * constructor that takes an AdPositionStore sets the listener before init runs.
 */
package com.belvilor.android.squaredance.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.CardContent;

import unnamed.AdPositionStore;
import unnamed.DensityUtils;

/**
 * 百度联盟的原生广告
 */
public class CardNativeMoreAdView extends AbstractMoreAdCard<CardContent.Card> {

    public CardNativeMoreAdView(Context context, String refer) {
        super(context, refer);
        init();
    }

    public CardNativeMoreAdView(Context context, String refer, AdPositionStore listener) {
        super(context, refer);
        mListener = listener;
        init();
    }

    public CardNativeMoreAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
        if (card != null) {
            mCard = card;
            mPosition = position;
            setAdInfo();
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.list_item_card_baidu_native_ad_new, this);
        setAdPage();
        mAdTitleTv = (TextView) findViewById(R.id.ad_title_tv);
        mAdDesTv = (TextView) findViewById(R.id.ad_des_tv);
        mAdLogoIv = (ImageView) findViewById(R.id.iv_ad_logo);
        mAdFlagIv = (ImageView) findViewById(R.id.iv_ad_flag);
        mAdImageFirstIv = (ImageView) findViewById(R.id.iv_first_ad);
        mAdImageSecondIv = (ImageView) findViewById(R.id.iv_second_ad);
        mAdImageThirdIv = (ImageView) findViewById(R.id.iv_third_ad);
        mFirstAdViewLayout = (RelativeLayout) findViewById(R.id.rlayout_first_ad);
        mSecondAdViewLayout = (RelativeLayout) findViewById(R.id.rlayout_second_ad);
        mThirdAdViewLayout = (RelativeLayout) findViewById(R.id.rlayout_third_ad);

        // The third frame is a square of side w; the first two are w * 375 / 240 wide and w tall.
        // Example: w = 240 gives 375 by 240.
        mThirdAdViewLayout.getLayoutParams().width = mesureImageWidth();
        mThirdAdViewLayout.getLayoutParams().height = mesureImageWidth();
        mFirstAdViewLayout.getLayoutParams().width = mesureImageWidth() * 375 / 240;
        mFirstAdViewLayout.getLayoutParams().height = mesureImageWidth();
        mSecondAdViewLayout.getLayoutParams().width = mesureImageWidth() * 375 / 240;
        mSecondAdViewLayout.getLayoutParams().height = mesureImageWidth();
        View contentView = findViewById(R.id.ad_content_view);// 适应样式
        // For these four refer values, the content view's margins are cleared; mRefer must already
        // be set by the superclass constructor for this check to match.
        if ("psresult_v".equals(mRefer)
                || "psresult_all".equals(mRefer)
                || "pplays".equals(mRefer)
                || "pplayb".equals(mRefer)) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
        }

        setOnClickListener(this);
    }

    /**
     * Example: a screenWidth of 1080 with 30dp = 90px gives (1080 - 90) * 240 / 990 = 240.
     * DensityUtils is initialised here when its screen width is still 0.
     */
    private int mesureImageWidth() {
        if (DensityUtils.screenWidth == 0) {
            DensityUtils.init(mContext);
        }
        return (DensityUtils.screenWidth - DensityUtils.dip2px(mContext, 30)) * 240 / 990;
    }
}
