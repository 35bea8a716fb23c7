/*
 * Handles the server reply to a like playlist request from PlaylistLikeHelper.likePlaylist. A 200
 * reply whose body contains "true" marks the playlist liked, unpinned and in the sub-flow, and
 * shows a success toast. It then notifies MainTabActivity's handler, broadcasts
 * action_playlist_update and calls the optional listener. Any other reply shows the failure toast.
 * A playlist of type 2 gets its own wording for both toasts.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.MainTabActivity;

final class LikePlaylistCallback extends HttpCallback {
    final Context context;
    final ProgressDialog dialog;
    final PlayList playList;
    final PlaylistAttentionListener listener;

    LikePlaylistCallback(Context context2, ProgressDialog progressDialog, PlayList playList1, PlaylistAttentionListener attentionListener) {
        this.context = context2;
        this.dialog = progressDialog;
        this.playList = playList1;
        this.listener = attentionListener;
    }

    @Override
    public void onComplete(int statusCode, String content) {
        // context is cast to Activity; the dialog is dismissed only while that activity is not
        // finishing.
        if (!((Activity) context).isFinishing()) {
            dialog.dismiss();
        }
        if (statusCode != 200 || StringUtils2.isEmpty(content)) {
            CollectionUtils.showToast(context, playList.type == 2 ? R.string.top_playlist_like_fail : R.string.playlist_like_fail, Toast.LENGTH_SHORT);
        } else if (content.contains("true")) {
            playList.liked = true;
            playList.isPinned = false;
            playList.inSubFlow = true;
            CollectionUtils.showToast(context, playList.type == 2 ? R.string.top_playlist_like_success : R.string.playlist_like_success, Toast.LENGTH_SHORT);
            // The main tab handler may be absent, so the message is sent only when it exists.
            if (MainTabActivity.getMessageHandler() != null) {
                MainTabActivity.getMessageHandler().sendEmptyMessage(MainTabActivity.ATTENTION_PLAYLIST_SUCCESS);
            }
            Intent intent = new Intent("action_playlist_update");
            context.sendBroadcast(intent);
            if (listener != null) {
                listener.keepPlSuccess();
            }
        } else {
            CollectionUtils.showToast(context, playList.type == 2 ? R.string.top_playlist_like_fail : R.string.playlist_like_fail, Toast.LENGTH_SHORT);
        }
    }
}
