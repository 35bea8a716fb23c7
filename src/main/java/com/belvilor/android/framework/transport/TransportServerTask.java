/*
 * Receives transfer sockets from other threads and processes them one at a time on a single worker
 * thread. accept queues each socket, and start launches the thread that takes sockets and passes
 * them to saveToLocal. saveToLocal reads a metadata header, an optional thumbnail and an optional
 * preview file. It then writes back one int status and, only when that status is 0, reads each
 * file segment to disk through doSaveToLocal and save. Every stage and failure is posted to the
 * Handler as a message whose what code marks its kind.
 */
package com.belvilor.android.framework.transport;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.belvilor.android.framework.store.dao.TransportDao;
import com.belvilor.android.framework.store.model.TransportVideo;
import com.belvilor.android.framework.utils.FileHelper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class TransportServerTask implements Runnable {

	private Handler mHandler;

	/**
	 * Unbounded queue from accept callers to the worker, so put waits only on interruption, never
	 * on capacity.
	 */
	private BlockingQueue<Socket> mQueue;

	private boolean mRun = false;

	public TransportServerTask(Handler handler) {
		mHandler = handler;
		mRun = false;
		mQueue = new LinkedBlockingQueue<Socket>();
	}

	@Override
	public void run() {
		// mRun is checked only between sockets, and take blocks while the queue is empty.
		while (mRun) {
			try {
				Socket socket = mQueue.take();
				saveToLocal(socket);
			} catch (InterruptedException e) {
				e.printStackTrace();
				sendMsg(3, e);
			}
		}
	}

	public void start() {
		// Repeated start calls while running do not create a second worker.
		if (!mRun) {
			mRun = true;
			new Thread(this).start();
		}
	}

	public void stop() {
		mRun = false;
	}

	public void accept(Socket socket) {
		try {
			mQueue.put(socket);
		} catch (InterruptedException e) {
			e.printStackTrace();
			sendMsg(3, e);
		}
	}

	public synchronized void saveToLocal(Socket socket) {
		DataInputStream inStream = null;
		DataOutputStream outStream = null;
		try {
			inStream = new DataInputStream(socket.getInputStream());
			outStream = new DataOutputStream(socket.getOutputStream());

			TransportEntity mEntity = new TransportEntity();
			// Field order and types must match the sender's writes exactly; each readUTF consumes
			// a two-byte length prefix followed by modified UTF-8.
			mEntity.mId = inStream.readLong();
			mEntity.mWid = inStream.readUTF();
			mEntity.mUrl = inStream.readUTF();
			mEntity.mImgUrl = inStream.readUTF();
			mEntity.mTags = inStream.readUTF();
			mEntity.mFileTitle = inStream.readUTF();
			mEntity.mDownloadUrl = inStream.readUTF();
			mEntity.mDuration = inStream.readLong();
			mEntity.mFileLength = inStream.readLong();
			mEntity.mFileSegments = inStream.readUTF();
			mEntity.mFileSegmentSizes = inStream.readUTF();
			mEntity.mImdbScore = inStream.readFloat();
			mEntity.mPreviewPath = inStream.readUTF();
			// Thumbnail bytes carry an int length prefix; zero or a negative value means no image
			// follows.
			int size = inStream.readInt();
			if (size > 0) {
				int len = 0;
				byte[] b = new byte[size];
				// read may return fewer bytes than asked, so it loops until the buffer is full; -1
				// means the stream ended early and is reported below as code 3.
				while (len < size) {
					int read = inStream.read(b, len, (size - len));
					if (read < 0) {
						throw new EOFException();
					}
					len = len + read;
				}
				Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, size);
				mEntity.mBmp = bitmap;
			}

			int previewSize = inStream.readInt();
			if (previewSize > 0) {
				// getName keeps only the last path component of mWid as the preview file name.
				FileOutputStream fo = new FileOutputStream(FileHelper.getPreviewDir() + new File(mEntity.mWid).getName());
				int len = 0;
				byte[] b = new byte[previewSize];
				while (len < previewSize) {
					int read = inStream.read(b, len, (previewSize - len));
					if (read < 0) {
						throw new EOFException();
					}
					len = len + read;
				}
				fo.write(b, 0, previewSize);
				fo.close();
			}
			sendMsg(0, mEntity);

			// Status reply: with a length of 500 and 500 available, the >= check sends -100 and no
			// segment data is read.
			if (mEntity.mFileLength >= FileHelper.getAvailableDiskCount()) {
				outStream.writeInt(-100);
				mEntity.mTransportStatus = -100;
				sendMsg(4, mEntity);
				return;
			}

			if (FileHelper.downloadVideo(mEntity.mWid)) {
				outStream.writeInt(-200);
				mEntity.mTransportStatus = -200;
				sendMsg(2, mEntity);
			} else {
				outStream.writeInt(0);
				// Status 0 tells the sender to stream segment bytes, which are read from this same
				// input stream.
				doSaveToLocal(inStream, mEntity);
				sendMsg(2, mEntity);
				TransportDao.getInstance().saveOrUpdate(new TransportVideo(mEntity));
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendMsg(3, e);
		} finally {
			// Closing a socket's streams also closes the socket.
			try {
				if (outStream != null) {
					outStream.close();
				}
				if (inStream != null) {
					inStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void doSaveToLocal(InputStream in, TransportEntity mEntity) throws Exception {
		// Names and sizes are pipe-separated and paired by index; "a|b" with "300|200" reads 300
		// bytes into a, then 200 into b.
		String[] fileSegments = mEntity.mFileSegments.split("\\|");
		String[] fileSegmentsSizes = mEntity.mFileSegmentSizes.split("\\|");
		int i = 0;
		for (String fileSegment : fileSegments) {
			long readSize = Integer.parseInt(fileSegmentsSizes[i]);
			save(in, fileSegment, readSize, mEntity);
			i++;
		}
	}

	/**
	 * 保存文件到本地,边写边传
	 * 
	 * @param in
	 * 保存文件的输入流，实现边读边写
	 * @param fileName
	 * 文件名称
	 * @throws Exception
	 */
	public void save(InputStream in, String fileName, long readSize, TransportEntity mEntity) throws Exception {
		String saveName = null;
		if (TextUtils.isEmpty(fileName)) {
			saveName = TransportConstants.DEFAULT_NAME;
		} else {
			saveName = new File(fileName).getName();
		}
		String saveLocalPath = FileHelper.getRealDownloadsDir();
		FileOutputStream out = null;
		try {
			File file = new File(saveLocalPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			// Data goes to a .tmp file renamed over the target only after the loop, so a failed
			// read leaves just the .tmp file.
			File saveFile = new File(file.getAbsolutePath() + File.separator + saveName);
			if (saveFile.exists()) {
				saveFile.delete();
			}
			File tmpFile = new File(file.getAbsolutePath() + File.separator + saveName + ".tmp");
			if (tmpFile.exists()) {
				tmpFile.delete();
			}
			out = new FileOutputStream(tmpFile);
			int bufferSize = 100 * 1024;
			byte[] b = new byte[bufferSize];
			int len = 0;
			while (len < readSize) {
				int size = 0;
				// Each read is capped at the bytes left, so none of the next segment is consumed;
				// with 250K to read, the third read asks for 50K.
				int readLength = (int) (readSize - len);
				if (bufferSize < readLength) {
					size = in.read(b, 0, bufferSize);
				} else {
					size = in.read(b, 0, readLength);
				}
				len += size;
				out.write(b, 0, size);
				// Progress accumulates across all segments, and one code 1 message is sent per
				// chunk.
				mEntity.mCurrentTransLength = mEntity.mCurrentTransLength + size;
				sendMsg(1, mEntity);
			}
			out.flush();
			tmpFile.renameTo(saveFile);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 消息类型: 0 开始传输, 1 传输中, 2 传输结束, 3 出错, 4 磁盘空间不足
	private void sendMsg(int what, Object obj) {
		// The message is posted to the handler's queue, so receivers run on the handler's thread,
		// not the worker's.
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}
}
