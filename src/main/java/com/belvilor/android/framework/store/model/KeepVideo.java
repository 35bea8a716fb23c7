package com.belvilor.android.framework.store.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "v_keep")
public class KeepVideo extends DownloadableVideo {

    private static final long serialVersionUID = -1227939717518142102L;

    @DatabaseField
    public int keepDownload;//2 收藏并下载

    public KeepVideo() {
    }

    public KeepVideo(Video video) {
        super(video);
    }
}
