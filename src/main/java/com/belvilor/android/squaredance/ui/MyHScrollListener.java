/*
 * Mirrors horizontal scrolling between the two topic strips of a KeptBaseActivity, so the in-list
 * header and its cover overlay always show the same offset.
 */
package com.belvilor.android.squaredance.ui;

import android.view.View;

import com.belvilor.android.squaredance.ui.extendviews.HListView;

public class MyHScrollListener implements HListView.OnHScrollListener {
	final KeptBaseActivity activity;
	public MyHScrollListener(KeptBaseActivity activity){
		this.activity=activity;
	}

	@Override
	public void onHScroll(View view, int X, int Y) {
          // Scrolls from any other view are ignored.
          if(view == activity.mHeaderView.mTopicListView){
			  activity.mCoverHeaderView.mTopicListView.scrollTo(X, Y);
          }else if(view == activity.mCoverHeaderView.mTopicListView){
			  activity.mHeaderView.mTopicListView.scrollTo(X, Y);
          }
	}
}
