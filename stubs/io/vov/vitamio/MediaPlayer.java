// Stand-in for the Vitamio SDK's MediaPlayer, which cannot be had: wraps the Android MediaPlayer that the
// stand-in VideoView plays with, and keeps Vitamio's constants and listener types.
package io.vov.vitamio;

import android.os.Build;

public class MediaPlayer {

    public static final int MEDIA_INFO_BUFFERING_START = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;

    public static final int MEDIA_INFO_BUFFERING_END = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;

    /** Vitamio reports the download speed (extra, kb/s) under this code; Android never does. */
    public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

    public static final int VIDEOCHROMA_RGB565 = 0;

    private final android.media.MediaPlayer mPlayer;

    public MediaPlayer(android.media.MediaPlayer player) {
        mPlayer = player;
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    /** Android plays at a set speed from API 23 on; below that the video plays at normal speed. */
    public void setPlaybackSpeed(float speed) {
        if (Build.VERSION.SDK_INT >= 23) {
            boolean playing = mPlayer.isPlaying();
            mPlayer.setPlaybackParams(mPlayer.getPlaybackParams().setSpeed(speed));
            if (!playing) {
                // Android starts a prepared player when given a speed; Vitamio only sets the speed
                mPlayer.pause();
            }
        }
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }
}
