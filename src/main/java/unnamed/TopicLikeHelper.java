/*
 * Sends topic like state to the server and keeps the local TopicDao table in step.
 * requestTopicLike is the synchronous POST used by the background steps of LikeTopicTask and
 * CancelLikeTopicTask. The likeTopic and cancelLikeTopic overloads fill in defaults and start
 * those tasks. syncTopics uploads a summary of every stored topic and saves the topics the server
 * returns; because its POST is synchronous, it must run off the UI thread.
 */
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

    public static String requestTopicLike(int action, String cid, int recommTopicSize, boolean activeLike) {
        // An empty cid skips the request and returns null, which LikeTopicTask passes on as its
        // result.
        if (TextUtils.isEmpty(cid)) {
            return null;
        }
        ArrayMap arrayMap = new ArrayMap();
        arrayMap.put("cid", cid);
        arrayMap.put("action", String.valueOf(action));
        arrayMap.put("recommtopicsize", String.valueOf(recommTopicSize));
        arrayMap.put("activeLike", String.valueOf(activeLike));
        // Adds the shared request parameters to the same map before posting.
        RequestParams.append(arrayMap);
        return HttpUtils.getInstance().post(ServerConfig.getInstance().topicLikeUrl, arrayMap);
    }

    public static void likeTopic(Topic topic, boolean showSuccessToast, String refer, String referCid, boolean showToast) {
        // By default recommendations are requested and there is no listener.
        likeTopic(topic, showSuccessToast, true, null, refer, referCid, showToast);
    }

    public static void likeTopic(Topic topic, boolean showSuccessToast, String refer) {
        // With no showToast argument, the toast flag defaults to false.
        likeTopic(topic, showSuccessToast, refer, false);
    }

    public static void likeTopic(Topic topic, boolean showSuccessToast, String refer, boolean showToast) {
        // referCid defaults to an empty string here and in the next overload.
        likeTopic(topic, showSuccessToast, true, null, refer, "", showToast);
    }

    public static void likeTopic(Topic topic, boolean showSuccessToast, boolean requestRecommend, String refer, boolean showToast) {
        likeTopic(topic, showSuccessToast, requestRecommend, null, refer, "", showToast);
    }

    public static void likeTopic(Topic topic, boolean showSuccessToast, boolean requestRecommend, OnTopicLikedListener listener, String refer, String referCid, boolean showToast) {
        AsyncTask likeTopicTask = new LikeTopicTask(topic, requestRecommend, listener, showToast, showSuccessToast, refer, referCid);
        Void[] voidArr = new Void[0];
        // AsyncTask.execute must be called from the UI thread, so every likeTopic overload shares
        // that requirement.
        likeTopicTask.execute(voidArr);
    }

    public static void cancelLikeTopic(Topic topic, boolean showToast, String refer) {
        // By default the cancel is sent to the server, with no listener and an empty referCid.
        cancelLikeTopic(topic, showToast, true, null, refer, "");
    }

    public static void cancelLikeTopic(Topic topic, boolean showToast, String refer, String referCid) {
        cancelLikeTopic(topic, showToast, true, null, refer, referCid);
    }

    public static void cancelLikeTopic(Topic topic, boolean showToast, boolean sendCancel, OnTopicLikedListener listener, String refer, String referCid) {
        AsyncTask cancelLikeTopicTask = new CancelLikeTopicTask(topic, sendCancel, showToast, refer, referCid, listener);
        Void[] voidArr = new Void[0];
        cancelLikeTopicTask.execute(voidArr);
    }

    /**
     * Class-level locking keeps two syncs from interleaving their uploads and saves.
     */
    public static synchronized void syncTopics(boolean isSyncTranPlaylist) {
        synchronized (TopicLikeHelper.class) {
            ArrayMap arrayMap = new ArrayMap(1);
            arrayMap.put("list", buildTopicState());
            RequestParams.append(arrayMap);
            String response = HttpUtils.getInstance().post(ServerConfig.getInstance().topicSyncUrl, arrayMap);
            if (!TextUtils.isEmpty(response)) {
                TopicContent topicContent = JsonUtil.fromJson(response, TopicContent.class);
                if (topicContent != null && !CollectionUtils.isEmpty(topicContent.topics)) {
                    for (Topic topic : topicContent.topics) {
                        // A server status of 0 is stored as 2, the status a local cancel writes;
                        // buildTopicState maps 2 back to 0 on upload.
                        if (topic.status == 0) {
                            topic.status = 2;
                        }
                        DaoFactory.getDao(TopicDao.class).save(topic);
                    }
                    // The raw response is kept in preferences only when requested and when it has
                    // a non-empty tranPlaylists list.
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
            // With no stored topics, the list parameter is sent empty.
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (Topic topic : topics) {
            stringBuilder.append(topic.cid).append(":");
            // Status 2 is sent as 0. For example, cid a1 with status 2, ver 4 and seq 9 becomes
            // a1:0:4:9;
            stringBuilder.append(topic.status == 2 ? 0 : topic.status).append(":");
            stringBuilder.append(topic.ver).append(":");
            stringBuilder.append(topic.seq).append(";");
        }
        return stringBuilder.toString();
    }
}
