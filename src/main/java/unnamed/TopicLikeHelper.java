package unnamed;

import android.os.AsyncTask;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.squaredance.content.TopicContent;
import com.belvilor.android.squaredance.ui.extendviews.OnTopicLikedListener;

import java.util.List;

public class TopicLikeHelper {

    public static final int ACTION_CANCEL = 0;
    public static final int ACTION_LIKE = 1;

    public static String requestTopicLike(int i, String str, int i2, boolean z) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        ArrayMap arrayMap = new ArrayMap();
        arrayMap.put("cid", str);
        arrayMap.put("action", String.valueOf(i));
        arrayMap.put("recommtopicsize", String.valueOf(i2));
        arrayMap.put("activeLike", String.valueOf(z));
        RequestParams.append(arrayMap);
        return HttpUtils.getInstance().post(ServerConfig.getInstance().topicLikeUrl, arrayMap);
    }

    public static void likeTopic(Topic topic, boolean z, String str, String str2, boolean z2) {
        likeTopic(topic, z, true, null, str, str2, z2);
    }

    public static void likeTopic(Topic topic, boolean z, String str) {
        likeTopic(topic, z, str, false);
    }

    public static void likeTopic(Topic topic, boolean z, String str, boolean z2) {
        likeTopic(topic, z, true, null, str, "", z2);
    }

    public static void likeTopic(Topic topic, boolean z, boolean z2, String str, boolean z3) {
        likeTopic(topic, z, z2, null, str, "", z3);
    }

    public static void likeTopic(Topic topic, boolean z, boolean z2, OnTopicLikedListener onTopicLikedListener, String str, String str2, boolean z3) {
        AsyncTask likeTopicTask = new LikeTopicTask(topic, z2, onTopicLikedListener, z3, z, str, str2);
        Void[] voidArr = new Void[0];
        likeTopicTask.execute(voidArr);
    }

    public static void cancelLikeTopic(Topic topic, boolean z, String str) {
        cancelLikeTopic(topic, z, true, null, str, "");
    }

    public static void cancelLikeTopic(Topic topic, boolean z, String str, String str2) {
        cancelLikeTopic(topic, z, true, null, str, str2);
    }

    public static void cancelLikeTopic(Topic topic, boolean z, boolean z2, OnTopicLikedListener onTopicLikedListener, String str, String str2) {
        AsyncTask cancelLikeTopicTask = new CancelLikeTopicTask(topic, z2, z, str, str2, onTopicLikedListener);
        Void[] voidArr = new Void[0];
        cancelLikeTopicTask.execute(voidArr);
    }

    public static synchronized void syncTopics(boolean isSyncTranPlaylist) {
        synchronized (TopicLikeHelper.class) {
            ArrayMap arrayMap = new ArrayMap(1);
            arrayMap.put("list", buildTopicState());
            RequestParams.append(arrayMap);
            String response = HttpUtils.getInstance().post(ServerConfig.getInstance().topicSyncUrl, arrayMap);
            if (!TextUtils.isEmpty(response)) {
                TopicContent topicContent = (TopicContent) JsonUtil.fromJson(response, TopicContent.class);
                if (topicContent != null && !CollectionUtils.isEmpty(topicContent.topics)) {
                    for (Topic topic : topicContent.topics) {
                        if (topic.status == 0) {
                            topic.status = 2;
                        }
                        DaoFactory.getDao(TopicDao.class).save(topic);
                    }
                    if (isSyncTranPlaylist && topicContent.tranPlaylists != null && !topicContent.tranPlaylists.isEmpty()) {
                        PreferenceUtils.putString("sync_tran_pl", response);
                    }
                }
            }
        }
    }

    // Each entry: cid:status:ver:seq;
    private static String buildTopicState() {
        List<Topic> topics = DaoFactory.getDao(TopicDao.class).getAll();
        if (CollectionUtils.isEmpty(topics)) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (Topic topic : topics) {
            stringBuilder.append(topic.cid).append(":");
            stringBuilder.append(topic.status == 2 ? 0 : topic.status).append(":");
            stringBuilder.append(topic.ver).append(":");
            stringBuilder.append(topic.seq).append(";");
        }
        return stringBuilder.toString();
    }
}
