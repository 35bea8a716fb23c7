/*
 * Home feed adapter that turns server cards into card views. getItemCardType reads a card's ct
 * code, and for some codes its vdt or ad_type, to pick one of nineteen view types.
 * onCreateItemCard builds the matching AbstractCard subclass and gives it the query, cid and wid
 * context plus a reference to this adapter. The Baidu ad cards also get the AdPositionStore passed
 * at construction, and common single-video cards get the card click listener. Rows are rebound
 * through AbsCardAdapter, so each card is built once per recycled slot.
 */
package com.belvilor.android.squaredance.ui.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.content.CardContent.Card;
import com.belvilor.android.squaredance.ui.card.AbstractCard;
import com.belvilor.android.squaredance.ui.card.CardBaiduNativeAdView;
import com.belvilor.android.squaredance.ui.card.CardBaiduNativeBigAdView;
import com.belvilor.android.squaredance.ui.card.CardBigPicVideoView;
import com.belvilor.android.squaredance.ui.card.CardChildAd;
import com.belvilor.android.squaredance.ui.card.CardCommonSingleVideoView;
import com.belvilor.android.squaredance.ui.card.CardLiveItemView;
import com.belvilor.android.squaredance.ui.card.CardMorePicChildAd;
import com.belvilor.android.squaredance.ui.card.CardNativeMoreAdView;
import com.belvilor.android.squaredance.ui.card.CardPlVideoView;
import com.belvilor.android.squaredance.ui.card.CardPlayingVideoView;
import com.belvilor.android.squaredance.ui.card.CardRecommTopicsForNewUserView;
import com.belvilor.android.squaredance.ui.card.CardRecommTopicsView;
import com.belvilor.android.squaredance.ui.card.CardSearchHomePlView;
import com.belvilor.android.squaredance.ui.card.CardSearchHomeTopicView;
import com.belvilor.android.squaredance.ui.card.CardSinglePicChildAd;
import com.belvilor.android.squaredance.ui.card.CardSinglePlayListView;
import com.belvilor.android.squaredance.ui.card.CardWaquBigAdView;
import com.belvilor.android.squaredance.ui.card.CardWaquSmallAdView;

import unnamed.AdPositionStore;
import unnamed.CollectionUtils;

/**
 * 首页Adapter
 *
 */
public class HomeAdapter extends AbsCardAdapter<Card> {
    /**
     * Type ids run from 0 to 18 with no gaps. ListView requires each id to be below
     * VIEW_TYPE_COUNT, so a new type needs the next id and a raised count.
     */
    private static final int VIEW_TYPE_TRC_ZVC = 0;
    private static final int VIEW_TYPE_TRC = 1;//推荐话题列表
    private static final int VIEW_TYPE_MPLC = 2;
    private static final int VIEW_TYPE_PTC = 3;//新用户推荐话题
    private static final int VIEW_TYPE_VIDEO = 4; //单个视频
    private static final int VIEW_TYPE_PLAYLIST = 5;//多个视频列表
    private static final int VIEW_TYPE_KVC = 6;
    private static final int VIEW_TYPE_AD = 7; //单个广告
    private static final int VIEW_TYPE_SINGLE_PIC_AD = 8; //单张图广告
    private static final int VIEW_TYPE_MORE_PIC_AD = 9; //多张图广告
    private static final int VIEW_TYPE_S_TOPIC = 10;//搜索-话题
    private static final int VIEW_TYPE_PL_ALBUM = 11;//搜索-专辑
    private static final int VIEW_TYPE_BAIDU_NATIVE_AD = 12;//百度广告
    private static final int VIEW_TYPE_BAIDU_NATIVE_BIG_AD = 13;//百度大图广告
    private static final int VIEW_TYPE_BAIDU_NATIVE_AD_MORE = 14;//百度广告(更多广告)
    private static final int VIEW_TYPE_PLAYING_VIDEO = 15;//播放视频
    private static final int VIEW_TYPE_LIVE = 16;//直播
    private static final int VIEW_TYPE_WAQU_BIG_AD = 17;//大图广告
    private static final int VIEW_TYPE_WAQU_SMALL_AD = 18;//小图广告
    /**
     * Returned by getCardTypeCount; it must stay one more than the highest type id.
     */
    private static final int VIEW_TYPE_COUNT = 19;
    /**
     * Passed only to the three Baidu ad cards; it is null when the two-argument constructor is
     * used.
     */
    private AdPositionStore mListener;
    /**
     * Read only when a CardCommonSingleVideoView is built, so it must be set before those cards
     * are created.
     */
    private OnCardItemClickListener mOnCardItemClickListener;

    public Video mLastWatchVideo;

    public HomeAdapter(Context context, String refer) {
        super(context, refer);
    }

    /**
     * Use this constructor when the list can hold Baidu ad cards, since those are the only cards
     * that receive the store.
     */
    public HomeAdapter(Context context, String refer, AdPositionStore listener) {
        super(context, refer);
        mListener = listener;
    }

    /**
     * Only stored and returned by this class; nothing here reads it.
     */
    public void setLastWatchVideo(Video lastWatchVideo) {
        this.mLastWatchVideo = lastWatchVideo;
    }

    public Video getLastWatchVideo() {
        return mLastWatchVideo;
    }

    public void setOnCardItemClickListener(OnCardItemClickListener listener) {
        mOnCardItemClickListener = listener;
    }

    @Override
    public int getCardTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemCardType(int position) {
        // Type 0 is the fallback: an empty list or an unrecognized ct both give VIEW_TYPE_TRC_ZVC,
        // which builds a CardPlVideoView.
        int type = VIEW_TYPE_TRC_ZVC;
        if (CollectionUtils.isEmpty(mList)) {
            type = VIEW_TYPE_TRC_ZVC;
        } else {
            // Example: a card with ct "bdad" and ad_type 3 maps to 14, so onCreateItemCard builds
            // a CardNativeMoreAdView with the AdPositionStore.
            Card card = mList.get(position);
            if ("zvc".equals(card.ct)) {
                type = VIEW_TYPE_TRC_ZVC;
            } else if ("trc".equals(card.ct)) {
                type = VIEW_TYPE_TRC;
            } else if ("mplc".equals(card.ct)) {
                type = VIEW_TYPE_MPLC;
            } else if ("ptc".equals(card.ct)) {
                type = VIEW_TYPE_PTC;
            } else if ("v".equals(card.ct)) {
                if ("fl".equals(card.vdt)) {//直播
                    type = VIEW_TYPE_LIVE;
                } else if ("playing".equals(card.vdt)) {//正在播放
                    type = VIEW_TYPE_PLAYING_VIDEO;
                } else {//正常视频
                    type = VIEW_TYPE_VIDEO;
                }
            } else if ("q".equals(card.ct)) {
                type = VIEW_TYPE_PLAYLIST;
            } else if ("kvc".equals(card.ct)) {
                type = VIEW_TYPE_KVC;
            } else if ("ad".equals(card.ct)) {
                type = VIEW_TYPE_AD;
            } else if ("tbad-single".equals(card.ct)) {
                type = VIEW_TYPE_SINGLE_PIC_AD;
            } else if ("tbad-multi".equals(card.ct)) {
                type = VIEW_TYPE_MORE_PIC_AD;
            } else if ("qzmix".equals(card.ct)) {
                type = VIEW_TYPE_PL_ALBUM;
            } else if ("s_topic".equals(card.ct)) {
                type = VIEW_TYPE_S_TOPIC;
            } else if ("bdad".equals(card.ct)) {//百度广告
                if (card.ad_type == 0) {
                    type = VIEW_TYPE_BAIDU_NATIVE_AD;
                } else if (card.ad_type == 3) {
                    type = VIEW_TYPE_BAIDU_NATIVE_AD_MORE;
                } else {
                    type = VIEW_TYPE_BAIDU_NATIVE_BIG_AD;
                }
            } else if ("wqad".equals(card.ct)) {//自己的大图/小图广告
                if ("small".equals(card.vdt)) {
                    type = VIEW_TYPE_WAQU_SMALL_AD;
                } else {
                    type = VIEW_TYPE_WAQU_BIG_AD;
                }
            }
        }
        return type;
    }

    @Override
    public AbstractCard<Card> onCreateItemCard(ViewGroup parent, int position, int type) {
        AbstractCard<Card> card;
        // Types 0, 2 and 6 and the default branch all build CardPlVideoView, so several ct codes
        // share one card class.
        switch (type) {
            case VIEW_TYPE_TRC_ZVC:
                card = new CardPlVideoView(mContext, mRefer);
                break;
            case VIEW_TYPE_TRC: //推荐话题
                card = new CardRecommTopicsView(mContext, mRefer);
                break;
            case VIEW_TYPE_MPLC:
                card = new CardPlVideoView(mContext, mRefer);
                break;
            case VIEW_TYPE_PTC:
                card = new CardRecommTopicsForNewUserView(mContext, mRefer);
                break;
            case VIEW_TYPE_VIDEO:
                // The video type picks its card from the refer, not from the card data: the
                // "plike" and "ptop_qudan" refers get the big-picture view, and all others get the
                // common single-video view.
                if ("plike".equals(mRefer)
                        || "ptop_qudan".equals(mRefer)) {
                    card = new CardBigPicVideoView(mContext, mRefer);
                } else {
                    card = new CardCommonSingleVideoView(mContext, mRefer, mOnCardItemClickListener);
                }
                break;
            case VIEW_TYPE_LIVE:
                card = new CardLiveItemView(mContext, mRefer);
                break;
            case VIEW_TYPE_PLAYING_VIDEO:
                card = new CardPlayingVideoView(mContext, mRefer);
                break;
            case VIEW_TYPE_PLAYLIST:
                card = new CardSinglePlayListView(mContext, mRefer);
                break;
            case VIEW_TYPE_KVC:
                card = new CardPlVideoView(mContext, mRefer);
                break;
            case VIEW_TYPE_AD:
                card = new CardChildAd(mContext, mRefer);
                break;
            case VIEW_TYPE_SINGLE_PIC_AD:
                card = new CardSinglePicChildAd(mContext, mRefer);
                break;
            case VIEW_TYPE_MORE_PIC_AD:
                card = new CardMorePicChildAd(mContext, mRefer);
                break;
            case VIEW_TYPE_S_TOPIC:
                card = new CardSearchHomeTopicView(mContext, mRefer);
                break;
            case VIEW_TYPE_PL_ALBUM:
                card = new CardSearchHomePlView(mContext, mRefer);
                break;
            case VIEW_TYPE_BAIDU_NATIVE_AD:
                card = new CardBaiduNativeAdView(mContext, mRefer, this.mListener);
                break;
            case VIEW_TYPE_BAIDU_NATIVE_BIG_AD:
                card = new CardBaiduNativeBigAdView(mContext, mRefer, this.mListener);
                break;
            case VIEW_TYPE_BAIDU_NATIVE_AD_MORE:
                card = new CardNativeMoreAdView(mContext, mRefer, this.mListener);
                break;
            case VIEW_TYPE_WAQU_BIG_AD:
                card = new CardWaquBigAdView(mContext, mRefer);
                break;
            case VIEW_TYPE_WAQU_SMALL_AD:
                card = new CardWaquSmallAdView(mContext, mRefer);
                break;
            default:
                card = new CardPlVideoView(mContext, mRefer);
                break;
        }
        // These values go into the card only when it is created. Recycled cards are only rebound,
        // so later setQuery, setReferCid or setReferWid calls reach only cards built afterwards.
        card.mQuery = mQuery;
        card.mReferCid = mReferCid;
        card.mReferWid = mReferWid;
        card.mAdapter = this;
        return card;
    }

    /**
     * Callback taking a position and a Card, handed to each CardCommonSingleVideoView.
     */
    public interface OnCardItemClickListener {
        void onCardItemClick(int position, Card card);
    }
}
