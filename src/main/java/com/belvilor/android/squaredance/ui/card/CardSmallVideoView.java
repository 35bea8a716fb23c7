/*
 * Abstract base for small video cards. Construction inflates the shared video layout into this
 * view and caches its children. Each bind stores the video and position, lets the subclass fill
 * the video views through setVideoInfo, then fills the topic row and logs the scan. The topic row
 * opens the topic home screen, and the action icon opens a video action menu.
 */
package com.belvilor.android.squaredance.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.TopicHomeActivity;
import com.belvilor.android.squaredance.ui.widget.roundimage.CircularImage;

import unnamed.ServerConfig;
import unnamed.VideoActionMenu;
import unnamed.ImageLoader;
import unnamed.StringUtils2;

/**
 * 小视频卡片基类
 */
public abstract class CardSmallVideoView extends AbstractCard<Video> implements View.OnClickListener{

	protected ImageView mVideoImg;
	protected TextView mVideoTitle;
	protected TextView mVideoDuration;
	protected TextView mVideoPlayFlag;
	protected TextView mVideoWatchCount;
	protected TextView mHeaderFlag;
	protected LinearLayout mTopicLayout;
	protected TextView mTopicName;
	protected CircularImage mTopicImg;
	protected ImageView mActionImg;
	protected Video mVideo;
	// 卡片位置
	protected int mPosition;

	/**
	 * Read once from resources in init and kept in a protected field.
	 */
	protected String mFormatStr;

	public CardSmallVideoView(Context context, String refer) {
		super(context, refer);
		init();
	}

	public CardSmallVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CardSmallVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The layout is inflated into this view itself, so the findViewById calls below search the
		// card's own children.
		LayoutInflater.from(getContext()).inflate(R.layout.include_video_view, this);
		mHeaderFlag = (TextView) findViewById(R.id.tv_header_flag);
		mVideoImg = (ImageView) findViewById(R.id.video_list_thumbnail);
		mVideoTitle = (TextView) findViewById(R.id.video_title);
		mVideoDuration = (TextView) findViewById(R.id.tv_duration);
		mVideoPlayFlag = (TextView) findViewById(R.id.tv_play_flag);
		mVideoWatchCount = (TextView) findViewById(R.id.tv_play_count);
		mTopicLayout = (LinearLayout) findViewById(R.id.video_topic_ll);
		mTopicName = (TextView) findViewById(R.id.tv_video_topic);
		mTopicImg = (CircularImage) findViewById(R.id.tv_video_topic_img);
		mActionImg = (ImageView) findViewById(R.id.img_video_action);
		mFormatStr = getResources().getString(R.string.video_desc_play_count_time);
	}

	@Override
	public void setCardContent(Video video, int position, ViewGroup parent) {
		// A null video is ignored, and the card keeps its previous content.
		if (video == null) {
			return;
		}
		mVideo = video;
		mPosition = position;
		// setVideoInfo runs before setTopic, so the scan log in setTopic is sent after the
		// subclass has filled its views.
		setVideoInfo();
		setTopic();
		// Listeners are set on every bind; onClick reads mVideo, so a click acts on the most
		// recently bound video.
		mTopicLayout.setOnClickListener(this);
		mActionImg.setOnClickListener(this);
	}

	/**
	 * 设置视频信息
	 */
	public abstract void setVideoInfo();

	/**
	 * 设置主题信息
	 */
	protected void setTopic() {
		Topic topic = mVideo.getTopic();
		// The row is hidden when the video has no topic, so a reused card does not keep an earlier
		// topic visible.
		mTopicLayout.setVisibility(topic == null?View.GONE:View.VISIBLE);
		if (topic != null) {
			mTopicName.setText(StringUtils2.isEmpty(topic.name)?"":topic.name);
			// The URL is the server's topic image template formatted with the topic cid, with
			// topic_default as the fallback drawable.
			ImageLoader.display(String.format(ServerConfig.getInstance().topicImageUrl, topic.cid), mTopicImg, R.drawable.topic_default);
		}
		//视频扫描日志
		analyticsScanedWids(mVideo, topic==null?"": topic.cid, getCardRefer(), mPosition);
	}

	@Override
	public void onClick(View v) {
		if (v == mTopicLayout) {
			TopicHomeActivity.invoke(mContext, mVideo.getTopic(),getCardRefer());
		} else if (v == mActionImg) {
			showPopWindow();
		}
	}

	private void showPopWindow() {
		// A new menu is built for each tap and given the adapter, the video and the card refer
		// before it is shown.
		VideoActionMenu button = new VideoActionMenu(mContext, mPosition);
		button.setAdapter(mAdapter);
		button.setVideo(mVideo);
		button.setRefer(getCardRefer());
		button.show();
	}
}
