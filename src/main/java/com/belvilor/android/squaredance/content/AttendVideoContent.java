/*
 * Holds a page of videos with their topics and the first and last timestamps, and inherits
 * loadType and needLocate from AbstractPlayCardContent.
 */
package com.belvilor.android.squaredance.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * 已关注话题的视频列表
 */
public class AttendVideoContent extends AbstractPlayCardContent {

    @Expose
    public List<Topic> topics;

    /**
     * Bound from the JSON key data rather than from videos.
     */
    @Expose
    @SerializedName("data")
    public ArrayList<ScanVideo> videos;

    @Expose
    public String firstTimestamp;

    @Expose
    public String lastTimestamp;

}
