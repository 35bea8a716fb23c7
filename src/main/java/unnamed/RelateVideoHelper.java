package unnamed;

import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 播放页的"我的本地视频"
 */
public class RelateVideoHelper {

    /**
     * 下载好的收藏视频和离线视频, 不含正在播的, 同话题的在前
     * @param zeromVideos 已下载好的离线视频
     */
    public static List<Video> getRelateVideos(List<KeepVideo> keepVideos, List<ZeromVideo> zeromVideos, Video current) {
        Set<Video> local = new LinkedHashSet<Video>();
        for (KeepVideo video : keepVideos) {
            if (video.downloadStatus == 3) {
                local.add(video);
            }
        }
        local.addAll(zeromVideos);
        local.remove(current);
        Topic topic = current.getTopic();
        List<Video> sameTopic = new ArrayList<Video>();
        List<Video> others = new ArrayList<Video>();
        for (Video video : local) {
            Topic t = video.getTopic();
            if (topic != null && t != null && topic.cid.equals(t.cid)) {
                sameTopic.add(video);
            } else {
                others.add(video);
            }
        }
        sameTopic.addAll(others);
        return sameTopic;
    }
}
