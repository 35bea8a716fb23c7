/*
 * Builds a single-video card for a followed playlist. The constructor inflates the layout and
 * fills in the thumbnail, title, duration and a formatted watch count. getView logs an impression
 * each time it is called, and a tap on the card opens the player.
 */
package com.belvilor.android.squaredance.ui.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.WaquApplication;
import com.belvilor.android.squaredance.ui.PlayActivity;

import unnamed.CollectionUtils;
import unnamed.ImageLoader;
import unnamed.StringUtils2;
import unnamed.TextSizeUtils;

public class CardIncludeAttentionPlaylistVideoView extends AbsCardIncludePlVideo implements View.OnClickListener {

    private Video mVideo;
    private View mContentView;

    protected ImageView mVideoImg;
    protected TextView mVideoTitle;
    protected TextView mVideoDuration;
    protected TextView mVideoWatchCount;
    protected String mFormatStr;
    private String mRefer;
    private int mPosition;

    public CardIncludeAttentionPlaylistVideoView(Context context, Video video, String ref, int position) {
        // With a null video the constructor returns before inflating, so every view field stays
        // unset.
        if (video == null) {
            return;
        }
        this.mVideo = video;
        this.mContext = context;
        this.mRefer = ref;
        this.mPosition = position;
        mFormatStr = WaquApplication.getInstance().getResources().getString(R.string.video_play_count_time);
        mContentView = LayoutInflater.from(context).inflate(R.layout.include_card_attention_playlist_single_video, null);
        mVideoImg = (ImageView) mContentView.findViewById(R.id.video_list_thumbnail);
        mVideoTitle = (TextView) mContentView.findViewById(R.id.video_title);
        mVideoDuration = (TextView) mContentView.findViewById(R.id.tv_duration);
        mVideoWatchCount = (TextView) mContentView.findViewById(R.id.tv_play_count);
        mContentView.setOnClickListener(this);
        
        ImageLoader.loadImage(mVideo.imgUrl, mVideoImg);
        mVideoTitle.setText(mVideo.title);
        // duration is in seconds; multiplying by 1000L in long arithmetic gives milliseconds
        // without int overflow, so 95 s becomes 95000 ms.
        mVideoDuration.setText(StringUtils2.formatDuration(mVideo.duration * 1000L));
        // The watch count is shortened by CollectionUtils.formatCount and then placed into the
        // localized template read into mFormatStr.
        mVideoWatchCount.setText(String.format(mFormatStr, CollectionUtils.formatCount((long) mVideo.watchCount)));
    }

    private void setTextViewStyle() {
        if (TextSizeUtils.isLargeText()) {
            mVideoTitle.setMaxLines(2);
        } else {
            mVideoTitle.setMaxLines(1);
        }
        mVideoTitle.requestLayout();
        TextSizeUtils.setTextSize(mVideoTitle, R.dimen.text_size_15);

        TextSizeUtils.setTextSize(mVideoDuration, R.dimen.text_size_small);

        TextSizeUtils.setTextSize(mVideoWatchCount, R.dimen.text_size_10);
    }

    public View getView() {
        // Each call logs an impression, passing the topic cid, or an empty string when the video
        // has no topic.
        analyticsScanedWids(mVideo, mVideo.getTopic() == null ? "" : mVideo.getTopic().cid, mRefer, mPosition);
        return mContentView;
    }

    @Override
    public void onClick(View view) {
        if (view == mContentView) {
            // The referral cid and the query come from fields inherited from the base card.
            PlayActivity.invoke(mContext, mVideo, mPosition, mRefer,mReferCid, mQuery);
        }
    }

}
