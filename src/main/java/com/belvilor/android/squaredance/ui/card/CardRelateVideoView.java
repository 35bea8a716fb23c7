/*
 * Fills a related-video card with the video's thumbnail, title, formatted duration, and a line
 * built from the watch count and creation time; the first constructor also stores the given card
 * adapter.
 */
package com.belvilor.android.squaredance.ui.card;

import android.content.Context;
import android.util.AttributeSet;

import com.belvilor.android.squaredance.ui.adapters.AbsCardAdapter;

import unnamed.CollectionUtils;
import unnamed.DateFormatter;
import unnamed.ImageLoader;
import unnamed.StringUtils2;

/**
 * 相关视频
 */
public class CardRelateVideoView extends CardSmallVideoView {

	public CardRelateVideoView(Context context, String refer,
                               AbsCardAdapter adapter) {
		super(context, refer);
		mAdapter = adapter;
	}

	public CardRelateVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setVideoInfo() {
		ImageLoader.display(mVideo.imgUrl, mVideoImg);
		mVideoTitle.setText(mVideo.title);
		// The duration is multiplied by 1000 before formatting, so 95 becomes 95000. The long
		// literal makes the product a long, so large values cannot overflow int.
		mVideoDuration.setText(StringUtils2.formatDuration(mVideo.duration*1000L));

		// mFormatStr receives the formatted watch count first and the formatted creation date
		// second, so its placeholders must follow that order.
		mVideoWatchCount.setText(String.format(mFormatStr, CollectionUtils.formatCount(mVideo.watchCount), DateFormatter.format(mVideo.createTime)));
	}
}
