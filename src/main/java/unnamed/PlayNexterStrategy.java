/*
 * Base for strategies that turn a play fragment into a next-video config, kept in config.
 */
package unnamed;

import com.belvilor.android.squaredance.ui.fragments.BasePlayFragment;

public abstract class PlayNexterStrategy {

    protected NextVideoController config;

    public abstract NextVideoController createConfig(BasePlayFragment fragment);
}
