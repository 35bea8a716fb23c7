/*
 * Builds the next-video config from the related-video fragment, setting mode 1 whenever the
 * fragment exists, even if it yields no video.
 */
package unnamed;

import com.belvilor.android.squaredance.ui.fragments.BasePlayFragment;

public class RelatedPlayNexterStrategy extends PlayNexterStrategy {

    @Override
    public NextVideoController createConfig(BasePlayFragment fragment) {
        config = new NextVideoController();
        if (fragment != null) {
            config.video = fragment.getPlayNexter();
            config.mode = 1;
        }
        return config;
    }
}
