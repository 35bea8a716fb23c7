/*
 * Gives the feed's list cards a shared base: a LinearLayout that holds the bound Card and the
 * referral context (refer string, referring cid and wid, query). It turns "this item was shown"
 * into event records saved through DaoFactory. Subclasses implement setCardContent, which stores
 * the card in mCard and then calls one of the analyticsScaned* reporters. mCard must be set before
 * the card-based reporters run, or they return without saving. Every reporter reads the referral
 * sequence by casting the view's context to BaseActivity, so cards must be hosted in a
 * BaseActivity.
 */
package com.belvilor.android.squaredance.ui.card;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belvilor.android.framework.store.dao.LPlwEventDao;
import com.belvilor.android.framework.store.dao.LadEventDao;
import com.belvilor.android.framework.store.dao.LcwEventDao;
import com.belvilor.android.framework.store.dao.LdwEventDao;
import com.belvilor.android.framework.store.dao.LpwEventDao;
import com.belvilor.android.framework.store.model.LPlwEvent;
import com.belvilor.android.framework.store.model.LadEvent;
import com.belvilor.android.framework.store.model.LcwEvent;
import com.belvilor.android.framework.store.model.LdwEvent;
import com.belvilor.android.framework.store.model.LpwEvent;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.ad.model.WaquAdvertisement;
import com.belvilor.android.squaredance.content.CardContent.Card;
import com.belvilor.android.squaredance.ui.BaseActivity;
import com.belvilor.android.squaredance.ui.TopicHomeActivity;
import com.belvilor.android.squaredance.ui.UserRecommendActivity;
import com.belvilor.android.squaredance.ui.adapters.AbsCardAdapter;

import unnamed.DaoFactory;
import unnamed.CollectionUtils;
import unnamed.StringUtils2;

public abstract class AbstractCard<T> extends LinearLayout {

    public String mRefer;
    public AbsCardAdapter mAdapter;
    public Activity mContext;
    public Card mCard;
    /**
     * Referring category id, wid and search query are not set in this class. They are copied as
     * they are into video and playlist view events, so they stay null unless a caller assigns
     * them.
     */
    public String mReferCid;
    public String mReferWid;
    public String mQuery;

    public AbstractCard(Context context, String refer) {
        super(context);
        // The cast requires the context to be an Activity; a plain Context makes this constructor
        // throw ClassCastException.
        this.mContext = (Activity) context;
        this.mRefer = refer;
    }

    public AbstractCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = (Activity) context;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AbstractCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Binds one list item; position is the item's list index, and the implementation shown passes
     * it on as the event position.
     */
    public abstract void setCardContent(T contentValues, int position, ViewGroup parent);

    /**
     * Builds the refer tag used in events: mRefer alone when no card is bound, otherwise mRefer,
     * an underscore and the card's ct. For example, refer "home" with ct "x" gives "home_x".
     */
    public String getCardRefer(){
        if(mCard == null){
            return mRefer;
        }else {
            return mRefer + "_" + mCard.ct;
        }
    }

    /**
     * 获取当前页面的话题或分类 id
     */
    public String getOtherId() {
        // Stays empty when the host is neither of the two activities below; otherwise it holds
        // whatever id the activity reports.
        String oid = "";

        if(getContext() instanceof TopicHomeActivity) {
            oid = ((TopicHomeActivity)getContext()).getCurTopic().cid;
        }else if(getContext() instanceof UserRecommendActivity) {
            oid = ((UserRecommendActivity)getContext()).getCurrentCategoryId();
        }

        return oid;
    }

    /**
     * 上报显示过的广告
     */
    protected void analyticsScanedLads(int index, String info) {
        // Nothing is reported for a card without an ad. A missing adid is stored as an empty
        // string.
        if(mCard == null || mCard.ad == null){
            return;
        }
        // The card's hashCode, as a string, is the event's item key, so repeated reports of the
        // same card object share a key.
        LadEvent ladEvent = new LadEvent(String.valueOf(mCard.hashCode()), StringUtils2.isEmpty(mCard.ad.adid) ? "" : mCard.ad.adid, getCardRefer(),
                ((BaseActivity) getContext()).getReferSeq());
        ladEvent.position =  index;
        ladEvent.otherinfo = info;
        DaoFactory.getDao(LadEventDao.class).save(ladEvent);
    }

    /**
     * Unlike analyticsScanedLads, refer and adid come from the caller and the key is the
     * advertisement's hashCode. info goes into title, and pictype is wrapped as "pic!<pictype>#",
     * so "2" becomes "pic!2#". A null advertisement saves nothing.
     */
    protected void analyticsScanedOtherLads(WaquAdvertisement waquAdvertisement, String refer, int index, String adid, String info, String type, String pictype) {
        if(waquAdvertisement != null){
            LadEvent ladEvent = new LadEvent(String.valueOf(waquAdvertisement.hashCode()), adid, refer,               ((BaseActivity) getContext()).getReferSeq());
            ladEvent.position =  index;
            ladEvent.type = type;
            ladEvent.title = info;
            ladEvent.otherinfo = "pic!" + pictype + "#";
            DaoFactory.getDao(LadEventDao.class).save(ladEvent);
        }

    }


    /**
     * Reports a network ad bound to this card: the given ad id, type tag and title are stored as
     * passed, with the same "pic!...#" wrapping of pictype. It does nothing when no card is bound.
     */
    protected void analyticsScanedBaiDuLads(int index, String adid, String info, String ctag, String pictype) {
        if(mCard == null){
            return;
        }
        LadEvent ladEvent = new LadEvent(String.valueOf(mCard.hashCode()), adid, getCardRefer(),
                ((BaseActivity) getContext()).getReferSeq());
        ladEvent.position =  index;
        ladEvent.type = ctag;
        ladEvent.title = info;
        ladEvent.otherinfo = "pic!" + pictype + "#";
        DaoFactory.getDao(LadEventDao.class).save(ladEvent);
    }

    /**
     * 上报显示过的卡片
     */
    protected void analyticsScanedLcws(int index, String info) {
        if(mCard == null){
            return;
        }
        LcwEvent lcwEvent = new LcwEvent(mCard.ct, mCard.hashCode(), getCardRefer(),
                ((BaseActivity) getContext()).getReferSeq());
        lcwEvent.position = index;
        // otherinfo carries the info code, with the card topic's cid appended after '#' when a
        // topic exists. For example, info "2" and cid "c7" give "2#c7".
        if(mCard.topic == null) {
            lcwEvent.otherinfo = info;
        }else {
            lcwEvent.otherinfo = info + "#" + mCard.topic.cid;
        }
        DaoFactory.getDao(LcwEventDao.class).save(lcwEvent);
    }

    /**
     * 上报显示过的视频
     */
    protected void analyticsScanedWids(Video video, String refer, String query, int index) {
        // video must be non-null: its wid, ctag and hashCode identify the event, while the
        // referral fields come from this card rather than from the video.
        LdwEvent ldwEvent = new LdwEvent(video.wid, refer, video.ctag, video.hashCode(), query);
        ldwEvent.position = index;
        ldwEvent.referCid = mReferCid;
        ldwEvent.query = mQuery;
        ldwEvent.referWid = mReferWid;
        ldwEvent.rseq = ((BaseActivity) getContext()).getReferSeq();
        DaoFactory.getDao(LdwEventDao.class).save(ldwEvent);
    }
    /**
     * 上报显示过的PL
     */
    protected void analyticsScanedPlids(PlayList playList, String refer, int index) {
        LPlwEvent lPlwEvent = new LPlwEvent(playList.id, playList.hashCode(), refer);
        lPlwEvent.position = index;
        lPlwEvent.referCid = mReferCid;
        lPlwEvent.syb = playList.update_count;
        lPlwEvent.query = mQuery;
        lPlwEvent.referWid = mReferWid;
        lPlwEvent.ctag = playList.ctag;
        // A playlist without a topic reports an empty cid. wids holds only the first video's wid,
        // or null when there are no videos. hot is stored as 1 or 0.
        lPlwEvent.cid = playList.getTopic() == null ? "" : playList.getTopic().cid;
        lPlwEvent.rseq = ((BaseActivity) getContext()).getReferSeq();
        lPlwEvent.wids = CollectionUtils.isEmpty(playList.videos) ? null : playList.videos.get(0).wid;
        lPlwEvent.hot = playList.hot?1:0;
        DaoFactory.getDao(LPlwEventDao.class).save(lPlwEvent);
    }

    /**
     * 上报显示过的话题
     */
    protected void analyticsScanedCids(Topic topic, String refer) {
        // Records only the topic's cid, its hashCode, the refer and the referral sequence; topic
        // must be non-null.
        LpwEvent lpwEvent = new LpwEvent(topic.cid, topic.hashCode(), refer,
                ((BaseActivity) getContext()).getReferSeq());
        DaoFactory.getDao(LpwEventDao.class).save(lpwEvent);
    }

}
