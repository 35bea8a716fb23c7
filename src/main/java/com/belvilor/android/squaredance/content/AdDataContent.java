/*
 * Holds one exposed feed-page ad layout; CardContent inherits it.
 */
package com.belvilor.android.squaredance.content;

import com.google.gson.annotations.Expose;

import unnamed.BaseContent;

public class AdDataContent extends BaseContent {

    @Expose
    public BaiduAdConfigContent.Page flowPage;
}
