package com.belvilor.android.framework.store.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 展示过的视频
 */
@DatabaseTable(tableName = "ldw")
public class LdwEvent extends BaseEvent {

    private static final long serialVersionUID = -1227939717518142102L;

    @DatabaseField
    public String wid;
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
    public int offlineable;
    @DatabaseField
    public int keepable;
    @DatabaseField
    public int autoOffline;

    public LdwEvent() {
    }

    public LdwEvent(String wid, String cid, String ctag, int hash, String refer) {
        super(String.valueOf(hash), refer);
        this.wid = wid;
        this.cid = cid;
        this.ctag = ctag;
    }
}
