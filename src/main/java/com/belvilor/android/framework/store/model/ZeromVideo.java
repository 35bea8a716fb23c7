package com.belvilor.android.framework.store.model;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 自动缓存的视频
 */
@DatabaseTable(tableName = "z_video")
public class ZeromVideo extends DownloadableVideo {

    private static final long serialVersionUID = -1227939717518142102L;
}
