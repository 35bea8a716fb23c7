/*
 * Shows a locally stored video as a small card, reusing the parent card's views and keeping the
 * adapter that created it. On first display it marks the video as scanned and, for ZeromVideo
 * records, saves that flag.
 */
package com.belvilor.android.squaredance.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.DownloadableVideo;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.squaredance.ui.adapters.VideoAdapter;

import unnamed.DateFormatter;
import unnamed.DaoFactory;
import unnamed.CollectionUtils;
import unnamed.ImageLoader;
import unnamed.StringUtils2;

public class CardNativeVideoView extends CardSmallVideoView {

	public CardNativeVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CardNativeVideoView(Context context, String refer, VideoAdapter adapter) {
		super(context, refer);
        mAdapter = adapter;
	}

	@Override
	public void setVideoInfo() {
		mHeaderFlag.setVisibility(View.GONE);
		// This cast throws ClassCastException unless mVideo is a DownloadableVideo, so this card
		// must only be bound to such videos.
		DownloadableVideo localVideo = (DownloadableVideo)mVideo;
		// The scanned flag moves from 0 to 1 only once, so the update is written at most once per
		// video. It is persisted only when the object is a ZeromVideo.
		if(localVideo.scaned == 0) {
			localVideo.scaned = 1;
			if(mVideo instanceof ZeromVideo) {
				DaoFactory.getDao(ZeromVideoDao.class).update((ZeromVideo) mVideo);
			}
		}
		ImageLoader.display(mVideo.imgUrl, mVideoImg);
		mVideoTitle.setText(mVideo.title);
		// Duration is held in seconds and the formatter takes milliseconds, so 90 becomes 90000L;
		// the long literal avoids int overflow.
		mVideoDuration.setText(StringUtils2.formatDuration(mVideo.duration * 1000L));
		
		mVideoWatchCount.setText(String.format(mFormatStr, CollectionUtils.formatCount((long) mVideo.watchCount), DateFormatter.format(mVideo.createTime)));
	}

}
