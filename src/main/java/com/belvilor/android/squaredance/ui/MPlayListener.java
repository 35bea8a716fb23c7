/*
 * Passes player events back to the PlayActivity that created it. A screen-mode change resets the
 * sticky video of the fragment in frame_relate_video and, for mode 1, refreshes its ad data; this
 * is skipped once the activity is finishing. A play-end report of true closes the activity.
 */
package com.belvilor.android.squaredance.ui;

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.fragments.RelateVideoFragment;

import unnamed.PlayEventListener;

class MPlayListener implements PlayEventListener {
	final PlayActivity activity;
	
	MPlayListener(PlayActivity activity) {
		this.activity = activity;
	}
	/**
	 * 播放模式变化
	 * 
	 * @param mode
	 */
	@Override
	public void onScreenModeChange(int mode) {
		if (!activity.isFinishing()) {
			RelateVideoFragment relate = (RelateVideoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_relate_video);
			if (relate != null) {
				relate.resetStickyVideo(mode);
			}
			if (mode == 1 && relate != null) {
				relate.refreshAdData();
			}
		}
	}

	@Override
	public void onStartPlay() {
	}

	@Override
	public void onPlayEnd(boolean end) {
		if (end) {
			activity.finish();
		}
	}
}
