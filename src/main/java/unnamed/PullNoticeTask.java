package unnamed;

import com.belvilor.android.framework.analytics.Analytics;

import android.content.Context;

import com.belvilor.android.squaredance.content.PushMessageContent;

class PullNoticeTask extends BaseRequestTask {
	final PullReceiver owner;
	final Context context;

	PullNoticeTask(PullReceiver owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	protected String generalUrl() {
		RequestParams params = new RequestParams();
		params.put("size", 10);
		return ServerConfig.getInstance().buildUrl(params.build(), ServerConfig.getInstance().pullNoticeUrl);
	}

	@Override
	protected void onAuthFailure(int errorCode) {
	}

	@Override
	protected void onSuccess(Object o) {
		showPullNotice((PullNoticeContent) o);
	}

	@Override
	protected void onError(int errorCode, ApiError error) {
	}

	/**
	 * Nothing happens without videos, even if topics came. Topics are saved before the
	 * notification is shown, whether or not it appears, and only the first video is notified.
	 */
	protected void showPullNotice(PullNoticeContent content) {
		if (content == null || CollectionUtils.isEmpty(content.videos)) {
			return;
		}
		if (!CollectionUtils.isEmpty(content.topics)) {
			TopicHelper.saveTopics(content.topics, true);
		}
		PushMessageContent pushMessageContent = new PushMessageContent();
		pushMessageContent.notifyVideo = content.videos.get(0);
		pushMessageContent.ctag = pushMessageContent.notifyVideo.ctag;
		pushMessageContent.wid = pushMessageContent.notifyVideo.wid;
		pushMessageContent.refer = "pnpv";
		if (owner.showNotification(pushMessageContent, context)) {
			// 小菊花显示
			BadgeUpdater.updateBadge(context);
			// Recorded only when the notification was actually shown.
			PreferenceUtils.putString(PullReceiver.PULL_NOTICE_TIME_KEY, DateUtil.getCurrentDate());
			// 视频提醒展现Log
			Analytics.getInstance().event("slv", new String[] { "v:" + pushMessageContent.wid, "type:pnpv", "ctag:" + pushMessageContent.ctag });
		}
	}
}
