package unnamed;

import android.support.v4.util.ArrayMap;

/** 请求参数; build() 的结果交给 ServerConfig.buildUrl(map, url) */
public class RequestParams {
    private final ArrayMap<String, String> params = new ArrayMap<String, String>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void put(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        params.put(key, String.valueOf(value));
    }

    public ArrayMap<String, String> build() {
        return params;
    }

    /** 每个请求都带的公共参数 */
    public static void append(ArrayMap<String, String> map) {
        map.put("appname", AppConstants.APP_NAME);
        map.put("platform", AppConstants.PLATFORM);
        map.put("channel", AppConstants.CHANNEL);
        map.put("profile", PreferenceUtils.getProfile());
        map.put("udid", SessionUtils.getSessionId());
    }
}
