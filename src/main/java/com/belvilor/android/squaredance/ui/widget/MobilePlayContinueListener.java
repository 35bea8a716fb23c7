/*
 * Dialog button handler that logs a "plw" event with the current video's wid, sequence, ctag and
 * "wait:1", then starts playback through PlayView.downloadPlay().
 */
package com.belvilor.android.squaredance.ui.widget;

import android.content.DialogInterface;

import com.belvilor.android.framework.analytics.Analytics;

class MobilePlayContinueListener implements DialogInterface.OnClickListener {
    final PlayView playView;

    MobilePlayContinueListener(PlayView playView) {
        this.playView = playView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Analytics.getInstance().event("plw", new String[]{"wid:" + this.playView.mCurVideo.wid, "seq:" + this.playView.mCurVideo.sequenceId, "ctag:" + this.playView.mCurVideo.ctag, "wait:1"});
        // This runs after the event is sent, so the logged fields describe the video that is about
        // to start.
        this.playView.downloadPlay();
    }
}
