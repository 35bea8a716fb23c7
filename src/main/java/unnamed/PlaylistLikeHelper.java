/*
 * Entry points for liking or un-liking a playlist. Each checks its preconditions, shows a progress
 * dialog and sends a PlaylistLikeRequest with mode "1" or "0". It logs an analytics event right
 * after sending; the matching callback later dismisses the dialog and applies the reply. Liking
 * goes through a LoginGuard check first, while un-liking does not check login and skips a null
 * playlist.
 */
package unnamed;

import com.belvilor.android.framework.analytics.Analytics;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.BaseActivity;
import com.belvilor.android.squaredance.ui.SearchResultActivity;

public class PlaylistLikeHelper {

    public static void likePlaylist(Context context, PlayList playList, String plSource, PlaylistAttentionListener attentionListener, String referCid) {
        // When LoginGuard refuses, the user is sent to login instead. From a search screen, source
        // 3 and the search keyword go along; elsewhere, source 5 and the playlist name.
        if (!LoginGuard.getInstance().canPlay(context, playList)) {
            if (context instanceof SearchResultActivity) {
                LoginGuard.getInstance().login((BaseActivity) context, null, true, plSource, 3, ((SearchResultActivity) context).getKeyWord(), "lqd");
            } else {
                LoginGuard.getInstance().login((BaseActivity) context, null, true, plSource, 5, playList.name, "lqd");
            }
        } else if (!NetworkUtils.isNetworkAvailable(context)) {
            CollectionUtils.showToast(context, R.string.net_error, Toast.LENGTH_SHORT);
        } else if (playList.liked) {
            CollectionUtils.showToast(context, playList.type == 2 ? R.string.top_playlist_liked : R.string.playlist_liked, Toast.LENGTH_SHORT);
        } else {
            ProgressDialog loadingDialog = DialogUtils.showProgressDialog(context, context.getString(R.string.playlist_liking));
            loadingDialog.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.load_refresh_progress_big));
            // The dialog is handed to the callback, which dismisses it when the reply arrives.
            sendLikeRequest("1", playList.id, new LikePlaylistCallback(context, loadingDialog, playList, attentionListener));
            Analytics.getInstance().event("lqd", new String[]{"qdid:" + playList.id, "refer:" + plSource, "referCid:" + (StringUtils2.isEmpty(referCid) ? "" : referCid)});
        }
    }

    public static void cancelLikePlaylist(Context context, PlayList playList, String plSource, PlaylistAttentionListener attentionListener, String referCid) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            CollectionUtils.showToast(context, R.string.net_error, Toast.LENGTH_SHORT);
        } else if (playList != null) {
            ProgressDialog loadingDialog = DialogUtils.showProgressDialog(context, context.getString(R.string.playlist_cancel_liking));
            loadingDialog.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.load_refresh_progress_big));
            sendLikeRequest("0", playList.id, new CancelLikePlaylistCallback(context, loadingDialog, playList, attentionListener));
            Analytics.getInstance().event("ulqd", new String[]{"qdid:" + playList.id, "refer:" + plSource, "referCid:" + (StringUtils2.isEmpty(referCid) ? "" : referCid)});
        }
    }

    public static void sendLikeRequest(String mode, String plId, HttpCallback callback) {
        new PlaylistLikeRequest(mode, plId, callback).start(1);
    }
}
