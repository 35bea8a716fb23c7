package com.belvilor.android.framework.download.services;

import android.content.Intent;

import com.belvilor.android.framework.store.model.ZeromVideo;
import unnamed.CollectionUtils;

import java.util.List;

/**
 * 自动缓存一批视频
 */
public class ZeromDownloadService extends AbstractDownloadService {

    @Override
    @SuppressWarnings("unchecked")
    protected void startDownload(Intent intent) {
        List<ZeromVideo> videos = (List<ZeromVideo>) intent.getSerializableExtra("extra_download");
        if (CollectionUtils.isEmpty(videos)) {
            stopService();
        } else {
            redownload(videos);
        }
    }
}
