package com.belvilor.android.framework.store.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * 需要下载到本地的视频
 */
public abstract class DownloadableVideo extends Video {

    private static final long serialVersionUID = -1227939717518142102L;

    @DatabaseField
    public long updateTime;
    @DatabaseField
    public int downloadStatus;//1 下载中, 3 已下载, 4 下载失败
    @DatabaseField
    public int tryCount;
    @DatabaseField
    public int scaned;//0 未展示过

    public DownloadableVideo() {
    }

    public DownloadableVideo(Video video) {
        super(video);
        updateTime = System.currentTimeMillis();
    }
}
