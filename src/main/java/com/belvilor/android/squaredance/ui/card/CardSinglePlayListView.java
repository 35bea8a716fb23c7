/*
 * Binds one playlist card. It fills the title, the update line, the follow button, the follower
 * line, a capped video count and up to three video previews, then logs the card as seen. onClick
 * routes taps: the follow button goes through PlaylistLikeHelper with this view as listener, and
 * keepPlSuccess or delPlSuccess restyle the button afterwards. The body and preview areas open a
 * detail screen or start playback. setCardContent must run before clicks are handled, since
 * onClick and gotoPlay read mCard and mPosition.
 */
package com.belvilor.android.squaredance.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.CardContent;
import com.belvilor.android.squaredance.ui.PlayActivity;
import com.belvilor.android.squaredance.ui.PlayListDetailActivity;
import com.belvilor.android.squaredance.ui.TopPlayListDetailActivity;

import unnamed.LoginGuard;
import unnamed.PlaylistLikeHelper;
import unnamed.PlaylistAttentionListener;
import unnamed.DateFormatter;
import unnamed.CollectionUtils;
import unnamed.ImageLoader;
import unnamed.ErrorLogger;
import unnamed.StringUtils2;

public class CardSinglePlayListView extends AbsPlayListView<CardContent.Card> implements PlaylistAttentionListener {
	// 卡片位置
	private int mPosition;

	public CardSinglePlayListView(Context context, String refer) {
		super(context, refer);
	}

	public CardSinglePlayListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CardSinglePlayListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
		// A card without a playlist is ignored, and the view keeps whatever it showed before.
		if (card == null || card.playlist == null) {
			return;
		}
		mPosition = position;
		mCard = card;
		setPlaylistInfo();
		analyticsScanedPlids(mCard.playlist, getCardRefer(), position);
	}
	
	private void setPlaylistInfo() {
		//标题
		mPlaylistTitleTv.setText(mCard.playlist.name);
		//更新时间
		if ("plike".equals(mRefer)) {
			// Under the "plike" refer the update line shows a fixed label instead of a date, and
			// its text color is not changed.
			mPlUpdateTv.setText("相关趣单");
		} else {
			mPlUpdateTv.setTextColor(getResources().getColor(R.color.text_color_gray));
			// The date is shown only for a positive update value; the number is turned into a
			// string before DateFormatter formats it.
			if (mCard.playlist.update > 0) {
				mPlUpdateTv.setText(DateFormatter.format(String.valueOf(mCard.playlist.update)) + "更新");
			}
		}
		//关注&取关
		mPlLikeTv.setText(mCard.playlist.liked?mContext.getString(R.string.playlist_attention_sel):mContext.getString(R.string.playlist_attention_nor));
		// Text and background both follow the liked flag, the same pair that the follow callbacks
		// below apply.
		mPlLikeTv.setBackgroundResource(mCard.playlist.liked?R.drawable.bg_attention_btn_sel:R.drawable.bg_attention_btn);
		//关注人数
		if (mCard.playlist.getTopic() != null) {
			String format = getResources().getString(R.string.pl_topic_like_count);
			// The format takes the follower count and the topic name in that order; without a
			// topic this line is left untouched.
			mPlLikeCount.setText(String.format(format,mCard.playlist.favCount, mCard.playlist.getTopic().name));
		}
		// Totals above 9999 are capped, so 12345 shows as 9999.
		int count = mCard.playlist.total > 9999 ? 9999:mCard.playlist.total;
		mVideoCountTv.setText(String.valueOf(count));
		if (!CollectionUtils.isEmpty(mCard.playlist.videos)){
			// The list may hold null entries; a null first video hides its image and duration and
			// resets the placeholder.
			if (mCard.playlist.videos.get(0) != null){
				mFirstVideoIV.setVisibility(View.VISIBLE);
				mFirstVideoDurationTv.setVisibility(View.VISIBLE);
				mFirstVideoTitleTv.setText(mCard.playlist.videos.get(0).title);
				// The 1000L literal makes the multiplication run in long arithmetic before
				// formatDuration receives it.
				mFirstVideoDurationTv.setText(StringUtils2.formatDuration(mCard.playlist.videos.get(0).duration * 1000L));
				ImageLoader.display(mCard.playlist.videos.get(0).imgUrl, mFirstVideoIV);
			} else {
				mFirstVideoIV.setVisibility(View.GONE);
				mFirstVideoDurationTv.setVisibility(View.GONE);
				mFirstVideoIV.setImageResource(R.drawable.bg_video_loading);
			}


			// The size check runs first, so get(1) is never called on a one-item list.
			if (mCard.playlist.videos.size() > 1 && mCard.playlist.videos.get(1) != null) {
				mSecondVideoTitleTv.setVisibility(View.VISIBLE);
				mSecondVideoDurationTv.setVisibility(View.VISIBLE);
				mSecondVideoTitleTv.setText(mCard.playlist.videos.get(1).title);
				mSecondVideoDurationTv.setText(StringUtils2.formatDuration(mCard.playlist.videos.get(1).duration * 1000L));
				ImageLoader.display(mCard.playlist.videos.get(1).imgUrl, mSecondVideoIV);

			} else {
				mSecondVideoTitleTv.setVisibility(View.GONE);
				mSecondVideoDurationTv.setVisibility(View.GONE);
				mSecondVideoIV.setImageResource(R.drawable.bg_video_loading);
			}

			// The third slot gets only an image; with fewer than three videos or a null third
			// entry it shows the loading placeholder.
			if (mCard.playlist.videos.size() > 2 && mCard.playlist.videos.get(2) != null) {
				ImageLoader.display(mCard.playlist.videos.get(2).imgUrl, mThirdVideoIV);
				
			} else {
				mThirdVideoIV.setImageResource(R.drawable.bg_video_loading);
			}
		}else{
			// An empty or missing video list resets all three images to the placeholder.
			mFirstVideoIV.setImageResource(R.drawable.bg_video_loading);
			mSecondVideoIV.setImageResource(R.drawable.bg_video_loading);
			mThirdVideoIV.setImageResource(R.drawable.bg_video_loading);
		}
	}

	@Override
	public void onClick(View v) {
		// Any exception thrown while routing a click is logged through ErrorLogger and the click
		// is dropped.
		try {
			if (v == mPlLikeTv){
				if (null != mCard.playlist) {
					if (mCard.playlist.liked) {
						// The current liked flag picks the direction: a followed playlist is
						// unfollowed, any other is followed, with this view as callback target.
						PlaylistLikeHelper.cancelLikePlaylist(mContext, mCard.playlist, mRefer, this, mReferCid);
					} else {
						PlaylistLikeHelper.likePlaylist(mContext, mCard.playlist, mRefer, this, mReferCid);
					}
				}
			} else if (v == this){ //跳转到趣单详情
				// Type 2 opens TopPlayListDetailActivity and any other type opens
				// PlayListDetailActivity. The last argument tags the tapped area: "name" for the
				// body, "vpic" for previews, "num" for the third area.
				if (mCard.playlist.type == 2) {
					TopPlayListDetailActivity.invoke(mContext, mCard.playlist, mRefer, mReferCid, "name");
				} else {
					PlayListDetailActivity.invoke(mContext, mCard.playlist, mRefer, mReferCid, "name");
				}
			} else if (v == mFirstVideoLayout){
				if(!CollectionUtils.isEmpty(mCard.playlist.videos)&&mCard.playlist.videos.size()!=0){
					// With at least one video the first preview plays it; otherwise the tap falls
					// back to the detail screen.
					gotoPlay(mCard.playlist.videos.get(0));
				}else {
					if (mCard.playlist.type == 2) {
						TopPlayListDetailActivity.invoke(mContext, mCard.playlist, mRefer, mReferCid, "vpic");
					} else {
						PlayListDetailActivity.invoke(mContext, mCard.playlist, mRefer, mReferCid, "vpic");
					}
				}
			} else if (v == mSecondVideoLayout){
				// The second preview plays the second video only when the list has more than one
				// entry.
				if(mCard.playlist.videos.size()>1) {
					gotoPlay(mCard.playlist.videos.get(1));
				}else{
					if (mCard.playlist.type == 2) {
						TopPlayListDetailActivity.invoke(mContext, mCard.playlist, mRefer, mReferCid, "vpic");
					} else {
						PlayListDetailActivity.invoke(mContext, mCard.playlist, mRefer, mReferCid, "vpic");
					}
				}
			}else if(v == mThirdVideoLayout){
				if (mCard.playlist.type == 2) {
					TopPlayListDetailActivity.invoke(mContext, mCard.playlist, mRefer, mReferCid, "num");
				} else {
					PlayListDetailActivity.invoke(mContext, mCard.playlist, mRefer, mReferCid, "num");
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	private void gotoPlay(Video video) {
		// When LoginGuard allows playback the video starts with this card's position; otherwise a
		// login flow is started for it.
		if (LoginGuard.getInstance().canPlay(mContext, video)) {
			PlayActivity.invoke(mContext, video, mPosition, mRefer, mReferCid);
		} else {
			int code=4;
			// The refer picks the login code: "psresult_pl" gives 4, any other refer gives 5.
			if("psresult_pl".equals(mRefer)){
				 code=4;
			}else{
				 code= 5;
			}
			LoginGuard.getInstance().login(mContext, video, true, mRefer, code, video.title, "ldwc");
		}
	}

	@Override
	public void keepPlSuccess() {
		// Callback after a successful follow; shows the followed label and background.
		mPlLikeTv.setText(mContext.getString(R.string.playlist_attention_sel));
		mPlLikeTv.setBackgroundResource(R.drawable.bg_attention_btn_sel);
	}

	@Override
	public void delPlSuccess() {
		// Callback after a successful unfollow; restores the default label and background.
		mPlLikeTv.setText(mContext.getString(R.string.playlist_attention_nor));
		mPlLikeTv.setBackgroundResource(R.drawable.bg_attention_btn);
	}
}
