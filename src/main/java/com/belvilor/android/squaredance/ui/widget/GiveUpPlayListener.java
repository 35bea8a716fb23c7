/*
 * Dialog button handler that stops the shared player with stop(true). When built with the
 * analytics flag it first logs a "pes" event with the current video's wid, sequence and ctag plus
 * "try:0".
 */
package com.belvilor.android.squaredance.ui.widget;

import android.content.DialogInterface;

import com.belvilor.android.framework.analytics.Analytics;

class GiveUpPlayListener implements DialogInterface.OnClickListener {
    final boolean analytics;
    final PlayView playView;

    GiveUpPlayListener(PlayView playView, boolean analytics) {
        this.playView = playView;
        this.analytics = analytics;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // mCurVideo is read with no null check, so a current video must be set whenever the flag
        // is true.
        if (analytics) {
            Analytics.getInstance().event("pes",
                    new String[]{"wid:" + playView.mCurVideo.wid, "seq:" + playView.mCurVideo.sequenceId,
                            "ctag:" + playView.mCurVideo.ctag, "try:0"});
        }
        playView.mPlayer.stop(true);
    }
}
