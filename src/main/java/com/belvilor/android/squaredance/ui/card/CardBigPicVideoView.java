/*
 * Renders one video as a wide 16:9 picture card with title, duration, play-list or topic line,
 * update time, topic badge and play count. init inflates the layout once and wires the clickable
 * regions. setCardContent stores the card and position, then setVideoInfo fills every view from
 * mCard.video and logs an impression. onClick routes each region: the picture goes to play, the
 * play-list row opens a list detail page, the topic icon opens the topic home, and the action icon
 * opens a popup menu. All handlers read mCard, so setCardContent must run before any click is
 * handled.
 */
package com.belvilor.android.squaredance.ui.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.CardContent.Card;
import com.belvilor.android.squaredance.ui.PlayActivity;
import com.belvilor.android.squaredance.ui.PlayListDetailActivity;
import com.belvilor.android.squaredance.ui.TopPlayListDetailActivity;
import com.belvilor.android.squaredance.ui.TopicHomeActivity;
import com.belvilor.android.squaredance.ui.widget.roundimage.CircularImage;

import unnamed.ServerConfig;
import unnamed.LoginGuard;
import unnamed.VideoActionMenu;
import unnamed.DateFormatter;
import unnamed.CollectionUtils;
import unnamed.ImageLoader;
import unnamed.ErrorLogger;
import unnamed.DensityUtils;
import unnamed.StringUtils2;

public class CardBigPicVideoView extends AbstractCard<Card> implements View.OnClickListener{
	
	/**
	 * List position, passed to play, the action menu and analytics.
	 */
	private int mPosition;
	private ImageView mVideoPicIv;
	private CircularImage mVideoTopicIv;
	private TextView mVideoDruationTv;
	private TextView mVideoTitleTv;
	private TextView mVideoPlTitleTv;
	private TextView mVideoPlUpdateTv;
	private TextView mVideoTopiSourceTv;
	private TextView mVideoPlayCountTv;
	private RelativeLayout mVideoPicRlayout;
	private RelativeLayout mVideoTopiclayout;
	private RelativeLayout mVideoPllayout;
	private TextView mVideoSaveStatusTv;
	private ImageView mActionImg;
	
	public CardBigPicVideoView(Context context, String type) {
		super(context, type);
		init();
	}
	
	public CardBigPicVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	public void setCardContent(Card card, int position, ViewGroup parent) {
		// Cards without a video are skipped entirely, leaving the old content and mCard in place.
		if (card == null || card.video == null) {
			return;
		}
		this.mCard = card;
		this.mPosition = position;
		setVideoInfo();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_card_big_pic_video, this);
		mVideoPicRlayout = (RelativeLayout) findViewById(R.id.rlayout_video_pic);
		mVideoTopiclayout = (RelativeLayout) findViewById(R.id.layout_video_topic);
		mVideoPllayout = (RelativeLayout) findViewById(R.id.rlayout_video_pl);
		mVideoPicIv = (ImageView) findViewById(R.id.iv_video_pic);
		mActionImg = (ImageView) findViewById(R.id.img_video_action);
		mVideoTopicIv = (CircularImage) findViewById(R.id.iv_topic_pic);
		mVideoDruationTv = (TextView) findViewById(R.id.tv_video_duration);
		mVideoTitleTv = (TextView) findViewById(R.id.tv_video_title);
		mVideoPlUpdateTv = (TextView) findViewById(R.id.tv_video_update);
		mVideoSaveStatusTv = (TextView) findViewById(R.id.tv_video_save);
		mVideoTopiSourceTv = (TextView) findViewById(R.id.tv_video_source);
		mVideoPlTitleTv = (TextView) findViewById(R.id.tv_pl_title);
		mVideoPlayCountTv = (TextView) findViewById(R.id.tv_video_play_count);
		mVideoPicRlayout.setOnClickListener(this);
		mVideoTopiclayout.setOnClickListener(this);
		mVideoTopicIv.setOnClickListener(this);
		mVideoPllayout.setOnClickListener(this);
	}

	private void setVideoInfo() {
		Topic topic = mCard.video.getTopic();
		// Height follows screen width times 0.5625. For example, 1080 px wide gives 607.5, which
		// truncates to 607.
		mVideoPicRlayout.getLayoutParams().height = (int) (DensityUtils.getScreenWidth(mContext) * getCurAspectRatio());
		ImageLoader.display(mCard.video.bigImgUrl, mVideoPicIv);
		mVideoTitleTv.setText(mCard.video.title);
		// duration is in seconds. Multiplying by 1000L converts to milliseconds in long
		// arithmetic, so large values don't overflow int.
		mVideoDruationTv.setText(StringUtils2.formatDuration(mCard.video.duration * 1000L));
		// Label falls back in order: the play-list name, else the topic name, else the video
		// title.
		mVideoPlTitleTv.setText(mCard.video.getPlayList() == null ? (topic == null ? mCard.video.title : topic.name) : mCard.video.getPlayList().name);
		
		// Any exception while formatting the time is logged and swallowed. The update label then
		// keeps its previous visibility.
		try {
			if (mCard.video.getUpdateTime() > 0) {
				mVideoPlUpdateTv.setVisibility(View.VISIBLE);
				mVideoPlUpdateTv.setText(DateFormatter.format(String.valueOf(mCard.video.getUpdateTime())) + "更新");
			} else {
				mVideoPlUpdateTv.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		mVideoSaveStatusTv.setVisibility(View.GONE);
		if (topic != null && !TextUtils.isEmpty(topic.name)) {
			mVideoTopicIv.setVisibility(View.VISIBLE);
			mVideoTopiSourceTv.setVisibility(View.VISIBLE);
			// Play count and source text are set only when a named topic exists.
			mVideoPlayCountTv.setText(String.format(getResources().getString(R.string.video_play_count_time), CollectionUtils.formatCount(mCard.video.watchCount)));
			mVideoTopiSourceTv.setText("来自:" + topic.name);
			// topicImageUrl is a format template filled with the topic cid.
			ImageLoader.display(String.format(ServerConfig.getInstance().topicImageUrl, topic.cid), mVideoTopicIv);
		} else {
			mVideoTopicIv.setVisibility(View.GONE);
			mVideoTopiSourceTv.setVisibility(View.GONE);
		}
		//更多
		mActionImg.setOnClickListener(this);
		//analytics
		analyticsScanedWids(mCard.video, topic == null ? "" : topic.cid, getCardRefer(), mPosition);
	}

	@Override
	public void onClick(View v) {
		if (v == mVideoPicRlayout) {
			gotoPlay();
		} else if (v == mVideoTopiclayout || v == mVideoPllayout) {
			// Without a play list, tapping the play-list row just plays the video.
			if (mCard.video.getPlayList() == null) {
				gotoPlay();
				return;
			}
			// Type 2 lists open the top-list detail page with mRefer. All other types open the
			// regular detail page with the card refer.
			if(mCard.video.getPlayList().type == 2){
				TopPlayListDetailActivity.invoke(mContext, mCard.video.getPlayList(), mRefer, "");
			}else{
				PlayListDetailActivity.invoke(mContext, mCard.video.getPlayList(), getCardRefer(), "");
			}
		} else if (v == mVideoTopicIv) {
			Topic topic = mCard.video.getTopic();
			if (topic != null) {
				TopicHomeActivity.invoke(mContext, topic, mRefer);
			}
		} else if (v == mActionImg) {
			showPopWindow();
		}
	}
	
	/**
	 * Builds a fresh menu on each tap, bound to this card's video, position, adapter and refer.
	 */
	public void showPopWindow(){
		VideoActionMenu actionMenu = new VideoActionMenu(mContext, mPosition);
		actionMenu.setAdapter(mAdapter);
		actionMenu.setVideo(mCard.video);
		actionMenu.setRefer(mRefer);
		actionMenu.show();
	}
	
	private void gotoPlay() {
		// LoginGuard decides whether playback is allowed. If not, a login flow starts carrying the
		// video and refer.
		if (LoginGuard.getInstance().canPlay(mContext, mCard.video)) {
			PlayActivity.invoke(mContext, mCard.video, mPosition, mRefer);
		} else {
			LoginGuard.getInstance().login(mContext, mCard.video, true, mRefer, 2, mContext.getString(R.string.app_name), "ldwc");
		}
	}
	
	/**
	 * 0.5625 is 9/16, giving a 16:9 picture area.
	 */
	private float getCurAspectRatio() {
		return 0.5625f;
	}
}
