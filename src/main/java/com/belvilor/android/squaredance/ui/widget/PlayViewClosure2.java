package com.belvilor.android.squaredance.ui.widget;

import android.content.DialogInterface;

import unnamed.AnalyticsTracker;

class PlayViewClosure2 implements DialogInterface.OnClickListener {
    final PlayView playView;

    PlayViewClosure2(PlayView paramPlayView) {
        this.playView = paramPlayView;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        AnalyticsTracker.getInstance().track("plw", new String[]{"wid:" + this.playView.mCurVideo.wid, "seq:" + this.playView.mCurVideo.sequenceId, "ctag:" + this.playView.mCurVideo.ctag, "wait:1"});
        this.playView.downloadPlay();
    }
}
