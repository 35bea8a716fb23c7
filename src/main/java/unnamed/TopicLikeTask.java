package unnamed;

import com.belvilor.android.framework.store.model.Topic;

/**
 * 启动时: 喜欢渠道参数里带的频道(tid=cid,cid), 然后和服务器同步喜欢的频道
 */
class TopicLikeTask implements Runnable {
    final String[] topicParam;

    TopicLikeTask(LaunchParamHandler handler, String[] topicParam) {
        this.topicParam = topicParam;
    }

    @Override
    public void run() {
        if (topicParam != null && topicParam.length >= 2) {
            for (String cid : topicParam[1].split(",")) {
                if (StringUtils2.isNotBlank(cid)) {
                    Topic topic = new Topic();
                    topic.cid = cid;
                    new LikeTopicTask(topic, false, null, false, false, "", "").likeTopicInBackground();
                }
            }
            PreferenceUtils.putBoolean("has_topic_liked", true);
        }
        TopicLikeHelper.syncTopics(true);
    }
}
