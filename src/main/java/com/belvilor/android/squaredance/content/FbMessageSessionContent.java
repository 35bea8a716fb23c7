package com.belvilor.android.squaredance.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.FbMessageSession;

import java.util.ArrayList;

import unnamed.BaseContent;

/**
 * @ClassName: FbMessageSessionContent
 * @Description: 反馈消息Session数据解释类
 */
public class FbMessageSessionContent extends BaseContent {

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
     * 会话列表
     */
    @Expose
    public ArrayList<FbMessageSession> datas;

}
