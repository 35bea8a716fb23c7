package com.belvilor.android.framework.utils;

import android.os.Environment;
import android.os.StatFs;

import com.belvilor.android.framework.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.ErrorLogger;

/**
 * 本地视频文件. 一个视频按分段存为 wid.0, wid.1 ...; 先下到下载中目录, 下完按类型移到
 * 离线缓存目录(自动缓存的)或下载目录(收藏下载的).
 */
public class FileHelper {

    public static String getRootDirectory() {
        return getDir(Environment.getExternalStorageDirectory(), Config.CLIENT_TAG);
    }

    /** 离线缓存目录 */
    public static String getOfflineDir() {
        return getDir(new File(getRootDirectory()), "offline");
    }

    /** 下载中目录 */
    public static String getDownloadingDir() {
        return getDir(new File(getRootDirectory()), "downloading");
    }

    /** 收藏下载的视频目录 */
    public static String getRealDownloadsDir() {
        return getDir(new File(getRootDirectory()), "downloads");
    }

    /** 预览目录, 文件名为 wid */
    public static String getPreviewDir() {
        return getDir(new File(getRootDirectory()), "preview");
    }

    private static String getDir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath() + File.separator;
    }

    /** 已下载好的视频所在的目录(下载目录优先), 没有时为 null */
    public static String getVideoExistsDir(String wid) {
        if (downloadRealDownVideo(wid)) {
            return getRealDownloadsDir();
        }
        if (downloadOfflineVideo(wid)) {
            return getOfflineDir();
        }
        return null;
    }

    public static boolean downloadVideo(String wid) {
        return getVideoExistsDir(wid) != null;
    }

    public static boolean downloadOfflineVideo(String wid) {
        return !getVideoSegments(wid, getOfflineDir()).isEmpty();
    }

    public static boolean downloadRealDownVideo(String wid) {
        return !getVideoSegments(wid, getRealDownloadsDir()).isEmpty();
    }

    /** dir 里 wid 的分段, 按序号排 */
    public static List<File> getVideoSegments(String wid, String dir) {
        List<File> files = new ArrayList<File>();
        for (int i = 0; new File(dir, wid + "." + i).exists(); i++) {
            files.add(new File(dir, wid + "." + i));
        }
        return files;
    }

    /** 把 wid 的分段从 fromPath 复制到 toPath, del 时删掉原来的 */
    public static void copyVideoFile(String fromPath, String toPath, String wid, boolean del) {
        for (File from : getVideoSegments(wid, fromPath)) {
            File to = new File(toPath, from.getName());
            if (del && from.renameTo(to)) {
                continue;
            }
            if (!copy(from, to)) {
                to.delete();
                return;
            }
            if (del) {
                from.delete();
            }
        }
    }

    private static boolean copy(File from, File to) {
        boolean ok = false;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            ok = true;
        } catch (IOException e) {
            ErrorLogger.log(e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                ErrorLogger.log(e);
                ok = false;
            }
        }
        return ok;
    }

    public static void deleteVideoForDir(String wid, String dir) {
        for (File file : getVideoSegments(wid, dir)) {
            file.delete();
        }
    }

    /** dir 里 wid 已有的字节数, 含正在下载的分段 */
    public static long getVideoLength(String wid, String dir) {
        long length = 0;
        List<File> segments = getVideoSegments(wid, dir);
        for (File file : segments) {
            length += file.length();
        }
        return length + new File(dir, wid + "." + segments.size() + ".downloading").length();
    }

    /** 存储卡的可用字节数 */
    public static long getAvailableDiskCount() {
        return new StatFs(getRootDirectory()).getAvailableBytes();
    }

    public static long getDirSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getDirSize(file) : file.length();
            }
        }
        return size;
    }
}
