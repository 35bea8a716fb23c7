/*
 * Builds one video card view from a Video. The constructor inflates the layout and fills in the
 * thumbnail, title, duration, and play count with creation time. When the video has a topic, it
 * also fills in the topic name and image. Taps on the card, the topic row and the action icon all
 * pass through this class's onClick. getView records a scan event on each call and then returns
 * the inflated view.
 */
package com.belvilor.android.squaredance.ui.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.CardContent;
import com.belvilor.android.squaredance.ui.BaseActivity;
import com.belvilor.android.squaredance.ui.PlayActivity;
import com.belvilor.android.squaredance.ui.TopicHomeActivity;
import com.belvilor.android.squaredance.ui.UserRecommendActivity;
import com.belvilor.android.squaredance.ui.adapters.HomeAdapter;
import com.belvilor.android.squaredance.ui.widget.roundimage.CircularImage;

import unnamed.DateFormatter;
import unnamed.ImageLoader;
import unnamed.LoginGuard;
import unnamed.CollectionUtils;
import unnamed.ServerConfig;
import unnamed.StringUtils2;
import unnamed.VideoActionMenu;

public class CardIncludeVideosView extends AbsCardIncludePlVideo implements View.OnClickListener {

	private ImageView mVideoImg;
	private TextView mVideoTitle;

	private TextView mVideoDuration;
	private TextView mVideoWatchCount;
	private TextView mTopicName;
	private CircularImage mTopicImg;
	private ImageView mActionImg;
	private LinearLayout mTopicLayout;
	private TextView mVideoPlayFlag;
	private View mContentView;
	private Video mVideo;
	private HomeAdapter.OnCardItemClickListener mOnCardItemClickListener;
	private int mCardPos;
	private CardContent.Card mCard;
	private int mVideoPos;
	private String mRefer = "";

	/**
	 * The card must be non-null: its video builds the view, and the card is kept for the
	 * item-click listener. The Video-only constructor leaves mCard null, so the listener then
	 * receives a null card.
	 */
	public CardIncludeVideosView(Context context,CardContent.Card card, int cardPos, int videoPos, boolean isShowWatchNum, String refer){
		this(context, card.video, cardPos, videoPos, isShowWatchNum, refer);
		mCard = card;
	}
	public CardIncludeVideosView(Context context, Video video,
			int cardPos, int videoPos, boolean isShowWatchNum, String refer) {
		mRefer = refer;
		mContext = context;
		mVideo = video;
		mContentView = LayoutInflater.from(mContext).inflate(R.layout.include_card_video, null);

		mVideoImg = (ImageView) mContentView.findViewById(R.id.video_list_thumbnail);
		mVideoTitle = (TextView) mContentView.findViewById(R.id.video_title);
		mVideoDuration = (TextView) mContentView.findViewById(R.id.tv_duration);
		mVideoWatchCount = (TextView) mContentView.findViewById(R.id.tv_play_count);
		mTopicName = (TextView) mContentView.findViewById(R.id.tv_video_topic);
		mTopicImg = (CircularImage) mContentView.findViewById(R.id.tv_video_topic_img);
		mActionImg = (ImageView) mContentView.findViewById(R.id.img_video_action);
		mTopicLayout =  (LinearLayout) mContentView.findViewById(R.id.video_topic_ll);
		mVideoPlayFlag =  (TextView) mContentView.findViewById(R.id.tv_play_flag);

		ImageLoader.display(video.imgUrl, mVideoImg);
		mVideoTitle.setText(video.title);
		// The duration is multiplied by 1000 as a long before it is formatted.
		mVideoDuration.setText(StringUtils2.formatDuration(video.duration * 1000l));
		mVideoWatchCount.setText(String.format(mContext.getString(R.string.video_desc_play_count_time),
		CollectionUtils.formatCount(video.watchCount),
		DateFormatter.format(mVideo.createTime)));

		// Without a topic, the topic row keeps its layout defaults and gets no click listener, so
		// tapping it does nothing.
		if(video.getTopic() != null){
			mTopicName.setText(video.getTopic().name);
			ImageLoader.display(String.format(ServerConfig.getInstance().topicImageUrl, video.getTopic().cid), mTopicImg, R.drawable.topic_default);
			mTopicLayout.setOnClickListener(this);
		}

		mVideoPlayFlag.setVisibility(isShowWatchNum?View.VISIBLE : View.GONE);
		mCardPos = cardPos;
		mVideoPos = videoPos;
		mActionImg.setOnClickListener(this);
		mContentView.setOnClickListener(this);
	}

	public void setOnCardItemClickListener(HomeAdapter.OnCardItemClickListener onCardItemClickListener){
			mOnCardItemClickListener = onCardItemClickListener;
	}

	/**
	 * Records the scan event and returns the card's view.
	 */
	public View getView() {
		// When the video has no topic, an empty cid is passed along with the video, refer and card
		// position.
		analyticsScanedWids(mVideo,mVideo.getTopic() == null?"":mVideo.getTopic().cid, mRefer, mCardPos);
		return mContentView;
	}

	private void showPopWindow() {
		// A new menu is built on each tap, configured with the card position, the video and the
		// refer.
		VideoActionMenu actionMenu = new VideoActionMenu(mContext, mCardPos);
		actionMenu.setVideo(mVideo);
		actionMenu.setRefer(mRefer);
		actionMenu.show();

	}

	@Override
	public void onClick(View view) {
		// A card tap goes to the external listener when one is set; only when there is none does
		// the card start playback itself.
		if (view == mContentView) {
			if (mOnCardItemClickListener != null) {
				mOnCardItemClickListener.onCardItemClick(mCardPos,mCard);
			} else {
				gotoPlay();
			}
		} else if (view == mTopicLayout) {

			// When opened from UserRecommendActivity, the topic page also receives that activity's
			// current category id.
			if(mContext instanceof UserRecommendActivity){
				TopicHomeActivity.invoke((BaseActivity)mContext,mVideo.getTopic(),mRefer,((UserRecommendActivity)mContext).getCurrentCategoryId());
			}else{
				TopicHomeActivity.invoke((BaseActivity)mContext,mVideo.getTopic(),mRefer);
			}
		} else if (view == mActionImg) {
			showPopWindow();
		}
	}

	public void setTopicLayoutVisiable(int visiable){
		mTopicLayout.setVisibility(visiable);
	}

	private void gotoPlay(){
		// LoginGuard decides whether playback may start; otherwise it starts a login, passing the
		// video, the refer and the title.
		if (LoginGuard.getInstance().canPlay(mContext, mVideo)) {
			PlayActivity.invoke(mContext, mVideo,mCardPos,mRefer,mReferCid,mQuery);
		} else {
			LoginGuard.getInstance().login((BaseActivity)mContext, mVideo,true, mRefer,
					4,mVideo.title,"ldwc");
		}
	}
}
