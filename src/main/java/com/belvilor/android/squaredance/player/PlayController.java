/*
 * Overlays a video player with gesture and key controls, and shows one indicator panel at a time
 * for volume, brightness or seek position. Touches go to a GestureHelper, which reports to a
 * PlayGestureListener. Hardware volume keys are handled here and change the music stream volume
 * directly. A PlayControllerHandler hides panels on delayed messages and, with the listener, reads
 * and changes the private state through the static accessors at the end. setPlayHelper must be
 * called before any touch or key event arrives, because both handlers read the play view from it
 * without a null check.
 */
package com.belvilor.android.squaredance.player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.squaredance.R;

import unnamed.StringUtils2;

import java.text.NumberFormat;

import unnamed.GestureHelper;
import unnamed.GestureListener;
import unnamed.ErrorLogger;
import unnamed.PlayControllerHandler;
import unnamed.PlayGestureListener;
import unnamed.PlayHelper;

public class PlayController extends RelativeLayout {

	/**
	 * Codes for delayed hide messages; before each new send, the pending one is removed so the
	 * hide timer restarts.
	 */
	private static final int MSG_HIDE_VOLUME = 3000;
	private static final int MSG_HIDE_SEEK = 3001;
	private static final int MSG_HIDE_BRIGHTNESS = 3002;

	private Handler handler;
	private Activity activity;
	private AudioManager audioManager;

	private GestureHelper gestureHelper;

	private LinearLayout volumeLayout;
	private ImageView volumeIcon;
	private TextView volumePercentText;

	private LinearLayout brightnessLayout;
	private ImageView brightnessIcon;
	private TextView brightnessPercentText;

	private LinearLayout timingLayout;
	private ImageView dragBackIcon, dragForwardIcon;
	private TextView dragTimeText;

	/**
	 * Set by seekByFraction and readable or writable through the static accessors.
	 */
	private boolean seeking;
	private long seekPosition;
	/**
	 * Starts at 0.01, the same floor that setBrightness clamps to.
	 */
	private float brightness = 0.01f;
	/**
	 * maxVolume stays 0 when no AudioManager is available; currentVolume is re-read from the
	 * system on each volume key.
	 */
	private int maxVolume, currentVolume = 0;

	private PlayHelper playHelper;

	/**
	 * Built during field initialization with this instance and registered with the GestureHelper
	 * at the end of init.
	 */
	private GestureListener gestureListener = new PlayGestureListener(this);

	public PlayController(Context context) {
		super(context);
		init(context);
	}

	public PlayController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The cast requires the context to be an Activity; otherwise it throws ClassCastException.
		// The window and system services are later taken from it.
		activity = (Activity) context;
		handler = new PlayControllerHandler(this, null);

		// Passing this as the root attaches the inflated children, so the findViewById calls below
		// find them.
		LayoutInflater.from(activity).inflate(R.layout.include_play_controller,
				this);

		dragTimeText = (TextView) findViewById(R.id.tv_drag_time);
		dragForwardIcon = (ImageView) findViewById(R.id.iv_drag_forward);
		dragBackIcon = (ImageView) findViewById(R.id.iv_drag_back);
		timingLayout = (LinearLayout) findViewById(R.id.ll_timing);

		brightnessPercentText = (TextView) findViewById(R.id.tv_brightness_percent);
		brightnessIcon = (ImageView) findViewById(R.id.iv_brightness);
		brightnessLayout = (LinearLayout) findViewById(R.id.ll_brightness);

		volumePercentText = (TextView) findViewById(R.id.tv_volume_percent);
		volumeIcon = (ImageView) findViewById(R.id.iv_volume);
		volumeLayout = (LinearLayout) findViewById(R.id.ll_volume_center);

		audioManager = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			maxVolume = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}

		// 初始化手势管理器
		gestureHelper = new GestureHelper(activity);
		gestureHelper.setGestureListener(gestureListener);
	}

	/**
	 * Must be set before the first touch or key event, since onTouchEvent, dispatchKeyEvent and
	 * isLocked dereference it.
	 */
	public void setPlayHelper(PlayHelper playHelper) {
		this.playHelper = playHelper;
	}

	/**
	 * When locked, every touch is consumed and nothing happens. In play mode 0, the parent is told
	 * not to intercept, so drags reach the gesture helper intact. Other modes use the default
	 * RelativeLayout handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		if (playHelper.getPlayView().isLocked()) {
			return result;
		}

		if (playHelper.getPlayView().getPlayMode() == 0) {
			getParent().requestDisallowInterceptTouchEvent(true);
			gestureHelper.onTouchEvent(event);
		} else {
			result = super.onTouchEvent(event);
		}
		return result;
	}

	/**
	 * Locked swallows all keys and play mode 1 passes them on. Otherwise only volume up and down
	 * are handled here, and returning true marks them consumed.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;

		if (playHelper.getPlayView().isLocked()) {
			return result;
		}

		if (playHelper.getPlayView().getPlayMode() == 1) {
			result = super.dispatchKeyEvent(event);
		} else {
			int keyCode = event.getKeyCode();
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN: {
				if (audioManager == null) {
					result = super.dispatchKeyEvent(event);
					break;
				}
				// Re-reads the volume because it may have changed outside this view since the last
				// key press.
				currentVolume = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				// Steps one unit. For example, at 7 of a maximum of 15, volume up calls
				// setVolume(8), and the panel shows 8/15, about 53%.
				int direction = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1;
				setVolume(currentVolume + direction);
				handler.removeMessages(MSG_HIDE_VOLUME);
				handler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME, 1000);
				break;
			}
			case KeyEvent.KEYCODE_VOLUME_MUTE: {
				result = super.dispatchKeyEvent(event);
				break;
			}
			default:
				result = super.dispatchKeyEvent(event);
				break;
			}
		}
		return result;
	}

	/**
	 * Clamps to the range 0 to maxVolume, so 16 of 15 becomes 15 and shows 100%. Flags of 0 mean
	 * the system volume UI is not shown. Exceptions are logged, not rethrown.
	 */
	private void setVolume(int vol) {
		try {
			if (vol > maxVolume) {
				vol = maxVolume;
			} else if (vol < 0) {
				vol = 0;
			}
			if (audioManager != null) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
				setVolumeScale(((float) vol) / maxVolume);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Showing this panel hides the other two. The mute icon appears only when the scale is exactly
	 * 0.
	 */
	private void setVolumeScale(float scale) {
		timingLayout.setVisibility(View.GONE);
		brightnessLayout.setVisibility(View.GONE);
		volumeLayout.setVisibility(View.VISIBLE);
		volumePercentText.setText(formatPercent(scale));
		if (scale == 0) {
			volumeIcon.setImageResource(R.drawable.bg_player_mute);
		} else {
			volumeIcon.setImageResource(R.drawable.bg_player_volume);
		}
	}

	/**
	 * Changes only this activity's window. The floor of 0.01 keeps the value positive, because a
	 * negative screenBrightness means following the system preference.
	 */
	private void setBrightness(float brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = brightness;
		if (lp.screenBrightness > 1.0f) {
			lp.screenBrightness = 1.0f;
		} else if (lp.screenBrightness < 0.01f) {
			lp.screenBrightness = 0.01f;
		}
		// The attributes must be written back for the change to take effect.
		activity.getWindow().setAttributes(lp);
	}

	private void setBrightnessScale(float scale) {
		timingLayout.setVisibility(View.GONE);
		volumeLayout.setVisibility(View.GONE);
		brightnessLayout.setVisibility(View.VISIBLE);
		brightnessPercentText.setText(formatPercent(scale));
		// Shows the dark icon at or below the 0.01 floor.
		if (scale <= 0.01f) {
			brightnessIcon.setImageResource(R.drawable.bg_player_darkness);
		} else {
			brightnessIcon.setImageResource(R.drawable.bg_player_brightness);
		}
	}

	/**
	 * Adds a fraction of the total length to the current position; a negative fraction seeks back.
	 * For example, duration 600000, current 120000 and fraction 0.1 give target 180000. A target
	 * past the duration changes nothing.
	 */
	private void seekByFraction(float seekFraction, boolean isForward) {
		long duration = playHelper.getVideoView().getDuration();
		long current = playHelper.getVideoView().getCurrentPosition();
		long pf = (long) (duration * seekFraction);
		long target = current + pf;
		// 确定拖动时间在合理范围内
		if (target <= duration) {
			seekPosition = target;
			seeking = true;
			brightnessLayout.setVisibility(View.GONE);
			volumeLayout.setVisibility(View.GONE);
			timingLayout.setVisibility(View.VISIBLE);
			// When playback is at 0, the label shows 0; otherwise it shows the absolute value of
			// the target.
			dragTimeText.setText(StringUtils2.formatDuration(Math
					.abs(current == 0 ? 0 : target)));
			dragBackIcon.setVisibility(isForward ? View.GONE : View.VISIBLE);
			dragForwardIcon
					.setVisibility(isForward ? View.VISIBLE : View.GONE);
			handler.removeMessages(MSG_HIDE_SEEK);
			handler.sendEmptyMessageDelayed(MSG_HIDE_SEEK, 500);
		}
	}

	/**
	 * Formats with the locale's percent style and no decimals; 0.533 gives "53%" in English
	 * locales.
	 */
	private String formatPercent(float volScale) {
		NumberFormat format = NumberFormat.getPercentInstance();
		format.setMaximumFractionDigits(0);
		return format.format(volScale);
	}

	public boolean isLocked() {
		return playHelper.getPlayView().isLocked();
	}

	// PlayGestureListener 和 PlayControllerHandler 用的
	public static Activity getActivity(PlayController pc) { return pc.activity; }
	public static AudioManager getAudioManager(PlayController pc) { return pc.audioManager; }
	public static PlayHelper getPlayHelper(PlayController pc) { return pc.playHelper; }
	public static LinearLayout getVolumeLayout(PlayController pc) { return pc.volumeLayout; }
	public static LinearLayout getBrightnessLayout(PlayController pc) { return pc.brightnessLayout; }
	public static LinearLayout getTimingLayout(PlayController pc) { return pc.timingLayout; }
	public static float getBrightness(PlayController pc) { return pc.brightness; }
	/**
	 * Only stores the value; applyBrightness is what changes the window.
	 */
	public static void setBrightnessField(PlayController pc, float brightness) { pc.brightness = brightness; }
	public static int getMaxVolume(PlayController pc) { return pc.maxVolume; }
	public static int getCurrentVolume(PlayController pc) { return pc.currentVolume; }
	public static void setCurrentVolume(PlayController pc, int volume) { pc.currentVolume = volume; }
	public static long getSeekPosition(PlayController pc) { return pc.seekPosition; }
	public static void setSeekPosition(PlayController pc, long position) { pc.seekPosition = position; }
	public static boolean isSeeking(PlayController pc) { return pc.seeking; }
	public static void setSeeking(PlayController pc, boolean seeking) { pc.seeking = seeking; }
	/**
	 * These run the private setters, so clamping and panel switching behave the same as they do
	 * for key handling.
	 */
	public static void applyBrightness(PlayController pc, float brightness) { pc.setBrightness(brightness); }
	public static void applyBrightnessScale(PlayController pc, float scale) { pc.setBrightnessScale(scale); }
	public static void applyVolume(PlayController pc, int volume) { pc.setVolume(volume); }
	public static void seekTo(PlayController pc, float fraction, boolean forward) { pc.seekByFraction(fraction, forward); }
}
