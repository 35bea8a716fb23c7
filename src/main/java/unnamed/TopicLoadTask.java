/*
 * Fetches the topic configuration from the server's topic URL and caches it in the shared
 * TopicManager state and in preferences. Auth failures and errors leave both unchanged.
 */
package unnamed;

import com.belvilor.android.squaredance.content.TopicContent;

class TopicLoadTask extends BaseConfigTask {

  final TopicManager topicManager;

  TopicLoadTask(TopicManager topicManager) {
    this.topicManager = topicManager;
  }

  @Override
  protected void onAuthFailure(int statusCode) {

  }

  @Override
  protected void onSuccess(String resObj) {
    String strData = (String) resObj;
    saveTopics(strData);
  }

  @Override
  protected void onError(int statusCode, ApiError obj) {

  }

  @Override
  protected String generalUrl() {
    RequestParams params = new RequestParams();
    String url = ServerConfig.getInstance().buildUrl(params.build(), ServerConfig.getInstance().topicUrl);
    return url;
  }

  /**
   * The raw string is stored in "topic_show_flag" so TopicManager can rebuild content after a
   * restart. Empty responses are ignored.
   */
  protected void saveTopics(String strData) {
    if (!StringUtils2.isEmpty(strData)) {
      PreferenceUtils.putString("topic_show_flag", strData);
      TopicManager.content = JsonUtil.fromJson(strData, TopicContent.class);
    }
  }

}
