package unnamed;

import com.belvilor.android.framework.store.dao.TopicDao;
import com.belvilor.android.framework.store.model.Topic;

import java.util.List;

/**
 * 应答里带的话题存入本地话题表(卡片按 cid 从表里取话题)
 */
public class TopicHelper {

    /**
     * @param update true 时已有的话题也用应答刷新(喜欢状态以本地为准), false 时只存本地没有的
     */
    public static void saveTopics(List<Topic> topics, boolean update) {
        if (CollectionUtils.isEmpty(topics)) {
            return;
        }
        TopicDao dao = DaoFactory.getDao(TopicDao.class);
        if (!update) {
            dao.saveTopic(topics);
            return;
        }
        for (Topic topic : topics) {
            Topic local = dao.load(topic.cid);
            if (local != null) {
                topic.status = local.status;
                topic.ver = local.ver;
                topic.seq = local.seq;
                topic.liked = local.liked;
            }
            dao.saveOrUpdate(topic);
        }
    }
}
