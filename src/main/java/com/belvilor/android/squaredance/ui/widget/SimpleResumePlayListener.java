/*
 * Dialog button listener that resumes a stream paused by the network-change receiver: it turns the
 * stored pause timestamp into the pause length, restarts the player and seeks back to the saved
 * position.
 */
package com.belvilor.android.squaredance.ui.widget;

import android.content.DialogInterface;

class SimpleResumePlayListener implements DialogInterface.OnClickListener {
	final SimplePlayView.NetworkChangeReceiver receiver;

	SimpleResumePlayListener(SimplePlayView.NetworkChangeReceiver receiver) {
		this.receiver = receiver;
	}

	public void onClick(DialogInterface dialog, int id) {
		receiver.playView.mPauseTime = System.currentTimeMillis() - receiver.playView.mPauseTime;
		receiver.playView.mVideoView.start();
		receiver.playView.mVideoView.seekTo(receiver.playView.mStopDuration);
	}
}
