package unnamed;

import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.model.HisVideo;

import java.util.Set;

/**
 * 观看历史的更新和删除
 */
public class HistoryUpdater {

    /** 记下续播点、看到的最长时长和观看时间 */
    public static void update(HisVideo video) {
        DaoFactory.getDao(HisVideoDao.class).update(video);
    }

    /** 删掉选中的历史(元素是 HisVideo) */
    public static void remove(Set<?> videos) {
        for (Object video : videos) {
            removeHistory((HisVideo) video);
        }
    }

    public static void removeHistory(HisVideo video) {
        DaoFactory.getDao(HisVideoDao.class).delete(video);
    }
}
