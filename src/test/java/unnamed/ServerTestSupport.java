package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

import server.ContentServer;

/** 测试用: 在空闲端口启动内容服务器替身, 把 ServerConfig 指向它; 等后台请求在主线程回调 */
public final class ServerTestSupport {

    public static String startServer() throws Exception {
        // FileProvider 按进程记住各目录, 而每个测试的应用目录不同: 清掉, 安装包地址按这个测试的目录给
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        String base = "http://127.0.0.1:" + ContentServer.start(0) + "/";
        System.setProperty(ServerConfig.SERVER_PROPERTY, base);
        return base;
    }

    /** 安装 Intent 给安装器的是 apk 的 content 地址和读的权限, 经它读到的正是 apk */
    public static void assertInstallerReads(java.io.File apk, android.content.Intent install) throws Exception {
        assertEquals("content", install.getData().getScheme());
        assertEquals(apk.getName(), install.getData().getLastPathSegment());
        assertTrue((install.getFlags() & android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        android.content.res.AssetFileDescriptor fd = RuntimeEnvironment.getApplication().getContentResolver().openAssetFileDescriptor(install.getData(), "r");
        assertEquals(apk.length(), fd.getLength());
        fd.close();
    }

    /** 服务器上的一个视频, 和收藏视频的应答一样解析 */
    public static com.belvilor.android.framework.store.model.Video video(String wid) {
        android.support.v4.util.ArrayMap<String, String> params = new android.support.v4.util.ArrayMap<String, String>();
        params.put("video", wid);
        String body = HttpUtils.getInstance().get(ServerConfig.getInstance().buildUrl(params, ServerConfig.getInstance().keptVideoUrl));
        return JsonUtil.fromJson(body, com.belvilor.android.squaredance.content.KeptVideoContent.class).videos.get(0);
    }

    /** 视频的 wid, 空格隔开 */
    public static String wids(java.util.List<? extends com.belvilor.android.framework.store.model.Video> videos) {
        StringBuilder sb = new StringBuilder();
        for (com.belvilor.android.framework.store.model.Video v : videos) {
            sb.append(v.wid).append(' ');
        }
        return sb.toString().trim();
    }

    /** 当前的网络: ConnectivityManager.TYPE_*, 小于 0 为没网 */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** 向服务器要强推配置, 等强推应用的安装包下好 */
    public static void downloadForcedApp() throws Exception {
        new ForceInstallHelper().checkForceInstallConfig();
        await(() -> ForceInstallHelper.hasAvailableApk() && !ForceInstallHelper.isDownloading);
    }

    /** 装上强推应用(版本 versionCode), 返回它的包名 */
    public static String installForcedApp(int versionCode) {
        android.content.pm.PackageInfo forced = new android.content.pm.PackageInfo();
        forced.packageName = ForceInstallHelper.getInstallPackage();
        forced.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(forced);
        return forced.packageName;
    }

    /** 跑主线程消息, 直到 done 为真(最多 30 秒) */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
