/*
 * Downloads one URL on a background thread into a ".tmp" file, then renames it to the final name.
 * Progress is reported as Handler messages that DownloadHandler turns into MDownloadListener
 * calls. The Handler is created in the constructor, so it uses the constructing thread's Looper,
 * and listener callbacks run there. Each instance keeps the URL, path and listener of its latest
 * download call in fields that the handler reads.
 */
package com.belvilor.android.squaredance.ad.download;

import android.os.Handler;
import android.os.Message;

import com.belvilor.android.squaredance.ad.listener.MDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.ErrorLogger;

public class ApkDownload {

	private Handler mHandler;
	/**
	 * DownloadHandler reads these keys as literal strings, and the four codes below match its
	 * switch cases, so both sides must change together.
	 */
	private static final String TOTAL_SIZE = "total_size";
	private static final String CURRENT_SIZE = "current_size";

	String mDownloadUrl;
	String mSaveAbsoluteName;
	private String mSaveLocalPath;
	MDownloadListener mDownloadListener;

	private static final int DOWNLOAD_START = 1;
	private static final int DOWNLOAD_UPDATE = 2;
	private static final int DOWNLOAD_FINISH = 3;
	private static final int DOWNLOAD_ERROR = 4;

	public ApkDownload() {
		mHandler = new DownloadHandler(this);
	}

	private Message getMessage(int what, long totalLength, long currentLength) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.getData().putLong(TOTAL_SIZE, totalLength);
		msg.getData().putLong(CURRENT_SIZE, currentLength);
		return msg;
	}

	/**
	 * 下载
	 * 
	 * @param url
	 * @param saveLocalPath
	 * @param fileName
	 *            apk包名 + 版本 + .apk
	 */

	public void download(String url, String saveLocalPath, String fileName, MDownloadListener downLoadListener) {
		mDownloadUrl = url;
		mSaveLocalPath = saveLocalPath;
		// The fields are set before the thread starts; a second call on the same instance
		// overwrites what the handler reads for the first.
		mSaveAbsoluteName = mSaveLocalPath + File.separator + fileName;
		mDownloadListener = downLoadListener;
		new Thread(new Runnable() {

			@Override
			public void run() {
				execute();
			}
		}).start();
	}

	final void execute() {
		try {
			URL url = new URL(mDownloadUrl);
			HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.connect();
			saveToLocal(httpConnection);
		} catch (Exception e) {
			ErrorLogger.log(e);
			mHandler.sendMessage(getMessage(DOWNLOAD_ERROR, 0, 0));
		}
	}

	private void saveToLocal(HttpURLConnection httpConnection) {
		if (httpConnection == null)
			return;
		InputStream inputStream = null;
		FileOutputStream fos = null;
		try {
			File dirFile = new File(mSaveLocalPath);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			// Writing under a ".tmp" suffix means the final name only exists once the whole body
			// has been written.
			File file = new File(mSaveAbsoluteName + ".tmp");
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			long currentLength = 0;
			long totalLength = (long) httpConnection.getContentLength();
			mHandler.sendMessage(getMessage(DOWNLOAD_START, totalLength, 0));
			inputStream = httpConnection.getInputStream();
			fos = new FileOutputStream(file);
			byte[] bb = new byte[1024 * 10];
			int temp = 0;
			int step = 0;
			int lastStep = 0;
			// Files over 100 MiB report every 1 percent, smaller ones every 8 percent.
			if (totalLength > 100 * 1024 * 1024) {
				step = 1;
			} else {
				step = 8;
			}
			while ((temp = inputStream.read(bb)) > 0) {
				fos.write(bb, 0, temp);
				currentLength = currentLength + temp;
				// The first chunk always reports, then lastStep rises by step per report; with
				// step 8, the next reports need more than 16%, then 24%, so after a jump to 50% it
				// reports on each chunk until lastStep catches up.
				if (lastStep == 0 || ((currentLength * 100 / totalLength) - step > lastStep)) {
					// 进度每增加step个百分点更新一次
					lastStep = lastStep + step;
					mHandler.sendMessage(getMessage(DOWNLOAD_UPDATE, totalLength, currentLength));
				}
			}
			fos.flush();
			file.renameTo(new File(mSaveAbsoluteName));
			// A final 100% update is sent whatever the last reported step was.
			mHandler.sendMessage(getMessage(DOWNLOAD_UPDATE, totalLength, totalLength));
			mHandler.sendMessage(getMessage(DOWNLOAD_FINISH, totalLength, currentLength));
		} catch (Exception e) {
			ErrorLogger.log(e);
			mHandler.sendMessage(getMessage(DOWNLOAD_ERROR, 0, 0));
		} finally {
			try {
				// 关闭文件流
				if (fos != null)
					fos.close();
				if (inputStream != null)
					inputStream.close();
				// 关闭网络链接
				httpConnection.disconnect();
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}

}
