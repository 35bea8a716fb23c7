package com.belvilor.android.framework.store.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 展示过的频道
 */
@DatabaseTable(tableName = "lpw")
public class LpwEvent extends BaseEvent {

    private static final long serialVersionUID = -1227939717518142102L;

    @DatabaseField
    public String cid;

    public LpwEvent() {
    }

    public LpwEvent(String cid, int hash, String refer, long rseq) {
        super(String.valueOf(hash), refer);
        this.cid = cid;
        this.rseq = rseq;
    }
}
