package unnamed;

/** 后台取关注的趣单更新, 应答(含更新数 count)在主线程交给 callback */
public class AsyncHelper {

    public static void runInBackground(HttpCallback callback) {
        HttpUtils.getInstance().get(ServerConfig.getInstance().buildUrl(new RequestParams().build(),
                ServerConfig.getInstance().attentionUpdatePath), callback);
    }
}
