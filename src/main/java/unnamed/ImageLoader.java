package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 图片加载: 先显示占位图, 后台下载到磁盘缓存并解码, 回到主线程显示;
 * 内存和磁盘缓存见 CacheManager. 一个 ImageView 只显示最后一次要它显示的图.
 */
public class ImageLoader {
    /** 每个 ImageView 正在等的地址(只在主线程读写) */
    private static final Map<ImageView, String> PENDING = new WeakHashMap<ImageView, String>();
    private static int sLoadingImage;

    /** 没给占位图时用的占位图 */
    public static void setLoadingImage(int resId) {
        sLoadingImage = resId;
    }

    public static void display(String url, ImageView view) {
        display(url, view, sLoadingImage);
    }

    public static void display(final String url, final ImageView view, int placeholder) {
        if (view == null) {
            return;
        }
        Bitmap cached = StringUtils2.isEmpty(url) ? null : CacheManager.getInstance().getBitmap(url);
        if (cached != null) {
            PENDING.remove(view);
            view.setImageBitmap(cached);
            return;
        }
        if (placeholder != 0) {
            displayResource(placeholder, view);
        }
        if (StringUtils2.isEmpty(url)) {
            PENDING.remove(view);
            return;
        }
        PENDING.put(view, url);
        HttpUtils.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && url.equals(PENDING.get(view))) {
                            PENDING.remove(view);
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** 显示资源图; 解码出的 Bitmap 缓存起来, 直到 recycleDrawable */
    public static void displayResource(int resId, ImageView view) {
        String key = "res:" + resId;
        Bitmap bitmap = CacheManager.getInstance().getBitmap(key);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(view.getResources(), resId);
            if (bitmap == null) {
                view.setImageResource(resId);
                return;
            }
            CacheManager.getInstance().putBitmap(key, bitmap);
        }
        view.setImageBitmap(bitmap);
    }

    public static void recycleDrawable(int resId) {
        CacheManager.getInstance().removeBitmap("res:" + resId);
    }

    /** 内存或磁盘缓存里的图, 都没有时为 null */
    public static Bitmap getCachedBitmap(String url) {
        if (StringUtils2.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap = CacheManager.getInstance().getBitmap(url);
        File file = getCachedFile(url);
        if (bitmap == null && file != null) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                CacheManager.getInstance().putBitmap(url, bitmap);
            }
        }
        return bitmap;
    }

    /** 磁盘缓存里的文件, 没有时为 null */
    public static File getCachedFile(String url) {
        if (StringUtils2.isEmpty(url)) {
            return null;
        }
        File file = CacheManager.getInstance().getFile(url);
        return file.exists() ? file : null;
    }

    /** 在当前线程把图下载到磁盘缓存, 返回缓存文件, 失败为 null */
    public static File syncLoad(String url) {
        File file = getCachedFile(url);
        if (file == null && StringUtils2.isNotEmpty(url) && HttpUtils.getInstance().download(url, CacheManager.getInstance().getFile(url))) {
            file = getCachedFile(url);
        }
        return file;
    }

    private static Bitmap load(String url) {
        return syncLoad(url) == null ? null : getCachedBitmap(url);
    }
}
