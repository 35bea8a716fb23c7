package com.belvilor.android.framework.store.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 展示过的卡片
 */
@DatabaseTable(tableName = "lcw")
public class LcwEvent extends BaseEvent {

    private static final long serialVersionUID = -1227939717518142102L;

    @DatabaseField
    public String ct;
    @DatabaseField
    public String otherinfo;

    public LcwEvent() {
    }

    public LcwEvent(String ct, int hash, String refer, long rseq) {
        super(String.valueOf(hash), refer);
        this.ct = ct;
        this.rseq = rseq;
    }
}
