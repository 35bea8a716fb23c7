package unnamed;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.List;

/**
 * 把统计事件发到服务器; 子类提供会话、应用和用户
 */
public abstract class StatsReporter {
    public StatsReporter(Context context) {
    }

    protected abstract String getSessionId();

    protected abstract String getAppName();

    protected abstract String getUserId();

    protected abstract String getExtra();

    /** 同步发送一批事件, 服务器收下时返回 true */
    public boolean send(List<String> events) {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("sid", getSessionId());
        params.put("app", getAppName());
        params.put("uid", getUserId());
        params.put("extra", getExtra());
        params.put("events", TextUtils.join("\n", events));
        return HttpUtils.getInstance().post(ServerConfig.getInstance().statUrl, params) != null;
    }
}
