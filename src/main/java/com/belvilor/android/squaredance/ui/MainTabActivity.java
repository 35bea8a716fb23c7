/*
 * Hosts the app's five bottom tabs: each radio button in the bar selects the child activity at the
 * same TabHost index. Which screens fill the third and fourth slots, and in what order, comes from
 * tab settings read from preferences in onCreate before the views and tabs are built. A static
 * MyHandler lets other screens post messages that switch tabs, refresh the attention list, show
 * the offline notice or clean up downloaded APKs. The first back press only shows a toast, and a
 * second press within two seconds leaves.
 */
package com.belvilor.android.squaredance.ui;

import android.app.Activity;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.Message;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ad.SystemUtil;
import com.belvilor.android.squaredance.content.BootStrapContent.Action;
import com.belvilor.android.squaredance.content.MainConfigTab;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

import unnamed.AdManager;
import unnamed.AppInitializer;
import unnamed.BadgeUpdater;
import unnamed.AsyncHelper;
import unnamed.DialogUtils;
import unnamed.HttpCallback;
import unnamed.LoginGuard;
import unnamed.ServerConfig;
import unnamed.SplashHelper;
import com.belvilor.android.framework.analytics.Analytics;
import unnamed.UpdateChecker;
import unnamed.DaoFactory;
import unnamed.CollectionUtils;
import unnamed.LocalVideoHelper;
import unnamed.JsonUtil;
import unnamed.ErrorLogger;
import unnamed.PreferenceUtils;
import unnamed.StringUtils2;

/**
 * 主界面
 * 
 */
public class MainTabActivity extends TabActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Message codes handled by MyHandler; for SWITCH_USER_TAB, arg1 carries the tab index and arg2
	 * the attention sub-tab.
	 */
	public static final int SWITCH_USER_TAB = 104;
	public static final int ATTENTION_PLAYLIST_SUCCESS = 105;
	public static final int FAVORITE_VIDEO_SUCCESS = 106;
	public static final int SHOW_OFFLINE_DATA = 108;
	public static final int DELETE_INSTALLED_APK = 109;
	
	/**
	 * Tab indices; they match both the button order in initRadios and the order tabs are added in
	 * setupIntent.
	 */
	public static final int TAB_ATTENTION = 0;
	public static final int TAB_FIND = 1;
	public static final int TAB_THIRD = 2;
	public static final int TAB_FORTH = 3;
	public static final int TAB_USER_CENTER = 4;
	/**
	 * Index into mRadioButtons and the TabHost, so it must stay within 0..4.
	 */
	private int mCurrentTab = 0;
	
	/**
	 * Time of the last back press that showed the exit toast; zero until the first press.
	 */
	private long mBackPressedTime;
	/**
	 * Set when a button becomes checked, so that the click arriving right after it does not also
	 * count as a repeat tap on the current tab.
	 */
	private boolean isChechedTab;
	
	private LinearLayout mTipLayout;
	private TextView mAttentionTipTv;
	private ImageView mAdIconIv;
	
	private TabHost mTabHost;
	private Intent mAttentionIntent, mRecommendIntent, mLiveIntent,
	mHotIntent, mUserCenterIntent;

	/**
	 * Five buttons in tab order, filled by initRadios.
	 */
	private RadioButton[] mRadioButtons;
	private RadioButton  mThirdRbtn,mForthRbtn;
	/**
	 * Null when no third tab name is stored; otherwise two slots where slot 0 is always set and
	 * slot 1 may stay null.
	 */
	private MainConfigTab[] mConfigTabs;
	
	/** 主页消息处理器 */
	public static MyHandler mHandler;

	/** 选中的话题 */
	private Topic mSelectTopic;

	/**
	 * The tab position is read once in onCreate and must be 0..4; if the activity already exists
	 * and receives the intent in onNewIntent, the position is not applied.
	 */
	public static void invoke(Activity activity, int tabPosition) {
		Intent intent = new Intent(activity, MainTabActivity.class);
		intent.putExtra("selectTab", tabPosition);
		activity.startActivity(intent);
	}

	public static void invoke(Activity activity) {
		Intent intent = new Intent(activity, MainTabActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Returns null before the first onCreate and after onDestroy, so callers must check before
	 * posting.
	 */
	public static MyHandler getMessageHandler() {
		return mHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Blanks four preference keys before anything else runs in the activity.
		clearInterstitialAd();
		setContentView(R.layout.layer_main_tab);
		mHandler = new MyHandler(this);
		mTabHost = getTabHost();
		//初始化配置的tab 
		initConfigTabs();
		// 初始化启动状态
		AppInitializer.prepareLoading();
		// 标识应用已初始化
		AppInitializer.markAppInited();
		//init view
		initView();
		// Must run after initView, which creates the child intents that the tab specs use as
		// content.
		setupIntent();
		
		// Falls back to the attention tab when no selectTab extra is present.
		mCurrentTab = getIntent().getIntExtra("selectTab", mCurrentTab);
		showMainTab(true,mCurrentTab);
		// 启动处理
		AppInitializer.runLaunchHandlers(mHandler);
		// 版本检查
		UpdateChecker.check(this);
		
		 doPollVideoAction();
		 // The update count is only fetched when the app opens on a tab other than attention.
		 if(mCurrentTab!=0){
			 getUserAttentionUpdateCount(); 
			}
		 analyticsDownloadData();
		 // A logged-in user goes through the login call; anyone else gets the splash helper
		 // instead.
		 if(LoginGuard.getInstance().isLogin(this)){
			 LoginGuard.getInstance().login(this, null, true, "phome", 1, getString(R.string.app_name),"");
		 }else{
			 SplashHelper.start(this, false);
		 }
		//重置badge次数
		BadgeUpdater.resetBadge(this);
		// APK cleanup is postponed by five seconds so it does not run during startup.
		mHandler.sendEmptyMessageDelayed(DELETE_INSTALLED_APK, 5*1000);
	}
	
	/**
	 * Config tabs exist only if a third tab name is stored. A fourth tab is kept only when its
	 * name differs from the third and exactly one of them is "live". For example, third "live" and
	 * fourth "dance" gives two entries, while third "a" and fourth "b" leaves slot 1 null.
	 */
	private void initConfigTabs() {
		String thirdTabName = PreferenceUtils.getString("tab_third_name","");
		if(!StringUtils2.isEmpty(thirdTabName)){
			// The array always has two slots here, which initConfigRbtn checks for.
			mConfigTabs = new MainConfigTab[2];
			MainConfigTab thirdConfigTab = new MainConfigTab();
			thirdConfigTab.fname = PreferenceUtils.getString("tab_third_name","");
			// A "live" tab uses a built-in screen, so no URL or picture is read for it.
			if(!"live".equals(thirdConfigTab.fname)){
				thirdConfigTab.furl = PreferenceUtils.getString("tab_third_url","");
				thirdConfigTab.fpic = PreferenceUtils.getString("tab_third_pic","");
				PreferenceUtils.putString("sp_config_tab_url",thirdConfigTab.furl);
			}
			mConfigTabs[0] = thirdConfigTab;
			
			String forthTabName = PreferenceUtils.getString("tab_forth_name","");
			if(!StringUtils2.isEmpty(forthTabName)){
				if(!forthTabName.equals(thirdTabName) && (thirdTabName.equals("live") || forthTabName.equals("live"))){
					MainConfigTab forthConfigTab = new MainConfigTab();
					forthConfigTab.fname = PreferenceUtils.getString("tab_forth_name","");
					if(!"live".equals(forthConfigTab.fname)){
						forthConfigTab.furl = PreferenceUtils.getString("tab_forth_url","");
						forthConfigTab.fpic = PreferenceUtils.getString("tab_forth_pic","");
						// Overwrites the URL stored for the third tab, so when both tabs are set
						// the fourth tab's URL is the one kept.
						PreferenceUtils.putString("sp_config_tab_url",forthConfigTab.furl);
					}
					mConfigTabs[1] = forthConfigTab;
				}
			}
		}
	}
	
	private void clearInterstitialAd() {
        // Blanks the stored values under these keys at each start.
        PreferenceUtils.putString("plike", "");
        PreferenceUtils.putString("phome", "");
        PreferenceUtils.putString("pplays", "");
        PreferenceUtils.putString("psresult_all", "");
	}
	
	private void analyticsDownloadData() {
		//当前下载列表大于0，但是文件夹下视频都不存在
		List keepVideos = DaoFactory.getDao(KeepVideoDao.class).getAll();
		// Records event "dvlc" with the record count, for example "c:4", when download records
		// exist but the download folder is missing or has no files.
		if(!CollectionUtils.isEmpty(keepVideos)){
			File file = new File(FileHelper.getRealDownloadsDir());
			if(!file.exists() || CollectionUtils.isEmpty(file.listFiles())){
				Analytics.getInstance().event("dvlc",
						new String[] {
						"c:" +keepVideos.size(),
				});
			}
		}
	}
	
	private void doPollVideoAction() {
		// Only intents from a notification carry this id; anything else opens no player.
		String wid = getIntent().getStringExtra("notification_extra_wid");
		if(wid!=null){
			String refer = getIntent().getStringExtra("notification_refer");
			// A serialized Video in the intent is played directly; without one, the player is
			// opened from the id and the pid extra.
			Video mVideo = (Video) getIntent().getSerializableExtra("notification_extra");
			getIntent().getStringExtra("notification_action_key");
			if(mVideo!=null){
				PlayActivity.invoke(this, mVideo, 0,refer,"");
			}else{
				PlayActivity.invoke(this, wid,getIntent().getStringExtra("notification_extra_pid"), refer);
			}
		}
	}

	public Topic getSelectTopic() {
		return mSelectTopic;
	}

	public void resetSelectTopic() {
		this.mSelectTopic = null;
	}
	
	/**
	 * Runs on a plain background thread because it lists and deletes files.
	 */
	final void deleteInstalledApk() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String[] apkStrings = new File(LocalVideoHelper.getApkDir()).list();
				if(CollectionUtils.isEmpty(apkStrings)){
					return;
				}
				
				for (String apkName : apkStrings) {
					// The package name is the part of the file name before "_#_", e.g.
					// "pkg.name_#_v2.apk" gives "pkg.name"; the file is deleted only if that
					// package is installed.
					String pkgName = apkName.split("_#_")[0];
					if(StringUtils2.isNotEmpty(pkgName) && SystemUtil.checkApkExist(MainTabActivity.this, pkgName)){
						File apkFile = new File(LocalVideoHelper.getApkDir() + apkName);
						if(apkFile.exists()){
							apkFile.delete();
						}
					}
				}
			}
		}).start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that doPollVideoAction reads the new notification extras.
		setIntent(intent);
		doPollVideoAction();
		//重置badge次数
		BadgeUpdater.resetBadge(this);
	}

	/**
	 * 切换显示的Tab页内容，使其保持一致。
	 * 
	 * @param selectTab 指定要显示的Tab位置
	 */
	final void showMainTab(boolean fromUi, int selectTab) {
		// Also used by MyHandler, which passes fromUi as false.
		mCurrentTab = selectTab;
		if (mRadioButtons != null) {
			// Checking the button fires onCheckedChanged, which switches the TabHost and sets
			// isChechedTab; an already checked button fires nothing.
			mRadioButtons[mCurrentTab].setChecked(true);// 当前被选中 按钮颜色变化
			// When called from the UI, the flag is cleared at once so the next tap on this button
			// refreshes the tab. From the handler it stays set, and the next click only clears it.
			if (fromUi) isChechedTab = false;
		}
	}

	/**
	 * 初始化UI。
	 */
	private void initView() {
		mTipLayout = (LinearLayout) findViewById(R.id.layer_tip_layout);
		mAttentionTipTv = (TextView) findViewById(R.id.tv_count);
		mAdIconIv = (ImageView) findViewById(R.id.iv_ad);
		mAdIconIv.setOnClickListener(this);
		// isShowAdIcon returns a constant false, so the ad icon is hidden here.
		if (isShowAdIcon()) {
            mAdIconIv.setVisibility(View.VISIBLE);
        } else {
            mAdIconIv.setVisibility(View.GONE);
        }
		initRadios();
		mThirdRbtn = (RadioButton) findViewById(R.id.rb_third_bar);
		mForthRbtn = (RadioButton) findViewById(R.id.rb_fourth_bar);
		//配置的tab
		initConfigRbtn();
		// Five child screens; setupIntent attaches them to tabs, with live and hot in either
		// order.
		mAttentionIntent =new Intent(this, UserAttentionActivity.class);
		mRecommendIntent = new Intent(this, UserRecommendActivity.class);
		mUserCenterIntent = new Intent(this, UserCenterActivity.class);
		mLiveIntent = new Intent(this, UserMainLiveActivity.class);
		mHotIntent = new Intent(this, UserHotActivity.class);
	}

	/**
	 * 
	 * 初始化配置的Tab
	 */
	private void initConfigRbtn() {
		// Without exactly two config slots, both configurable buttons are hidden, although
		// setupIntent still adds live and hot tabs at indices 2 and 3.
		if(!CollectionUtils.isEmpty(mConfigTabs)&&mConfigTabs.length==2){
			MainConfigTab thirdConfigTab = mConfigTabs[0];
			if(thirdConfigTab==null){
				mThirdRbtn.setVisibility(View.GONE);
				mForthRbtn.setVisibility(View.GONE);
			}else{
				// A "live" entry gets the built-in label and icon; any other entry shows its
				// stored name with the hot icon.
				if("live".equals(thirdConfigTab.fname)){
					mThirdRbtn.setText(getString(R.string.main_tab_live));
					mThirdRbtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bg_live_tab_bar, 0, 0);
				}else{
					mThirdRbtn.setText(thirdConfigTab.fname);
					mThirdRbtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bg_hot_tab_bar, 0, 0);
				}
				// A null second slot hides only the fourth button.
				MainConfigTab forthConfigTab = mConfigTabs[1];
				if(forthConfigTab==null){
					mForthRbtn.setVisibility(View.GONE);
				}else{
					if("live".equals(forthConfigTab.fname)){
						mForthRbtn.setText(getString(R.string.main_tab_live));
						mForthRbtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bg_live_tab_bar, 0, 0);
					}else{
						mForthRbtn.setText(forthConfigTab.fname);
						mForthRbtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bg_hot_tab_bar, 0, 0);
					}
				}
			}
		}else{
			mThirdRbtn.setVisibility(View.GONE);
			mForthRbtn.setVisibility(View.GONE);
		}
		
	}

	private void initRadios() {
		RadioGroup mMainRadio = (RadioGroup) findViewById(R.id.main_radio);
		mRadioButtons = new RadioButton[5];
		// The order of ids sets the tab index each button maps to.
		int[] ids = {R.id.rb_attention_bar,R.id.rb_recommend_bar,R.id.rb_third_bar,R.id.rb_fourth_bar,R.id.rb_user_center_bar};
		for (int i = 0; i < mRadioButtons.length; i++) {
			int id = ids[i];
			mRadioButtons[i] = (RadioButton) mMainRadio.findViewById(id);
			mRadioButtons[i].setOnCheckedChangeListener(this);
			mRadioButtons[i].setOnClickListener(this);
		}
	}
	
	/**
	 * Activity[Tab]窗口初始化。
	 */
	private void setupIntent() {
		// Tab tags are the localized tab names; updateAttentionPlTab and switchUserAttentionTab
		// find the attention child by that tag.
		mTabHost.clearAllTabs();
		TabHost.TabSpec spec = mTabHost.newTabSpec(getString(R.string.main_tab_attention));
		mTabHost.addTab(spec.setIndicator(getString(R.string.main_tab_attention)).setContent(mAttentionIntent));

		spec = mTabHost.newTabSpec(getString(R.string.main_tab_recommend));
		mTabHost.addTab(spec.setIndicator(getString(R.string.main_tab_recommend)).setContent(mRecommendIntent));
		
		// With no config, live comes third and hot fourth.
		if(CollectionUtils.isEmpty(mConfigTabs)){
			spec = mTabHost.newTabSpec(getString(R.string.main_tab_live));
			mTabHost.addTab(spec.setIndicator(getString(R.string.main_tab_live)).setContent(mLiveIntent));
			
			spec = mTabHost.newTabSpec(getString(R.string.main_tab_hot));
			mTabHost.addTab(spec.setIndicator(getString(R.string.main_tab_hot)).setContent(mHotIntent));
		}else{
			MainConfigTab thirdCinfigTab = mConfigTabs[0];
			// Tab order follows the first config entry, so whichever screen sits in slot 2 matches
			// the label initConfigRbtn gave the third button.
			if("live".equals(thirdCinfigTab.fname)){
				spec = mTabHost.newTabSpec(getString(R.string.main_tab_live));
				mTabHost.addTab(spec.setIndicator(getString(R.string.main_tab_live)).setContent(mLiveIntent));
				
				spec = mTabHost.newTabSpec(getString(R.string.main_tab_hot));
				mTabHost.addTab(spec.setIndicator(getString(R.string.main_tab_hot)).setContent(mHotIntent));
			}else{
				spec = mTabHost.newTabSpec(getString(R.string.main_tab_hot));
				mTabHost.addTab(spec.setIndicator(getString(R.string.main_tab_hot)).setContent(mHotIntent));
				
				spec = mTabHost.newTabSpec(getString(R.string.main_tab_live));
				mTabHost.addTab(spec.setIndicator(getString(R.string.main_tab_live)).setContent(mLiveIntent));
			}
		}
		
		spec = mTabHost.newTabSpec(getString(R.string.main_tab_user_center));
		mTabHost.addTab(spec.setIndicator(getString(R.string.main_tab_user_center)).setContent(mUserCenterIntent));
	}
	
    /**
     * Constant false, so the ad icon never shows.
     */
    public static boolean isShowAdIcon() {
        return false;
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Ignores the unchecked event that the previously selected button fires, so the tab switch
		// happens once per selection.
		if (isChecked && mTabHost != null) {
			isChechedTab = true;
			// The button id maps directly to the TabHost index, which relies on tabs being added
			// in this same order.
			switch (buttonView.getId()) {
			case R.id.rb_attention_bar:
				mCurrentTab = TAB_ATTENTION;
				break;
			case R.id.rb_recommend_bar:
				mCurrentTab = TAB_FIND;
				break;
			case R.id.rb_third_bar:
				mCurrentTab = TAB_THIRD;
				break;
			case R.id.rb_fourth_bar:
				mCurrentTab = TAB_FORTH;
				break;
			case R.id.rb_user_center_bar:
				mCurrentTab = TAB_USER_CENTER;
				break;
			}
			// Hides the update tip when switching to attention, since that is the tab it points
			// to.
			mTabHost.setCurrentTab(mCurrentTab);
			//用户点击关注时，关闭提示 
			if (mCurrentTab == TAB_ATTENTION) {
				mTipLayout.setVisibility(View.GONE);
			}
		}
	}
	
	final void showOfflineData() {
		try {
			String plOffline = PreferenceUtils.getString("flag_bootstrap_general_offline_pl", "");
			StringBuilder msg = new StringBuilder();

			// Each entry is JSON parsed into an Action, and each title becomes a bullet line.
			if (StringUtils2.isNotEmpty(plOffline)) {
				Action action = JsonUtil.fromJson(plOffline, Action.class);
				msg.append("非常抱歉，您关注的趣单:").append("\n");
				for (String title : action.titles) {
					msg.append(" • ").append(title).append("\n");
				}
				// With three or more items the count is written out, e.g. count 5 gives "等5个,
				// 已下线".
				if (action.count >= 3) {
					msg.append("等" + action.count + "个, 已下线");
				} else {
					msg.append("已下线");
				}
			}
			
			String albumOffline = PreferenceUtils.getString("flag_bootstrap_general_offline_album", "");
			if (StringUtils2.isNotEmpty(albumOffline)) {
				Action action = JsonUtil.fromJson(albumOffline, Action.class);
				// Adds an extra blank line between the playlist part and the album part when both
				// are present.
				if (StringUtils2.isNotEmpty(msg.toString())) {
					msg.append("\n");
				}
				msg.append("\n").append("非常抱歉，您收藏的专辑:").append("\n");
				for (String title : action.titles) {
					msg.append(" • ").append(title).append("\n");
				}
				if (action.count >= 3) {
					msg.append("等" + action.count + "个, 已下线");
				} else {
					msg.append("已下线");
				}
			}
			

			if (!StringUtils2.isEmpty(msg.toString())) {
				DialogUtils.showDialog(this, "", msg.toString(), "关闭", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Removing both keys on close keeps the notice from showing again.
						PreferenceUtils.remove("flag_bootstrap_general_offline_pl");
						PreferenceUtils.remove("flag_bootstrap_general_offline_album");
					}
				}, "", null);
			}
		} catch (Exception e) {
			// A parse error or missing titles list ends up here, and no dialog is shown.
			ErrorLogger.log(e);
		}
	}


	final void updateAttentionPlTab() {
		// The child is looked up by its tab tag; it is null until that tab has been created, and
		// then nothing happens.
		UserAttentionActivity mUserAttentionActivity = (UserAttentionActivity) getLocalActivityManager().getActivity(getString(R.string.main_tab_attention));
		if(mUserAttentionActivity != null) {
			mUserAttentionActivity.updateAttentionPlTab(mCurrentTab == TAB_ATTENTION);
		}
	}
	
	public void showTipCount(int count) {
		mTipLayout.setVisibility(View.VISIBLE);
		if (mAttentionTipTv != null) {
			// Counts above nine show as "9+", e.g. 12 gives "9+" and 5 gives "5".
			mAttentionTipTv.setText(String.valueOf(count > 9 ? "9+" : count));
		}
	}
	
	private void getUserAttentionUpdateCount() {
		AsyncHelper.runInBackground(new HttpCallback() {
			@Override
			public void onComplete(int statusCode, String result) {
				if (!StringUtils2.isEmpty(result)) {
					try {
						JSONObject json = new JSONObject(result);
						// Only a positive count is stored and shown; zero, a missing field or bad
						// JSON leaves the tip hidden.
						if (json.has("count") && json.optInt("count") > 0) {
							int count = json.optInt("count");
							PreferenceUtils.putInt("flag_update_video_count", count);
							if (count > 0) {
								showTipCount(count);
							}
						}
					} catch (Exception e) {
						ErrorLogger.log(e);
					}
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;

		// Only the back key release goes through the exit check; the press and every other key
		// pass straight to the framework.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			BaseTabActivity mCurrentActivity = (BaseTabActivity) getLocalActivityManager().getCurrentActivity();
			// The current child can block the back press, for example while it handles back
			// itself.
			if (mCurrentActivity != null && !mCurrentActivity.canPressBack()) {
				return flag;
			}
			// Pressing at 10000 ms shows the toast; a press at 11500 ms, within 2000 ms, exits,
			// while one at 12500 ms shows the toast again and restarts the window.
			if (mBackPressedTime == 0 || System.currentTimeMillis() - mBackPressedTime > 2000) {
				mBackPressedTime = System.currentTimeMillis();
				CollectionUtils.showToast(this, "再按一次退出", Toast.LENGTH_SHORT);
			} else {
				// The second press reaches the framework, which performs the normal back action.
				flag = super.dispatchKeyEvent(event);
			}
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	/**
	 * 切换关注Tab的下属按钮
	 * 
	 * @param selectTab 要切换到的下属按钮位置
	 */
	final void switchUserAttentionTab(int selectTab) {
		((UserAttentionActivity) getLocalActivityManager().getActivity(getString(R.string.main_tab_attention)))
				.changeUserAttentionTab(selectTab);
	}


	/** 主页消息处理器。 */
	public class MyHandler extends Handler {
		/**
		 * Handles all messages on the thread that created the handler, which is the main thread
		 * because onCreate creates it.
		 */
		private final MainTabActivity activity;

		public MyHandler(MainTabActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// Unknown codes fall through and are only passed to the base handler.
			switch (msg.what) {
				case SHOW_OFFLINE_DATA:
					activity.showOfflineData();
					break;
				case SWITCH_USER_TAB:
					activity.showMainTab(false, msg.arg1);
					// The sub-tab switch only applies to the attention tab, and only for arg2
					// values 0 or 1.
					if (msg.arg1 == TAB_ATTENTION) {
							if (msg.arg2 == 0) {
								activity.switchUserAttentionTab(0);
							} else if (1 == msg.arg2) {
								activity.switchUserAttentionTab(1);
							}
					}
					break;
				case ATTENTION_PLAYLIST_SUCCESS:// 关注和退出关注 的时候更新话题列表界面
					activity.updateAttentionPlTab();
					break;
				case DELETE_INSTALLED_APK:
					activity.deleteInstalledApk();
					break;
				default:
			}
			// Runs after every case, including the ones handled above.
			super.handleMessage(msg);
		}
	}
	

	@Override
	public void onClick(View v) {
		// A click that follows a check change clears the flag; tapping the already selected tab
		// tells the current child to refresh.
		if(v == mRadioButtons[mCurrentTab]) {
			// The radio button toggles, firing onCheckedChanged, before the click listener runs,
			// so a newly selected tab arrives here with the flag set.
			if(isChechedTab) {
				isChechedTab = false;
			} else {
				// Every child screen is cast to BaseTabActivity, so each tab activity must extend
				// it.
				BaseTabActivity mCurrentActivity = (BaseTabActivity) getLocalActivityManager().getCurrentActivity();
				mCurrentActivity.onTabRefreshView();
			}
		} else if (v == mAdIconIv) {
            Message temp = new Message();
            temp.url = ServerConfig.getInstance().adUrl;
            CommonWebviewActivity.invoke(this, temp);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Clearing the static handler stops other screens from posting to a destroyed activity
		// through getMessageHandler.
		mHandler = null;
        mCurrentTab = TAB_ATTENTION;
        AdManager.getInstance().reset();
		super.onDestroy();
	}
}
