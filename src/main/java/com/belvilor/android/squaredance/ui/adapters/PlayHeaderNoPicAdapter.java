/*
 * Binds a list of videos into rows that show only a title and a duration and watch-count line,
 * with no picture. The row whose video equals the adapter's current playing video is tinted blue,
 * and every other row uses the normal text colour. inflateView supplies the row layout and
 * getViewHolder wraps it in the matching holder. onBindViewHolder casts that holder back, fills
 * it, and passes each bound video with its position to analyticsScanedWids.
 */
package com.belvilor.android.squaredance.ui.adapters;

import android.content.Context;
import android.view.View;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.holder.AbsViewHolder;
import com.belvilor.android.squaredance.ui.holder.PlayHeaderNoPicViewHolder;

import unnamed.CollectionUtils;
import unnamed.StringUtils2;

public class PlayHeaderNoPicAdapter extends AbsRecyclerVideoAdapter{

	public PlayHeaderNoPicAdapter(Context context, String refer) {
		super(context, refer);
	}

	@Override
	protected View inflateView() {
		return View.inflate(mContext, R.layout.list_item_play_header_no_pic, null);
	}

	@Override
	protected AbsViewHolder getViewHolder(View view, int type) {
		return new PlayHeaderNoPicViewHolder(mContext,view);
	}
	
	@Override
	public void onBindViewHolder(AbsViewHolder holder,final int position) {
		if(!CollectionUtils.isEmpty(getList())){
			final Video video = getList().get(position);
			PlayHeaderNoPicViewHolder viewHolder = (PlayHeaderNoPicViewHolder)holder;
			viewHolder.mVideoTitle.setText(video.title);
			// The match uses Video.equals, so which row is highlighted depends on how Video
			// defines equality.
			if(mCurPlayVideo != null && mCurPlayVideo.equals(video)){
				viewHolder.mVideoTitle.setTextColor(mContext.getResources().getColor(R.color.blue_normal));
				viewHolder.mVideoDuration.setTextColor(mContext.getResources().getColor(R.color.blue_normal));
			}else{
				viewHolder.mVideoTitle.setTextColor(mContext.getResources().getColor(R.color.text_color_back));
				viewHolder.mVideoDuration.setTextColor(mContext.getResources().getColor(R.color.text_color_back));
			}
			// The duration is multiplied by 1000L as a long, so it is treated as seconds and
			// turned into milliseconds without int overflow; for example, 90 becomes 90000.
			viewHolder.mVideoDuration.setText(String.format(mContext.getString(R.string.video_duration_count), StringUtils2.formatDuration(video.duration*1000L), CollectionUtils.formatCount((long) video.watchCount)));
			// A video with no topic is reported with an empty cid.
			analyticsScanedWids(video, video.getTopic() == null ? "" : video.getTopic().cid, mRefer, position);
		}
	}

}
