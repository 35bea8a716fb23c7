package com.belvilor.android.framework.store.model;

import com.belvilor.android.framework.store.dao.TopicDao;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.JsonUtil;
import unnamed.StringUtils2;

public class Video implements Serializable {

    private static final long serialVersionUID = -1227939717518142102L;

    @DatabaseField(id = true, canBeNull = false)
    public String wid;
    @DatabaseField
    public String title;
    @DatabaseField
    public String flashUrl;
    @DatabaseField
    public String imgUrl;
    @DatabaseField
    public String bigImgUrl;
    @DatabaseField
    public int watchCount;
    @DatabaseField
    public int favCount;
    @DatabaseField
    public String createTime;
    @DatabaseField
    public String uploadTime;
    @DatabaseField
    public long fileSize;
    @DatabaseField
    public String url;
    @DatabaseField
    public int duration;//秒
    @DatabaseField
    public String tags;
    @DatabaseField
    public String imdbScore;
    @DatabaseField
    public String sourceType;
    @DatabaseField
    public String preview;
    @DatabaseField
    public String videoSize;//宽*高
    @DatabaseField
    public String ctag;
    @DatabaseField
    public boolean slow;
    @DatabaseField
    public boolean loop;
    @DatabaseField
    public boolean saved;
    @DatabaseField
    public String cid;
    @DatabaseField
    public String playlist;//所属趣单id
    @DatabaseField
    public String albumId;
    @DatabaseField
    protected String playUrls;//urls的json, 存库用

    public ArrayList<PlayUrl> urls;
    public ArrayList<Topic> topics;
    public PlayList qudan;
    public long flowSeq;
    public long sequenceId;//每次播放的序号

    public Video() {
    }

    public Video(String wid) {
        this.wid = wid;
    }

    public Video(Video video) {
        wid = video.wid;
        title = video.title;
        flashUrl = video.flashUrl;
        imgUrl = video.imgUrl;
        bigImgUrl = video.bigImgUrl;
        watchCount = video.watchCount;
        favCount = video.favCount;
        createTime = video.createTime;
        uploadTime = video.uploadTime;
        fileSize = video.fileSize;
        url = video.url;
        urls = video.urls;
        topics = video.topics;
        duration = video.duration;
        tags = video.tags;
        imdbScore = video.imdbScore;
        sourceType = video.sourceType;
        preview = video.preview;
        videoSize = video.videoSize;
        ctag = video.ctag;
        slow = video.slow;
        loop = video.loop;
        playlist = video.playlist;
        albumId = video.albumId;
        playUrls = video.getPlayUrls();

        cid = CollectionUtils.isEmpty(video.topics) ? video.cid : video.topics.get(0).cid;
    }

    public String getPlayUrls() {
        if (StringUtils2.isEmpty(playUrls) && !CollectionUtils.isEmpty(urls)) {
            playUrls = JsonUtil.toJson(urls);
        }
        return playUrls;
    }

    /**
     * 播放地址: 服务端下发的, 或存库时留下的
     */
    public List<PlayUrl> getUrls() {
        if (CollectionUtils.isEmpty(urls)) {
            urls = StringUtils2.isEmpty(playUrls) ? new ArrayList<PlayUrl>()
                    : JsonUtil.<ArrayList<PlayUrl>>fromJson(playUrls, new TypeToken<ArrayList<PlayUrl>>() {}.getType());
        }
        return urls;
    }

    /**
     * 视频所属的频道: 服务端下发的第一个, 否则按cid从库里取
     */
    public Topic getTopic() {
        if (!CollectionUtils.isEmpty(topics)) {
            return topics.get(0);
        }
        return StringUtils2.isEmpty(cid) ? null : TopicDao.getInstance().load(cid);
    }

    public PlayList getPlayList() {
        return qudan;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Video && wid != null && wid.equals(((Video) o).wid);
    }

    @Override
    public int hashCode() {
        return wid == null ? 0 : wid.hashCode();
    }
}
