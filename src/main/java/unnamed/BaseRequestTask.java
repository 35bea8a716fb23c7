package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;

import org.json.JSONObject;

import java.io.IOException;

/**
 * 内容请求: generalUrl() 给地址, POST 时 getPostParams() 给表单; 在后台请求,
 * 把应答解析成 T (String 原样, JSONObject, 其他用 Gson), 回到主线程回调.
 * 401 回调 onAuthFailure, 其他错误(HTTP 错误, 应答解析不了, 没有网络)回调 onError.
 */
public abstract class BaseRequestTask<T> {
    protected abstract String generalUrl();

    protected abstract void onSuccess(T t);

    protected abstract void onError(int errorCode, ApiError error);

    protected abstract void onAuthFailure(int errorCode);

    protected ArrayMap<String, String> getPostParams() {
        return null;
    }

    protected void onPreExecute() {
    }

    /** 连不上时是否再试一次 */
    protected boolean needRetry() {
        return true;
    }

    protected int getTimeOutMs() {
        return 10 * 1000;
    }

    public void start(Class<T> cls) {
        start(RequestMethod.GET, cls);
    }

    public void start(int method, final Class<T> cls) {
        onPreExecute();
        final String url = generalUrl();
        ArrayMap<String, String> params = null;
        if (method == RequestMethod.POST) {
            params = getPostParams();
            if (params == null) {
                params = new ArrayMap<String, String>();
            }
        }
        final ArrayMap<String, String> postParams = params;
        if (!NetworkUtils.isNetworkAvailable()) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    onError(ApiError.NO_RESPONSE, new ApiError(ApiError.NO_RESPONSE, "no network"));
                }
            });
            return;
        }
        HttpUtils.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(request(url, postParams, cls));
            }
        });
    }

    /** 在后台线程请求并解析, 返回要在主线程执行的回调 */
    private Runnable request(String url, ArrayMap<String, String> postParams, Class<T> cls) {
        HttpUtils.Response response = null;
        for (int tries = needRetry() ? 2 : 1; response == null && tries > 0; tries--) {
            try {
                response = HttpUtils.getInstance().execute(url, postParams, getTimeOutMs());
            } catch (IOException e) {
                ErrorLogger.log(e);
            }
        }
        if (response == null) {
            return errorCallback(ApiError.NO_RESPONSE, "no response");
        }
        final int status = response.status;
        if (status == 401) {
            return new Runnable() {
                @Override
                public void run() {
                    onAuthFailure(status);
                }
            };
        }
        if (status / 100 != 2) {
            return errorCallback(status, response.body);
        }
        final T result;
        try {
            result = parse(response.body, cls);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return errorCallback(ApiError.BAD_CONTENT, String.valueOf(e.getMessage()));
        }
        return new Runnable() {
            @Override
            public void run() {
                onSuccess(result);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private T parse(String body, Class<T> cls) throws Exception {
        if (cls == String.class) {
            return (T) body;
        }
        if (cls == JSONObject.class) {
            return (T) new JSONObject(body);
        }
        return JsonUtil.fromJson(body, cls);
    }

    private Runnable errorCallback(final int code, final String msg) {
        return new Runnable() {
            @Override
            public void run() {
                onError(code, new ApiError(code, msg));
            }
        };
    }

    private static void deliver(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
