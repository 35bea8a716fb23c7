package com.belvilor.android.framework.store.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 频道(舞队)
 */
@DatabaseTable(tableName = "v_topic")
public class Topic implements Serializable {

    private static final long serialVersionUID = -1227939717518142102L;

    @DatabaseField(id = true, canBeNull = false)
    public String cid;
    @DatabaseField
    public String name;
    @DatabaseField
    public int status;//1 喜欢, 2 取消喜欢
    @DatabaseField
    public int ver;//喜欢状态的修改次数, 同步用
    @DatabaseField
    public int seq;//喜欢的排序, 小的在前
    @DatabaseField
    public boolean liked;
    @DatabaseField
    public long lastUpdate;
    @DatabaseField
    public int likeCount;
    @DatabaseField
    public int videoCount;
    @DatabaseField
    public int qudanCount;
    @DatabaseField
    public boolean headline;
    @DatabaseField
    public String ctag;

    @Override
    public boolean equals(Object o) {
        return o instanceof Topic && cid != null && cid.equals(((Topic) o).cid);
    }

    @Override
    public int hashCode() {
        return cid == null ? 0 : cid.hashCode();
    }
}
