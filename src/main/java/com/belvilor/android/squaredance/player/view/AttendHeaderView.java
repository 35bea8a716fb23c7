/*
 * Header variant listing followed-account videos from an AttendVideoContent page. bindContent
 * stores the page, sets the fixed title on the first load and adds the page's videos by loadType,
 * or clears the strip when a first load is empty; item clicks either start the login flow or play
 * the chosen video.
 */
package com.belvilor.android.squaredance.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.content.AbstractPlayCardContent;
import com.belvilor.android.squaredance.content.AttendVideoContent;

import unnamed.LoginGuard;
import unnamed.AttendSmoothScrollRunnable;
import unnamed.CollectionUtils;
import unnamed.ErrorLogger;

public class AttendHeaderView extends AbstractPlayHeaderView {

	private AttendVideoContent attendContent;
	
	public AttendHeaderView(Context context, String sourceId) {
		super(context, sourceId);
	}

	public AttendHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AttendHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 创建列表适配器
	 */
	@Override
	protected void setupAdapter() {
		createAdapter(true);
	}
	
	private void showTitle() {
		titleView.setText("关注视频");
		likeButton.setVisibility(View.GONE);
	}
	
	/**
	 * 绑定内容
	 */
	@Override
	public void bindContent(AbstractPlayCardContent playCard) {
		// Content of any other type is ignored.
		if (playCard != null) {
			if (playCard instanceof AttendVideoContent) {
				attendContent = (AttendVideoContent) playCard;
				if (attendContent.loadType == 1) {
					showTitle();
				}
				
				if (attendContent != null && !CollectionUtils.isEmpty(attendContent.videos)) {
					fillVideos();
					scrollToPlayVideo();
					adapter.setCurPlayVideo(playVideo);
				} else {//没有更多视频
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
	}
	
	/**
	 * 列表项填充数据
	 */
	private void fillVideos() {
		// Reads playVideo.wid, so setPlayVideo must run before bindContent delivers videos.
		adapter.setReferWid(playVideo.wid);
		if (attendContent.loadType == 2) {
			// loadType 2 prepends an earlier page: the scroll target equals the number of new
			// items, which after the insert is the item that was first before; for example, 5
			// prepended gives position 5.
			videoList.smoothScrollToPosition(attendContent.videos.size());
			adapter.getList().addAll(0, attendContent.videos);
			adapter.notifyDataSetChanged();
		} else if (attendContent.loadType == 3) {
			// loadType 3 appends and scrolls to the first new item; with 10 existing items it
			// lands at position 10.
			int girdPos = adapter.getList().size();
			adapter.getList().addAll(attendContent.videos);
			adapter.notifyDataSetChanged();
			videoList.smoothScrollToPosition(girdPos);
		} else {
			adapter.getList().addAll(attendContent.videos);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void scrollToPlayVideo() {
		if (attendContent.needLocate) {
			videoList.postDelayed(new AttendSmoothScrollRunnable(this), 500);
		}
	}
	
	/**
	 * 没有更多视频
	 */
	private void showEmpty() {
		// Only a first load (loadType 1) clears the strip; an empty later page leaves it
		// unchanged.
		if (attendContent.loadType == 1) {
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
			// When LoginGuard refuses playback, the login flow takes the video instead; otherwise
			// the current player stops before the clicked position starts.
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
	
	/**
	 * Header and like-button clicks do nothing here; showTitle hides the like button on the first
	 * load.
	 */
	@Override
	public void onClick(View v) {
	}
	
}
