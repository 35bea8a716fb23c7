package com.belvilor.android.framework.store.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "s_history")
public class SearchHistory implements Serializable {

    private static final long serialVersionUID = -1227939717518142102L;

    @DatabaseField(id = true, canBeNull = false)
    public String keyword;
    @DatabaseField
    public long updateTime;

    public SearchHistory() {
    }

    public SearchHistory(String keyword) {
        this.keyword = keyword;
        updateTime = System.currentTimeMillis();
    }
}
