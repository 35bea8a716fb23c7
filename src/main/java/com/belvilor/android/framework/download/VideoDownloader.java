package com.belvilor.android.framework.download;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.Config;
import unnamed.HttpUtils;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.parser.VideoResolu;
import com.belvilor.android.framework.parser.VideoResolu.Resolu;
import com.belvilor.android.framework.parser.VideoUrlAuther;
import com.belvilor.android.framework.store.dao.DownloadSplitterDao;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.OfflineVideoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.DownloadSplitter;
import com.belvilor.android.framework.store.model.DownloadableVideo;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.OfflineVideo;
import com.belvilor.android.framework.store.model.PlayUrl;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import unnamed.CollectionUtils;
import com.belvilor.android.framework.utils.FileHelper;
import unnamed.ImageLoader;
import unnamed.ErrorLogger;
import unnamed.PreferenceUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 视频下载管理
 * 
 */
public class VideoDownloader {

	public static final int 	BUFFER_SIZE			= 4096;
	public static final String	EXTRA_VIDEO	= "waqu_extra_video";
	//广播，通知保留下载结束，本地视频添加或者删除一个。
	public final static String	ACTION_DOWNLOADED = Config.CLIENT_TAG + "action_video_downloaded";
	public final static String	ACTION_LOCAL_TO_ADD	 = Config.CLIENT_TAG + "action_change_local_add";
	public final static String	ACTION_LOCAL_TO_REDUCE	 = Config.CLIENT_TAG + "action_change_local_reduce";
	
	public static final String FLAG_DOWNLOAD_RESOLU = "flag_download_resolu";
	private static final int VIDEO_FILE_100KB = 100 * 1024;
	private VideoUrlAuther urlParser = new VideoUrlAuther();
	private ExecutorService executorService = null;;
	private Handler mHandler;
	private volatile boolean mIsStop;

	private VideoDownloader () {
		executorService = Executors.newFixedThreadPool(1);
	}
	
	private static VideoDownloader singleton; 
	public static synchronized VideoDownloader getInstance () {
		if (singleton == null) {
			singleton = new VideoDownloader();
		}
		return singleton;
	}
	
	public void stop () {
		mIsStop = true;
		executorService.shutdown();
		executorService.shutdownNow();
	}
	
	/**
	 * 下载视频
	 */
	public void downloadVideo (final DownloadableVideo video) {
		if(FileHelper.downloadVideo(video.wid) && !(video instanceof KeepVideo)) {
			String targetDir = "";
			String sourceDir = FileHelper.getVideoExistsDir(video.wid);
			
			if(video instanceof ZeromVideo || video instanceof OfflineVideo) {
				targetDir = FileHelper.getOfflineDir();
			}
			
			if(!TextUtils.isEmpty(targetDir) && !TextUtils.isEmpty(sourceDir)) {
				copyExistsVideo(sourceDir,targetDir,video.wid,false);
				video.downloadStatus = 3;
				if(video instanceof ZeromVideo) {
					ZeromVideoDao.getInstance().update((ZeromVideo)video);
				} else if(video instanceof OfflineVideo) {
					OfflineVideoDao.getInstance().update((OfflineVideo)video);
				}
				return;
			}
		}
		
		if (executorService.isShutdown()) {
			final ExecutorService stopped = executorService;
			executorService = Executors.newFixedThreadPool(1);
			// 等待上一次的下载任务结束后再清除停止标记
			executorService.submit(new Runnable() {
				@Override
				public void run () {
					try {
						stopped.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
					} catch (InterruptedException e) {
						return;
					}
					mIsStop = false;
				}
			});
		} else {
			mIsStop = false;
		}
		startDownload(video);
	}
	
	private void notifyDownloaded(Video video) {
		Intent intent = new Intent(ACTION_DOWNLOADED);
		intent.putExtra(EXTRA_VIDEO, video);
		Application.getInstance().sendBroadcast(intent);
	}
	
	
	private void copyExistsVideo(String fromPath , String toPath , String wid ,boolean del) {
		FileHelper.copyVideoFile(fromPath,toPath,wid,del);
	}
	
	private String generalType (Video video) {
		return video instanceof ZeromVideo ? "z" : video instanceof OfflineVideo ? "o" : video instanceof KeepVideo ? "d" : "";
	}

	private void endDownload (boolean isSuccess,DownloadableVideo video,VideoResolu vr) {

		Analytics.getInstance().event("dve","wid:"+video.wid,"ctag:" + video.ctag, "seq:" + video.sequenceId,"h:" + (vr.playUrl == null ? "" : CollectionUtils.getUrlHost(vr.playUrl.url)),
				"ft:" + vr.resoluType,"r:" + (isSuccess ? 1 : 0),"d:" + video.duration * 1000L,"dt:" + generalType(video));

		if(isSuccess){
			ErrorLogger.log("---------download.successAll " + video.wid);
			String targetDir = "";
			video.updateTime = System.currentTimeMillis();
			
			if(video instanceof ZeromVideo) {
				targetDir = FileHelper.getOfflineDir();
				video.downloadStatus = 3;
				ZeromVideoDao.getInstance().update((ZeromVideo)video);
			} else if(video instanceof KeepVideo) {
				targetDir = FileHelper.getRealDownloadsDir();
				video.downloadStatus = 3;
				KeepVideoDao.getInstance().update((KeepVideo)video);
				//删除离线缓存视频
				FileHelper.deleteVideoForDir(video.wid, FileHelper.getOfflineDir());
			} else if(video instanceof OfflineVideo) {
				targetDir = FileHelper.getOfflineDir();
				video.downloadStatus = 3;
				OfflineVideoDao.getInstance().update((OfflineVideo)video);
			}
			
			if(TextUtils.isEmpty(targetDir)) {
				notifyObservers(video,3, -1, -1);
				return;
			} else {
				VideoExpireder.getInstance().checkOfflineVideo(video);
				
				copyExistsVideo(FileHelper.getDownloadingDir(),targetDir,video.wid,true);
				//下载封面。
				ImageLoader.syncLoad(video.imgUrl);
				//下载预览
				PreviewDownloader.getInstance().downloadPreview(video);
				
				notifyObservers(video, 2, -1,
						-1);
				
				Intent intent = new Intent();
				intent.setAction(ACTION_LOCAL_TO_ADD);
				intent.putExtra(EXTRA_VIDEO, video);
				Application.getInstance().sendBroadcast(intent);
			}
			
		} else {
			notifyObservers(video,3, -1, -1);
			if(video instanceof ZeromVideo) {
				((ZeromVideo)video).scaned = -1;
				video.tryCount += 1;
				video.downloadStatus = 4;
				ZeromVideoDao.getInstance().update((ZeromVideo)video);
			} else if(video instanceof OfflineVideo) {
				video.downloadStatus = 4;
				video.tryCount += 1;
				OfflineVideoDao.getInstance().update((OfflineVideo)video);
			} else if(video instanceof KeepVideo) {
				video.downloadStatus = 4;
				video.tryCount += 1;
				KeepVideoDao.getInstance().update((KeepVideo)video);
			}
		}
		notifyDownloaded(video);
	}
	
	private Resolu getDownloadResolu () {
		String resuType = PreferenceUtils.getString(FLAG_DOWNLOAD_RESOLU,Resolu.SUPER.toString());
		return Resolu.valueOf(resuType.toUpperCase());
	}
	
	private void startDownload (final DownloadableVideo video) {
		ErrorLogger.log("--------------download " + video.wid);
		executorService.submit(new Runnable() {
			@Override
			public void run () {
				 video.sequenceId = System.currentTimeMillis();
				 notifyObservers(video, 0, -1, -1);
				 final Resolu resolu = getDownloadResolu();
				 Analytics.getInstance().event("dvs","wid:"+video.wid,"ctag:" + video.ctag, "seq:" + video.sequenceId,"ru:"+resolu.toString(),"dt:" + generalType(video),
						 "d:" + video.duration * 1000L);
				 VideoResolu videoUrl = new VideoResolu(video.wid,resolu);
				 urlParser.parse(video,videoUrl,false);
				 if(CollectionUtils.isEmpty(videoUrl.urls)){
					 endDownload(false,video,videoUrl);
					 return;
				 }
				 
				 ErrorLogger.log("----download.size " + videoUrl.urls.size() + " wid: " +video.wid);
				 
				 //判断是否下载完成，如果没有完成去下一个解析源去解析地址
				 video.fileSize = 0;
				 boolean success = false;
				 while(true) {
					 success = download(videoUrl,video,videoUrl);
					 if(success) {
						 endDownload(true,video,videoUrl);
						 return;
					 }
					 
					 videoUrl.urls = null;
					 for(int i = 0; i < video.getUrls().size();i++) {
						 if(i > videoUrl.index) {
							 videoUrl.index = i;
							 videoUrl.playUrl = (PlayUrl) video.getUrls().get(i);
							 urlParser.parseByType(video,videoUrl,false);
							 break;
						 }
					 }
					 
					 if(CollectionUtils.isEmpty(videoUrl.urls)) {
						 endDownload(false,video,videoUrl);
						 return;
					 }
				 }
			}
		});
	}
	
	private boolean download(VideoResolu videoUrl,DownloadableVideo video,VideoResolu vr) {
		// 阻塞方式，直到获得下载结果...
				for (int i = 0; i < videoUrl.urls.size(); i++) {
					if (!startDownloadSegments(video, videoUrl.urls.get(i), i,vr)) {
						return false;
					}

					if (i == videoUrl.urls.size() - 1) {
						return true;
					}
				}
				return false;
	}
	
	@SuppressWarnings("unchecked")
	private boolean startDownloadSegments(final DownloadableVideo video, 
			String url, 
			int index,
			VideoResolu vr) {
		//下载状态标记
		video.downloadStatus = 1;
		if(video instanceof OfflineVideo) {
			OfflineVideoDao.getInstance().update((OfflineVideo)video);
		} else if(video instanceof KeepVideo) {
			KeepVideoDao.getInstance().update((KeepVideo)video);
		} else if(video instanceof ZeromVideo) {
			ZeromVideoDao.getInstance().update((ZeromVideo)video);
		}
				
		// 判断该段ts数据是否已经下载过
		String toPath = FileHelper.getDownloadingDir() + video.wid + "." + index;
		File toFile = new File(toPath);
		if (toFile.exists()) {
			if (toFile.length() > VIDEO_FILE_100KB) {
				video.fileSize += toFile.length();
				return true;
			} else {
				toFile.delete();
			}
		}
		long seekTo = 0;
		// 判断是否有下载的数据
		// 根据上次下载文件大小，设置断点续传的seek
		File tempFile = new File(toPath + ".downloading");
		final DownloadSplitter ds = DownloadSplitterDao.getInstance().getForEq(
				DownloadSplitter.class, "url", url);
		if (tempFile.exists() && ds != null  && ds.resoluType == vr.resoluType) {
			// 重新设置seek起始位置
			seekTo = ds.downLength;
			video.fileSize += seekTo;
			Analytics.getInstance().event("dva","wid:"+video.wid,"ctag:" + video.ctag, "seq:" + video.sequenceId,"h:" + (vr.playUrl == null ? "" : CollectionUtils.getUrlHost(vr.playUrl.url)),
					"ft:" + vr.resoluType,"d:" + video.duration * 1000L,"dt:" + generalType(video));
			ErrorLogger.log("------------download splitter: " + video.wid + ", url: " + url);
		}
		
		ErrorLogger.log("------------StartDownload wid: " + video.wid + ", url: " + url);
		if (download(url, tempFile, video, seekTo,vr)) {
			if (tempFile.exists()) {
				// 下载完成，修改下载后缀
				tempFile.renameTo(toFile);
			}
			if (ds != null) {
				// 删除下载断点记录
				DownloadSplitterDao.getInstance().delete(ds);
			}
			video.fileSize += toFile.length();
			ErrorLogger.log("------------downloaded, wid: " + video.wid + " url: " + url);
			return true;
		}
		ErrorLogger.log("------------download failed, wid: " + video.wid + " url: " + url);
		return false;
	}
	
	private boolean download(String videoUrl, final File file, final DownloadableVideo video, long seekTo,VideoResolu res) {
		boolean downloadSuccess = true;
		long downLength = seekTo; // 总共下载的长度
		final Timer timer = new Timer();
		HttpGet httpGet = new HttpGet(videoUrl);
		httpGet.addHeader("Range", "bytes=" + seekTo + "-");

		final HttpClient client = HttpUtils.getInstance().getHttpClient();
		RandomAccessFile randomAccessFile = null;
		BufferedInputStream bis = null;

		try {
			final HttpResponse response = client.execute(httpGet);
			String status = String.valueOf(response.getStatusLine().getStatusCode());
			if (!(status.startsWith("2"))) {
				return false;
			}

			HttpEntity entity = response.getEntity();
			final long fileLength = entity.getContentLength();

			bis = new BufferedInputStream(entity.getContent());
			randomAccessFile = new RandomAccessFile(file, "rwd");
			randomAccessFile.seek(seekTo);

			byte[] buf = new byte[BUFFER_SIZE];
			int len = 0;
			
			// 下载过程中，定时更新下载状态
			timer.schedule(new TimerTask() {
				@Override
				public void run () {
					// 下载中断
					if (mIsStop) {
						client.getConnectionManager().shutdown();
						this.cancel();
					} else {
						notifyObservers(video,1,
								FileHelper.getVideoLength(video.wid,FileHelper.getDownloadingDir()),
								video.fileSize + fileLength);
					}
				}
			}, 1000, 1000);

			while ((len = bis.read(buf)) != -1) {
				// 下载中断
				if (mIsStop) {
					break;
				}
				downLength += len;
				randomAccessFile.write(buf, 0, len);
				updateSplitter(video.wid, videoUrl, downLength,res);
			}
		} catch (IOException e) {
			downloadSuccess = false;
			ErrorLogger.log("Download failed, message: " + e.getMessage());
		} finally {
			try {
				timer.cancel();
				timer.purge();
				if (bis != null) {
					bis.close();
				}
				if (randomAccessFile != null) {
					randomAccessFile.close();
				}
			} catch (IOException e) {
				ErrorLogger.log(e);
			}
			client.getConnectionManager().shutdown();
		}
		if(file.exists() && file.length() < VIDEO_FILE_100KB){
			downloadSuccess = false;
			file.delete();
		}
		if (!downloadSuccess || mIsStop) {
			return false;
		}
		return true;
	}
	
	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	/**
	 * 通知观察者该状态
	 * @param dv 视频
	 * @param status 状态
	 * @param downloadSize 当前下载大小
	 * @param fileSize 视频总大小
	 */
	private void notifyObservers(DownloadableVideo dv, int status, long downloadSize, long fileSize) {
		if (mHandler != null) {
			mHandler.sendMessage(mHandler.obtainMessage(status, (int)(downloadSize / 1000), (int)(fileSize / 1000), dv));
		}
	}

	/**
	 * 更新下载进度
	 */
	private void updateSplitter(String wid, String url, long len, VideoResolu vr) {
		DownloadSplitter ds = new DownloadSplitter();
		ds.wid = wid;
		ds.url = url;
		ds.downLength = len;
		ds.resoluType = vr.resoluType;
		ds.updateTime = System.currentTimeMillis();
		DownloadSplitterDao.getInstance().saveOrUpdate(ds);
	}
}
