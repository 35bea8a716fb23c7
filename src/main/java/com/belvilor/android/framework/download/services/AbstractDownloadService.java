package com.belvilor.android.framework.download.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.belvilor.android.framework.download.VideoDownloader;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.OfflineVideoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.DownloadableVideo;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.OfflineVideo;
import com.belvilor.android.framework.store.model.Video;
import unnamed.CollectionUtils;

import java.util.List;

/**
 * 下载服务: 收到的视频交给 VideoDownloader 下载; 这一轮最后一个(lastWid)下完后,
 * 同类里还没下好且失败不到3次的再下一轮, 都没有了就停掉服务.
 */
public abstract class AbstractDownloadService extends Service {

    protected String lastWid;

    private final BroadcastReceiver mDownloadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Video video = (Video) intent.getSerializableExtra(VideoDownloader.EXTRA_VIDEO);
            if (video == null || !video.wid.equals(lastWid)) {
                return;
            }
            List<? extends Video> videos;
            if (video instanceof KeepVideo) {
                videos = KeepVideoDao.getInstance().getDownloadableVideos();
            } else if (video instanceof OfflineVideo) {
                videos = OfflineVideoDao.getInstance().getUnDownloadVideos();
            } else {
                videos = ZeromVideoDao.getInstance().getDownloadableList();
            }
            if (CollectionUtils.isEmpty(videos)) {
                stopService();
            } else {
                redownload(videos);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(mDownloadedReceiver, new IntentFilter(VideoDownloader.ACTION_DOWNLOADED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopService();
        } else {
            startDownload(intent);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mDownloadedReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected void stopService() {
        stopSelf();
    }

    protected abstract void startDownload(Intent intent);

    /** 依次下载, 最后一个记为 lastWid */
    protected void redownload(List<? extends Video> videos) {
        if (!CollectionUtils.isEmpty(videos)) {
            lastWid = videos.get(videos.size() - 1).wid;
            for (Video video : videos) {
                VideoDownloader.getInstance().downloadVideo((DownloadableVideo) video);
            }
        }
    }
}
