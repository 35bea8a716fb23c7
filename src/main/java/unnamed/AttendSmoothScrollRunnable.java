/*
 * Wraps a deferred smooth scroll of an attend header view's video list to that view's current
 * video position, for posting to a queue.
 */
package unnamed;

import com.belvilor.android.squaredance.player.view.AttendHeaderView;

public class AttendSmoothScrollRunnable implements Runnable {
    final AttendHeaderView attendView;

    public AttendSmoothScrollRunnable(AttendHeaderView view) {
        attendView = view;
    }

    @Override
    public void run() {
        attendView.videoList.smoothScrollToPosition(attendView.getCurVideoPos());
    }
}
