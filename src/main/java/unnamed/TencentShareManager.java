package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.belvilor.android.framework.Application;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.BlutoothShareActivity;

import java.util.ArrayList;

/**
 * Lazy singleton holding one Tencent client created from the app id resource.
 */
public class TencentShareManager {

	private static final String TENCENT_SCOPE = "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo";

	private Tencent tencent;

	private static TencentShareManager instance;

	private TencentShareManager() {
		if (tencent == null) {
			tencent = Tencent.createInstance(Application.getInstance().getString(R.string.tencent_hl_appid), Application.getInstance());
		}
	}

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized TencentShareManager getInstance() {
		if (instance == null) {
			instance = new TencentShareManager();
		}
		return instance;
	}

	/**
	 * 过期时间
	 * 
	 * @return 秒
	 */
	public long getExpiresInSeconds() {
		// The stored value is an absolute expiry in epoch milliseconds. An expiry 60,000 ms ahead
		// gives 60. The result goes negative once expired, and when nothing is stored.
		return (PreferenceUtils.getLong("tencent_expires_in", 0L) - System.currentTimeMillis()) / 1000;
	}

	private boolean isLoggedIn() {
		return getExpiresInSeconds() > 0;
	}

	private void login(Activity activity, IUiListener iUiListener) {
		tencent.login(activity, TENCENT_SCOPE, iUiListener);
	}

	public void shareToQq(Activity activity, String title, String desc, String imgUrl, String targetUrl) {
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("targetUrl", targetUrl);
		params.putString("summary", desc);
		params.putString("appName", activity.getString(R.string.app_name));
		// imageUrl is left out when empty. The Qzone share always sends a one-item list, even for
		// a null imgUrl.
		if(!TextUtils.isEmpty(imgUrl)){
			params.putString("imageUrl", imgUrl);
		}
		tencent.shareToQQ(activity, params, new QqShareListener(this, activity));
	}

	public void shareToQzone(Activity activity, String title, String desc, String imgUrl, String targetUrl) {
		final Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("targetUrl", targetUrl);
		params.putString("summary", desc);
		params.putInt("req_type", 1);
		ArrayList<String> imgUrls = new ArrayList<String>(1);
		imgUrls.add(imgUrl);
		params.putStringArrayList("imageUrl", imgUrls);
		tencent.shareToQzone(activity, params, new QqShareListener(this, activity));
	}

	/**
	 * Only a BlutoothShareActivity is closed; other activities stay open.
	 */
	final void finishShareActivity(Activity activity) {
		if(null != activity && !activity.isFinishing()){
			if(activity instanceof BlutoothShareActivity){
				activity.finish();
			}
		}
	}
	
	/**
	 * 需要在Activity的onActivityResult中调用
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (null != tencent) {
			// Every result goes through onActivityResultData first. The listed request and result
			// pairs are then also passed to handleResultData. All of these use a fresh
			// ShareUiListener, not the QqShareListener from the share call.
			Tencent.onActivityResultData(requestCode, resultCode, data, new ShareUiListener());
			
			if (requestCode == 10100) {
				if (resultCode == 10101) {
					Tencent.handleResultData(data, new ShareUiListener());
				}
			}
			
			if (requestCode == 10103 || requestCode == 10104) {
				if (resultCode == -1) {
					Tencent.handleResultData(data, new ShareUiListener());
				}
			}
		}
	}
}
