/*
 * Wraps a deferred smooth scroll of a playlist header view's video list to its current video
 * position, for posting to a queue.
 */
package unnamed;

import com.belvilor.android.squaredance.player.view.PlayListHeaderView;

public class PlayListSmoothScrollRunnable implements Runnable {
    final PlayListHeaderView playListView;

    public PlayListSmoothScrollRunnable(PlayListHeaderView view) {
        playListView = view;
    }

    @Override
    public void run() {
        playListView.videoList.smoothScrollToPosition(playListView.getCurVideoPos());
    }
}
