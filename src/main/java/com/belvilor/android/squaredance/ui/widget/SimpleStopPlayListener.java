/*
 * Dialog button listener that ends playback after the network-change prompt: it stops the player,
 * clears its segments and drops the keep-screen-on flag, leaving the saved position and pause time
 * unchanged.
 */
package com.belvilor.android.squaredance.ui.widget;

import android.content.DialogInterface;
import android.view.WindowManager;

class SimpleStopPlayListener implements DialogInterface.OnClickListener {
	final SimplePlayView.NetworkChangeReceiver receiver;

	SimpleStopPlayListener(SimplePlayView.NetworkChangeReceiver receiver) {
		this.receiver = receiver;
	}

	public void onClick(DialogInterface dialog, int which) {
		receiver.playView.mVideoView.stopPlayback();
		receiver.playView.mVideoView.setVideoSegments(null, null);
		receiver.playView.mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
