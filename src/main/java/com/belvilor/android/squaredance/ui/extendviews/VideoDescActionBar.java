/*
 * Horizontal action bar on the play screen with favor, keep and share buttons for one video. It
 * inflates its layout into itself and reads play mode and refer from the host PlayActivity.
 * setVideoDesc must be called to attach the click handler. setCurVideo or resetCurVideo redraws
 * the icons and the login-dependent visibility. Share opens BlutoothShareActivity, while favor and
 * keep go through LoginGuard.
 */
package com.belvilor.android.squaredance.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.BlutoothShareActivity;
import com.belvilor.android.squaredance.ui.PlayActivity;

import unnamed.LoginGuard;

public class VideoDescActionBar extends LinearLayout implements View.OnClickListener{

	private PlayActivity mActivity;
	private Video mCurVideo;
	private ImageButton mFavorIv, mKeepIv, mShareIv;
	private LinearLayout mContainerLl;

	public VideoDescActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoDescActionBar(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// The cast means this view works only inside a PlayActivity; any other context throws
		// ClassCastException at construction.
		mActivity = (PlayActivity) context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.include_video_desc_actionbar, this);
		mFavorIv = (ImageButton) findViewById(R.id.btn_favor);
		mKeepIv = (ImageButton) findViewById(R.id.btn_keep);
		mShareIv = (ImageButton) findViewById(R.id.btn_share);
		mContainerLl = (LinearLayout) findViewById(R.id.ll_video_desc);
	}

	/**
	 * Until this runs the buttons have no listener, so taps do nothing.
	 */
	public void setVideoDesc() {
		mContainerLl.setOrientation(LinearLayout.HORIZONTAL);
		mFavorIv.setOnClickListener(this);
		mKeepIv.setOnClickListener(this);
		mShareIv.setOnClickListener(this);
	}
	
	public void setCurVideo(Video curVideo) {
		mCurVideo = curVideo;
		updateIcon();
	}
	
	/**
	 * Re-applies icons and visibility for the same video, so a change of play mode or login state
	 * shows without setting a new video.
	 */
	public void resetCurVideo() {
		setCurVideo(mCurVideo);
	}
	
	private void updateIcon() {
		if(mCurVideo == null) return;
		
		int mode = mActivity.getPlayMode();
		
		// A saved video shows the favorited icon in every mode; the mode branches below set the
		// favor icon only when it is not saved.
		if(mCurVideo.saved) {
			mFavorIv.setImageResource(R.drawable.ic_favorited);
		}
		
		// Mode 1 uses gray icons and any other mode uses white ones.
		if(mode == 1) {
			if(!mCurVideo.saved) {
				mFavorIv.setImageResource(R.drawable.ic_favorite_gray);
			}
			mKeepIv.setImageResource(R.drawable.ic_save_gray);
			mShareIv.setImageResource(R.drawable.ic_share_gray);
		}else {
			if(!mCurVideo.saved) {
				mFavorIv.setImageResource(R.drawable.ic_favorite_white);
			}
			mKeepIv.setImageResource(R.drawable.ic_save_white);
			mShareIv.setImageResource(R.drawable.ic_share_white);
		}
		
		// When logged out, favor and keep are hidden and only share stays visible.
		if(LoginGuard.getInstance().isLogin(mActivity)) {
			mFavorIv.setVisibility(View.VISIBLE);
			mKeepIv.setVisibility(View.VISIBLE);
		}else {
			mFavorIv.setVisibility(View.GONE);
			mKeepIv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if(v == mShareIv) {
			BlutoothShareActivity.invoke(mActivity, mCurVideo, mActivity.getRefer(), "", 
					1, mActivity.getPlayMode());
		}else if(v == mKeepIv) {
			LoginGuard.getInstance().login(mActivity, null, true, mActivity.getRefer(), 
					9, mCurVideo.title, "likv2_play");
		}else if(v == mFavorIv) {
			LoginGuard.getInstance().login(mActivity, null, true, mActivity.getRefer(), 
					9, mCurVideo.title, "likv1_play");
		}
	}
}
