/*
 * Pages the attend video list around a video for PlayActivity. loadData starts an initial
 * AttendVideoTask for the video. loadPrevious and loadNext request earlier or later pages from the
 * stored edges.
 */
package unnamed;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.content.AttendVideoContent;
import com.belvilor.android.squaredance.ui.PlayActivity;

public class VideoAttendLoader extends PlayHeaderManager {
    /**
     * Page edges that AttendVideoTask writes back after each non-empty page.
     */
    String firstTimestamp;
    String lastTimestamp;
    Video video;

    public VideoAttendLoader(PlayActivity playActivity) {
        this.activity = playActivity;
    }

    @Override
    public void loadData(Video video) {
        this.video = video;
        new AttendVideoTask(this, 1).start(AttendVideoContent.class);
    }

    @Override
    public void loadPrevious() {
        // A "-1" edge stops paging in that direction, and a request already in flight blocks a new
        // one.
        if (!"-1".equals(this.firstTimestamp) && !loading) {
            new AttendVideoTask(this, 2).start(AttendVideoContent.class);
        }
    }

    @Override
    public void loadNext() {
        if (!"-1".equals(this.lastTimestamp) && !loading) {
            new AttendVideoTask(this, 3).start(AttendVideoContent.class);
        }
    }
}
