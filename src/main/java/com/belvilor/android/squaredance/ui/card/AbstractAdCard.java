/*
 * Base for ad cards. setAdInfo picks the ad for this card's position and fills the title,
 * description, image and icon, or shows the empty layout when there is none. Ads come from
 * AdManager's primary list. mListener remembers which ad belongs to which position, so a rebound
 * card shows the same ad, while a new position takes the next ad in round-robin order using
 * AdManager's shared primary index. onClick logs an "adcli" event for the stored ad and forwards
 * the click to it.
 */
package com.belvilor.android.squaredance.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ad.IBaseAd;
import com.belvilor.android.squaredance.ui.BaseActivity;
import com.belvilor.android.squaredance.ui.PlayActivity;
import com.belvilor.android.squaredance.ui.SearchResultActivity;

import unnamed.AdManager;
import unnamed.AdPositionStore;
import com.belvilor.android.framework.analytics.Analytics;
import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.ImageLoader;
import unnamed.StringUtils2;

public abstract class AbstractAdCard<T> extends AbstractCard<T>
		implements View.OnClickListener{
	
	public LinearLayout mAdemptyLayout;
	public TextView mAdTitleTv;
	public TextView mAdDesTv;
	public ImageView mAdImageIv;
	public ImageView mAdIconIv;
	public ImageView mAdLogoIv;
	public ImageView mAdFlagIv;
	/**
	 * Key under which mListener stores and returns this card's ad.
	 */
	public int mPosition;
	/**
	 * May be null. In that case setAdInfo assigns no ad, and onClick does nothing.
	 */
	public AdPositionStore mListener;

	public AbstractAdCard(Context context, String refer) {
		super(context, refer);
		
	}

	public AbstractAdCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public void setAdInfo() {
        // 如果是大图
        if (mCard.ad_type == 1) {
            // For ad_type 1, the image height is half of the screen width minus 20dp. For example,
            // (1080 - 60) / 2 = 510 px at density 3.
            mAdImageIv.getLayoutParams().height = (DensityUtils.getScreenWidth(mContext) - DensityUtils.dip2px(mContext, 20)) / 2;
        }

        // Reset first because cards are reused and may still show a previous state.
        mAdemptyLayout.setVisibility(View.GONE);

        // With no primary ads loaded, only the empty layout is shown.
        if (CollectionUtils.isEmpty(AdManager.getInstance().getPrimaryAds())) {
            mAdemptyLayout.setVisibility(View.VISIBLE);
        } else {
            IBaseAd adResponse = null;
            if (null != mListener) {
                adResponse = mListener.getNativeResponseByPosition(mPosition);
            }

            // In a search page whose current refer cid differs from this card's, or a play page
            // with refer "pplayb", only the ad already stored for this position is shown and no
            // new one is assigned. A null ad shows the empty layout.
            if (mContext instanceof SearchResultActivity && !((SearchResultActivity) mContext).getCurrentReferCid().equals(mReferCid)) {
                // 如果是Search，获取上一次，非当前请求
                setNativeCashView(adResponse);
            } else if (mContext instanceof PlayActivity && ((PlayActivity) mContext).getRefer().equals("pplayb")) {
                // 如果是Play，获取上一次
                setNativeCashView(adResponse);
            } else {
                // 该位置尚无广告时，按顺序取下一个广告
                if (null != mListener && adResponse == null) {
                    // Round robin: index below the size takes ads[index]; otherwise it wraps to
                    // ads[0]. The stored next index is then one past the ad taken. For example,
                    // with 3 ads and index 3, ads[0] is taken and 1 is stored.
                    int index = AdManager.getInstance().getPrimaryIndex();

                    // 如果集合中还有元素，继续获取
                    if (index < AdManager.getInstance().getPrimaryAds().size()) {
                        adResponse = AdManager.getInstance().getPrimaryAds().get(index);
                    } else {
                        // 重新从0开始获取广告
                        adResponse = AdManager.getInstance().getPrimaryAds().get(0);
                        index = 0;
                    }

                    // index 的值有可能是重新赋值过，进行独立加1变更
                    AdManager.getInstance().setPrimaryIndex(++index);

                    // Storing the ad against the position makes later binds and clicks on this
                    // position use the same ad.
                    mListener.setNativeResponseByPosition(mPosition, adResponse);
                }

                mAdemptyLayout.setVisibility(View.GONE);
                // setAdResponse does nothing for a null ad, which happens when mListener is null.
                setAdResponse(adResponse);
            }
        }
    }

    /**
     * Fills only the title, description, image and icon. There is no logo, flag, show callback or
     * analytics, unlike setAdResponse.
     */
    private void setNativeCashView(IBaseAd adResponse) {
        if (null == adResponse) {
            // 已经有了关系，因为Adapter的复用继续设置可见性
            mAdemptyLayout.setVisibility(View.VISIBLE);
        } else {
            mAdTitleTv.setText(adResponse.getTitle());
            mAdDesTv.setText(adResponse.getDesc());
            ImageLoader.display(adResponse.getImageUrl(), mAdImageIv);
            if (null != mAdIconIv) {
                ImageLoader.display(adResponse.getIconUrl(), mAdIconIv, R.drawable.transparent);
            }
        }
    }

	private void setAdResponse(IBaseAd adResponse) {
		if(null != adResponse){
			mAdTitleTv.setText(adResponse.getTitle());
			mAdDesTv.setText(adResponse.getDesc());
			ImageLoader.display(adResponse.getImageUrl(), mAdImageIv);
			if(null != mAdIconIv)
				ImageLoader.display(adResponse.getIconUrl(), mAdIconIv,R.drawable.transparent);
			// 显示广告来源Logo
			if(null != mAdLogoIv){
				mAdLogoIv.setVisibility(View.VISIBLE);
				// The logo image is chosen by ad network. Other types make the logo view visible
				// without setting an image here.
				if(IBaseAd.AD_TYPE.TYPE_BAIDU == adResponse.getAdType()){
					ImageLoader.displayResource(R.drawable.ic_ad_logo,mAdLogoIv);
				}else if(IBaseAd.AD_TYPE.TYPE_GDT == adResponse.getAdType()){
					ImageLoader.displayResource(R.drawable.ad_gdt_logo,mAdLogoIv);
				}
			}
			
			if(null != mAdFlagIv)
			{
				mAdFlagIv.setVisibility(View.VISIBLE);
				ImageLoader.displayResource(R.drawable.ic_ad_flag,mAdFlagIv);
			}
			
			// Tells the ad object that it has been shown, passing this card as the view.
			adResponse.handelerShow(this);
			
			String title = StringUtils2.isEmpty(adResponse.getTitle())?"":adResponse.getTitle();
			// Logs the view with the position, data flow id, sanitised title, "1" or "0" for
			// whether the ad downloads an app, and ad_type as text. A null or empty title is sent
			// as "".
			analyticsScanedBaiDuLads(mPosition, AdManager.getInstance().getDataFlowId(), AdManager.getInstance().sanitizeKey(title), adResponse.isDownloadApp()?"1":"0", String.valueOf(mCard.ad_type));
		}
	}
	
	/**
	 * Empty hook that subclasses can override.
	 */
	public void setAdPage(){
		
	}
	
	@Override
	public void onClick(View view) {
		if (null != mListener) {
			// Only an ad stored for mPosition reacts to clicks, whether it was assigned by
			// setAdInfo or stored earlier.
			IBaseAd adResponse = mListener.getNativeResponseByPosition(mPosition);
			if (null != adResponse) {
				String title = StringUtils2.isEmpty(adResponse.getTitle())?"":adResponse.getTitle();
				// rseq falls back to the current time when the context is not a BaseActivity.
				Analytics.getInstance().event("adcli", new String[] 
						{
							"title:" + AdManager.getInstance().sanitizeKey(title),
							"type:" + (adResponse.isDownloadApp()?"1":"0"),
							"pos:" + mPosition,
							"adid:" + AdManager.getInstance().getDataFlowId(),
							"refer:" + getCardRefer(), "pic:" + mCard.ad_type,
                            "rseq:" + ((mContext instanceof BaseActivity) ? ((BaseActivity)mContext).getReferSeq() : System.currentTimeMillis())
							}
				);
				// The click event is logged before the ad handles the click.
				adResponse.handelerClick(this);
			}
		}
	}

}
