/*
 * Base for editable video rows: thumbnail, title, duration, play count with date, topic badge,
 * stop time, selection icon and action menu. init loads the count format string and inflates and
 * binds every view once. setCardContent stores the video and position, then calls the subclass's
 * setViewInfo. That method is expected to use setVideoTitle, setTopicView and setCheckBtnStatus to
 * fill the row. The action icon opens a popup menu, and the topic row, once wired by setTopicView,
 * opens the topic home.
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
import unnamed.DateFormatter;
import unnamed.CollectionUtils;
import unnamed.ImageLoader;
import unnamed.StringUtils2;

public abstract class CardEditVideoItemView extends AbstractCard<Video> implements
		View.OnClickListener {

	public Video mVideo;

	public ImageView mVideoImg;
	
	public ImageView mImgEdit;

	public TextView mTopicName;

	public TextView mVideoTitle;

	public TextView mVideoDuration;

	public TextView mVideoWatchCount;

	public TextView mStopTimeTv;

	public View mEditModel;

	public CircularImage mTopicImg;

	public int position;

	/**
	 * Format with two arguments: formatted watch count, then formatted create time.
	 */
	public String mFormatStr;
	public ImageView mActionImg;
	public LinearLayout mTopicLayout;

	@Override
	public void setCardContent(Video video, int position, ViewGroup parent) {
		this.mVideo = video;
		this.position = position;
		setViewInfo();
	}

	protected abstract void setViewInfo();

	public CardEditVideoItemView(Context context, String type) {
		super(context, type);
		init();
	}

	public CardEditVideoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Loaded before inflation from a string resource. setVideoTitle requires it.
		mFormatStr = getContext().getString(
				R.string.video_desc_play_count_time);
		LayoutInflater.from(mContext).inflate(R.layout.list_edit_item_video,
				this);
		mEditModel = findViewById(R.id.v_edit_model);
		mImgEdit = (ImageView) findViewById(R.id.img_edit);
		mVideoImg = (ImageView) findViewById(R.id.video_list_thumbnail);
		mVideoTitle = (TextView) findViewById(R.id.video_title);
		mStopTimeTv = (TextView) findViewById(R.id.tv_stop_time);
		mVideoDuration = (TextView) findViewById(R.id.tv_duration);
		mVideoWatchCount = (TextView) findViewById(R.id.tv_play_count);
		mTopicName = (TextView) findViewById(R.id.tv_video_topic);
		mTopicImg = (CircularImage) findViewById(R.id.tv_video_topic_img);
		mActionImg = (ImageView) findViewById(R.id.img_video_action);
		mTopicLayout = (LinearLayout) findViewById(R.id.video_topic_ll);

		// Action taps use this anonymous listener rather than the class onClick.
		mActionImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopWindow();
			}
		});
	}

	public void showPopWindow() {
		VideoActionMenu actionMenu = new VideoActionMenu(mContext, position);
		actionMenu.setAdapter(mAdapter);
		actionMenu.setVideo(mVideo);
		actionMenu.setRefer(mRefer);
		actionMenu.show();
	}
	
	/**
	 * Only the topic row reaches here, and it is attached only when the video has a topic.
	 */
	@Override
	public void onClick(View v) {
		if (mTopicLayout == v) {
			TopicHomeActivity.invoke(mContext, mVideo.getTopic(), getCardRefer());
		}
	}

	protected void setVideoTitle() {
		ImageLoader.display(mVideo.imgUrl, mVideoImg);
		mVideoTitle.setText(mVideo.title);
		mVideoDuration.setText(StringUtils2.formatDuration(
				(long) mVideo.duration * 1000));
		mVideoWatchCount.setText(String.format(mFormatStr, CollectionUtils.formatCount(mVideo.watchCount), DateFormatter.format(mVideo.createTime)));
	}

	protected void setTopicView() {
		Topic topic = mVideo.getTopic();
		if (topic != null) {
			mTopicName.setVisibility(View.VISIBLE);
			mTopicImg.setVisibility(View.VISIBLE);
			mTopicName.setText(topic.name);
			
			ImageLoader.display(String.format(ServerConfig.getInstance().topicImageUrl, topic.cid),
					mTopicImg, R.drawable.topic_default);
			// The listener is set only in the topic branch.
			mTopicLayout.setOnClickListener(this);
		} else {
			// INVISIBLE keeps the badge's space so rows keep the same layout.
			mTopicName.setVisibility(View.INVISIBLE);
			mTopicImg.setVisibility(View.INVISIBLE);
		}
		// The impression is logged twice: once with the raw refer, once with the card refer.
		analyticsScanedWids(mVideo, topic == null ? "" : topic.cid, mRefer, position);
		analyticsScanedWids(mVideo, topic == null ? "" : topic.cid, getCardRefer(), position);
	}

	/**
	 * Selection is shown purely by swapping the drawable, and no state is stored here.
	 */
	protected void setCheckBtnStatus(boolean selected) {
		mImgEdit.setImageResource(selected ? R.drawable.ic_selected
				: R.drawable.ic_unselected);
	}
}
