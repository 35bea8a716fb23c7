package unnamed;

import com.belvilor.android.framework.store.model.Video;

/**
 * 没有头部列表(不在趣单里, 也不是从关注来)时的头部控制器: 什么也不加载
 */
public class EmptyController extends PlayHeaderManager {

    @Override
    protected void loadData(Video video) {
    }

    @Override
    public void loadPrevious() {
    }

    @Override
    public void loadNext() {
    }
}
