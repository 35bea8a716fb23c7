package unnamed;

import android.content.Context;

import com.belvilor.android.framework.store.model.PlayList;

/** 趣单的更新提醒: 关注的趣单是否出现在更新列表里 */
public class PlaylistUpdateFlagHelper {

    public static void updateFlag(Context context, PlayList playList, boolean flag, FlagListener listener) {
        new UpdateFlagRequest("0", flag, playList, context, listener).start(RequestMethod.POST);
    }
}
