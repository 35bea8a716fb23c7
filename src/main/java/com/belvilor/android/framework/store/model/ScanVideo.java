package com.belvilor.android.framework.store.model;

/**
 * 列表里展示的视频
 */
public class ScanVideo extends Video {

    private static final long serialVersionUID = -1227939717518142102L;

    public ScanVideo() {
    }

    public ScanVideo(String wid) {
        super(wid);
    }

    public ScanVideo(Video video) {
        super(video);
    }

    /**
     * 所属趣单的更新时间
     */
    public long getUpdateTime() {
        return qudan == null ? 0 : qudan.update;
    }
}
