package com.belvilor.android.framework.store.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 展示过的直播
 */
@DatabaseTable(tableName = "lplive")
public class LPLiveEvent extends BaseEvent {

    private static final long serialVersionUID = -1227939717518142102L;

    @DatabaseField
    public String lsid;
    @DatabaseField
    public String uid;
    @DatabaseField
    public String ctag;
    @DatabaseField
    public int liveStatus;

    public LPLiveEvent() {
    }

    public LPLiveEvent(String lsid, int hash, String refer) {
        super(String.valueOf(hash), refer);
        this.lsid = lsid;
    }
}
