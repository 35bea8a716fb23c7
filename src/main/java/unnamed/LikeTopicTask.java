/*
 * Likes a topic. The background step updates the local topic record and saves it, then optionally
 * posts the like to the server and returns the raw response. The UI-thread step shows a toast,
 * logs the ltc event and passes any recommended topics to the listener. Unlike the cancel task,
 * the database work here runs in doInBackground.
 */
package unnamed;

import com.belvilor.android.framework.analytics.Analytics;

import android.os.AsyncTask;
import android.widget.Toast;

import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.WaquApplication;
import com.belvilor.android.squaredance.content.TopicLikeContent;
import com.belvilor.android.squaredance.ui.extendviews.OnTopicLikedListener;

import java.util.List;

final class LikeTopicTask extends AsyncTask {
    final Topic topic;
    final boolean requestRecommend;
    final OnTopicLikedListener listener;
    final boolean showToast;
    final boolean showSuccessToast;
    final String refer;
    final String referCid;

    LikeTopicTask(Topic topic, boolean requestRecommend, OnTopicLikedListener listener, boolean showToast, boolean showSuccessToast, String refer, String referCid) {
        this.topic = topic;
        this.requestRecommend = requestRecommend;
        this.listener = listener;
        this.showToast = showToast;
        this.showSuccessToast = showSuccessToast;
        this.refer = refer;
        this.referCid = referCid;
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return likeTopicInBackground((Void[]) objArr);
    }

    @Override
    protected void onPostExecute(Object obj) {
        onLikeResult((String) obj);
    }

    protected String likeTopicInBackground(Void... voidArr) {
        topic.liked = true;
        topic.status = 1;
        Topic topic2 = (Topic) DaoFactory.getDao(TopicDao.class).getForEq(Topic.class, "cid", topic.cid);
        // The version is one past the stored row (a stored 3 gives 4), or 1 when no row exists.
        topic.ver = topic2 == null ? 1 : topic2.ver + 1;
        List sortedTopics = DaoFactory.getDao(TopicDao.class).findAll();
        // Places the topic ahead of the first topic findAll returns: if that topic's seq is 10,
        // this one gets 9; with no stored topics it gets 0.
        topic.seq = CollectionUtils.isEmpty(sortedTopics) ? 0 : ((Topic) sortedTopics.get(0)).seq - 1;
        DaoFactory.getDao(TopicDao.class).save(topic);
        if (requestRecommend) {
            // Five recommended topics are requested only when a listener exists to receive them;
            // otherwise the count is zero.
            return TopicLikeHelper.requestTopicLike(1, topic.cid, listener != null ? 5 : 0, showToast);
        }
        // Without a server request, onLikeResult receives null.
        return null;
    }

    protected void onLikeResult(String str) {
        if (showSuccessToast) {
            CollectionUtils.showToast(WaquApplication.getInstance(), R.string.topic_like_success_recomm, Toast.LENGTH_SHORT);
        }
        Analytics tracker = Analytics.getInstance();
        String[] strArr = new String[3];
        strArr[0] = "tid:" + topic.cid;
        strArr[1] = "refer:" + refer;
        StringBuilder stringBuilder = new StringBuilder();
        Object obj = referCid;
        if (StringUtils2.isEmpty(referCid)) {
            obj = "";
        }
        strArr[2] = stringBuilder.append("referCid:").append(obj).toString();
        tracker.event("ltc", strArr);
        if (listener != null) {
            // A response that parses to null gives the listener a null recommendation list.
            TopicLikeContent topicLikeContent = JsonUtil.fromJson(str, TopicLikeContent.class);
            listener.onTopicLiked(topic, topicLikeContent == null ? null : topicLikeContent.recomm_topics);
        }
    }
}
