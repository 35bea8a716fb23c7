package com.belvilor.android.framework.store.model;

import com.belvilor.android.framework.store.dao.TopicDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.StringUtils2;

/**
 * 趣单
 */
@DatabaseTable(tableName = "playlist")
public class PlayList implements Serializable {

    private static final long serialVersionUID = -1227939717518142102L;

    @DatabaseField(id = true, canBeNull = false)
    public String id;
    @DatabaseField
    public String name;
    @DatabaseField
    public String image;
    @DatabaseField
    public String cid;
    @DatabaseField
    public String ctag;
    @DatabaseField
    public int type;//2 榜单
    @DatabaseField
    public boolean liked;
    @DatabaseField
    public int favCount;
    @DatabaseField
    public int total;
    @DatabaseField
    public long update;
    @DatabaseField
    public String lastVideoWid;

    public ArrayList<ScanVideo> videos;
    public boolean inSubFlow;
    public boolean makeQudan;
    public boolean isPinned;
    public boolean hot;
    public int update_count;
    public boolean updateSign;
    public String php;

    /**
     * 趣单所属的频道, 按cid从库里取
     */
    public Topic getTopic() {
        return StringUtils2.isEmpty(cid) ? null : TopicDao.getInstance().load(cid);
    }
}
