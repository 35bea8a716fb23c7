/*
 * Runs the pre-roll ad overlay for a PlayView. show starts playback at once when there is no
 * network, no Pre config or no ads. Otherwise it sets a countdown total and whether the user may
 * skip, then shows an ad. showAd rotates through AdManager's list, binds one ad to the views,
 * records a LadEvent and sends MSG_AD_SHOW to a PlayPreAdHandler. That handler and
 * PreAdClickListener drive the countdown and clicks through the static accessors. pause and resume
 * stop and restart the messages.
 */
package com.belvilor.android.squaredance.player;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.dao.LadEventDao;
import com.belvilor.android.framework.store.model.LadEvent;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ad.IBaseAd;
import com.belvilor.android.squaredance.ad.IBaseAd.AD_TYPE;
import com.belvilor.android.squaredance.content.BaiduAdConfigContent.Pre;
import com.belvilor.android.squaredance.ui.widget.PlayView;

import java.util.List;

import unnamed.AdManager;
import unnamed.CollectionUtils;
import unnamed.DaoFactory;
import unnamed.ImageLoader;
import unnamed.LoginGuard;
import unnamed.NetworkUtils;
import unnamed.PlayPreAdHandler;
import unnamed.PreAdClickListener;

public class PlayPreAd extends RelativeLayout implements View.OnClickListener {

	/**
	 * Public so the handler can match them; only MSG_AD_SHOW is sent from this class.
	 */
	public static final int MSG_AD_SHOW = 111;
	public static final int MSG_AD_COUNTDOWN = 112;
	private Handler handler = new PlayPreAdHandler(this);

	private TextView skipView;
	private TextView adTitleView;
	private TextView adDescView;
	private ImageView adPicView;
	private ImageView adLogoView;
	private ImageView adFlagView;
	private RelativeLayout adLayout;

	/**
	 * duration is the per-ad length from config. adPosition counts ads shown since the last reset
	 * and is sent with each report. remainingCount is the total counted down through
	 * decrementRemainingCount.
	 */
	private int duration;
	private int adPosition;
	private int remainingCount;
	/**
	 * Set from the login state on each show; onClick acts only when this is true.
	 */
	private boolean skippable;// 是否可点击
	private PlayView playView;

	public PlayPreAd(Context context) {
		super(context);
		init(context);
	}

	public PlayPreAd(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.include_play_pread, this);
		adLayout = (RelativeLayout) findViewById(R.id.ad_rlayout);
		adPicView = (ImageView) findViewById(R.id.iv_ad_pic);
		skipView = (TextView) findViewById(R.id.tv_jump_ad);
		adTitleView = (TextView) findViewById(R.id.tv_ad_title);
		adDescView = (TextView) findViewById(R.id.tv_ad_des);
		adLogoView = (ImageView) findViewById(R.id.iv_ad_logo);
		adFlagView = (ImageView) findViewById(R.id.iv_ad_flag);

		// Only the skip view gets a listener here; the ad layout gets a new one for each ad in
		// showAd.
		skipView.setOnClickListener(this);
	}

	/**
	 * 显示广告
	 */
	public void show(PlayView playView, Pre pre) {
		// Hidden first so it stays hidden when no ad is shown; playView is stored before the
		// branch because both branches use it.
		adLayout.setVisibility(View.GONE);
		this.playView = playView;
		if (NetworkUtils.isNetworkAvailable(getContext()) && pre != null
				&& !CollectionUtils.isEmpty(AdManager.getInstance().getAds())) {
			// Clears counters and pending messages from any earlier show before new values are
			// set.
			reset();
			// A configured duration of 2 or less becomes 5. For example, duration 1 with preCount
			// 2 gives 5 and 10; duration 4 with preCount 3 gives 4 and 12.
			duration = pre.duration > 2 ? pre.duration : 5;
			remainingCount = pre.preCount * duration;
			skippable = LoginGuard.getInstance().isLogin(getContext());
			showAd(true);
		} else {
			this.playView.insertPlay();
		}
	}

	/**
	 * 重置
	 */
	public void reset() {
		// Zeroing remainingCount also makes later pause and resume calls do nothing until the next
		// show.
		duration = 0;
		remainingCount = 0;
		adPosition = 0;
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 显示广告
	 */
	private void showAd(boolean sendAdShow) {
		// Re-checks the ad list on each call; an empty list or a null entry ends the ad and starts
		// playback.
		if (adLayout != null) {
			List<IBaseAd> ads = AdManager.getInstance().getAds();
			if (CollectionUtils.isEmpty(ads)) {
				reset();
				playView.insertPlay();
				return;
			}

			// The shared index wraps. With 3 ads and index 3, ads[0] is shown and the index
			// becomes 1 for the next call.
			int position = AdManager.getInstance().getCurrentIndex();
			if (position >= ads.size()) {
				position = 0;
			}
			IBaseAd ad = ads.get(position);
			if (ad == null) {
				reset();
				playView.insertPlay();
				return;
			}

			// Callers going through triggerShowAd can pass false to swap the content without
			// queuing another show message.
			if (sendAdShow) {
				handler.sendEmptyMessage(MSG_AD_SHOW);
			}
			adLayout.setVisibility(View.VISIBLE);
			AdManager.getInstance().setCurrentIndex(position + 1);
			ImageLoader.display(ad.getImageUrl(), adPicView, R.drawable.white);
			adTitleView.setText(ad.getTitle());
			adDescView.setText(ad.getDesc());
			if (adLogoView != null) {
				adLogoView.setVisibility(View.VISIBLE);
				if (AD_TYPE.TYPE_BAIDU == ad.getAdType()) {
					ImageLoader.displayResource(R.drawable.ic_ad_logo, adLogoView);
				} else if (AD_TYPE.TYPE_GDT == ad.getAdType()) {
					ImageLoader.displayResource(R.drawable.ad_gdt_logo, adLogoView);
				}
			}
			if (adFlagView != null) {
				adFlagView.setVisibility(View.VISIBLE);
				ImageLoader.displayResource(R.drawable.ic_ad_flag, adFlagView);
			}
			ad.handelerShow(adLayout);

			// Reports the position before incrementing it, so the first ad is 0. The type is "1"
			// for app-download ads and "0" otherwise.
			reportAdShow(adPosition, AdManager.getInstance().getDataPreId(),  //上报广告展示
					AdManager.getInstance().sanitizeKey(ad.getTitle()), ad.isDownloadApp() ? "1" : "0");
			adPosition++;

			//设置广告点击事件
			adLayout.setOnClickListener(new PreAdClickListener(this, ad));
		}
	}

	public boolean isAdVisible() {
		return adLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Drops all pending messages but keeps remainingCount. resume re-posts MSG_AD_SHOW only if one
	 * is not already queued, so the count continues without doubled messages.
	 */
	public void pause() {
		if (remainingCount > 0) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	public void resume() {
		if (remainingCount > 0 && !handler.hasMessages(MSG_AD_SHOW)) {
			handler.sendEmptyMessage(MSG_AD_SHOW);
		}
	}

	@Override
	public void onClick(View v) {
		// Starts a LoginGuard login with the current video, the referrer, 8 and "adskip"; the
		// title is empty when there is no current video.
		if (v == skipView && skippable) {
			Video video = playView.getActivity().getCurVideo();
			LoginGuard.getInstance().login(playView.getActivity(), video, true,
					playView.getActivity().getRefer(),
					8,
					video == null ? "" : video.title, "adskip");
		}
	}

	/**
	 * 上报广告展示
	 */
	private void reportAdShow(int position, String searchId, String aid, String type) {
		// The current time in milliseconds, as a string, is the event's first argument. The
		// referrer and its sequence come from the activity, and the aid argument goes into the
		// title field.
		LadEvent ladEvent = new LadEvent(String.valueOf(System.currentTimeMillis()),
				searchId, playView.getActivity().getRefer(),
				playView.getActivity().getReferSeq());
		ladEvent.position = position;
		ladEvent.type = type;
		ladEvent.title = aid;
		DaoFactory.getDao(LadEventDao.class).save(ladEvent);
	}

	// PlayPreAdHandler 和 PreAdClickListener 用的
	public static RelativeLayout getAdLayout(PlayPreAd ad) { return ad.adLayout; }
	public static TextView getSkipView(PlayPreAd ad) { return ad.skipView; }
	public static PlayView getPlayView(PlayPreAd ad) { return ad.playView; }
	public static int getAdPosition(PlayPreAd ad) { return ad.adPosition; }
	public static int getDuration(PlayPreAd ad) { return ad.duration; }
	public static int getRemainingCount(PlayPreAd ad) { return ad.remainingCount; }
	/**
	 * Apart from reset, this is the only place remainingCount decreases.
	 */
	public static void decrementRemainingCount(PlayPreAd ad) { ad.remainingCount--; }
	public static boolean isSkippable(PlayPreAd ad) { return ad.skippable; }
	public static void triggerShowAd(PlayPreAd ad, boolean sendAdShow) { ad.showAd(sendAdShow); }
}
