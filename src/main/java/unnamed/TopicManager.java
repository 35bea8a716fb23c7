/*
 * Holds the topic configuration in one static field shared with TopicLoadTask. The readers fill
 * that field lazily from the "topic_show_flag" preference when it is still null and give empty or
 * false results when nothing is stored.
 */
package unnamed;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.squaredance.content.TopicContent;

import java.util.Collections;
import java.util.List;

public class TopicManager {

  /**
   * Shared cache; written by TopicLoadTask.saveTopics and read or lazily filled by the static
   * methods here.
   */
  public static TopicContent content;

  public void loadTopicsAsync() {
    new TopicLoadTask(this).start();
  }

  /**
   * Parses the stored string only on first use. If parsing yields null, the next call tries again,
   * and this call returns an empty list.
   */
  public static List<Topic> getTopics() {
    if (content == null) {
      String topicStr = PreferenceUtils.getString("topic_show_flag", "");
      if (StringUtils2.isEmpty(topicStr)) {
        return Collections.emptyList();
      } else {
        content = JsonUtil.fromJson(topicStr, TopicContent.class);
      }
    }
    return content != null ? content.topics : Collections.emptyList();
  }

  /**
   * Empty topics, a missing stored config, or a config with no children all give false; otherwise
   * it is a plain membership test on the children list.
   */
  public static boolean containsChild(String topic) {
    if (StringUtils2.isEmpty(topic)) {
      return false;
    }
    if (content == null) {
      String topicStr = PreferenceUtils.getString("topic_show_flag", "");
      if (StringUtils2.isEmpty(topicStr)) {
        return false;
      } else {
        content = JsonUtil.fromJson(topicStr, TopicContent.class);
      }
    }
    if (content != null && !CollectionUtils.isEmpty(content.children)) {
      return content.children.contains(topic);
    }
    return false;
  }

}
