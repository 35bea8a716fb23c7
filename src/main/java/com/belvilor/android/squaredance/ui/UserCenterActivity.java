/*
 * Shows the personal center: history, resolution choice, auto-rotate and mobile-playback switches,
 * app sharing, a careers page and a banner shown to logged-in users. Settings are read from
 * preferences when the views are built and written back when a switch changes or a resolution is
 * picked, each change also sending an analytics event. onResume re-evaluates the banner, and
 * onCreate starts a service-config sync and, for two package names, a recommended-ad request whose
 * response is only logged.
 */
package com.belvilor.android.squaredance.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.content.DialogInterface;
import android.support.v4.util.ArrayMap;
import org.json.JSONObject;
import unnamed.ApiError;
import unnamed.BaseAdRequest;
import unnamed.CollectionUtils;
import unnamed.SessionUtils;
import unnamed.ErrorLogger;

import com.belvilor.android.framework.store.model.Message;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.WaquApplication;
import com.belvilor.android.squaredance.content.ForceAppContent;
import com.belvilor.android.squaredance.content.ServiceConfigContent;
import com.belvilor.android.squaredance.ui.extendviews.MainTabTitleBar;
import com.belvilor.android.squaredance.ui.widget.SlipButton;
import com.belvilor.android.squaredance.ui.widget.SlipButton.OnChangedListener;

import com.belvilor.android.framework.analytics.Analytics;
import unnamed.ServiceConfigTask;
import unnamed.ImageLoader;
import unnamed.JsonUtil;
import unnamed.DensityUtils;
import unnamed.LoginGuard;
import unnamed.PreferenceUtils;
import unnamed.ServerConfig;
import unnamed.StringUtils2;

/**
 * 个人中心页
 */
public class UserCenterActivity extends BaseTabActivity implements View.OnClickListener, SlipButton.OnChangedListener {
	/**
	 * Banner that appears only for logged-in users with a stored install tag that has an image;
	 * tapping it starts login.
	 */
	private ImageView mForceBannerIv;

	/** 清晰度、自动旋转屏幕 **/
	private TextView mPlayResoluValueTv;
	private SlipButton mAutoRotateSv, mMobilePlaySwitchSv;
	private RelativeLayout mPlayResoluLayout, mAutoRotateRl, mMobilePlaySwitchRl;

	/** 历史、分享、招聘 **/
	private RelativeLayout mHistoryRlayout, mAppShareRl, mEmployPeopleRl;

	@Override
	public String getRefer() {
		return "pme";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_user_center);
		initView();
		registerListeners();
		// Starts a background sync of the service configuration; its result is not used by this
		// screen.
		ServiceConfigTask configSyncTask = new ServiceConfigTask();
		configSyncTask.start(ServiceConfigContent.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-checked on every resume so the banner follows login state and stored tag changes made
		// elsewhere.
		setForceBanner();
	}

	private void initView() {
		((MainTabTitleBar)findViewById(R.id.mtitle_bar)).setUserCenterView();
		//历史
		mHistoryRlayout = (RelativeLayout) findViewById(R.id.rlayout_user_history_layout);
		//视频分辨率、自动旋转、移动网络播放
		mPlayResoluLayout = (RelativeLayout) findViewById(R.id.rl_play_resolu_change);
		mPlayResoluValueTv = (TextView) findViewById(R.id.tv_play_resolu_value);
		mAutoRotateSv = (SlipButton) findViewById(R.id.sv_auto_rotate_screen);
		mAutoRotateRl = (RelativeLayout) findViewById(R.id.rl_auto_rotate_screen);
		mMobilePlaySwitchSv = (SlipButton) findViewById(R.id.sv_mobile_play_video);
		mMobilePlaySwitchRl = (RelativeLayout) findViewById(R.id.rl_mobile_play_video);

		boolean isAutoRotate = PreferenceUtils.getBoolean("flag_pre_auto_rotate",true);
		mAutoRotateSv.setChecked(isAutoRotate);

		mEmployPeopleRl = (RelativeLayout) findViewById(R.id.rl_employ_people);
		mAppShareRl = (RelativeLayout) findViewById(R.id.rl_app_share);
		//广告
		mForceBannerIv = (ImageView) findViewById(R.id.iv_force_banner);
		ViewGroup.LayoutParams lp = mForceBannerIv.getLayoutParams();
		// Banner height is 160/720 of the screen width, multiplied first to keep integer
		// precision; a 1080 px wide screen gives 160 * 1080 / 720 = 240 px.
		lp.height = 160 * DensityUtils.getScreenWidth(this) / 720;

		setPlayResoluValue();
		initMobileDownLoadSwitch();
		loadRecomAd();
	}

	private void registerListeners() {
		this.mHistoryRlayout.setOnClickListener(this);
		this.mPlayResoluLayout.setOnClickListener(this);
		this.mMobilePlaySwitchRl.setOnClickListener(this);
		this.mMobilePlaySwitchSv.setOnChangedListener(this);
		this.mAppShareRl.setOnClickListener(this);
		this.mEmployPeopleRl.setOnClickListener(this);
		this.mForceBannerIv.setOnClickListener(this);
		this.mAutoRotateRl.setOnClickListener(this);
		this.mAutoRotateSv.setOnChangedListener(this);
	}

	/**
	 * 强发广告条
	 */
	private void setForceBanner() {
		if(mForceBannerIv != null) {
			if (LoginGuard.getInstance().isLogin(this)) {
				String appTag = PreferenceUtils.getString("force_install_tag", "");
				// The banner is hidden when the tag is empty, fails to parse to content, or has an
				// empty image field.
				if (StringUtils2.isNotEmpty(appTag)) {
					ForceAppContent forceAppContent = JsonUtil.fromJson(appTag, ForceAppContent.class);
					if (forceAppContent == null || StringUtils2.isEmpty(forceAppContent.forceImg)) {
						mForceBannerIv.setVisibility(View.GONE);
					} else {
						mForceBannerIv.setVisibility(View.VISIBLE);
						ImageLoader.display(forceAppContent.forceImg, mForceBannerIv);
					}
				} else {
					mForceBannerIv.setVisibility(View.GONE);
				}
			} else {
				mForceBannerIv.setVisibility(View.GONE);
			}
		}
	}

	private void initMobileDownLoadSwitch() {
		boolean allowPlay = PreferenceUtils.getBoolean("flag_switch_mobile_play",false);
		mMobilePlaySwitchSv.setChecked(allowPlay);
	}

	/**
	 * Index of the stored resolution in the choice dialog: 0 for normal, 1 for super; it also lets
	 * the dialog listener skip repeated picks.
	 */
	int mSwitchPlayResoluIndex;

	final void setPlayResoluValue() {
		String resolution = PreferenceUtils.getString("flag_play_resolution",
				"normal");

		// Any stored value other than "normal" is shown as super resolution with index 1.
		if ("normal".equals(resolution)) {
			mPlayResoluValueTv.setText(R.string.video_normal_resolu);
			this.mSwitchPlayResoluIndex = 0;
		} else {
			mPlayResoluValueTv.setText(R.string.video_super_resolu);
			this.mSwitchPlayResoluIndex = 1;
		}
	}

	private void switchPlayResolu() {
		new AlertDialog.Builder(this)
				.setSingleChoiceItems(R.array.switch_resolu, mSwitchPlayResoluIndex,
                        new PlayResoluClickListener(this)).create().show();
	}

	@Override
	public void onTabRefreshView() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == this.mHistoryRlayout) {
			// 历史列表
			HistoryActivity.invoke(this, getRefer());
		} else if(v == this.mAutoRotateRl) {
			//自动旋转屏幕
			boolean isAutoRotate = PreferenceUtils.getBoolean("flag_pre_auto_rotate",true);
			// The row tap reads the stored value and sets the switch to the opposite; the
			// preference write and analytics happen in onChanged.
			mAutoRotateSv.setChecked(!isAutoRotate);
		}  else if(v == this.mMobilePlaySwitchRl) {
			//允许在移动网络自动播放
			boolean allowPlay = PreferenceUtils.getBoolean("flag_switch_mobile_play",false);
			mMobilePlaySwitchSv.setChecked(!allowPlay);
		} else if (v == this.mPlayResoluLayout) {
			// 视频分辨率
			switchPlayResolu();
		} else if (v == this.mAppShareRl) {
			//APP分享/蓝牙分享
			BlutoothShareActivity.invoke(getParent(), getRefer());
		} else if (v == this.mEmployPeopleRl) {
			// 招贤纳士
			Message message = new Message();
			message.title = "示例应用";
			// The careers page address is the configured web base URL with "career" appended.
			message.url = ServerConfig.getInstance().getWebUrl() + "career";
			CommonWebviewActivity.invoke(mContext, message);
		} else if (this.mForceBannerIv == v) {
			LoginGuard.getInstance().login(this, null, true, getRefer(), 2, getString(R.string.app_name), "");
		}
	}

	@Override
	public void onChanged(View v, boolean checkState) {
		if(v == this.mAutoRotateSv) {
			//屏幕自动旋转
			PreferenceUtils.putBoolean("flag_pre_auto_rotate", checkState);
			// The event records the new state as dto 1 for on and 0 for off.
			Analytics.getInstance().event("esetting", new String[]{"type:spin", "dto:" + (checkState?1:0)});
		} else if(v == this.mMobilePlaySwitchSv) {
			//允许在移动网络自动播放
			PreferenceUtils.putBoolean("flag_switch_mobile_play", checkState);
			Analytics.getInstance().event("esetting", new String[]{"type:chauthp", "dto:" + (checkState?1:0)});
		}
	}

	/**
	 * 加载推荐广告
	 */
	private void loadRecomAd() {
		long app_id = 0;
		long ad_id = 0;
		long add_key = 0;
		// Ad identifiers are chosen by package name; any other package leaves app_id at 0 and no
		// request is sent.
		if("com.belvilor.android.vertical_keepfit".equals(WaquApplication.getInstance().getPackageName())) {
			ad_id = 3537444864L;
			add_key = 3559279172L;
			app_id = 3356737536L;
		}  else if("com.belvilor.android.vertical_jtrmzf".equals(WaquApplication.getInstance().getPackageName())) {
			ad_id = 3403227136L;
			add_key = 1855547970L;
			app_id = 3356737536L;
		}

		if(app_id != 0) {
			LoadAdTask adTask = new LoadAdTask(this, app_id, ad_id, add_key);
			adTask.start(1);
		}
	}

	static class PlayResoluClickListener implements DialogInterface.OnClickListener {
		final UserCenterActivity activity;

		PlayResoluClickListener(UserCenterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, final int which) {
			// Picking the already selected item writes nothing, but the dialog still closes and
			// the event is still sent.
			if (which != activity.mSwitchPlayResoluIndex) {
				activity.mSwitchPlayResoluIndex = which;
				switch (this.activity.mSwitchPlayResoluIndex) {
				case 0:
					PreferenceUtils.putString("flag_play_resolution", "normal");
					break;

				case 1:
					PreferenceUtils.putString("flag_play_resolution", "super");
					break;
				}
				// Re-reads the stored value so the label and index follow what was just written.
				activity.setPlayResoluValue();
			}

			dialog.dismiss();
			// Logs the picked item's index as the dto value, whether or not it changed.
			Analytics.getInstance().event("esetting", new String[] { "type::chru",
					(new StringBuilder()).append("dto:").append(which).toString() });
		}
	}

	/**
	 * Posts an ad request built from the three identifiers given by loadRecomAd; success and error
	 * responses are only written to the error log.
	 */
	static class LoadAdTask extends BaseAdRequest {
		long appID;
		long adID;
		long appKey;
		final UserCenterActivity activity;

		public LoadAdTask(final UserCenterActivity activity,
				long appId, long adId, long key) {
			appID = 0L;
			adID = 0L;
			appKey = 0L;
			this.activity = activity;
			appID = appId;
			adID = adId;
			appKey = key;
		}

		@Override
		protected String generalUrl() {
			return "http://t.adyun.com/sspapi";
		}

		@Override
		protected ArrayMap<String, String> getPostParams() {
			ArrayMap<String, String> arraymap = new ArrayMap<String, String>();
			arraymap.put("appid", String.valueOf(appID));
			arraymap.put("adbarid", String.valueOf(adID));
			arraymap.put("width", "580");
			arraymap.put("height", "90");
			arraymap.put("packagename", WaquApplication.getInstance().getPackageName());
			arraymap.put("adnum", "1");
			arraymap.put("udid", SessionUtils.getSessionId());
			arraymap.put("device", "2");
			arraymap.put("os", "2");
			// Current time in milliseconds, sent with each request.
			String s = String.valueOf(System.currentTimeMillis());
			arraymap.put("time", s);
			// The token is the MD5 of the decimal sum of the three ids, not of their
			// concatenation; ids 1, 2 and 3 would hash the string "6".
			arraymap.put("token", CollectionUtils.md5(String.valueOf(adID + appID + appKey)));
			arraymap.put("version", "4");
			return arraymap;
		}

		@Override
		protected void onError(int errorCode, ApiError error) {
			ErrorLogger.log("---------response error ---------- ");
		}

		@Override
		protected void onSuccess(JSONObject json) {
			ErrorLogger.log((new StringBuilder()).append("---------------response = ")
					.append(json.toString()).toString());
		}

		@Override
		protected void onAuthFailure(int errorCode) {
		}
	}
}
