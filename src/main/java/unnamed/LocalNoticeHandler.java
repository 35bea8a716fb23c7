package unnamed;

import com.belvilor.android.framework.analytics.Analytics;

import android.content.Context;
import android.content.Intent;

import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.HisVideo;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.squaredance.content.PushMessageContent;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * 8:00--22:00 selection
 * remind to watch the video
 * 
 */
public class LocalNoticeHandler extends PushNotifier {

	private static final String LOCAL_NOTICE_FLAG_KEY = "flag_local_notice";

	@Override
	public void handleIntent(Context context, Intent intent) {
		// Proceeds from 8:00 through 22:59, because hour 22 passes this check.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (hour < 8 || hour > 22) {
			return;
		}

		// Allows at most one notice per day. The date is stored only after a notification is
		// shown, so a day without one can retry.
		String date = DateUtil.getCurrentDate();
		String flagRcmdDate = PreferenceUtils.getString(LOCAL_NOTICE_FLAG_KEY, null);
		if (flagRcmdDate != null && flagRcmdDate.equals(date)) {
			return;
		}

		List<ZeromVideo> zeromVideos = DaoFactory.getDao(ZeromVideoDao.class).getAll(true);
		if (CollectionUtils.isEmpty(zeromVideos)) {
			return;
		}
		
		ZeromVideo notifyVideo = null;
		// Picks the first video that is absent from watch history and whose cover is already in
		// the image cache.
		for (ZeromVideo videoItem : zeromVideos) {
			HisVideo hvi = DaoFactory.getDao(HisVideoDao.class).getForEq(HisVideo.class, "wid", videoItem.wid);
			if (hvi != null) {
				continue;
			}
			if (ImageLoader.getCachedFile(videoItem.imgUrl) == null) {
				continue;
			}
			notifyVideo = videoItem;
			break;
		}

		if (notifyVideo != null) {
			PushMessageContent pushMessageContent = new PushMessageContent();
			pushMessageContent.notifyVideo = notifyVideo;
			pushMessageContent.ctag = notifyVideo.ctag;
			pushMessageContent.wid = notifyVideo.wid;
			pushMessageContent.refer = "pnlv";
			if (showNotification(pushMessageContent, context)) {
				// 小菊花显示
				BadgeUpdater.updateBadge(context);
				PreferenceUtils.putString(LOCAL_NOTICE_FLAG_KEY, date);
				// 视频提醒展现Log
				Analytics.getInstance().event("slv", new String[] { "v:" + pushMessageContent.wid, "type:pnlv", "ctag:" + pushMessageContent.ctag });
			}
		}
	}
}
