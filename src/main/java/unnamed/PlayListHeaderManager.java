/*
 * Pages a playlist's videos into the header in a window tracked by startPos and lastPos. loadData
 * fetches the window around a video, loadPrevious and loadNext fetch earlier or later pages, and
 * the request updates these fields and the playlist.
 */
package unnamed;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.content.PlaylistVideosContent;
import com.belvilor.android.squaredance.ui.PlayActivity;

public class PlayListHeaderManager extends PlayHeaderManager {

    PlaylistVideosContent playlist;
    // 已加载视频的起始位置
    int startPos;
    // 已加载视频的结束位置
    int lastPos;
    Video video;

    public PlayListHeaderManager(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loadData(Video video) {
        this.video = video;
        PlaylistVideosRequest playlistRequest = new PlaylistVideosRequest(this, MODE_DEFAULT, this.video.wid);
        playlistRequest.start(PlaylistVideosContent.class);
    }

    @Override
    public void loadPrevious() {
        // Stops at the start of the list or while a request is in flight; the request clears
        // loading when it ends.
        if (startPos <= 0 || loading) {
            return;
        }

        PlaylistVideosRequest playlistRequest = new PlaylistVideosRequest(this, 2, "");
        playlistRequest.start(PlaylistVideosContent.class);
    }

    @Override
    public void loadNext() {
        if (playlist == null || playlist.playlist == null) {
            return;
        }
        // lastPos equal to the playlist total, or -1, means the end is reached.
        if (lastPos == playlist.playlist.total || lastPos == -1 || loading) {
            return;
        }
        PlaylistVideosRequest playlistRequest = new PlaylistVideosRequest(this, 3, "");
        playlistRequest.start(PlaylistVideosContent.class);
    }
}
