/*
 * Shared base for the app's activities. It registers each instance with WaquApplication for its
 * lifetime, wires title-bar clicks, and loads and shows interstitial ads from whichever source the
 * splash config names. It also flushes analytics events queued in local DAOs when the activity
 * stops and under memory pressure, marking each row sent while building the batch. A refer string
 * keys both the analytics events and a preference recording that an ad was shown, which blocks
 * further ad loads for that refer.
 */
package com.belvilor.android.squaredance.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.belvilor.android.framework.analytics.AnalyticsActivity;
import com.belvilor.android.framework.store.dao.LPlwEventDao;
import com.belvilor.android.framework.store.dao.LadEventDao;
import com.belvilor.android.framework.store.dao.LcwEventDao;
import com.belvilor.android.framework.store.dao.LdwEventDao;
import com.belvilor.android.framework.store.dao.LpwEventDao;
import com.belvilor.android.framework.store.model.LPlwEvent;
import com.belvilor.android.framework.store.model.LadEvent;
import com.belvilor.android.framework.store.model.LcwEvent;
import com.belvilor.android.framework.store.model.LdwEvent;
import com.belvilor.android.framework.store.model.LpwEvent;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.WaquApplication;
import com.belvilor.android.squaredance.content.BaiduAdConfigContent;
import com.belvilor.android.squaredance.content.TopicContent;
import com.belvilor.android.squaredance.ui.extendviews.BaseTitleBar;

import java.util.List;

import unnamed.AdManager;
import com.belvilor.android.framework.analytics.Analytics;
import unnamed.CacheManager;
import unnamed.CollectionUtils;
import unnamed.ConvertedTopicsPresenter;
import unnamed.DaoFactory;
import unnamed.ErrorLogger;
import unnamed.ImageLoader;
import unnamed.JsonUtil;
import unnamed.NetworkUtils;
import unnamed.PlayerManager;
import unnamed.PreferenceUtils;
import unnamed.StatKeys;
import unnamed.StringUtils2;

public abstract class BaseActivity extends AnalyticsActivity {

	/**
	 * Found by id in setContentView when initTitleBar is true; stays null if the layout has no
	 * title_bar view.
	 */
	protected BaseTitleBar mTitleBar;
	
	/**
	 * Subclasses must set this to false before calling setContentView to skip the title-bar
	 * lookup.
	 */
	protected boolean initTitleBar = true;

	protected BaseActivity mContext;

	/**
	 * Interstitial loaded from the gdt source; showInterstitialAd shows it if it exists, otherwise
	 * it requests one.
	 */
	InterstitialAD gdtInterAd;
	/**
	 * Splash config fetched lazily from AdManager; its source field selects the baidu or gdt path.
	 */
	BaiduAdConfigContent.Splash appSplash;

	InterstitialAd baiduInterAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WaquApplication.getInstance().pushActivity(this);
		checkAnalytics();
		// Must come before showSyncTranPl, which tests mContext against LaunchActivity; a null
		// mContext would pass that test and show the dialog on the launch screen too.
		mContext = this;
		showSyncTranPl();
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		if(initTitleBar) {
			initTitleBar();
		}
	}
	private void initTitleBar() {
		mTitleBar = (BaseTitleBar) findViewById(R.id.title_bar);
		if(mTitleBar != null) {
			// One listener is shared by both title-bar icons, but only the search icon starts
			// anything; clicks on the my-video icon do nothing here.
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mTitleBar != null) {
						if(v == mTitleBar.mImageSearch) {
							SearchActivity.invoke(mContext, getRefer());
						}
					}
				}
			};
			mTitleBar.mImageSearch.setOnClickListener(clickListener);
			mTitleBar.mImageMyVideo.setOnClickListener(clickListener);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		AdManager.getInstance().refreshAdsIfExpired(getRefer());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Queued events are flushed whenever the activity stops, if a network is available.
		analyticsDisEvent();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		WaquApplication.getInstance().removeActivity(this);
	}

	private void checkAnalytics() {
		// A StatKeys listener is installed only when none is set, so later activities keep the
		// first one.
		if (Analytics.getInstance().getListener() == null) {
			Analytics.getInstance().setListener(new StatKeys(this));
		}
	}

	protected void loadInterstitialAd(boolean isSplash, final String refer) {
		// The config is read once per activity and then reused. A null config loads nothing, and a
		// source other than baidu or gdt is ignored.
		if (appSplash == null) {
			appSplash = AdManager.getInstance().getSplashConfig();
		}
		if (appSplash != null) {
			if ("baidu".equals(appSplash.source)) {
				loadBaiDuInterstitialAd(isSplash, refer);
			}else if("gdt".equals(appSplash.source)) {
				loadGdtInterstitialAd(isSplash, refer);
			}
		}
	}

	private void loadGdtInterstitialAd(final boolean isSplash, final String refer){
		if (isFinishing()) {
			return;
		}

		// Any stored value for this refer means an ad was already shown for it, so loading stops;
		// "showAd" is written there after display.
		if (!StringUtils2.isEmpty(PreferenceUtils.getString(refer, ""))) {
			return;
		}
		final String adKey = getString(R.string.gdt_interstitial_ad_key);
		Analytics.getInstance().event("adreq", new String[]{
				"adid:" + adKey, "refer:" + refer
				+ "_bdad_insert", "rseq:" + getReferSeq()});
		gdtInterAd = new InterstitialAD(BaseActivity.this, getString(R.string.gdt_ad_appkey), adKey);
		gdtInterAd.setADListener(new AbstractInterstitialADListener() {
			@Override
			public void onNoAD(int arg0) {

			}

			@Override
			public void onADReceive() {
				// A splash load only preloads, keeping the ad in gdtInterAd for
				// showInterstitialAd. A non-splash load shows the ad as soon as it arrives unless
				// the activity is finishing.
				if (!isSplash) {
					if (!isFinishing()) {
						gdtInterAd.show();
						Analytics.getInstance().event("addis", new String[]{
								"refer:" + refer
								+ "_bdad_insert", "rseq:" + getReferSeq()});
						if (StringUtils2.isNotEmpty(refer)) {
							PreferenceUtils.putString(refer, "showAd");
						}
					}
				}
			}
		});
		gdtInterAd.loadAD();
	}

	protected void loadBaiDuInterstitialAd(final boolean isSplash, final String refer){
		// Unlike the gdt path, the baidu path also requires AdManager to report a splash before
		// loading.
		if (!AdManager.getInstance().hasSplash()) {
			return;
		}

		if (isFinishing()) {
			return;
		}

		if (!StringUtils2.isEmpty(PreferenceUtils.getString(refer, ""))) {
			return;
		}


		final String adKey = getString(R.string.baidu_interstitial_ad_key);
		Analytics.getInstance().event("adreq", new String[]{
				"adid:" + adKey,"refer:" + refer
				+ "_bdad_insert", "rseq:" + getReferSeq()});
		baiduInterAd = new InterstitialAd(BaseActivity.this, adKey);
		baiduInterAd.setListener(new InterstitialAdListener() {
			@Override
			public void onAdClick(InterstitialAd arg0) {
				Analytics.getInstance().event("adcli", new String[]{
						"refer:" + refer
						+ "_insert", "adid:" + adKey, "rseq:" + getReferSeq()});
			}

			@Override
			public void onAdDismissed() {
			}

			@Override
			public void onAdFailed(String arg0) {

			}

			@Override
			public void onAdPresent() {

			}

			@Override
			public void onAdReady() {
				// Same split as the gdt listener: splash loads leave the ad ready for
				// showInterstitialAd, and others show it on arrival and record the refer.
				if (!isSplash) {
					if (!isFinishing()) {
						baiduInterAd.showAd(BaseActivity.this);
						Analytics.getInstance().event("addis", new String[]{
								"refer:" + refer
								+ "_bdad_insert", "rseq:" + getReferSeq()});
						if (StringUtils2.isNotEmpty(refer)) {
							PreferenceUtils.putString(refer, "showAd");
						}
					}
				}
			}
		});

		baiduInterAd.loadAd();
	}

	protected void showInterstitialAd(final String refer) {
		// Nothing is shown or requested unless AdManager reports a splash; otherwise the trigger
		// is logged first.
		if (!AdManager.getInstance().hasSplash()) {
			return;
		}
		Analytics.getInstance().event("adtri", new String[]{
				"refer:" + refer
				+ "_bdad_insert", "rseq:" + getReferSeq()});
		// A gdt ad is shown as soon as the object exists, while a baidu ad must also report
		// isAdReady. In either fallback a non-splash load shows the ad once it arrives.
		if (appSplash != null && "gdt".equals(appSplash.source)) {
			if (gdtInterAd != null) {
				gdtInterAd.show();
				PreferenceUtils.putString(refer, "showAd");
				Analytics.getInstance().event("addis", new String[]{
						"refer:" + refer
						+ "_bdad_insert", "rseq:" + getReferSeq()});
			} else {
				loadInterstitialAd(false, refer);// 没有可展示的广告时重新请求
			}
		} else {
			if (baiduInterAd != null && baiduInterAd.isAdReady()) {
				baiduInterAd.showAd(BaseActivity.this);
				PreferenceUtils.putString(refer, "showAd");
				Analytics.getInstance().event("addis", new String[]{
						"refer:" + refer
						+ "_bdad_insert", "rseq:" + getReferSeq()});
			} else {
				loadInterstitialAd(false, refer);// 没有可展示的广告时重新请求
			}
		}
	}

	/**
	 * 
	 * 发送缓存的event
	 */
	public void analyticsDisEvent() {
		// Without a network nothing is marked sent, so events stay queued for the next call.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			return;
		}
		// The five reporters run in a fixed order, each reading its own DAO. Only the lpw reporter
		// catches its own exceptions, so a failure in an earlier reporter stops the ones after it.
		analyticsScanedWids();
		analyticsScanedPlids();
		analyticsScanedCids();
		analyticsScanedLcws();
		analyticsScanedLads();
	}

	/**
	 * 
	 * 发送ldw
	 */
	protected void analyticsScanedWids() {
		// For each row from getUnsentRefers, all unsent rows sharing its refer are batched into
		// one "ldw" event carrying that row's referCid and rseq.
		List<LdwEvent> ldwRefers = DaoFactory.getDao(LdwEventDao.class).getUnsentRefers();
		for (LdwEvent ldw : ldwRefers) {
			StringBuilder wids = new StringBuilder();
			StringBuilder cids = new StringBuilder();

			List<LdwEvent> ldwEvents = DaoFactory.getDao(LdwEventDao.class).getUnsent(ldw.refer);
			for (LdwEvent event : ldwEvents) {
				// Rows are marked and saved as sent while the batch is being built, before the
				// event call.
				event.isSend = 1;
				DaoFactory.getDao(LdwEventDao.class).update(event);
				cids.append(TextUtils.isEmpty(event.cid) ? "" : event.cid).append("~");
				// Each entry is wid#query-or-referWid#ctag#flags~ with empty parts written as
				// nothing; wid 5, query "a" and no ctag give 5#a##<flags>~, while cids gets a
				// parallel cid~.
				wids.append(event.wid).append("#");
				wids.append(TextUtils.isEmpty(event.query)
						? (TextUtils.isEmpty(event.referWid)? "" : event.referWid) : event.query).append("#");
				wids.append(TextUtils.isEmpty(event.ctag) ? "" : event.ctag).append("#");
				wids.append(CollectionUtils.formatFlags(event.position, event.offlineable, event.keepable,
						event.autoOffline)).append("~");
			}
			Analytics.getInstance().event("ldw",
					new String[]{"referCid:" + ldw.referCid,
							"wids:" + wids.toString(),
							"refer:" + ldw.refer,
							"tids:" + cids.toString(),
							"rseq:" + ldw.rseq});
		}
	}
	
	/**
	 * 
	 * 发送plids
	 */
	protected void analyticsScanedPlids() {
		List<LPlwEvent> LPlwEventList = DaoFactory.getDao(LPlwEventDao.class).getUnsentRefers();
		for (LPlwEvent lplw : LPlwEventList) {
			StringBuilder plids = new StringBuilder();

			List<LPlwEvent> lplwEvents = DaoFactory.getDao(LPlwEventDao.class).getUnsent(lplw.refer);
			for (LPlwEvent event : lplwEvents) {
				event.isSend = 1;
				DaoFactory.getDao(LPlwEventDao.class).update(event);
				plids.append(event.plid).append("#");
				// Each playlist entry is plid#query!…#pos!…#syb!…#tid!…#hot!…#ctag!…#~, so fields
				// are tagged by name and each entry ends with a bare ~.
				plids.append("query!").append(TextUtils.isEmpty(event.query)
						? (TextUtils.isEmpty(event.referWid)? "" : event.referWid) : event.query).append("#");
				plids.append("pos!").append(event.position).append("#");
				plids.append("syb!").append(event.syb).append("#");
				plids.append("tid!").append(TextUtils.isEmpty(event.cid) ? "" : event.cid).append("#");
				plids.append("hot!").append(event.hot).append("#");
				plids.append("ctag!").append(StringUtils2.isEmpty(event.ctag) ? "" : event.ctag).append("#");
				plids.append("~");
			}
			Analytics.getInstance().event("ldqd",
					new String[]{"referCid:" + lplw.referCid,
							"qdids:" + plids.toString(),
							"refer:" + lplw.refer,
							"rseq:" + lplw.rseq});
		}
	}
	
	/**
	 * 
	 * 发送cids
	 */
	protected void analyticsScanedCids() {
		try {
			// Failures in this reporter are logged and swallowed, so the lcw and lad reporters
			// still run.
			List<LpwEvent> cids = DaoFactory.getDao(LpwEventDao.class).getUnsentRefers();
			for (LpwEvent lpw : cids) {
				StringBuilder cidBuilder = new StringBuilder();

				List<LpwEvent> lpwEvents = DaoFactory.getDao(LpwEventDao.class).getUnsent(lpw.refer);
				for (LpwEvent event : lpwEvents) {
					event.isSend = 1;
					DaoFactory.getDao(LpwEventDao.class).update(event);
					// cid is appended as is, so a null cid appears as the text null.
					cidBuilder.append(event.cid).append("~");
				}
				Analytics.getInstance().event("ldc",
						new String[]{"cids:" + cidBuilder.toString(),
								"refer:" + lpw.refer,
								"rseq:" + lpw.rseq});
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * 
	 * 发送lcws
	 */
	protected void analyticsScanedLcws() {
		// lcw rows are not grouped; each unsent row becomes its own "chipps" event.
		List<LcwEvent> lcws = DaoFactory.getDao(LcwEventDao.class).getUnsent();
		for (LcwEvent lcw : lcws) {
			lcw.isSend = 1;
			DaoFactory.getDao(LcwEventDao.class).update(lcw);
			Analytics.getInstance().event("chipps",
					new String[]{"refer:" + lcw.refer,
							"rseq:" + lcw.rseq,
							"otherinfo:" + lcw.otherinfo,
							"pos:" + lcw.position});
		}
	}

	/**
	 * 
	 * 发送lad
	 */
	protected void analyticsScanedLads() {
		List<LadEvent> lads = DaoFactory.getDao(LadEventDao.class).getUnsentRefers();
		for (LadEvent lad : lads) {
			StringBuilder ads = new StringBuilder();

			List<LadEvent> ladEvents = DaoFactory.getDao(LadEventDao.class).getUnsent(lad.refer);
			for (LadEvent event : ladEvents) {
				event.isSend = 1;
				DaoFactory.getDao(LadEventDao.class).update(event);
				ads.append(event.adid).append("#");
				ads.append("title!").append(event.title).append("#");
				ads.append("type!").append(event.type).append("#");
				// otherinfo is appended raw with no separator added, so it must carry its own
				// trailing # to keep pos! a separate field.
				if (StringUtils2.isNotEmpty(event.otherinfo)) {
					ads.append(event.otherinfo);
				}
				ads.append("pos!").append(event.position);
				ads.append("~");
			}
			Analytics.getInstance().event("addis",
					new String[]{"adids:" + ads.toString(),
							"refer:" + lad.refer, "rseq:" + lad.rseq});
		}
	}

	protected void showSyncTranPl() {
		// LaunchActivity is skipped. In any other activity, a stored "sync_tran_pl" JSON with a
		// non-empty tranPlaylists list opens the converted-topics dialog on each creation, since
		// the preference is not cleared here.
		if (!(mContext instanceof LaunchActivity)) {
			String tcString = PreferenceUtils.getString("sync_tran_pl", null);
			if (TextUtils.isEmpty(tcString)) {
				return;
			}
			TopicContent topicContent = JsonUtil.fromJson(tcString, TopicContent.class);
			if (topicContent != null && topicContent.tranPlaylists != null && !topicContent.tranPlaylists.isEmpty()) {
				ConvertedTopicsPresenter convertedTopicsPresenter = new ConvertedTopicsPresenter(mContext);
				convertedTopicsPresenter.showConvertedDialog(topicContent.tranPlaylists);
			}
		}
	}

	private void soonDestroy() {
		// The loading drawable is recycled only while nothing is playing, but the player is
		// released in both cases.
		if (!PlayerManager.getInstance().isPlaying()) {
			ImageLoader.recycleDrawable(R.drawable.bg_video_loading);
		}
		PlayerManager.getInstance().release();
		CacheManager.getInstance().clearMemory();
		// Besides freeing player and cache memory, soonDestroy also flushes queued events.
		analyticsDisEvent();
	}

	@Override
	public void onLowMemory() {
		soonDestroy();
		super.onLowMemory();
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onTrimMemory(int level) {
		// BACKGROUND and MODERATE only release the player and drawable. COMPLETE also clears the
		// cache and flushes events, and other levels do nothing before the superclass call.
		switch (level) {
			case TRIM_MEMORY_BACKGROUND:
			case TRIM_MEMORY_MODERATE:
				if (!PlayerManager.getInstance().isPlaying()) {
					ImageLoader.recycleDrawable(R.drawable.bg_video_loading);
				}
				PlayerManager.getInstance().release();
				break;
			case TRIM_MEMORY_COMPLETE:
				soonDestroy();
				break;
		}
		super.onTrimMemory(level);
	}
}
