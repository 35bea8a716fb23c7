package com.belvilor.android.framework.store.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "v_his")
public class HisVideo extends Video {

    private static final long serialVersionUID = -1227939717518142102L;

    @DatabaseField
    public long updateTime;
    @DatabaseField
    public long msec;//续播点, -1 已看完
    @DatabaseField
    public long maxWatchDuration;
    @DatabaseField
    public int localWatch;//1 看的本地视频

    public HisVideo() {
    }

    public HisVideo(Video video) {
        super(video);
        updateTime = System.currentTimeMillis();
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setLocalWatch(int localWatch) {
        this.localWatch = localWatch;
    }
}
