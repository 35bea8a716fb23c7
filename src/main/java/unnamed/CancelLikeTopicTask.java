/*
 * Un-likes a topic in three AsyncTask stages. onPreExecute runs on the UI thread: it marks the
 * topic as not liked with status 2, bumps its version past the stored copy and saves it to
 * TopicDao. doInBackground then optionally posts the cancel to the server. onPostExecute shows a
 * toast, logs the ultc analytics event and calls the listener. The local record changes before the
 * server is asked, and the background step always reports true.
 */
package unnamed;

import com.belvilor.android.framework.analytics.Analytics;

import android.os.AsyncTask;
import android.widget.Toast;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.WaquApplication;
import com.belvilor.android.squaredance.ui.extendviews.OnTopicLikedListener;

final class CancelLikeTopicTask extends AsyncTask {
    final Topic topic;
    final boolean sendCancel;
    final boolean showToast;
    final String refer;
    final String referCid;
    final OnTopicLikedListener listener;

    CancelLikeTopicTask(Topic topic, boolean sendCancel, boolean showToast, String refer, String referCid, OnTopicLikedListener listener) {
        this.topic = topic;
        this.sendCancel = sendCancel;
        this.showToast = showToast;
        this.refer = refer;
        this.referCid = referCid;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return cancelTopicInBackground((Void[]) objArr);
    }

    @Override
    protected void onPostExecute(Object obj) {
        onCancelResult((Boolean) obj);
    }

    @Override
    protected void onPreExecute() {
        topic.liked = false;
        topic.status = 2;
        Topic topic2 = (Topic) DaoFactory.getDao(TopicDao.class).getForEq(Topic.class, "cid", topic.cid);
        // The version is one past the stored row, so a stored ver of 3 gives 4; a topic with no
        // stored row starts at 1.
        topic.ver = topic2 == null ? 1 : topic2.ver + 1;
        DaoFactory.getDao(TopicDao.class).save(topic);
    }

    protected Boolean cancelTopicInBackground(Void... voidArr) {
        if (sendCancel) {
            // Action 0 cancels the like and requests no recommendations; the server response is
            // discarded.
            TopicLikeHelper.requestTopicLike(0, topic.cid, 0, true);
        }
        return Boolean.valueOf(true);
    }

    protected void onCancelResult(Boolean bool) {
        try {
            Session.getInstance().getUserInfo();
        } catch (SessionException e) {
            ErrorLogger.log(e);
        }
        if (showToast) {
            CollectionUtils.showToast(WaquApplication.getInstance(), R.string.cancel_like_success, Toast.LENGTH_SHORT);
        }
        Analytics tracker = Analytics.getInstance();
        String[] strArr = new String[3];
        strArr[0] = "tid:" + topic.cid;
        strArr[1] = "refer:" + refer;
        StringBuilder stringBuilder = new StringBuilder();
        // A referCid that StringUtils2 reports as empty is logged as an empty string after the
        // referCid: prefix.
        Object obj = referCid;
        if (StringUtils2.isEmpty(referCid)) {
            obj = "";
        }
        strArr[2] = stringBuilder.append("referCid:").append(obj).toString();
        tracker.event("ultc", strArr);
        if (listener != null) {
            listener.onCancelLikeTopic();
        }
    }
}
