// Stand-in for the Vitamio SDK's MediaController, which cannot be had: the play controls that the layout puts
// inside this view (found by Vitamio's id names, as the SDK does), driving the VideoView it is attached to.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import unnamed.StringUtils2;

public class MediaController extends FrameLayout {

    private static final int DEFAULT_TIMEOUT = 3000;

    private VideoView mPlayer;

    private ImageButton mPauseButton;

    private SeekBar mProgress;

    private TextView mCurrentTime, mEndTime;

    private long mDuration;

    private boolean mShowing, mDragging, mAlongShow;

    private OnShownListener mShownListener;

    private OnHiddenListener mHiddenListener;

    private OnPauseStartClickListener mPauseStartClickListener;

    private OnSeekChangeListener mSeekChangeListener;

    private final Runnable mFadeOut = this::hide;

    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            long pos = setProgress();
            if (!mDragging && mShowing) {
                postDelayed(this, 1000 - (pos % 1000));
                updatePausePlay();
            }
        }
    };

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPauseButton = (ImageButton) findViewById(id("mediacontroller_play_pause"));
        mPauseButton.setOnClickListener(v -> {
            if (mPauseStartClickListener != null) {
                mPauseStartClickListener.onPauseStartClick();
            }
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            } else {
                mPlayer.start();
            }
            show();
        });
        mProgress = (SeekBar) findViewById(id("mediacontroller_seekbar"));
        mProgress.setMax(1000);
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                mDragging = true;
                show();
                removeCallbacks(mShowProgress);
                if (mSeekChangeListener != null) {
                    mSeekChangeListener.onStartTrackingTouch(bar);
                }
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && mCurrentTime != null) {
                    mCurrentTime.setText(StringUtils2.formatDuration(mDuration * progress / 1000));
                }
                if (mSeekChangeListener != null) {
                    mSeekChangeListener.onProgressChanged(bar, progress, fromUser);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                mPlayer.seekTo(mDuration * bar.getProgress() / 1000);
                mDragging = false;
                show();
                if (mSeekChangeListener != null) {
                    mSeekChangeListener.onStopTrackingTouch(bar);
                }
            }
        });
        mCurrentTime = (TextView) findViewById(id("mediacontroller_time_current"));
        mEndTime = (TextView) findViewById(id("mediacontroller_time_total"));
    }

    private int id(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    void setVideoView(VideoView player) {
        mPlayer = player;
    }

    /** Shows the controls; they hide after a while unless they are to stay (setAlongShow) or are dragged. */
    public void show() {
        if (!mShowing) {
            setVisibility(VISIBLE);
            mShowing = true;
            if (mShownListener != null) {
                mShownListener.onShown();
            }
        }
        updatePausePlay();
        removeCallbacks(mFadeOut);
        if (!mAlongShow && !mDragging) {
            postDelayed(mFadeOut, DEFAULT_TIMEOUT);
        }
        removeCallbacks(mShowProgress);
        post(mShowProgress);
    }

    public void hide() {
        if (mShowing && !mAlongShow) {
            removeCallbacks(mShowProgress);
            removeCallbacks(mFadeOut);
            setVisibility(GONE);
            mShowing = false;
            if (mHiddenListener != null) {
                mHiddenListener.onHidden();
            }
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    /** true: the controls stay shown until this is set back to false. */
    public void setAlongShow(boolean alongShow) {
        mAlongShow = alongShow;
        if (alongShow || mShowing) {
            show();
        }
    }

    /** the play screen's layout shows no file name */
    public void setFileName(String name) {
    }

    public ImageButton getPauseButton() {
        return mPauseButton;
    }

    public SeekBar getSeekBar() {
        return mProgress;
    }

    private long setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }
        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        if (duration > 0) {
            mProgress.setProgress((int) (1000L * position / duration));
        }
        mDuration = duration;
        if (mEndTime != null) {
            mEndTime.setText(StringUtils2.formatDuration(duration));
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(StringUtils2.formatDuration(position));
        }
        return position;
    }

    private void updatePausePlay() {
        String name = mPlayer != null && mPlayer.isPlaying() ? "mediacontroller_pause" : "mediacontroller_play";
        mPauseButton.setImageResource(getResources().getIdentifier(name, "drawable", getContext().getPackageName()));
    }

    public void setOnShownListener(OnShownListener l) {
        mShownListener = l;
    }

    public void setOnHiddenListener(OnHiddenListener l) {
        mHiddenListener = l;
    }

    public void setOnPauseStartClickListener(OnPauseStartClickListener l) {
        mPauseStartClickListener = l;
    }

    public void setOnSeekChangeListener(OnSeekChangeListener l) {
        mSeekChangeListener = l;
    }

    public interface OnShownListener {
        void onShown();
    }

    public interface OnHiddenListener {
        void onHidden();
    }

    public interface OnPauseStartClickListener {
        void onPauseStartClick();
    }

    public interface OnSeekChangeListener extends SeekBar.OnSeekBarChangeListener {
    }
}
