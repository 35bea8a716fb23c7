package unnamed;

import org.json.JSONObject;

/** 广告请求: 应答解析成 JSONObject */
public abstract class BaseAdRequest extends BaseRequestTask<JSONObject> {

    public void start(int method) {
        start(method, JSONObject.class);
    }
}
