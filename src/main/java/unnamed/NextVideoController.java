package unnamed;

import com.belvilor.android.framework.store.model.Video;

/**
 * 下一个视频上下文: 播哪个, 从哪个列表来
 */
public class NextVideoController {

    /** 下一个要播的视频, 没有时为 null */
    public Video video;

    /** 来自的列表: PlayActivity.POS_RELATE_VIDEO(1) 相关视频, POS_LOCAL_VIDEO(3) 本地视频 */
    public int mode;

    /** 1: 本地视频里有下一个 */
    public int flag;
}
