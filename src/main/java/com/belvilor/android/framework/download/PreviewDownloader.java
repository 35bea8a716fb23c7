package com.belvilor.android.framework.download;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.FileHelper;
import unnamed.HttpUtils;
import unnamed.StringUtils2;

import java.io.File;

/**
 * 下载视频的预览, 存为预览目录里的 wid
 */
public class PreviewDownloader {

    private static final PreviewDownloader instance = new PreviewDownloader();

    public static PreviewDownloader getInstance() {
        return instance;
    }

    public void downloadPreview(Video video) {
        File file = new File(FileHelper.getPreviewDir() + video.wid);
        if (StringUtils2.isNotEmpty(video.preview) && !file.exists()) {
            HttpUtils.getInstance().download(video.preview, file);
        }
    }
}
