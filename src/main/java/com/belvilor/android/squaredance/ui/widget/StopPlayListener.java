/*
 * Dialog button handler for NetworkChangeReceiver's dialog. It stops the player with stop(true)
 * and logs nothing, unlike MobilePlayStopListener.
 */
package com.belvilor.android.squaredance.ui.widget;

import android.content.DialogInterface;

class StopPlayListener implements DialogInterface.OnClickListener {
    final NetworkChangeReceiver receiver;

    StopPlayListener(NetworkChangeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.receiver.playView.mPlayer.stop(true);
    }
}
