/*
 * Dialog button handler that restarts playback with startPlay(false). When built with the
 * analytics flag it first logs a "pes" event with the video's wid, sequence and ctag plus "try:1",
 * matching GiveUpPlayListener's "try:0".
 */
package com.belvilor.android.squaredance.ui.widget;

import android.content.DialogInterface;

import com.belvilor.android.framework.analytics.Analytics;

class RetryPlayListener implements DialogInterface.OnClickListener {
    final boolean analytics;
    final PlayView playView;

    RetryPlayListener(PlayView playView, boolean analytics) {
        this.playView = playView;
        this.analytics = analytics;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // mCurVideo is read directly, so it must be set whenever the flag is true.
        if (this.analytics) {
            Analytics.getInstance().event("pes",
                    new String[]{"wid:" + this.playView.mCurVideo.wid, "seq:" + this.playView.mCurVideo.sequenceId,
                            "ctag:" + this.playView.mCurVideo.ctag, "try:1"});
        }
        this.playView.startPlay(false);
    }
}
