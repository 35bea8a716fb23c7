/*
 * Builds the next-video config from the local-video fragment, setting mode 3 and flag 1 only when
 * the fragment yields a video.
 */
package unnamed;

import com.belvilor.android.squaredance.ui.fragments.BasePlayFragment;

public class LocalPlayNexterStrategy extends PlayNexterStrategy {

    @Override
    public NextVideoController createConfig(BasePlayFragment fragment) {
        config = new NextVideoController();
        if (fragment != null) {
            config.video = fragment.getPlayNexter();
        }
        if (config.video != null) {
            config.mode = 3;
            config.flag = 1;
        }
        return config;
    }
}
