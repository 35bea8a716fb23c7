/*
 * Gson response model for video lists, with two video arrays, a paging position, recommended
 * topics, a playlist, ads and topics; getAds filters the ads against installed apps.
 */
package com.belvilor.android.squaredance.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Ad;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.squaredance.WaquApplication;
import com.belvilor.android.squaredance.ad.SystemUtil;

import java.util.ArrayList;

import unnamed.BaseContent;

public class VideosContent extends BaseContent {

	@Expose
	public ArrayList<ScanVideo> data;
	@Expose
	public String last_pos;
	@Expose
	public ArrayList<ScanVideo> videos;
	@Expose
	private ArrayList<Topic> recomm_topics;
	@Expose
	public PlayList playlist;
	@Expose
	private ArrayList<Ad> ads;
	@Expose
	public ArrayList<Topic> topics;

	/**
	 * Returns the parsed list directly, which is null when the key was absent.
	 */
	public ArrayList<Topic> getRecomTopics() {
		return recomm_topics;
	}

	/**
	 * Returns null when no ads were parsed, which callers can tell apart from an empty result.
	 * Otherwise it builds a new list, in the original order, of ads whose package
	 * "com.belvilor.android." plus ad.app is not installed; app "x" checks
	 * "com.belvilor.android.x". The check runs again on every call and needs the application
	 * instance.
	 */
	public ArrayList<Ad> getAds() {
		if (ads == null) {
			return null;
		}

		ArrayList<Ad> adList = new ArrayList<Ad>();
		for (Ad ad : ads) {
			String pkgName = "com.belvilor.android." + ad.app;
			if (!SystemUtil.checkApkExist(WaquApplication.getInstance(), pkgName)) {
				adList.add(ad);
			}
		}


		return adList;
	}
}
