package unnamed;

import android.support.v4.util.ArrayMap;

/** 关注(mode "1")或取消关注(mode "0")趣单, plId 可以是用 ; 隔开的多个; 应答交给 callback */
class PlaylistLikeRequest extends BaseConfigTask {
    private final String mode;
    private final String plId;
    private final HttpCallback callback;

    PlaylistLikeRequest(String mode, String plId, HttpCallback callback) {
        this.mode = mode;
        this.plId = plId;
        this.callback = callback;
    }

    @Override
    protected String generalUrl() {
        return ServerConfig.getInstance().plLikeUrl;
    }

    @Override
    protected ArrayMap<String, String> getPostParams() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("mode", mode);
        params.put("qdids", plId);
        RequestParams.append(params);
        return params;
    }

    @Override
    protected void onSuccess(String content) {
        callback.onComplete(200, content);
    }

    @Override
    protected void onError(int errorCode, ApiError error) {
        callback.onComplete(errorCode, null);
    }

    @Override
    protected void onAuthFailure(int errorCode) {
        callback.onComplete(errorCode, null);
    }
}
