package com.belvilor.android.framework.download.services;

import android.content.Intent;

import com.belvilor.android.framework.download.VideoDownloader;
import com.belvilor.android.framework.store.model.KeepVideo;

/**
 * 下载收藏的视频
 */
public class KeepDownloadService extends AbstractDownloadService {

    @Override
    protected void startDownload(Intent intent) {
        KeepVideo video = (KeepVideo) intent.getSerializableExtra("extra_download");
        if (video == null) {
            stopService();
        } else {
            lastWid = video.wid;
            VideoDownloader.getInstance().downloadVideo(video);
        }
    }
}
