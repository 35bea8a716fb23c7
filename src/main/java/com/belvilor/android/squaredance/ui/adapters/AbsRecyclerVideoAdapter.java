/*
 * Recycler adapter base for Video items that keeps the video now playing and the refer context
 * used to log which videos were shown. Each analyticsScanedWids call builds one LdwEvent and saves
 * it through the DAO.
 */
package com.belvilor.android.squaredance.ui.adapters;

import android.content.Context;

import com.belvilor.android.framework.store.dao.LdwEventDao;
import com.belvilor.android.framework.store.model.LdwEvent;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.ui.BaseActivity;

import unnamed.DaoFactory;

public abstract class AbsRecyclerVideoAdapter extends AbsRecyclerAdapter<Video> {

    protected Video mCurPlayVideo;
    public String mReferCid;
    public String mQuery;
    protected String mReferWid;

    public AbsRecyclerVideoAdapter(Context context, String refer) {
        super(context, refer);
    }

    public void setCurPlayVideo(Video video) {
        this.mCurPlayVideo = video;
    }

    public void setReferWid(String referWid) {
        this.mReferWid = referWid;
    }

    protected void analyticsScanedWids(Video v, String referCid, String refer, int position) {
        LdwEvent we = new LdwEvent(v.wid, referCid, v.ctag, v.hashCode(), refer);
        we.position = position;
        we.referCid = mReferCid;
        we.query = mQuery;
        we.referWid = mReferWid;
        // The refer sequence is added only when the context is a BaseActivity; otherwise rseq
        // keeps the value LdwEvent starts with.
        if (mContext instanceof BaseActivity) {
            we.rseq = ((BaseActivity) mContext).getReferSeq();
        }
        DaoFactory.getDao(LdwEventDao.class).save(we);
    }
}
