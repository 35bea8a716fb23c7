/*
 * Wraps an ad response as a success flag, a message string and one WaquAdvertisement object.
 */
package com.belvilor.android.squaredance.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.squaredance.ad.model.WaquAdvertisement;

import unnamed.BaseContent;

/**
 * 广告数据解释类
 */
public class AdvertContent extends BaseContent {

    @Expose
    public boolean success;

    @Expose
    public String msg;

    @Expose
    public WaquAdvertisement waquAdvert;

}
