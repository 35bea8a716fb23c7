/*
 * Frees disk space by deleting cached videos that ZeromVideoDao lists as deletable.
 * checkOfflineVideo is the entry point: for a ZeromVideo or OfflineVideo it asks checkSpace, and
 * when that reports too little room it calls delZeromVideo. delZeromVideo walks the deletable list
 * and calls delete on each video until the freed total passes the requested amount. delete removes
 * the database row and the files in the offline directory, then broadcasts ACTION_LOCAL_TO_REDUCE
 * carrying the video. One lazily created instance is shared, and delZeromVideo is synchronized on
 * it.
 */
package com.belvilor.android.framework.download;

import android.content.Intent;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.Config;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.OfflineVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import unnamed.CollectionUtils;
import com.belvilor.android.framework.utils.FileHelper;
import unnamed.ErrorLogger;
import unnamed.PreferenceUtils;

import java.io.File;
import java.util.List;

/**
 * 按空间满清除
 *
 */
public class VideoExpireder {

    private static VideoExpireder instance;
    public static final String ZEROM_DISK_COUNT = "zerom_disk_count";
    /**
     * 30 * 1024 * 1024 = 31,457,280 bytes. It is the free-disk floor, the margin taken off the
     * offline folder size, and the amount to free when a video's size is unknown.
     */
    private static final int DEFAUT_SIZE = 30 * 1024 * 1024;

    private VideoExpireder() {

    }

    public static synchronized VideoExpireder getInstance() {
        if (instance == null) {
            instance = new VideoExpireder();
        }
        return instance;
    }

    /***
     * 清除缓存
     */
    public synchronized void delZeromVideo(long needSpace) {
    	long deletedLen = 0;
        //获取可删除缓存列表
        List<ZeromVideo> deleteableList = ZeromVideoDao.getInstance().getDownloadDeleteableList();
        if (!CollectionUtils.isEmpty(deleteableList)) {
            for (ZeromVideo zeromVideo : deleteableList) {
            	// The test runs before each deletion, so the loop stops only once the total
            	// exceeds needSpace. With needSpace 100 and sizes 60, 50, 40, it deletes 60, then
            	// 50 (60 <= 100), then breaks at 110. The amount freed can overshoot by one video.
            	if(deletedLen <= needSpace) {
            		deletedLen += delete(zeromVideo);
            	} else {
            		break;
            	}
            }
        }
    }

    /***
     * 判断空间是否足够
     * @return true 足够 false 不足够
     */
    public boolean checkSpace() {
        // Space counts as enough only when free disk is at least 30 MiB and the offline folder
        // minus 30 MiB stays under the quota. With a 500 MiB quota, a 520 MiB folder gives 490 <
        // 500, so true; a 540 MiB folder gives false.
        if (FileHelper.getAvailableDiskCount() >= DEFAUT_SIZE) {
            long diskCount = FileHelper.getDirSize(new File(FileHelper.getOfflineDir()));
            // The quota comes from preferences under ZEROM_DISK_COUNT and falls back to the Config
            // default.
            long zeromDiskCount = PreferenceUtils.getLong(ZEROM_DISK_COUNT, Config.DEFLAUT_ZEROM_SPACE);
            if ((diskCount - DEFAUT_SIZE) < zeromDiskCount) {
                return true;
            }
        }
        return false;
    }

    public void checkOfflineVideo(Video v) {
    	if((v instanceof ZeromVideo || v instanceof OfflineVideo) && !checkSpace()) {
    		// A fileSize of 0 is treated as unknown, so 30 MiB is requested instead.
    		delZeromVideo((v.fileSize == 0 ? DEFAUT_SIZE : v.fileSize));
    	}
    }
    
    public long delete(ZeromVideo video) {
        ErrorLogger.log("-----------deleted: " + video.wid);
        ZeromVideoDao.getInstance().delete(video);
        FileHelper.deleteVideoForDir(video.wid, FileHelper.getOfflineDir());

        //发送本地缓存变化通知
        Intent zeromAction = new Intent(VideoDownloader.ACTION_LOCAL_TO_REDUCE);
        zeromAction.putExtra("video", video);
        Application.getInstance().sendBroadcast(zeromAction);
        
        // Returns the recorded fileSize rather than bytes measured on disk, and delZeromVideo sums
        // these values.
        return video.fileSize;
    }
}
