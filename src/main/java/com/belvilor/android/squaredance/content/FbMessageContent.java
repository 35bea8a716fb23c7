package com.belvilor.android.squaredance.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.FbMessage;

import java.util.ArrayList;

import unnamed.BaseContent;

/**
 * 反馈消息数据解释类
 */
public class FbMessageContent extends BaseContent {

    /**
     * 是否还有下一页数据
     */
    @Expose
    public int hasMore;

    /**
     * 总共有多少页
     */
    @Expose
    public int totalPage;

    /**
     * 当前页
     */
    @Expose
    public int currentPage;

    /**
     * 反馈消息列表
     */
    @Expose
    public ArrayList<FbMessage> datas;

}
