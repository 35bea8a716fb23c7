package com.belvilor.android.framework.store.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 展示过的趣单
 */
@DatabaseTable(tableName = "lplw")
public class LPlwEvent extends BaseEvent {

    private static final long serialVersionUID = -1227939717518142102L;

    @DatabaseField
    public String plid;
    @DatabaseField
    public String cid;
    @DatabaseField
    public String ctag;
    @DatabaseField
    public String referCid;
    @DatabaseField
    public String referWid;
    @DatabaseField
    public String query;
    @DatabaseField
    public String wids;
    @DatabaseField
    public int syb;//更新数
    @DatabaseField
    public int hot;

    public LPlwEvent() {
    }

    public LPlwEvent(String plid, int hash, String refer) {
        super(String.valueOf(hash), refer);
        this.plid = plid;
    }
}
