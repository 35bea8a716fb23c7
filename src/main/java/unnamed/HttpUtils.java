package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;

import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 网络服务: 同步的 get/post 返回正文, 异步的 get/post 在后台请求、主线程回调 */
public class HttpUtils {
    private static final int TIMEOUT_MS = 15 * 1000;
    private static final HttpUtils INSTANCE = new HttpUtils();

    /** 后台请求的线程, BaseRequestTask 和 ImageLoader 也用它 */
    final ExecutorService executor = Executors.newFixedThreadPool(4);

    /** 一次请求的应答 */
    static class Response {
        final int status;
        final String body;

        Response(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    /** 状态码 2xx 时返回正文, 否则 null */
    public String get(String url) {
        return bodyOf(url, null);
    }

    /** POST 表单, 状态码 2xx 时返回正文, 否则 null */
    public String post(String url, ArrayMap<String, String> params) {
        return bodyOf(url, params == null ? new ArrayMap<String, String>() : params);
    }

    public void get(String url, HttpCallback callback) {
        async(url, null, callback);
    }

    /**
     * 下载大文件用的客户端, 用完由调用者关闭. 只走 http: 系统自带的旧 org.apache.http.conn.ssl
     * 类让 httpclient 的 https 部分加载不了(createDefault 会抛 NoSuchFieldError)
     */
    public HttpClient getHttpClient() {
        return HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
    }

    private String bodyOf(String url, ArrayMap<String, String> postParams) {
        try {
            Response response = execute(url, postParams, TIMEOUT_MS);
            return response.status / 100 == 2 ? response.body : null;
        } catch (IOException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    private void async(final String url, final ArrayMap<String, String> postParams, final HttpCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = execute(url, postParams, TIMEOUT_MS);
                } catch (IOException e) {
                    ErrorLogger.log(e);
                    response = new Response(-1, null);
                }
                final Response result = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(result.status, result.body);
                    }
                });
            }
        });
    }

    /** postParams 为 null 时 GET, 否则把它作为表单 POST */
    Response execute(String url, ArrayMap<String, String> postParams, int timeoutMs) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            if (postParams != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(toQuery(postParams).getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            return new Response(status, in == null ? "" : new String(readAll(in), "UTF-8"));
        } finally {
            conn.disconnect();
        }
    }

    /** 把 url 的内容存到 file, 成功返回 true */
    public boolean download(String url, File file) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                if (conn.getResponseCode() / 100 != 2) {
                    return false;
                }
                byte[] data = readAll(conn.getInputStream());
                File tmp = new File(file.getPath() + ".tmp");
                FileOutputStream out = new FileOutputStream(tmp);
                out.write(data);
                out.close();
                return tmp.renameTo(file);
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    /** key1=value1&key2=value2, UTF-8 编码 */
    static String toQuery(ArrayMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < params.size(); i++) {
                String value = params.valueAt(i);
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(params.keyAt(i), "UTF-8")).append('=')
                        .append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            ErrorLogger.log(e);
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
