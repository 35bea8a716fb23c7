package unnamed;

/**
 * 播放器上的手势
 */
public interface GestureListener {

    void onGestureStart();

    void onGestureEnd();

    void onGestureCancel();

    /** 亮度变化, 占满屏的比例, 上滑为正 */
    void onBrightnessChange(float delta);

    /** 进度变化, 占时长的比例, forward 向前拖 */
    void onProgressChange(float fraction, boolean forward);

    /** 音量变化, 占最大音量的比例, 上滑为正 */
    void onVolumeChange(float delta);

    void onSingleTap();

    void onDoubleTap();

    void onLongPress();

    /** 滑动的距离(像素), type 为 GestureHelper.SCROLL_* */
    void onScroll(float distance, int type);
}
