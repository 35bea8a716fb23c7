/*
 * Handles the server reply to an un-like playlist request started by
 * PlaylistLikeHelper.cancelLikePlaylist. It first closes the progress dialog. A 200 reply whose
 * body contains "true" counts as success: it clears the playlist's liked, pinned and sub-flow
 * flags, calls the optional listener and shows the success toast. Every other reply only shows the
 * failure toast.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.squaredance.R;

final class CancelLikePlaylistCallback extends HttpCallback {
    final Context context;
    final ProgressDialog dialog;
    final PlayList playList;
    final PlaylistAttentionListener listener;

    CancelLikePlaylistCallback(Context context2, ProgressDialog progressDialog, PlayList playList1, PlaylistAttentionListener attentionListener) {
        this.context = context2;
        this.dialog = progressDialog;
        this.playList = playList1;
        this.listener = attentionListener;
    }

    @Override
    public void onComplete(int statusCode, String content) {
        // context must be an Activity for this cast; the dialog is not dismissed once the activity
        // is finishing.
        if (!((Activity) context).isFinishing()) {
            dialog.dismiss();
        }
        if (statusCode != 200 || StringUtils2.isEmpty(content)) {
            CollectionUtils.showToast(context, R.string.playlist_cancel_fail, Toast.LENGTH_SHORT);
        } else if (content.contains("true")) {
            try {
                Session.getInstance().getUserInfo();
            } catch (SessionException e) {
                ErrorLogger.log(e);
            }
            playList.liked = false;
            playList.isPinned = false;
            playList.inSubFlow = false;
            if (listener != null) {
                listener.delPlSuccess();
            }
            CollectionUtils.showToast(context, R.string.playlist_cancel_success, Toast.LENGTH_SHORT);
        } else {
            CollectionUtils.showToast(context, R.string.playlist_cancel_fail, Toast.LENGTH_SHORT);
        }
    }
}
