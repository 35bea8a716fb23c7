package unnamed;

/** 播放页头部列表滑到两端时加载前一页/后一页 */
public interface LoadDataListener {

    void loadPrevious();

    void loadNext();
}
