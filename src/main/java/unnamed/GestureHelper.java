package unnamed;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 播放器手势: 横滑拖进度, 左半边竖滑调亮度, 右半边竖滑调音量; 变化量都从按下时算起
 */
public class GestureHelper extends GestureDetector.SimpleOnGestureListener {

    public static final int SCROLL_NONE = 0;
    public static final int SCROLL_PROGRESS = 1;
    public static final int SCROLL_BRIGHTNESS = 2;
    public static final int SCROLL_VOLUME = 3;

    private final Activity activity;
    private final GestureDetector detector;
    private GestureListener listener;
    private int scrollType = SCROLL_NONE;

    public GestureHelper(Activity activity) {
        this.activity = activity;
        detector = new GestureDetector(activity, this);
    }

    public void setGestureListener(GestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return false;
        }
        boolean handled = detector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            listener.onGestureEnd();
        } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            listener.onGestureCancel();
        }
        return handled;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        scrollType = SCROLL_NONE;
        listener.onGestureStart();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent down, MotionEvent e, float distanceX, float distanceY) {
        View screen = activity.getWindow().getDecorView();
        float dx = e.getX() - down.getX();
        float dy = down.getY() - e.getY();
        if (scrollType == SCROLL_NONE) {
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                scrollType = SCROLL_PROGRESS;
            } else {
                scrollType = down.getX() < screen.getWidth() / 2 ? SCROLL_BRIGHTNESS : SCROLL_VOLUME;
            }
        }
        if (scrollType == SCROLL_PROGRESS) {
            listener.onProgressChange(dx / screen.getWidth(), dx > 0);
            listener.onScroll(dx, scrollType);
        } else {
            if (scrollType == SCROLL_BRIGHTNESS) {
                listener.onBrightnessChange(dy / screen.getHeight());
            } else {
                listener.onVolumeChange(dy / screen.getHeight());
            }
            listener.onScroll(dy, scrollType);
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        listener.onSingleTap();
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        listener.onDoubleTap();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        listener.onLongPress();
    }
}
