package com.belvilor.android.squaredance.ui;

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
