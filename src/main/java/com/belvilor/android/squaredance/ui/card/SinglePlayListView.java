/*
 * Binds one PlayList into a card whose child views come from AbsPlayListView, and turns taps on
 * that card into like changes, detail screens or playback. setCardContent stores the playlist and
 * position, then setPlaylistInfo and setMultiVideoInfo fill the text, labels and up to three video
 * slots. onClick works out which child was tapped and acts on mPlayList. Every tap except the like
 * button assumes a playlist has already been bound, and any exception is caught and logged. The
 * four listener callbacks restyle the like button and the eye icon after the helpers, which
 * receive this card, change state.
 */
package com.belvilor.android.squaredance.ui.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.PlayActivity;
import com.belvilor.android.squaredance.ui.PlayListDetailActivity;
import com.belvilor.android.squaredance.ui.TopPlayListDetailActivity;
import com.belvilor.android.squaredance.ui.adapters.PlaylistAdAdapter;

import com.belvilor.android.framework.analytics.Analytics;
import unnamed.CollectionUtils;
import unnamed.DateFormatter;
import unnamed.ErrorLogger;
import unnamed.FlagListener;
import unnamed.ImageLoader;
import unnamed.LoginGuard;
import unnamed.PlaylistAttentionListener;
import unnamed.PlaylistLikeHelper;
import unnamed.PlaylistUpdateFlagHelper;
import unnamed.StringUtils2;

public class SinglePlayListView extends AbsPlayListView<PlayList> implements FlagListener, PlaylistAttentionListener{

	/**
	 * Card index given at bind time; gotoPlay passes it to PlayActivity.
	 */
	private int mPosition;
	private PlayList mPlayList;
	/**
	 * Only the three-argument constructor sets this. While it is null, updateShowInUpdate never
	 * shows the eye icon.
	 */
	private PlaylistAdAdapter mAdapter;	

	public SinglePlayListView(Context context, String refer, PlaylistAdAdapter adapter) {
		super(context, refer);
		this.mAdapter = adapter;
	}
	public SinglePlayListView(Context context, String refer) {
		super(context, refer);
	}

	public SinglePlayListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SinglePlayListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setCardContent(PlayList playList, int position, ViewGroup parent) {
		// A null playlist leaves the previous binding, position included, in place.
		if(playList != null) {
			this.mPosition = position;
			this.mPlayList = playList;				
			setPlaylistInfo();
			analyticsScanedPlids(mPlayList, mRefer, position);
		}
	}

	private void setPlaylistInfo() {
		setTextViewStyle();		
		mPlaylistTitleTv.setText(mPlayList.name);

		updateShowInUpdate();

		// Hot playlists show the recommendation label and hide the update label; other playlists
		// show the reverse.
		mHotRecommPlTv.setVisibility(mPlayList.hot?View.VISIBLE:View.GONE);		
		mPlUpdateTv.setVisibility(!mPlayList.hot?View.VISIBLE:View.GONE);		

		// Both views are hidden before the makeQudan check, so a card rebound from a different
		// playlist does not keep them.
		mPlLikeTv.setVisibility(View.GONE);
		mUpdateTimeLayout.setVisibility(View.GONE);
		if(!mPlayList.makeQudan) {
			mUpdateTimeLayout.setVisibility(View.VISIBLE);
			mPlUpdateTv.setTextColor(getResources().getColor(R.color.text_color_gray));
			// When update is zero or negative, mPlUpdateTv keeps whatever text it already had. A
			// positive value is formatted and given the "更新" suffix.
			if(mPlayList.update > 0) {
				mPlUpdateTv.setText(DateFormatter.format(String.valueOf(mPlayList.update)) + "更新");
			}
			mPlLikeTv.setVisibility(View.VISIBLE);			
			mPlLikeTv.setText(mPlayList.liked?mContext.getString(R.string.playlist_attention_sel):mContext.getString(R.string.playlist_attention_nor));
			mPlLikeTv.setBackgroundResource(mPlayList.liked?R.drawable.bg_attention_btn_sel:R.drawable.bg_attention_btn);

			Topic topic = mPlayList.getTopic();
			// The count row appears only when the topic has a non-empty name. The format string
			// receives favCount and then the topic name.
			mPlLikeCount.setVisibility(View.GONE);
			if(topic != null && !TextUtils.isEmpty(topic.name)) {
				mPlLikeCount.setVisibility(View.VISIBLE);
				String content = getResources().getString(R.string.pl_topic_like_count);
				mPlLikeCount.setText(String.format(content, mPlayList.favCount, mPlayList.getTopic().name));
			}
		} 

		setMultiVideoInfo();
	}

	private void setMultiVideoInfo() {
		// The count is capped for display, so a total of 12345 is shown as "9999".
		mVideoCountTv.setText(String.valueOf(mPlayList.total>9999?9999:mPlayList.total));

		// With no videos, all three images get the loading placeholder and the title and duration
		// texts are left untouched.
		if(!CollectionUtils.isEmpty(mPlayList.videos)) {
			if(mPlayList.videos.get(0) != null) {
				mFirstVideoIV.setVisibility(View.VISIBLE);
				mFirstVideoDurationTv.setVisibility(View.VISIBLE);
				mFirstVideoTitleTv.setText(mPlayList.videos.get(0).title);
				// The cast to long comes before the multiply by 1000, so a large duration does not
				// overflow int arithmetic.
				mFirstVideoDurationTv.setText(StringUtils2.formatDuration((long)mPlayList.videos.get(0).duration * 1000));
				ImageLoader.display(mPlayList.videos.get(0).imgUrl, mFirstVideoIV);
			} else {
				mFirstVideoIV.setVisibility(View.GONE);
				mFirstVideoDurationTv.setVisibility(View.GONE);
				mFirstVideoIV.setImageResource(R.drawable.bg_video_loading);
			}

			// The size check guards get(1). A missing or null second entry hides that slot's title
			// and duration.
			if(mPlayList.videos.size() > 1 && mPlayList.videos.get(1) != null) {
				mSecondVideoTitleTv.setVisibility(View.VISIBLE);
				mSecondVideoDurationTv.setVisibility(View.VISIBLE);
				mSecondVideoTitleTv.setText(mPlayList.videos.get(1).title);
				mSecondVideoDurationTv.setText(StringUtils2.formatDuration((long)mPlayList.videos.get(1).duration * 1000));
				ImageLoader.display(mPlayList.videos.get(1).imgUrl, mSecondVideoIV);
			} else {
				mSecondVideoTitleTv.setVisibility(View.GONE);
				mSecondVideoDurationTv.setVisibility(View.GONE);
				mSecondVideoIV.setImageResource(R.drawable.bg_video_loading);
			}


			// The third slot shows an image only, with no title or duration.
			if(mPlayList.videos.size() > 2 && mPlayList.videos.get(2) != null) {
				ImageLoader.display(mPlayList.videos.get(2).imgUrl, mThirdVideoIV);
			} else {
				mThirdVideoIV.setImageResource(R.drawable.bg_video_loading);
			}
		} else {
			mFirstVideoIV.setImageResource(R.drawable.bg_video_loading);
			mSecondVideoIV.setImageResource(R.drawable.bg_video_loading);
			mThirdVideoIV.setImageResource(R.drawable.bg_video_loading);
		}
	}

	/**
	 * The eye icon appears only when an adapter exists, its showHideUpdate is set and the playlist
	 * is liked. inSubFlow decides between the selected and the normal icon.
	 */
	private void updateShowInUpdate() {
		mHideUpdateIV.setVisibility(View.GONE);

		if(mAdapter != null && mAdapter.showHideUpdate && mPlayList.liked) {
			mHideUpdateIV.setImageResource(mPlayList.inSubFlow?R.drawable.ic_eye_sel:R.drawable.ic_eye_nor);
			mHideUpdateIV.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The tapped view is matched by identity against the card itself and its child views.
	 */
	@Override
	public void onClick(View v) {
		try {
			if(v == mPlLikeTv) {				

				if(mPlayList != null) {					
					if(mPlayList.liked) {
						// The card itself is passed as the callback target, and its keepPlSuccess
						// and delPlSuccess restyle the button.
						PlaylistLikeHelper.cancelLikePlaylist(mContext, mPlayList, mRefer, this, mReferCid);
					} else {
						PlaylistLikeHelper.likePlaylist(mContext, mPlayList, mRefer, this, mReferCid);
					}
				}

			} else if (v == this) {
				// Type 2 opens TopPlayListDetailActivity and every other type opens
				// PlayListDetailActivity. The last argument differs by tapped area: "name", "vpic"
				// or "num".
				if(mPlayList.type == 2) {
					TopPlayListDetailActivity.invoke(mContext, mPlayList, mRefer, mReferCid, "name");
				} else {
					PlayListDetailActivity.invoke(mContext, mPlayList, mRefer, mReferCid, "name");
				}
			} else if(v == mFirstVideoLayout) {
				// If there are no videos, the detail screen opens instead of playback.
				if(CollectionUtils.isEmpty(mPlayList.videos) || mPlayList.videos.size() == 0) {
					if(mPlayList.type == 2) {
						TopPlayListDetailActivity.invoke(mContext, mPlayList, mRefer, mReferCid, "vpic");
					} else {
						PlayListDetailActivity.invoke(mContext, mPlayList, mRefer, mReferCid, "vpic");
					}
				} else {
					gotoPlay(mPlayList.videos.get(0));
				}
			} else if(v == mSecondVideoLayout) {
				// If no second video exists, the detail screen opens with "vpic", as with the
				// first slot.
				if(mPlayList.videos.size() > 1) {					
					gotoPlay(mPlayList.videos.get(1));
				} else {
					if(mPlayList.type == 2) {
						TopPlayListDetailActivity.invoke(mContext, mPlayList, mRefer, mReferCid, "vpic");
					} else {
						PlayListDetailActivity.invoke(mContext, mPlayList, mRefer, mReferCid, "vpic");
					}
				}
			} else if(v == mThirdVideoLayout) {
				// The third slot always opens the detail screen and never plays a video.
				if(mPlayList.type == 2) {
					TopPlayListDetailActivity.invoke(mContext, mPlayList, mRefer, mReferCid, "num");
				} else {
					PlayListDetailActivity.invoke(mContext, mPlayList, mRefer, mReferCid, "num");
				}
			} else if(v == mHideUpdateIV) {
				// Flips the inSubFlow state through the helper and logs a qd_off or qd_on event.
				// openFlagSuccess and closeFlagSuccess update the icon.
				if(mPlayList.inSubFlow) {
					PlaylistUpdateFlagHelper.updateFlag(mContext, mPlayList, false, this);
					Analytics.getInstance().event("btncli", new String[]{"refer:" + mRefer,
						"qdid:" + mPlayList.id, "type:qd_off"});
				} else {
					PlaylistUpdateFlagHelper.updateFlag(mContext, mPlayList, true, this);
					Analytics.getInstance().event("btncli", new String[]{"refer:" + mRefer,
						"qdid:" + mPlayList.id, "type:qd_on"});
				}
			} 
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void keepPlSuccess() {
		mPlLikeTv.setText(mContext.getString(R.string.playlist_attention_sel));
		mPlLikeTv.setBackgroundResource(R.drawable.bg_attention_btn_sel);
		// updateShowInUpdate reads mPlayList.liked, not the button, so the eye icon follows the
		// model's flag.
		updateShowInUpdate();
	}

	@Override
	public void delPlSuccess() {
		mPlLikeTv.setText(mContext.getString(R.string.playlist_attention_nor));
		mPlLikeTv.setBackgroundResource(R.drawable.bg_attention_btn);
		updateShowInUpdate();
	}

	@Override
	public void openFlagSuccess() {
		mHideUpdateIV.setImageResource(R.drawable.ic_eye_sel);
	}

	@Override
	public void closeFlagSuccess() {
		mHideUpdateIV.setImageResource(R.drawable.ic_eye_nor);
	}

	/**
	 * LoginGuard decides. If the video may be played, PlayActivity opens with the card position;
	 * otherwise the login flow starts, carrying the video, its title and fixed arguments.
	 */
	public void gotoPlay(Video video) {
		if(LoginGuard.getInstance().canPlay(mContext, video)) {
			PlayActivity.invoke(mContext, video, mPosition, mRefer);
		} else {
			LoginGuard.getInstance().login(mContext, video, true, mRefer, 9, video.title, "ldwc");
		}
	}

}
