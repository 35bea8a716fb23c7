/*
 * Runnable that resolves the current video at mVideoResolu, through parseByType or parse depending
 * on the flag, and then calls playBuffer on the PlayView.
 */
package com.belvilor.android.squaredance.ui.widget;

class ParsePlayUrlRunnable implements Runnable {
    final boolean byType;
    final PlayView playView;

    ParsePlayUrlRunnable(PlayView playView, boolean byType) {
        this.playView = playView;
        this.byType = byType;
    }

    @Override
    public void run() {
        if (byType) {
            this.playView.parser.parseByType(this.playView.mCurVideo, this.playView.mVideoResolu, true);
        } else {
            this.playView.parser.parse(this.playView.mCurVideo, this.playView.mVideoResolu, true);
        }
        // playBuffer runs on the same thread right after the parse call returns.
        this.playView.playBuffer();
    }
}
