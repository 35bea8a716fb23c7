/*
 * Fills a video card with a 16:9 picture area, a rank badge, an optional newly-listed tag, the
 * owning playlist title and a play count, then logs the card as seen. setCardContent stores the
 * video and position, then runs setTopInfo and setVideoInfo. A tap on the picture plays the video
 * behind a login check. A tap on the topic row opens the video's playlist when it has one and
 * otherwise plays. The action icon opens a video action menu. Listeners are attached once in init,
 * while mVideo is replaced on each bind.
 */
package com.belvilor.android.squaredance.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.PlayActivity;
import com.belvilor.android.squaredance.ui.PlayListDetailActivity;
import com.belvilor.android.squaredance.ui.TopPlayListDetailActivity;
import com.belvilor.android.squaredance.ui.widget.roundimage.CircularImage;

import unnamed.LoginGuard;
import unnamed.VideoActionMenu;
import unnamed.CollectionUtils;
import unnamed.ImageLoader;
import unnamed.DensityUtils;
import unnamed.StringUtils;

/**
 * 榜单趣单中的视频卡片
 *
 */
public class CardTopPlayListVideoView extends AbstractCard<Video> implements View.OnClickListener {

	//卡片位置
	private int mPosition;
	// 等级背景图片
	private ImageView mTopLeverImg;
	//视频图片layout
	private RelativeLayout mVideoPicRlayout;
	//视频图片
	private ImageView mVideoPicIv;
	//视频标题
	private TextView mVideoTitleTv;
	//视频时长
	private TextView mVideoDruationTv;
	//新上榜标识
	private TextView mVideoPlUpdateTv;
	//保存至趣单
	private TextView mVideoSaveStatusTv;
	//视频来源layout
	private RelativeLayout mVideoTopiclayout;
	//视频来源图片
	private CircularImage mVideoTopicIv;
	//视频来源
	private TextView mVideoTopiSourceTv;
	//视频所属趣单
	private TextView mVideoPlTitleTv;
	//视频
	private Video mVideo;
	//action button
	private ImageView mActionImg;

	public CardTopPlayListVideoView(Context context, String refer) {
		super(context, refer);
		init();
	}

	public CardTopPlayListVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CardTopPlayListVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.list_item_card_top_playlist_video, this);
		mVideoPicRlayout = (RelativeLayout) findViewById(R.id.rlayout_video_pic);
		mVideoTopiclayout = (RelativeLayout) findViewById(R.id.layout_video_topic);
		mVideoPicIv = (ImageView) findViewById(R.id.iv_video_pic);
		mActionImg = (ImageView) findViewById(R.id.img_video_action);
		mVideoTopicIv = (CircularImage) findViewById(R.id.iv_topic_pic);
		mVideoDruationTv = (TextView) findViewById(R.id.tv_video_duration);
		mVideoTitleTv = (TextView) findViewById(R.id.tv_video_title);
		mVideoPlUpdateTv = (TextView) findViewById(R.id.tv_video_update);
		mVideoSaveStatusTv = (TextView) findViewById(R.id.tv_video_save);
		mVideoTopiSourceTv = (TextView) findViewById(R.id.tv_video_source);
		mVideoPlTitleTv = (TextView) findViewById(R.id.tv_pl_title);
		mTopLeverImg = (ImageView) findViewById(R.id.img_top_level);
		// Height is the screen width times 0.5625, a 16:9 frame: a width of 1080 gives 607.5,
		// truncated by the int cast to 607.
		mVideoPicRlayout.getLayoutParams().height = (int) (DensityUtils.getScreenWidth(mContext) * getCurAspectRatio());
		mVideoPicRlayout.setOnClickListener(this);
		mVideoTopiclayout.setOnClickListener(this);
		mActionImg.setOnClickListener(this);
	}

	@Override
	public void setCardContent(Video video, int position, ViewGroup parent) {
		// A null video is ignored, and the card keeps its previous content.
		if (video == null) {
			return;
		}
		mVideo = video;
		mPosition = position;
		setTopInfo();
		setVideoInfo();
	}

	/*
	 * 设置视频信息
	 */
	private void setVideoInfo(){
		ImageLoader.displayImage(mVideo.bigImgUrl, mVideoPicIv);
		mVideoTitleTv.setText(mVideo.title);
		mVideoDruationTv.setText(StringUtils.formatDuration(mVideo.duration * 1000L));

		// Both tags are hidden first, so a reused card never keeps a tag from its previous video;
		// only the newly-listed tag can come back.
		mVideoSaveStatusTv.setVisibility(View.GONE);
		mVideoPlUpdateTv.setVisibility(View.GONE);
		if(mVideo.isNewlyListed){//新上榜视频
			mVideoPlUpdateTv.setVisibility(View.VISIBLE);
			mVideoPlUpdateTv.setBackgroundResource(R.drawable.bg_purple_btn);
			mVideoPlUpdateTv.setText("新上榜");
		}

		// The topic icon stays hidden; the playlist title reappears only when mVideo.qudan is set.
		mVideoTopicIv.setVisibility(View.GONE);
		mVideoPlTitleTv.setVisibility(View.GONE);
		if(mVideo.qudan != null){
			mVideoPlTitleTv.setVisibility(View.VISIBLE);
			mVideoPlTitleTv.setText(mVideo.qudan.name);
		}
		//播放次数
		mVideoTopiSourceTv.setText(String.format(getResources().getString(R.string.video_play_count_time), CollectionUtils.formatCount((long) mVideo.watchCount)));
		
		// The topic is read only for the scan log, which receives an empty string when the video
		// has no topic.
		Topic topic = mVideo.getTopic();
		//视频扫描日志
		analyticsScanedWids(mVideo, topic==null?"": topic.cid, getCardRefer(), mPosition);
	}

	public void setTopInfo() {
		int lever = 0;
		// The badge is hidden first and shown again only when a drawable is chosen below.
		mTopLeverImg.setVisibility(View.GONE);
		if(mContext instanceof TopPlayListDetailActivity){
		}
		int resId = 0;
		// Values 0 to 4 map to the five rank backgrounds; any other value leaves resId at 0, so
		// the badge stays hidden.
		switch (lever) {
			case 0:
				resId = R.drawable.ic_bg_top1;
				break;
			case 1:
				resId = R.drawable.ic_bg_top2;
				break;
			case 2:
				resId = R.drawable.ic_bg_top3;
				break;
			case 3:
				resId = R.drawable.ic_bg_top4;
				break;
			case 4:
				resId = R.drawable.ic_bg_top5;
				break;
		}
		if (resId != 0) {
			ImageLoader.displayResource(resId, mTopLeverImg);
			mTopLeverImg.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mVideoPicRlayout) {
			gotoPlay();
		} else if (v == mVideoTopiclayout) {
			// The row opens the attached playlist's detail screen, or acts like a picture tap when
			// there is none.
			if (mVideo.qudan != null){
				PlayListDetailActivity.invoke(mContext, mVideo.qudan,mRefer,mReferCid);
			}else {
				gotoPlay();
			}
		} else if (v == mActionImg) {
			showPopWindow();
		}
	}

	public void showPopWindow() {
		// A fresh menu is built on every tap and given the adapter, the video and mRefer.
		VideoActionMenu button = new VideoActionMenu(mContext, mPosition);
		button.setAdapter(mAdapter);
		button.setVideo(mVideo);
		button.setRefer(mRefer);
		button.show();
	}

	private float getCurAspectRatio() {
		return 0.5625f;
	}

	private void gotoPlay() {
		// Playback starts with this card's position when isLoggedIn passes; otherwise loginAndPlay
		// is called with code 5 and the video title.
		if (LoginGuard.getInstance().isLoggedIn(mContext, mVideo)) {
			PlayActivity.invoke(mContext, mVideo, mPosition,mRefer);
		} else {
			LoginGuard.getInstance().loginAndPlay(mContext, mVideo, true, mRefer, 5, mVideo.title, "ldwc");
		}
	}
}
