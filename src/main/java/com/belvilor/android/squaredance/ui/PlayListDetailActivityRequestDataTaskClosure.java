package com.belvilor.android.squaredance.ui;

import com.belvilor.android.squaredance.ui.PlayListDetailActivity.RequestDataTask;

class PlayListDetailActivityRequestDataTaskClosure implements Runnable {
	final RequestDataTask task;

	PlayListDetailActivityRequestDataTaskClosure(RequestDataTask requestdatatask) {
		task = requestdatatask;
	}

	@Override
	public void run() {
		if (task.activity.mListView.isFooterShown()) {
			task.activity.onMore();
		}
	}
}
