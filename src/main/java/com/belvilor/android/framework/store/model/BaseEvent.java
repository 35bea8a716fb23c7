package com.belvilor.android.framework.store.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 展示统计: 先存库, 再按refer合并上报
 */
public abstract class BaseEvent implements Serializable {

    private static final long serialVersionUID = -1227939717518142102L;

    @DatabaseField(id = true, canBeNull = false)
    public String id;//同一页面里同一对象只记一次
    @DatabaseField
    public String refer;
    @DatabaseField
    public long rseq;
    @DatabaseField
    public int position;
    @DatabaseField
    public int isSend;//1 已上报

    public BaseEvent() {
    }

    public BaseEvent(String key, String refer) {
        this.id = refer + "_" + key;
        this.refer = refer;
    }
}
