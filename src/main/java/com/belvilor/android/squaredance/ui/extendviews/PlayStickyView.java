/*
 * Sticky info strip on the play screen that shows the current video's description bar, play count
 * and the topic the video comes from. setVideo passes the video to an embedded VideoDescActionBar
 * and fills in the topic name and round topic image when the topic has a name. A tap on the topic
 * area opens TopicHomeActivity for the topic stored by the last setVideo call, and resetCurVideo
 * forwards to the action bar.
 */
package com.belvilor.android.squaredance.ui.extendviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.PlayActivity;
import com.belvilor.android.squaredance.ui.TopicHomeActivity;
import com.belvilor.android.squaredance.ui.widget.roundimage.CircularImage;

import unnamed.CollectionUtils;
import unnamed.ImageLoader;
import unnamed.ServerConfig;
import unnamed.StringUtils2;

public class PlayStickyView extends RelativeLayout implements View.OnClickListener {

    private PlayActivity mActivity;
    private VideoDescActionBar mVideoActionBar;
    private TextView mVideoPlayCount;
    private Topic mTopic;
    private TextView mTopicNameTV;
    private CircularImage mTopicIV;
    private RelativeLayout mTopicLayout;

    public PlayStickyView(Context context) {
        super(context);
        init();
    }

    public PlayStickyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayStickyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public PlayStickyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The cast requires the view to be hosted directly in a PlayActivity; any other context
        // throws ClassCastException during construction.
        this.mActivity = ((PlayActivity) getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.include_play_sticky_view, this);
        this.mTopicLayout = ((RelativeLayout) findViewById(R.id.llayout_topic_layout));
        this.mTopicIV = ((CircularImage) findViewById(R.id.circle_img_topic));
        this.mVideoPlayCount = ((TextView) findViewById(R.id.tv_play_count));
        this.mTopicNameTV = ((TextView) findViewById(R.id.tv_topic_name));
        this.mVideoActionBar = ((VideoDescActionBar) findViewById(R.id.vda_action_bar));
        this.mTopicLayout.setOnClickListener(this);
    }

    /**
     * video must be non-null, because getTopic is called on it after it is handed to the action
     * bar.
     */
    public void setVideo(Video video) {
        this.mVideoActionBar.setCurVideo(video);
        this.mVideoActionBar.setVideoDesc();
        // The name and image are shown first and hidden again only when the topic is missing or
        // has an empty name.
        this.mTopicNameTV.setVisibility(View.VISIBLE);
        this.mTopicIV.setVisibility(View.VISIBLE);
        this.mTopic = video.getTopic();
        if ((this.mTopic != null) && (StringUtils2.isNotEmpty(this.mTopic.name))) {
            // The play count is updated only in this branch, so a video without a named topic
            // keeps the previous count text. The image URL is built by formatting the server's
            // topic image pattern with the topic cid, and topic_default is passed as the fallback
            // drawable.
            this.mVideoPlayCount.setText(String.format(getResources().getString(R.string.video_play_count_time), new Object[]{CollectionUtils.formatCount(video.watchCount)}));
            this.mTopicNameTV.setText("来自" + this.mTopic.name);
            ImageLoader.display(String.format(ServerConfig.getInstance().topicImageUrl, mTopic.cid), this.mTopicIV, R.drawable.topic_default);
        } else {
            this.mTopicNameTV.setVisibility(View.GONE);
            this.mTopicIV.setVisibility(View.GONE);
        }
    }

    public void resetCurVideo() {
        this.mVideoActionBar.resetCurVideo();
    }

    public void onClick(View view) {
        if (view == this.mTopicLayout)
            TopicHomeActivity.invoke(this.mActivity, this.mTopic, this.mActivity.getRefer());
    }
}
