package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import server.ContentServer;

/** 测试用: 在空闲端口启动内容服务器替身, 把 ServerConfig 指向它; 等后台请求在主线程回调 */
public final class ServerTestSupport {

    public static String startServer() throws Exception {
        String base = "http://127.0.0.1:" + ContentServer.start(0) + "/";
        System.setProperty(ServerConfig.SERVER_PROPERTY, base);
        return base;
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
