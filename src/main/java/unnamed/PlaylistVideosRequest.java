/*
 * Fetches one page of playlist videos for a PlayListHeaderManager and writes the result back into
 * it. Creating a request sets the owner's loading flag, and success, error and auth failure all
 * clear it. On success the owner's playlist and positions are updated by load mode, and the
 * content is posted to the owner's handler for the header view.
 */
package unnamed;

import com.belvilor.android.squaredance.content.PlaylistVideosContent;

class PlaylistVideosRequest extends BaseRequestTask {

    private String videoId;
    private int loadMode;
    final PlayListHeaderManager owner;

    PlaylistVideosRequest(PlayListHeaderManager owner, int loadMode, String videoId) {
        super();
        this.owner = owner;
        this.loadMode = loadMode;
        this.videoId = videoId;
        owner.loading = true;
    }

    /*
    1. 根据一些条件拼接到指定的 url 中
    2. 拼接受传入 loadMode 对应值的影响
     */
    @Override
    protected String generalUrl() {
        RequestParams params = new RequestParams();
        params.put("qdid", owner.video.playlist);
        params.put("size", 10);
        if (loadMode == PlayHeaderManager.MODE_NORMAL) {
            params.put("start", "");
        } else if (loadMode == PlayHeaderManager.MODE_ALT) {
            // Earlier page: with startPos 25 the start is 15; with startPos 4 it clamps to 0.
            params.put("start", Math.max(0, owner.startPos - 10));
        } else {
            // Later page: starts at lastPos, or at 10 while lastPos is still 0.
            params.put("start", owner.lastPos != 0 ? owner.lastPos : 10);
        }
        params.put("wid", videoId);
        params.put("fTitle", "true");
        params.put("posByHistory", "false");
        params.put("isMakeQudan", "false");
        params.put("ignoreMakeQudan", "true");

        return ServerConfig.getInstance().buildUrl(params.build(), ServerConfig.getInstance().playlistVideosUrl);
    }

    @Override
    protected void onSuccess(Object result) {
        PlaylistVideosContent playlist = (PlaylistVideosContent) result;
        handleContent(playlist);
    }

    @Override
    protected void onAuthFailure(int errorCode) {
        owner.loading = false;
    }

    @Override
    protected void onError(int errorCode, ApiError error) {
        owner.loading = false;
    }

    protected void handleContent(PlaylistVideosContent content) {
        owner.playlist = content;
        owner.loading = false;

        if (owner.playlist != null) {
            // Topics are saved even when the page has no videos.
            TopicHelper.saveTopics(owner.playlist.topics, false);
        }

        // An empty page still replaces the owner's playlist but leaves the positions unchanged and
        // posts nothing.
        if (owner.playlist == null || CollectionUtils.isEmpty(owner.playlist.videos)) {
            return;
        }

        owner.playlist.loadType = loadMode;
        // 传入了视频 id 时需要定位
        owner.playlist.needLocate = StringUtils2.isNotEmpty(videoId);
        // 根据请求是 previous 或 next 来更新起止位置
        if (loadMode == PlayHeaderManager.MODE_ALT) {
            // The window only grows: startPos only moves down, and lastPos only moves up unless
            // the server reports -1, which marks the end.
            owner.startPos = Math.min(owner.startPos, owner.playlist.start_pos);
        } else if (loadMode == PlayHeaderManager.MODE_EXTRA) {
            owner.lastPos = owner.playlist.last_pos != -1 ? Math.max(owner.lastPos, owner.playlist.last_pos) : -1;
        } else {
            owner.startPos = owner.playlist.start_pos;
            owner.lastPos = owner.playlist.last_pos;
        }
        // 通过 handler 把内容交给头部视图
        owner.handler.sendMessage(owner.handler.obtainMessage(PlayHeaderManager.MODE_NORMAL, owner.playlist));
    }
}
