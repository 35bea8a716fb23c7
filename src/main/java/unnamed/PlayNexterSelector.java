/*
 * Picks the source of the next video from the network type: types 0 and 1 use the related-video
 * fragment with its strategy, and any other type uses the local-video fragment. The fragment is
 * looked up by container id on each call and may be null, which each strategy handles by returning
 * a config with no video.
 */
package unnamed;

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.PlayActivity;
import com.belvilor.android.squaredance.ui.fragments.BasePlayFragment;

public class PlayNexterSelector {

    private PlayNexterStrategy localStrategy;
    private PlayNexterStrategy relatedStrategy;
    private PlayActivity activity;

    public PlayNexterSelector(PlayActivity activity) {
        localStrategy = new LocalPlayNexterStrategy();
        relatedStrategy = new RelatedPlayNexterStrategy();
        this.activity = activity;
    }

    public NextVideoController getNexterConfig() {
        NextVideoController controller = null;
        switch (NetworkUtils.getNetworkType()) {
            // Case 0 has no body and falls through to case 1.
            case 0:

            case 1:
                BasePlayFragment relatedFragment = (BasePlayFragment) activity
                        .getSupportFragmentManager().findFragmentById(
                                R.id.frame_relate_video);
                controller = relatedStrategy.createConfig(relatedFragment);
                break;

            default:
                BasePlayFragment localFragment = (BasePlayFragment) activity
                        .getSupportFragmentManager().findFragmentById(
                                R.id.frame_local_video);
                controller = localStrategy.createConfig(localFragment);
                break;
        }
        return controller;
    }
}
