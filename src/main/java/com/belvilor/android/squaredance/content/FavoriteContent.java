/*
 * Pairs a success flag with one PlayList field named qudan.
 */
package com.belvilor.android.squaredance.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.PlayList;

import unnamed.BaseContent;

/**
 * @ClassName: FavoriteContent
 * @Description: 添加播放列表的数据解析类
 */
public class FavoriteContent extends BaseContent {

    @Expose
    public boolean success;


    @Expose
    public PlayList qudan;

}
