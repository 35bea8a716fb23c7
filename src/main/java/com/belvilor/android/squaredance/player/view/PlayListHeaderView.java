/*
 * Header variant for a playlist: bindContent takes a PlaylistVideosContent page, shows the
 * playlist's name and like state on the first load and adds the page's videos to the strip by
 * loadType. Tapping the header opens a playlist detail screen, and tapping the like button likes
 * or unlikes the playlist through PlaylistLikeHelper, whose success callbacks redraw the button.
 * onRefresh redraws the title and button from the stored playList.
 */
package com.belvilor.android.squaredance.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.content.AbstractPlayCardContent;
import com.belvilor.android.squaredance.content.PlaylistVideosContent;
import com.belvilor.android.squaredance.ui.PlayListDetailActivity;
import com.belvilor.android.squaredance.ui.TopPlayListDetailActivity;

import unnamed.LoginGuard;
import unnamed.PlaylistLikeHelper;
import unnamed.PlaylistAttentionListener;
import unnamed.PlayListSmoothScrollRunnable;
import unnamed.CollectionUtils;
import unnamed.ErrorLogger;

public class PlayListHeaderView extends AbstractPlayHeaderView implements PlaylistAttentionListener {

	private PlaylistVideosContent playlistContent;
	
	public PlayListHeaderView(Context context, String sourceId) {
		super(context, sourceId);
	}

	public PlayListHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayListHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 创建列表适配器
	 */
	@Override
	protected void setupAdapter() {
		createAdapter(true);
	}
	
	/**
	 * 初始化歌单信息
	 * @param detail
	 */
	private void showPlayList(PlayList detail) {
		// A null playlist leaves the stored one and the title untouched.
		if (detail != null) {
			this.playList = detail;
			titleView.setText(playList.name);
			// makeQudan hides the like button; its text and background still follow liked.
			if (this.playList.makeQudan) {
				likeButton.setVisibility(View.GONE);
			} else {
				likeButton.setVisibility(View.VISIBLE);
			}
			likeButton.setText(playList.liked ? R.string.app_btn_attended : R.string.app_btn_attend);
			likeButton.setBackgroundResource(playList.liked ? R.drawable.bg_attention_btn_sel : R.drawable.bg_attention_btn);
		}
	}
	
	/**
	 * 绑定内容
	 */
	@Override
	public void bindContent(AbstractPlayCardContent playCard) {
		if (playCard != null) {
			if (playCard instanceof PlaylistVideosContent) {
				playlistContent = (PlaylistVideosContent) playCard;
				// Only the first load (loadType 1) replaces the stored playlist.
				if (playlistContent.loadType == 1) {
					showPlayList(playlistContent.playlist);
				}
				
				if (playlistContent != null && !CollectionUtils.isEmpty(playlistContent.videos)) {
					fillVideos();
					scrollToPlayVideo();
					adapter.setCurPlayVideo(playVideo);
				} else {
					showEmpty();
				}
			}
		}
	}
	
	/**
	 * 刷新列表
	 */
	@Override
	protected void onRefresh() {
		showPlayList(playList);
	}
	
	/**
	 * 列表项填充数据
	 */
	private void fillVideos() {
		// Reads playVideo.wid, so setPlayVideo must run before bindContent delivers videos.
		adapter.setReferWid(playVideo.wid);
		if (playlistContent.loadType == 2) {
			// loadType 2 prepends; the scroll target equals the number of new items, which after
			// the insert is the item that was first before.
			videoList.smoothScrollToPosition(playlistContent.videos.size());
			adapter.getList().addAll(0, playlistContent.videos);
			adapter.notifyDataSetChanged();
		} else if (playlistContent.loadType == 3) {
			// loadType 3 appends and scrolls to the first new item, found at the old list size.
			int girdPos = adapter.getList().size();
			adapter.getList().addAll(playlistContent.videos);
			adapter.notifyDataSetChanged();
			videoList.smoothScrollToPosition(girdPos);
		} else {
			adapter.getList().addAll(playlistContent.videos);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 定位到当前播放视频
	 */
	private void scrollToPlayVideo() {
		if (playlistContent.needLocate) {
			videoList.postDelayed(new PlayListSmoothScrollRunnable(this), 500);
		}
	}
	
	/**
	 * 没有更多视频
	 */
	private void showEmpty() {
		// An empty later page leaves the strip as it is.
		if (playlistContent.loadType == 1) {
			adapter.notifyItemRangeRemoved(0, adapter.getList().size());	
			adapter.clean();
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * item 点击事件
	 */
	@Override
	public void onItemClick(View v, int position) {
		try {
			Video video = adapter.getList().get(position);
			// Without playback rights, the login flow takes the video; otherwise the player stops
			// before the clicked position plays.
			if (!LoginGuard.getInstance().canPlay(activity, video)) {
				LoginGuard.getInstance().login(activity, video, true, getRefer(), 9, video.title, "ldwc");
			} else {
				activity.mPlayer.stop(false);
				activity.playVideos(video, position, getRefer());
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (playList != null) {
			if (v == this) {
				// Type 2 playlists open the ranking detail screen; others open the regular detail
				// screen with the playing video's wid.
				if (playList.type == 2) {//排行歌单
					TopPlayListDetailActivity.invoke(getContext(), playList, getRefer(), "");
				} else {
					PlayListDetailActivity.invoke(getContext(), playVideo.wid, playList, getRefer());
				}
			} else if (v == likeButton) {
				// Passes this view as the listener so keepPlSuccess or delPlSuccess redraws the
				// button.
				if (playList.liked) {
					PlaylistLikeHelper.cancelLikePlaylist(getContext(), playList, getRefer(), this, "");
				} else {
					PlaylistLikeHelper.likePlaylist(getContext(), playList, getRefer(), this, "");
				}
			}
		}
	}
	
	@Override
	public void keepPlSuccess() {
		// Only the button's text and background change here.
		likeButton.setText(R.string.app_btn_attended);
		likeButton.setBackgroundResource(R.drawable.bg_attention_btn_sel);
	}
	
	@Override
	public void delPlSuccess() {
		likeButton.setText(R.string.app_btn_attend);
		likeButton.setBackgroundResource(R.drawable.bg_attention_btn);
	}
	
}
