/*
 * Shows one live-room card: the portrait and a screen-height cover come from the card's video. The
 * location and online count come from two fixed ten-entry tables, picked by list position. Tapping
 * anywhere on the card opens PseudoAvLiveActivity with the bound video.
 */
package com.belvilor.android.squaredance.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.CardContent;
import com.belvilor.android.squaredance.ui.PseudoAvLiveActivity;
import com.belvilor.android.squaredance.ui.widget.roundimage.CircularImage;

import unnamed.DensityUtils;
import unnamed.ImageLoader;
import unnamed.StringUtils2;

public class CardLiveItemView extends AbstractCard<CardContent.Card> implements View.OnClickListener {

    private CircularImage mPortraitView;
    private ImageView mLiveCoverView;
    private TextView mUserNameView;
    private TextView mUserLocationView;
    private TextView mOnLineNumView;
    /**
     * Both tables are indexed modulo this array's length, so mCities must have at least as many
     * entries as this array.
     */
    private int[] mOnLineNum = new int[]{
            205, 178, 320, 560, 435, 662, 350, 104, 801, 702
    };
    private String[] mCities = new String[]{
            "北京",
            "上海",
            "重庆",
            "天津",
            "哈尔滨",
            "广州",
            "河南",
            "山东",
            "河北",
            "山西"
    };

    public CardLiveItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardLiveItemView(Context context, String refer) {
        super(context, refer);
        init();
    }

    private void init() {

        LayoutInflater.from(getContext()).inflate(R.layout.include_item_live, this);
        mPortraitView = (CircularImage) findViewById(R.id.iv_user_portrait);
        mLiveCoverView = (ImageView) findViewById(R.id.iv_video_cover);
        mUserNameView = (TextView) findViewById(R.id.tv_user_name);
        mOnLineNumView = (TextView) findViewById(R.id.iv_online_number);
        mUserLocationView = (TextView) findViewById(R.id.tv_user_location);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLiveCoverView.getLayoutParams();
        // The cover's height is set to the full screen height, replacing the height from the
        // layout.
        params.height = DensityUtils.getScreenHeight(mContext);
        mLiveCoverView.setLayoutParams(params);

        setOnClickListener(this);
    }

    @Override
    public void setCardContent(CardContent.Card card, int postion, ViewGroup parent) {
        // A null card, or a card without a video, leaves the previous content in place.
        if (card != null && card.video != null) {
            mCard = card;
            ImageLoader.display(mCard.video.imgUrl, mPortraitView);
            ImageLoader.display(mCard.video.bigImgUrl, mLiveCoverView, R.drawable.bg_video_loading);
            mUserNameView.setText(StringUtils2.isEmpty(mCard.video.title) ? "" : mCard.video.title);
            // Example: position 13 gives 13 % 10 = 3, so the fourth city and the count 435 are
            // shown.
            mUserLocationView.setText(mCities[postion % mOnLineNum.length]);
            mOnLineNumView.setText(String.valueOf(mOnLineNum[postion % mOnLineNum.length]));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            PseudoAvLiveActivity.invoke(mContext, mCard.video);
        }
    }
}
