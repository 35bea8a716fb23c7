package unnamed;

/**
 * 启动时关注渠道参数里带的趣单(pid=id,id): 成功后不再关注
 */
class PlaylistLikeCallback extends HttpCallback {

    PlaylistLikeCallback(LaunchParamHandler handler) {
    }

    @Override
    public void onComplete(int statusCode, String content) {
        if (statusCode == 200 && !StringUtils2.isEmpty(content) && content.contains("true")) {
            PreferenceUtils.putBoolean("has_playlist_liked", true);
        }
    }
}
