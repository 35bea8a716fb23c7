/*
 * Keeps the open PlayActivity up to date with topic and playlist broadcasts. A playlist update
 * makes the fragment in frame_relate_video refresh its header like state. A delete, save or change
 * of a topic refreshes the topic view of the play view, but only once the player exists.
 */
package com.belvilor.android.squaredance.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.fragments.RelateVideoFragment;

class TopicLikeReceiver extends BroadcastReceiver {
	final PlayActivity activity;
	
	TopicLikeReceiver(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("action_playlist_update".equals(action)){
			RelateVideoFragment fragment = (RelateVideoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_relate_video);
			if (fragment != null) {
				fragment.updateHeaderLikeStatus();
			}
		} else if("action_delete_topic".equals(action)
				|| "action_save_topic".equals(action)
				|| "action_change_topic".equals(action)){
			// mPlayer is null until the activity finishes its setup, so topic broadcasts that
			// arrive earlier are dropped.
			if(activity.mPlayer != null){
				activity.mPlayer.getPlayView().mTopicView.refresh();
			}
		}
	}
}
