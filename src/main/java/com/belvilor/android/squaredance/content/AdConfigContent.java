/*
 * Holds two BaiduAdConfigContent settings, one bound from the JSON key child and one from adult.
 */
package com.belvilor.android.squaredance.content;

import com.google.gson.annotations.Expose;

import unnamed.BaseContent;

public class AdConfigContent extends BaseContent {

    @Expose
    public BaiduAdConfigContent child;
    @Expose
    public BaiduAdConfigContent adult;
}
