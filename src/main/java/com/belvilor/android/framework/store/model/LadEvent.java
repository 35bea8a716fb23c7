package com.belvilor.android.framework.store.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 展示过的广告
 */
@DatabaseTable(tableName = "lad")
public class LadEvent extends BaseEvent {

    private static final long serialVersionUID = -1227939717518142102L;

    @DatabaseField
    public String adid;
    @DatabaseField
    public String type;
    @DatabaseField
    public String title;
    @DatabaseField
    public String otherinfo;

    public LadEvent() {
    }

    public LadEvent(String key, String adid, String refer, long rseq) {
        super(key, refer);
        this.adid = adid;
        this.rseq = rseq;
    }
}
