/*
 * Shows a non-cancelable dialog of the topics named by the map's keys. Each key is looked up in
 * TopicDao and unknown IDs are dropped; every found topic is liked under the home stat key and
 * listed in a card adapter with clicks and like buttons off. The map's play-list values are never
 * read.
 */
package unnamed;

import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.squaredance.ui.BaseActivity;
import com.belvilor.android.squaredance.ui.adapters.CardScrollTopicAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConvertedTopicsPresenter {
    private BaseActivity activity;

    public ConvertedTopicsPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    public void showConvertedDialog(Map<String, List<PlayList>> convertedTopics) {
        List<Topic> topicList = new ArrayList<>(convertedTopics.size());
        // For example, three keys with one missing from storage yield two cards; if no key
        // resolves, no dialog appears.
        for (String topicId : convertedTopics.keySet()) {
            Topic topic = DaoFactory.getDao(TopicDao.class).load(topicId);
            if (topic != null) {
                topicList.add(topic);
            }
        }
        if (!CollectionUtils.isEmpty(topicList)) {
            for (Topic topic : topicList) {
                TopicLikeHelper.likeTopic(topic, false, StatKeys.PHOME);
            }
            CardScrollTopicAdapter csta = new CardScrollTopicAdapter(this.activity, StatKeys.PHOME);
            csta.setList(topicList);
            csta.setClickable(false);
            csta.hideLike();
            ListDialogBuilder listDialogBuilder = new ListDialogBuilder(this.activity);
            listDialogBuilder.setCancelable(false);
            listDialogBuilder.setTitle("以下频道已转为趣单");
            listDialogBuilder.setMessage("到“关注”查看");
            listDialogBuilder.setAdapter(csta);
            listDialogBuilder.setButton("知道了",
                    new ConvertedTopicsDialogListener(this));
            // Skips showing when the activity is closing, since the dialog would need a window
            // that is going away.
            if (!this.activity.isFinishing()) {
                listDialogBuilder.create().show();
            }
        }
    }
}
