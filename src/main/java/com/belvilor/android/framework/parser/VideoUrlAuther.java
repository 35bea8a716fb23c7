package com.belvilor.android.framework.parser;

import com.belvilor.android.framework.parser.VideoResolu.Resolu;
import com.belvilor.android.framework.store.model.PlayUrl;
import com.belvilor.android.framework.store.model.Video;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.HttpUtils;
import unnamed.JsonUtil;
import unnamed.RequestParams;
import unnamed.ServerConfig;

/**
 * 视频地址解析: 拿视频的片源和要的清晰度问服务器要能播的分段地址. 同步请求, 在后台线程调用
 */
public class VideoUrlAuther {

    /** 服务器对一个片源的应答 */
    static class AuthContent {
        boolean success;
        String resolu;
        List<String> urls;
        String msg;
    }

    /**
     * 从 vr.index 起逐个片源解析, 直到解析出地址
     * @param play 播放用时 vr.playUrl 换成要播的地址
     */
    public void parse(Video video, VideoResolu vr, boolean play) {
        do {
            parseByType(video, vr, play);
        } while (CollectionUtils.isEmpty(vr.urls) && ++vr.index < video.getUrls().size());
    }

    /**
     * 只解析 vr.index 处的片源
     */
    public void parseByType(Video video, VideoResolu vr, boolean play) {
        vr.urls = null;
        List<PlayUrl> sources = video.getUrls();
        if (vr.index >= sources.size()) {
            vr.playUrl = null;
            vr.message = "没有可以播放的片源";
            return;
        }
        vr.playUrl = sources.get(vr.index);
        RequestParams params = new RequestParams();
        params.put("wid", video.wid);
        params.put("src", vr.playUrl.url);
        params.put("resolu", vr.resolu.toString().toLowerCase());
        String body = HttpUtils.getInstance().get(ServerConfig.getInstance().buildUrl(params.build(),
                ServerConfig.getInstance().videoPlayUrl));
        AuthContent content = body == null ? null : JsonUtil.fromJson(body, AuthContent.class);
        if (content == null || !content.success || CollectionUtils.isEmpty(content.urls)) {
            vr.message = content == null ? "视频地址解析失败" : content.msg;
            return;
        }
        vr.resolu = Resolu.valueOf(content.resolu.toUpperCase());
        vr.resoluType = vr.resolu.ordinal();
        vr.urls = content.urls;
        vr.message = null;
        if (play) {
            vr.playUrl = new PlayUrl();
            vr.playUrl.url = content.urls.get(0);
        }
    }
}
