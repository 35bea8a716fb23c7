package unnamed;

import android.content.Context;
import android.media.AudioManager;

import com.belvilor.android.framework.Application;

/**
 * 播放器状态: 内存紧张时判断是否有视频正在播放
 */
public class PlayerManager {
    private static final PlayerManager INSTANCE = new PlayerManager();

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    public boolean isPlaying() {
        AudioManager am = (AudioManager) Application.getInstance().getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.isMusicActive();
    }

    /** 播放器用系统的 MediaPlayer, 没有常驻的解码器要释放 */
    public void release() {
    }
}
