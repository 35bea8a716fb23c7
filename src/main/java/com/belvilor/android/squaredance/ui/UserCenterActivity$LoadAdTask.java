package com.belvilor.android.squaredance.ui;

import android.support.v4.util.ArrayMap;

import com.belvilor.android.squaredance.WaquApplication;

import org.json.JSONObject;

import unnamed.ApiError;
import unnamed.BaseAdRequest;
import unnamed.CollectionUtils;
import unnamed.SessionUtils;
import unnamed.ErrorLogger;

class UserCenterActivity$LoadAdTask extends BaseAdRequest {
	long appID;
	long adID;
	long appKey;
	final UserCenterActivity this$0;

	public UserCenterActivity$LoadAdTask(final UserCenterActivity activity,
			long appId, long adId, long key) {
		appID = 0L;
		adID = 0L;
		appKey = 0L;
		this.this$0 = activity;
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
		arraymap.put("udid", SessionUtils.f());
		arraymap.put("device", "2");
		arraymap.put("os", "2");
		String s = String.valueOf(System.currentTimeMillis());
		arraymap.put("time", s);
		arraymap.put("token", CollectionUtils.md5(String.valueOf(adID + appID + appKey)));
		arraymap.put("version", "4");
		return arraymap;
	}

	@Override
	protected void onError(int i, ApiError apierror) {
		ErrorLogger.log("---------response error ---------- ");
	}

	@Override
	protected void onSuccess(JSONObject jsonobject) {
		ErrorLogger.log((new StringBuilder()).append("---------------response = ")
				.append(jsonobject.toString()).toString());
	}

	@Override
	protected void onAuthFailure(int i) {
	}
}
