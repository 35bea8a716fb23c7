package com.belvilor.android.framework.download;

import android.content.Intent;
import android.text.TextUtils;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.download.services.KeepDownloadService;
import com.belvilor.android.framework.download.services.OfflineDownloadService;
import com.belvilor.android.framework.download.services.ZeromDownloadService;
import com.belvilor.android.framework.download.services.ZeromLoadQueueService;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.OfflineVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.OfflineVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import unnamed.CollectionUtils;
import com.belvilor.android.framework.utils.FileHelper;
import unnamed.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadHelper {

	private DownloadHelper () {
		
	}
	
	private static class DownloadHelperHolder {
		private static DownloadHelper instance = new DownloadHelper();
	}
	
	public static DownloadHelper getInstance () {
		return DownloadHelperHolder.instance;
	}
	
	private boolean check (Video video , String targetDir) {
		boolean re = false;
		String dir = FileHelper.getVideoExistsDir(video.wid);
		if(!TextUtils.isEmpty(dir)) {
			FileHelper.copyVideoFile(dir,targetDir,video.wid,false);
			re = true;
		}
		return re;
	}
	
	public void download (KeepVideo video) {
		if(FileHelper.downloadRealDownVideo(video.wid)) {
			video.downloadStatus = 3;
			KeepVideoDao.getInstance().update(video);
		}else if((NetworkUtils.isWifi())){
			if(Application.isRuningService(Application.getInstance(), KeepDownloadService.class.getName())) {
				return;
			}
			
			if(Application.isRuningService(Application.getInstance(), OfflineDownloadService.class.getName())){
				Intent intent = new Intent(Application.getInstance(),OfflineDownloadService.class);
				Application.getInstance().stopService(intent);
			}
			
			if(Application.isRuningService(Application.getInstance(), ZeromDownloadService.class.getName())){
				Intent intent = new Intent(Application.getInstance(),ZeromDownloadService.class);
				Application.getInstance().stopService(intent);
			}
			Intent intent = new Intent(Application.getInstance(),KeepDownloadService.class);
			intent.putExtra("extra_download", video);
			Application.getInstance().startService(intent);
		}
	}
	
	public void download (OfflineVideo video) {
		if(FileHelper.downloadOfflineVideo(video.wid)) {
			video.downloadStatus = 3;
			OfflineVideoDao.getInstance().update(video);
		} else if(!check(video,FileHelper.getOfflineDir()) && (NetworkUtils.isWifi())){
			if(Application.isRuningService(Application.getInstance(), KeepDownloadService.class.getName())) {
				return;
			}
			
			if(Application.isRuningService(Application.getInstance(), OfflineDownloadService.class.getName())) {
				return;
			}
			
			if(Application.isRuningService(Application.getInstance(), ZeromDownloadService.class.getName())){
				Intent intent = new Intent(Application.getInstance(),ZeromDownloadService.class);
				Application.getInstance().stopService(intent);
			}
			
			Intent intent = new Intent(Application.getInstance(),OfflineDownloadService.class);
			intent.putExtra("extra_download", video);
			Application.getInstance().startService(intent);
		}
	}
	
	public void download (List<ZeromVideo> videoList) {
		if(CollectionUtils.isEmpty(videoList) || !(NetworkUtils.isWifi())){
			return;
		}

		if(Application.isRuningService(Application.getInstance(), KeepDownloadService.class.getName())) {
			return;
		}
		
		if(Application.isRuningService(Application.getInstance(), OfflineDownloadService.class.getName())) {
			return;
		}
		
		Intent intent = new Intent(Application.getInstance(), ZeromDownloadService.class);
		intent.putExtra("extra_download", (ArrayList<ZeromVideo>)videoList);
		Application.getInstance().startService(intent);
	}
	
	public void pause (Video video) {
		stop();
	}
	
	public void delete(Video video) {
		stop();
		start();
	}
	
	public void start () {
		if((NetworkUtils.isWifi())){
			List<? extends Video> download = KeepVideoDao.getInstance().getDownloadableVideos();
			if(!CollectionUtils.isEmpty(download)) {
				stop();
				Intent intent = new Intent(Application.getInstance(),KeepDownloadService.class);
				intent.putExtra("extra_download", download.get(0));
				Application.getInstance().startService(intent);
				return;
			}
			
			download = OfflineVideoDao.getInstance().getUnDownloadVideos();
			if(!CollectionUtils.isEmpty(download)) {
				Intent intent = new Intent(Application.getInstance(),OfflineDownloadService.class);
				intent.putExtra("extra_download", download.get(0));
				Application.getInstance().startService(intent);
			} else {
				Application.getInstance().startService(new Intent(Application.getInstance(), ZeromLoadQueueService.class));
			}
		}
	}
	
	public void stop () {
		VideoDownloader.getInstance().stop();
		Application.getInstance().stopService(new Intent(Application.getInstance(),ZeromDownloadService.class));
		Application.getInstance().stopService(new Intent(Application.getInstance(),OfflineDownloadService.class));
		Application.getInstance().stopService(new Intent(Application.getInstance(),KeepDownloadService.class));
	}
}
