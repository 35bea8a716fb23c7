package unnamed;

import com.belvilor.android.framework.store.dao.PlaylistDao;
import com.belvilor.android.framework.store.model.PlayList;

/**
 * 趣单、专辑里最后看的视频, 再进来时从它接着看
 */
public class PlaylistHistory {

    private static final String KEY_ALBUM_PREFIX = "album_last_wid_";

    public static void saveAlbumRecord(String albumId, String wid) {
        PreferenceUtils.putString(KEY_ALBUM_PREFIX + albumId, wid);
    }

    /** 存过(关注了)的趣单才记 */
    public static void savePlaylistRecord(String playlistId, String wid) {
        PlaylistDao dao = DaoFactory.getDao(PlaylistDao.class);
        PlayList playList = dao.getForEq(PlayList.class, "id", playlistId);
        if (playList != null) {
            playList.lastVideoWid = wid;
            dao.update(playList);
        }
    }
}
