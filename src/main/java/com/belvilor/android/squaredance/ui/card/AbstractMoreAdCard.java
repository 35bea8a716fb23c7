/*
 * Extends the card base for ad slots that show a title, a description and three images from an
 * IBaseAd. setAdInfo picks the ad for mPosition: it reuses one already stored in mListener for
 * that position, or takes the next ad from AdManager's primary list in rotation and stores it
 * back, so a list position keeps its ad across rebinds. setAdResponse also shows the network logo
 * and the ad flag, notifies the ad of its display and saves a view event. onClick logs an "adcli"
 * event and forwards the click to the ad. Subclasses must assign the title, description and image
 * views before setAdInfo runs, because they are used without null checks.
 */
package com.belvilor.android.squaredance.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ad.IBaseAd;
import com.belvilor.android.squaredance.ad.IBaseAd.AD_TYPE;
import com.belvilor.android.squaredance.ui.BaseActivity;
import com.belvilor.android.squaredance.ui.PlayActivity;
import com.belvilor.android.squaredance.ui.SearchResultActivity;
import com.belvilor.android.squaredance.ui.UserRecommendActivity;

import unnamed.AdPositionStore;
import unnamed.AdManager;
import com.belvilor.android.framework.analytics.Analytics;
import unnamed.CollectionUtils;
import unnamed.ImageLoader;
import unnamed.StringUtils2;

public abstract class AbstractMoreAdCard<T> extends AbstractCard<T> implements View.OnClickListener {

    protected RelativeLayout mFirstAdViewLayout;
    protected RelativeLayout mSecondAdViewLayout;
    protected RelativeLayout mThirdAdViewLayout;

    public ImageView mAdLogoIv;
    public ImageView mAdImageFirstIv;
    public ImageView mAdImageSecondIv;
    public ImageView mAdImageThirdIv;
    public ImageView mAdFlagIv;
    public TextView mAdTitleTv;
    public TextView mAdDesTv;
    /**
     * Per-position ad store. When it is null, no ad is looked up or remembered, and setAdInfo ends
     * up rendering a null ad, which draws nothing.
     */
    public AdPositionStore mListener;
    /**
     * This slot's list index, used both as the key into mListener and as the reported position.
     */
    public int mPosition;

    public AbstractMoreAdCard(Context context, String refer) {
        super(context, refer);
    }

    public AbstractMoreAdCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdInfo(){
        // With no primary ads loaded, the slot is left as it was.
        if(CollectionUtils.isEmpty(AdManager.getInstance().getPrimaryAds())){
            return;
        }
        IBaseAd baseAd = null;
        if(mListener != null){
            baseAd = mListener.getNativeResponseByPosition(mPosition);
        }

        // In these three cases the stored ad is only drawn, with no logo, flag, show callback or
        // event: the recommend or search page's current category differs from mReferCid, or the
        // play page's refer is "pplayb". No ad is taken from rotation here.
        if(mContext instanceof UserRecommendActivity && !((UserRecommendActivity) mContext).getCurrentCategoryId().equals(mReferCid)){
            setNativeCashView(baseAd);
        }else if(mContext instanceof SearchResultActivity && !((SearchResultActivity) mContext).getCurrentReferCid().equals(mReferCid)){
            setNativeCashView(baseAd);
        }else if(this.mContext instanceof PlayActivity && ((PlayActivity)this.mContext).getRefer().equals("pplayb")){
            setNativeCashView(baseAd);
        }else if(mListener != null && baseAd == null) {
            // 按轮播顺序取下一条广告并绑定到当前位置
            int index = AdManager.getInstance().getPrimaryIndex();
            if (index < AdManager.getInstance().getPrimaryAds().size()) {
                baseAd = (IBaseAd) AdManager.getInstance().getPrimaryAds().get(index);
            } else {
                baseAd = (IBaseAd) AdManager.getInstance().getPrimaryAds().get(0);
                index = 0;
            }
            AdManager.getInstance().setPrimaryIndex(++index);
            mListener.setNativeResponseByPosition(mPosition, baseAd);
            setAdResponse(baseAd);
        }else{
            setAdResponse(baseAd);
        }
    }

    public void setAdPage(){
    }

    private void setNativeCashView(IBaseAd baseAd){
        if(baseAd != null){
            mAdTitleTv.setText(baseAd.getTitle());
            mAdDesTv.setText(baseAd.getDesc());
            ImageLoader.display(baseAd.getImageUrl(), mAdImageFirstIv);
            ImageLoader.display(baseAd.getIconUrl(), mAdImageSecondIv);
            ImageLoader.display(baseAd.getIconUrl(), mAdImageThirdIv);
        }
    }

    /**
     * Full render path: besides the content, the logo drawable is chosen by ad type (Baidu or
     * GDT). handelerShow runs on every call, so each rebind of the position reports the display
     * again.
     */
    private void setAdResponse(IBaseAd baseAd){
        if (baseAd != null) {
            mAdTitleTv.setText(baseAd.getTitle());
            mAdDesTv.setText(baseAd.getDesc());
            ImageLoader.display(baseAd.getImageUrl(), mAdImageFirstIv);
            ImageLoader.display(baseAd.getIconUrl(), mAdImageSecondIv);
            ImageLoader.display(baseAd.getIconUrl(), mAdImageThirdIv);

            if (mAdLogoIv != null) {
                mAdLogoIv.setVisibility(View.VISIBLE);
                if(AD_TYPE.TYPE_BAIDU == baseAd.getAdType()){
                    ImageLoader.displayResource(R.drawable.ic_ad_logo, mAdLogoIv);
                }else if(AD_TYPE.TYPE_GDT == baseAd.getAdType()){
                    ImageLoader.displayResource(R.drawable.ad_gdt_logo, mAdLogoIv);
                }
            }
            if (mAdFlagIv != null) {
                mAdFlagIv.setVisibility(View.VISIBLE);
                ImageLoader.displayResource(R.drawable.ic_ad_flag, mAdFlagIv);
            }
            baseAd.handelerShow(this);

            String title = StringUtils2.isEmpty(baseAd.getTitle()) ? "" : baseAd.getTitle();
            // The adid slot gets AdManager's data flow id, and the title passes through
            // sanitizeKey. The type is "1" for download-app ads and "0" otherwise, and the card's
            // ad_type fills pictype. mCard must already be bound here.
            analyticsScanedBaiDuLads(mPosition, AdManager.getInstance().getDataFlowId(), AdManager.getInstance().sanitizeKey(title), baseAd.isDownloadApp() ? "1" : "0", String.valueOf(mCard.ad_type));
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are handled only for an ad already stored for this position. The event fields
        // mirror the view event, and rseq falls back to the current time when the host is not a
        // BaseActivity.
        if (mListener != null) {
            IBaseAd baseAd = mListener.getNativeResponseByPosition(mPosition);
            if (baseAd != null) {
                String title = StringUtils2.isEmpty(baseAd.getTitle()) ? "" : baseAd.getTitle();
                Analytics.getInstance().event("adcli",
                        new String[]{"title:" + AdManager.getInstance().sanitizeKey(title), "type:" + (baseAd.isDownloadApp() ? "1" : "0"), "pos:" + mPosition,
                                "adid:" + AdManager.getInstance().getDataFlowId(), "refer:" + getCardRefer(), "pic:" + mCard.ad_type,
                                "rseq:" + (mContext instanceof BaseActivity ? ((BaseActivity) mContext).getReferSeq() : System.currentTimeMillis())});
                baseAd.handelerClick(this);
            }
        }
    }


}
