/*
 * Records that a video or playlist was shown by building an analytics event, filling in its
 * position and the query and refer cid and wid context, and saving it through a DAO from
 * DaoFactory. Both methods cast mContext to BaseActivity to read the refer sequence, so mContext
 * must be a BaseActivity or a ClassCastException is thrown.
 */
package com.belvilor.android.squaredance.ui.card;

import android.content.Context;

import com.belvilor.android.framework.store.dao.LPlwEventDao;
import com.belvilor.android.framework.store.dao.LdwEventDao;
import com.belvilor.android.framework.store.model.LPlwEvent;
import com.belvilor.android.framework.store.model.LdwEvent;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.ui.BaseActivity;

import unnamed.CollectionUtils;
import unnamed.DaoFactory;

/**
 * 包含单个播放列表或视频信息的卡片
 */
public class AbsCardIncludePlVideo {

    protected Context mContext;
    protected String mQuery, mReferCid, mReferWid;

	protected void analyticsScanedWids(Video video, String cid, String refer, int position) {
		// The video's hashCode is passed into the event alongside its wid, cid, ctag and refer.
		LdwEvent event = new LdwEvent(video.wid, cid, video.ctag,video.hashCode(), refer);
		event.position = position;
        event.referCid = mReferCid;
        event.query = mQuery;
        event.referWid = mReferWid;
        event.rseq = ((BaseActivity)mContext).getReferSeq();
		DaoFactory.getDao(LdwEventDao.class).save(event);
	}

    protected void analyticsScanedPlids(PlayList plyalist, String refer, int position) {
        LPlwEvent event = new LPlwEvent(plyalist.id, plyalist.hashCode(), refer);
        event.position = position;
        event.referCid = mReferCid;
        event.query = mQuery;
        event.referWid = mReferWid;
        // syb carries the playlist's update_count.
        event.syb = plyalist.update_count;
        // Falls back to an empty cid when the playlist has no topic.
        event.cid = (plyalist.getTopic() == null) ? "" : plyalist.getTopic().cid;
        event.ctag = plyalist.ctag;
        event.rseq = ((BaseActivity)mContext).getReferSeq();
        // Only the first video's wid is recorded. It is empty when the list is empty or the first
        // entry is null.
        event.wids = CollectionUtils.isEmpty(plyalist.videos) ? "" : (plyalist.videos.get(0) == null ? "" : plyalist.videos.get(0).wid);
        DaoFactory.getDao(LPlwEventDao.class).save(event);
    }
}
