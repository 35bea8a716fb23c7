// Stand-in for the Vitamio SDK's VideoView, which cannot be had: Android's own VideoView, whose callbacks
// are passed on to the Vitamio-style listeners with the Android MediaPlayer wrapped in the stand-in MediaPlayer.
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

    private MediaPlayer.OnPreparedListener mOnPreparedListener;

    private MediaPlayer.OnCompletionListener mOnCompletionListener;

    private MediaPlayer.OnErrorListener mOnErrorListener;

    private MediaPlayer.OnInfoListener mOnInfoListener;

    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;

    private MediaController mMediaController;

    private boolean mBuffering;

    /** The parts of a video cut into several files, played one after another; positions are the part's. */
    private String[] mSegments;

    private int mSegment;

    /** The speed of the part that ended, kept for the next part. */
    private float mSpeed = 1f;

    public VideoView(Context context) {
        super(context);
        init();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnPreparedListener(mp -> {
            mp.setOnInfoListener(this::onInfo);
            mp.setOnBufferingUpdateListener((p, percent) -> {
                if (mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(new MediaPlayer(p), percent);
                }
            });
            mBuffering = false;
            if (mSegment > 0) {
                new MediaPlayer(mp).setPlaybackSpeed(mSpeed);
                return;
            }
            MediaPlayer player = new MediaPlayer(mp);
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(player);
            }
            // Vitamio ends its first buffering when the video is ready; the callers start playing on it
            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(player, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
            }
        });
        super.setOnCompletionListener(mp -> {
            if (mSegments != null && mSegment + 1 < mSegments.length) {
                mSpeed = Build.VERSION.SDK_INT >= 23 ? mp.getPlaybackParams().getSpeed() : 1f;
                super.setVideoURI(Uri.parse(mSegments[++mSegment]));
                super.start();
            } else if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(new MediaPlayer(mp));
            }
        });
        super.setOnErrorListener((mp, what, extra) -> {
            mBuffering = false;
            return mOnErrorListener != null && mOnErrorListener.onError(new MediaPlayer(mp), what, extra);
        });
    }

    private boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            mBuffering = what == MediaPlayer.MEDIA_INFO_BUFFERING_START;
        }
        // Android's 901 is an unsupported subtitle, not Vitamio's download rate
        return what != MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED && mOnInfoListener != null
                && mOnInfoListener.onInfo(new MediaPlayer(mp), what, extra);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    public void setMediaController(MediaController controller) {
        if (mMediaController != null) {
            mMediaController.hide();
        }
        mMediaController = controller;
        controller.setVideoView(this);
    }

    /** A touch shows or hides the media controller. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMediaController != null) {
            if (mMediaController.isShowing()) {
                mMediaController.hide();
            } else {
                mMediaController.show();
            }
        }
        return false;
    }

    public void setVideoSegments(String[] segments, String cacheDir) {
        mSegments = segments;
        mSegment = 0;
        if (segments != null) {
            setVideoPath(segments[0]);
        }
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        mBuffering = false;
    }

    public void seekTo(long msec) {
        super.seekTo((int) msec);
    }

    public boolean isBuffering() {
        return mBuffering;
    }

    /** Android's MediaPlayer sizes its own buffer. */
    public void setBufferSize(int bufSize) {
    }

    public void setVideoChroma(int chroma) {
        getHolder().setFormat(chroma == MediaPlayer.VIDEOCHROMA_RGB565 ? PixelFormat.RGB_565 : PixelFormat.RGBA_8888);
    }
}
