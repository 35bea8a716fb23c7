package unnamed;


import com.belvilor.android.framework.download.DownloadHelper;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.DownloadableVideo;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.squaredance.content.CategoryContent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地视频: 收藏下载的和自动缓存的, 是否下好以库里的下载状态为准(3 已下载)
 */
public class LocalVideoHelper {

    /** 启动时接着下没下完的视频 */
    public static void init() {
        DownloadHelper.getInstance().start();
    }

    /** 已下好的收藏或缓存视频, 没有时为 null */
    private static DownloadableVideo getDownloadedVideo(String wid) {
        KeepVideo kv = DaoFactory.getDao(KeepVideoDao.class).load(wid);
        if (kv != null && kv.downloadStatus == 3) {
            return kv;
        }
        ZeromVideo zv = DaoFactory.getDao(ZeromVideoDao.class).load(wid);
        return zv != null && zv.downloadStatus == 3 ? zv : null;
    }

    public static boolean isDownloaded(String wid) {
        return getDownloadedVideo(wid) != null;
    }

    /**
     * 本地那份视频在哪: 收藏下载的在下载目录, 自动缓存的在离线目录; 不在本地时为 null
     */
    public static String getVideoQuality(String wid) {
        return FileHelper.getVideoExistsDir(wid);
    }

    /** 本地播放的分段文件, 文件被删了时为空 */
    public static List<File> getVideoFiles(String wid, String quality) {
        return quality == null ? new ArrayList<File>() : FileHelper.getVideoSegments(wid, quality);
    }

    /** 下载的安装包目录 */
    public static String getApkDir() {
        File dir = new File(FileHelper.getRootDirectory(), "apk");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath() + File.separator;
    }

    /** 自动缓存的视频所在的分类: 没网时关注里列的是它们 */
    public static String getCategoryId() {
        return CategoryContent.LIKE_CATEGORY_CID;
    }

    /** 删掉了一个缓存视频: 删文件 */
    public static void onVideoDeleted(String wid, String categoryId) {
        FileHelper.deleteVideoForDir(wid, FileHelper.getOfflineDir());
    }
}
