/*
 * Gson response model for what comes before a live video. It holds a success flag and ad data
 * whose kind is named by adType, plus the playlist, live entry, topic, share address, host and
 * length.
 */
package com.belvilor.android.squaredance.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Live;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.UserInfo;
import com.belvilor.android.squaredance.ad.model.WaquAdvertisement;

import unnamed.BaseContent;

public class PreLiveVideoContent extends BaseContent {

	/**
	 * String values for comparing against adType; the field is plain text, so Gson does not reject
	 * unknown values during parsing.
	 */
	public static final String TYPE_WAQU_ADVERT = "waqu_ad";
	public static final String TYPE_WAQU_LIVE = "waqu_live";
	public static final String TYPE_BAIDU = "baidu";
	@Expose
	public boolean success;
	@Expose
	public BaiduAdConfigContent.Pre pre;
	@Expose
	public WaquAdvertisement waquAdvert;
	@Expose
	public PlayList qudan;
	@Expose
	public String ctag;
	@Expose
	public Live live;
	@Expose
	public Topic topic;
	@Expose
	public String adType;
	@Expose
	public String adid;
	@Expose
	public String preurl;//直播分享地址
	@Expose
	public UserInfo broker;//直播主播信息
	@Expose
	public long duration;//直播时长
}
