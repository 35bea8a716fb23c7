/*
 * Service that starts offline video downloads. startDownload reads an OfflineVideo from the
 * "extra_download" extra and hands it to the shared VideoDownloader, while redownload hands over a
 * whole list. Both set the inherited lastWid to the wid of the last video handed over. A null
 * video stops the service instead.
 */
package com.belvilor.android.framework.download.services;

import android.content.Intent;

import com.belvilor.android.framework.download.VideoDownloader;
import com.belvilor.android.framework.store.model.DownloadableVideo;
import com.belvilor.android.framework.store.model.OfflineVideo;
import com.belvilor.android.framework.store.model.Video;
import unnamed.CollectionUtils;
import unnamed.ErrorLogger;

import java.util.List;

public class OfflineDownloadService extends AbstractDownloadService {
    /* (non-Javadoc)
     * @see com.belvilor.android.framework.download.services.AbstractDownloadService#startDownload(android.content.Intent)
     */
    @Override
    protected void startDownload(Intent intent) {
        ErrorLogger.log("----------------OfflineDownloadService.onStartCommand");
        OfflineVideo offlineVideo = (OfflineVideo) intent.getSerializableExtra("extra_download");
        doDownload(offlineVideo);
    }

    /* (non-Javadoc)
     * @see com.belvilor.android.framework.download.services.AbstractDownloadService#redownload(java.util.List)
     */
    @Override
    protected void redownload(List<? extends Video> videos) {
        ErrorLogger.log("----------------OfflineDownloadService.redownload");
		if (!CollectionUtils.isEmpty(videos)) {
			// lastWid is taken from the final list element before queuing begins, so it names the
			// last video queued.
			lastWid = videos.get(videos.size() - 1).wid;
			for (Video video : videos) {
				// Each element is cast to DownloadableVideo, so an element of any other type
				// throws ClassCastException here.
				VideoDownloader.getInstance().downloadVideo(
						(DownloadableVideo) video);
			}
		}
    }

    private void doDownload(OfflineVideo offlineVideo) {
		if (offlineVideo == null) {
			// Reached when the intent carries no "extra_download" value, so the service stops
			// without queuing anything.
			stopService();
		} else {
			lastWid = offlineVideo.wid;
			VideoDownloader.getInstance().downloadVideo(offlineVideo);
		}
	}
}
