/*
 * Lists videos in a play header, one holder per video, showing image, title and duration and
 * coloring the title of the video now playing. onBindViewHolder stores the bound video and
 * position in fields that setViewInfo then reads, and logs an LdwEvent on each bind.
 */
package com.belvilor.android.squaredance.ui.adapters;

import android.content.Context;
import android.view.View;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.holder.AbsViewHolder;
import com.belvilor.android.squaredance.ui.holder.PlayHeaderViewHolder;

import unnamed.CollectionUtils;
import unnamed.ImageLoader;
import unnamed.StringUtils2;

public class PlayHeaderAdapter extends AbsRecyclerVideoAdapter {
    /**
     * Overwritten on every bind; setViewInfo relies on onBindViewHolder setting it just before the
     * call.
     */
    private Video mVideo;
    private int mPosition;

    public PlayHeaderAdapter(Context context, String refer) {
        super(context, refer);
    }

    @Override
    public View inflateView() {
        return View.inflate(mContext, R.layout.list_item_play_header, null);
    }

    @Override
    protected AbsViewHolder getViewHolder(View view, int viewType) {
        return new PlayHeaderViewHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(AbsViewHolder absViewHolder, int position) {
        if (!CollectionUtils.isEmpty(getList())) {
            PlayHeaderViewHolder holder = (PlayHeaderViewHolder) absViewHolder;
            mVideo = getList().get(position);
            mPosition = position;
            setViewInfo(holder);
            // A video with no topic is logged with an empty cid.
            analyticsScanedWids(mVideo, mVideo.getTopic() == null ? "" : mVideo.getTopic().cid, mRefer, mPosition);
        }
    }

    private void setViewInfo(PlayHeaderViewHolder holder) {
        ImageLoader.display(mVideo.imgUrl, holder.mVideoImg);
        holder.mVideoTitle.setText(mVideo.title);
        // Multiplying by 1000L makes the product a long, so for example 125 becomes 125000 without
        // int overflow.
        holder.mVideoDuration.setText(StringUtils2.formatDuration(mVideo.duration * 1000L));
        // The title is blue only when the video equals mCurPlayVideo under equals; with no current
        // video, every title is black.
        if (mCurPlayVideo == null || !mCurPlayVideo.equals(mVideo)) {
            holder.mVideoTitle.setTextColor(mContext.getResources().getColor(R.color.black));
        } else {
            holder.mVideoTitle.setTextColor(mContext.getResources().getColor(R.color.blue_normal));
        }
    }
}
