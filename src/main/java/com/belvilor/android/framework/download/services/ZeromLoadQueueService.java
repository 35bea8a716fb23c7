package com.belvilor.android.framework.download.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belvilor.android.framework.download.DownloadHelper;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;

/**
 * 没有收藏和离线要下时, 把自动缓存队列里还没下好的交给下载
 */
public class ZeromLoadQueueService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DownloadHelper.getInstance().download(ZeromVideoDao.getInstance().getDownloadableList());
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
