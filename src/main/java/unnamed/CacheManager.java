package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.belvilor.android.framework.Application;

import java.io.File;

/** 图片缓存: 内存里按地址存 Bitmap, 磁盘上按地址的 md5 存文件(cacheDir/images) */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void clearMemory() {
        memory.evictAll();
    }

    Bitmap getBitmap(String key) {
        return memory.get(key);
    }

    void putBitmap(String key, Bitmap bitmap) {
        memory.put(key, bitmap);
    }

    void removeBitmap(String key) {
        memory.remove(key);
    }

    /** url 在磁盘缓存里的文件(不一定存在) */
    File getFile(String url) {
        File dir = new File(Application.getInstance().getCacheDir(), "images");
        dir.mkdirs();
        return new File(dir, CollectionUtils.md5(url));
    }
}
