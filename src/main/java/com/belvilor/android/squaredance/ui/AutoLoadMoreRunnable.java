/*
 * Delayed callback posted after the first playlist page loads; it requests the next page only
 * while the list footer is showing.
 */
package com.belvilor.android.squaredance.ui;

import com.belvilor.android.squaredance.ui.PlayListDetailActivity.RequestDataTask;

class AutoLoadMoreRunnable implements Runnable {
	final RequestDataTask task;

	AutoLoadMoreRunnable(RequestDataTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.activity.mListView.isFooterShown()) {
			task.activity.onMore();
		}
	}
}
