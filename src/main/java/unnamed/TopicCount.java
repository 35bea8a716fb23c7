package unnamed;

import com.belvilor.android.framework.store.model.Topic;

/**
 * 频道和它下面的视频数, 过滤栏按视频数排序用
 */
public class TopicCount {
    public final Topic topic;
    public final int count;

    public TopicCount(Topic topic, int count) {
        this.topic = topic;
        this.count = count;
    }
}
