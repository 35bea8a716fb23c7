/*
 * Serializable advert record whose public fields are all marked @Expose for Gson.
 * DownloadApkManager uses url as the key to match download callbacks, and action holds
 * TYPE_ACTION_DOWNLOAD or TYPE_ACTION_WAP. equals is not overridden, so list lookups by object
 * compare instances, not field values.
 */
package com.belvilor.android.squaredance.ad.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 通用的广告对象
 * 
 */
public class WaquAdvertisement implements Serializable {

    private static final long serialVersionUID = -1227939717518142102L;
    public static final String TYPE_SOURCE_WAQU = "waqu";
    public static final String TYPE_SOURCE_SOUGOU = "sogou";
    public static final int TYPE_ACTION_DOWNLOAD = 1;
    public static final int TYPE_ACTION_WAP = 2;

    @Expose	
    public int action; // 广告点击后行为跳转，带参数
    @Expose	
    public String url; // 上述不同的跳转，URL可以不同
    @Expose	
    public String imageUrl; // 下载图片地址
    @Expose	
    public String iconUrl; // 图标地址
    @Expose	
    public String title; // 标题
    @Expose	
    public String desc; // 描述
    @Expose	
    public String appName; // 应用名
    @Expose	
    public String packageName; // 包名
    @Expose	
    public String versionCode; // 版本号
    @Expose	
    public String adid; // 广告号
    @Expose	
    public String source; // 广告来源，可能是sougou等。
    @Expose	
    public boolean isDownloadTip; // 是否下载提示
    
}
