/*
 * Shows a full-height player that cycles through the card's videos, with a button whose label is
 * built from the current video's title. Binding resets playback to the first video. Each completed
 * video advances to the next and wraps around to the first. Tapping the player toggles pause, and
 * tapping the button starts an app download through DownloadApkManager.
 */
package com.belvilor.android.squaredance.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ad.manager.DownloadApkManager;
import com.belvilor.android.squaredance.content.CardContent.Card;
import com.belvilor.android.squaredance.ui.widget.SimplePlayView;
import com.belvilor.android.squaredance.ui.widget.SimplePlayView.PlayListener;

import unnamed.CollectionUtils;
import unnamed.DensityUtils;

public class CardPlayingVideoView extends AbstractCard<Card> implements OnClickListener, PlayListener {
	private SimplePlayView mPlayView;
	
	private TextView mInteractTv;
	
	/**
	 * Index of the video now loaded in the player. It is valid only while mCard.videos is
	 * non-empty, and it is reset to 0 on each bind.
	 */
	private int mCurVideoIndex;

	public CardPlayingVideoView(Context context, String refer) {
		super(context, refer);
		init();
	}

	public CardPlayingVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	public void setCardContent(Card content, int position, ViewGroup parent) {
		// Without at least one video there is nothing to show a cover for, so the bind is skipped
		// and the previous state stays.
		if (content == null || CollectionUtils.isEmpty(content.videos)) {
			return;
		}
		mCurVideoIndex = 0;
		mCard = content;
		mPlayView.loadCover(content.videos.get(0).bigImgUrl);
		mInteractTv.setText("和" + content.videos.get(0).title + "做朋友互动");
		mPlayView.reset();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.include_play_video, this);
		findViewById(R.id.btn_interaction).setOnClickListener(this);
		mInteractTv = (TextView) findViewById(R.id.btn_interaction);
		mPlayView = (SimplePlayView) findViewById(R.id.play_view_layer);
		mInteractTv.setOnClickListener(this);
		mPlayView.setPlayListener(this);
		mPlayView.setOnClickListener(this);
		// The player fills the space left below the status bar and above the main tabs. For
		// example, a 1920px screen with a 150px tab bar and a 75px status bar gives a 1695px
		// height.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlayView.getLayoutParams();
		layoutParams.height = DensityUtils.getScreenHeight(mContext) - getResources().getDimensionPixelSize(R.dimen.main_tab_height)
								 - DensityUtils.getStatusBarHeight(mContext);
		mPlayView.setLayoutParams(layoutParams);
		mPlayView.prePlayView();
	}

	@Override
	public void onPlayPrepared() {}

	@Override
	public void onStartPlay() {}

	@Override
	public void onPlayCompleted() {
		if (mCard == null || CollectionUtils.isEmpty(mCard.videos)) {
			return;
		}
		// The index wraps modulo the list size. With three videos, finishing index 2 plays index 0
		// next.
		mCurVideoIndex++;
		if (mCurVideoIndex >= mCard.videos.size()) {
			mCurVideoIndex = 0;
		}
		playVideo(true);
	}

	private void playVideo(boolean isAuto) {
		ScanVideo scanVideo = mCard.videos.get(mCurVideoIndex);
		if (scanVideo != null) {
			mPlayView.play(scanVideo);
			// Only automatic advances change the cover and label. A manual start replays the
			// current index, whose cover and label are already showing.
			if (isAuto) {
				mPlayView.loadCover(scanVideo.bigImgUrl);
				mInteractTv.setText("和" + scanVideo.title + "做朋友互动");
			}
		}
	}

	@Override
	public void onPlayError() {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_interaction:
			DownloadApkManager.getInstance().downLoadWaquApp(mContext, getCardRefer());
			break;
		case R.id.play_view_layer: {
			if (mPlayView != null) {
				if (mPlayView.isPaused()) {
					// A paused position above zero means playback had started, so it resumes.
					// Otherwise the current video is started from scratch.
					if (mPlayView.getPausedPos() > 0) {
						mPlayView.resume();
					} else {
						playVideo(false);
					}
					mPlayView.showStatusView(false, 0);
				} else {
					mPlayView.pause();
					mPlayView.showStatusView(true, 0);
				}
				// The cover is hidden after either toggle, so it is shown only before the first
				// tap after a bind.
				mPlayView.showCover(false);
			}
		}
		}
	}

}
