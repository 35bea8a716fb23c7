package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.belvilor.android.framework.Application;
import com.belvilor.android.squaredance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/** 图片: 先占位图, 再显示下载的图; 之后从内存、磁盘缓存取 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoaderTest {

    @Test
    public void displayShowsPlaceholderThenThePictureAndCachesIt() throws Exception {
        ServerTestSupport.startServer();
        CacheManager.getInstance().clearMemory();
        final String url = String.format(ServerConfig.getInstance().topicImageUrl, "t2");
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        assertNull(ImageLoader.getCachedFile(url));

        ImageLoader.display(url, view, R.drawable.bg_sb_on);
        final Bitmap placeholder = ((BitmapDrawable) view.getDrawable()).getBitmap();
        ServerTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((BitmapDrawable) view.getDrawable()).getBitmap() != placeholder;
            }
        });
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(160, shown.getWidth());
        assertNotNull(ImageLoader.getCachedFile(url));
        assertSame(shown, ImageLoader.getCachedBitmap(url));

        CacheManager.getInstance().clearMemory();
        assertEquals(160, ImageLoader.getCachedBitmap(url).getWidth());
    }
}
