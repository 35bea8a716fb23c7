/*
 * Sets or clears one playlist flag on the server and mirrors the result locally. getPostParams
 * sends the flag type, the boolean and the playlist id to plFlagUrl. handleResponse reads a JSON
 * success field, and only on success updates the matching PlayList field and calls the
 * FlagListener. notityResult shows the toast for the type and direction. Errors, auth failures,
 * empty bodies and unparsable JSON all lead to the failure toast.
 */
package unnamed;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.ui.MainTabActivity;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateFlagRequest extends BaseConfigTask {
    final String type;
    final boolean flag;
    final PlayList playList;
    final Context context;
    final FlagListener listener;

    UpdateFlagRequest(String type, boolean flag, PlayList playList1, Context context, FlagListener flagListener) {
        this.type = type;
        this.flag = flag;
        this.playList = playList1;
        this.context = context;
        this.listener = flagListener;
    }

    @Override
    protected void onSuccess(String obj) {
        handleResponse((String) obj);
    }

    @Override
    protected String generalUrl() {
        return ServerConfig.getInstance().plFlagUrl;
    }

    @Override
    protected ArrayMap<String, String> getPostParams() {
        ArrayMap<String, String> paramsMap = new ArrayMap();
        paramsMap.put("type", type);
        paramsMap.put("flag", String.valueOf(flag));
        paramsMap.put("qdid", playList.id);
        RequestParams.append(paramsMap);
        return paramsMap;
    }

    @Override
    protected void onAuthFailure(int errorCode) {
        notityResult(false);
    }

    @Override
    protected void onError(int errorCode, ApiError error) {
        notityResult(false);
    }

    // type "0": show in update flow, type "1": pinned
    private void notityResult(boolean success) {
        // Any type other than "0" or "1" shows no toast at all.
        if ("0".equals(type)) {
            if (flag) {
                // For type "0", both success and failure get a toast.
                CollectionUtils.showToast(context, success ? R.string.set_show_in_update_success : R.string.set_show_in_update_fail, Toast.LENGTH_SHORT);
            } else {
                CollectionUtils.showToast(context, success ? R.string.cancel_show_in_update_success : R.string.cancel_show_in_update_fail, Toast.LENGTH_SHORT);
            }
            // On success, the main tab handler, if present, receives ATTENTION_PLAYLIST_SUCCESS,
            // just as after liking a playlist.
            if (success && MainTabActivity.getMessageHandler() != null) {
                MainTabActivity.getMessageHandler().sendEmptyMessage(MainTabActivity.ATTENTION_PLAYLIST_SUCCESS);
            }
        } else if ("1".equals(type)) {
            if (flag) {
                // Setting a pin shows a toast only on failure; clearing one shows a toast either
                // way.
                if (!success) {
                    CollectionUtils.showToast(context, R.string.set_pinned_fail, Toast.LENGTH_SHORT);
                }
            } else if (success) {
                CollectionUtils.showToast(context, R.string.cancel_pinned_success, Toast.LENGTH_SHORT);
            } else {
                CollectionUtils.showToast(context, R.string.cancel_pinned_fail, Toast.LENGTH_SHORT);
            }
        }
    }

    private void updateFlag(boolean value) {
        // Any other type changes no field.
        if ("0".equals(type)) {
            playList.inSubFlow = value;
        } else if ("1".equals(type)) {
            playList.isPinned = value;
        }
    }

    protected void handleResponse(String content) {
        if (StringUtils2.isEmpty(content)) {
            notityResult(false);
            return;
        }
        try {
            // A missing success field counts as false.
            if (new JSONObject(content).optBoolean("success")) {
                // The toast comes first, then the local flag update and the listener call.
                notityResult(true);
                updateFlag(flag);
                if (listener != null) {
                    if (flag) {
                        listener.openFlagSuccess();
                    } else {
                        listener.closeFlagSuccess();
                    }
                }
            } else {
                notityResult(false);
            }
        } catch (JSONException e) {
            notityResult(false);
            ErrorLogger.log(e);
        }
    }
}
