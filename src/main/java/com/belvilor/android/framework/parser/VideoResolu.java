package com.belvilor.android.framework.parser;

import com.belvilor.android.framework.store.model.PlayUrl;

import java.util.List;

/**
 * 一个视频按某个清晰度解析出的播放地址
 */
public class VideoResolu {

    /** 清晰度: 标清、超清 */
    public enum Resolu {
        NORMAL, SUPER
    }

    public String wid;
    /** 要的清晰度, 解析后是服务器给的清晰度 */
    public Resolu resolu;
    /** 清晰度类型, 即 resolu.ordinal() */
    public int resoluType;
    /** 正在用的片源在 video.getUrls() 里的位置 */
    public int index;
    /** 正在用的片源; 播放时解析后是要播的地址 */
    public PlayUrl playUrl;
    /** 解析出的分段地址 */
    public List<String> urls;
    /** 解析失败的原因 */
    public String message;

    public VideoResolu(String wid, Resolu resolu) {
        this.wid = wid;
        this.resolu = resolu;
        resoluType = resolu.ordinal();
    }

    /** resolu 为 "normal"、"super" */
    public VideoResolu(String wid, String resolu) {
        this(wid, Resolu.valueOf(resolu.toUpperCase()));
    }
}
