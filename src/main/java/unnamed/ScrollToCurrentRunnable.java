/*
 * Wraps an immediate, unanimated scroll of a header view's video list to its current video
 * position, for posting to a queue.
 */
package unnamed;

import com.belvilor.android.squaredance.player.view.AbstractPlayHeaderView;

public class ScrollToCurrentRunnable implements Runnable {
    final AbstractPlayHeaderView headerView;

    public ScrollToCurrentRunnable(AbstractPlayHeaderView view) {
        headerView = view;
    }

    @Override
    public void run() {
        headerView.videoList.scrollToPosition(headerView.getCurVideoPos());
    }
}
