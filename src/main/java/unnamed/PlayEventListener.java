package unnamed;

/**
 * 播放事件
 */
public interface PlayEventListener {

    void onStartPlay();

    /** end: 退出播放 */
    void onPlayEnd(boolean end);

    /** mode: 1 竖屏, 0 横屏 */
    void onScreenModeChange(int mode);
}
