package com.belvilor.android.squaredance.ui.widget;

import android.content.DialogInterface;

class StopPlayListener implements DialogInterface.OnClickListener {
    final NetworkChangeReceiver receiver;

    StopPlayListener(NetworkChangeReceiver paramNetworkChangeReceiver) {
        this.receiver = paramNetworkChangeReceiver;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.receiver.playView.mPlayer.stop(true);
    }
}
