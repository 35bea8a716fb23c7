/*
 * ORMLite row in table d_splitter, keyed by url, that records for one video wid how many bytes of
 * that URL have been downloaded, its resolution type and when it was last updated.
 */
package com.belvilor.android.framework.store.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "d_splitter")
public class DownloadSplitter implements Serializable {

    private static final long serialVersionUID = -1227939717518142102L;

    @DatabaseField
    public int resoluType;//分辨率类型

    @DatabaseField(id = true, canBeNull = false)
    public String url;

    @DatabaseField
    public long downLength;//已下载长度

    @DatabaseField(canBeNull = false)
    public String wid;

    @DatabaseField
    public long updateTime;
}
