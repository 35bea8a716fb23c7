package unnamed;

import android.os.Handler;
import android.support.v4.util.ArrayMap;

import com.belvilor.android.squaredance.content.BootStrapContent;
import com.belvilor.android.squaredance.content.BootStrapContent.Action;
import com.belvilor.android.squaredance.ui.MainTabActivity;

class BootstrapTask extends BaseRequestTask {
	final BootstrapMerger merger;
	final Handler handler;

	BootstrapTask(BootstrapMerger merger, Handler handler) {
		this.merger = merger;
		this.handler = handler;
	}

	@Override
	protected String generalUrl() {
		return ServerConfig.getInstance().bootstrapUrl;
	}

	@Override
	protected void onAuthFailure(int errorCode) {
	}

	@Override
	protected void onSuccess(Object o) {
		handleContent((BootStrapContent) o);
	}

	@Override
	protected void onError(int errorCode, ApiError error) {
	}

	/**
	 * Action types 1 to 4 map to the four merge keys, and other types are ignored. The handler is
	 * notified only when the response has actions, but conf_op is stored for any non-null
	 * response.
	 */
	protected void handleContent(BootStrapContent content) {
		if (content != null && !CollectionUtils.isEmpty(content.actions)) {
			for (Action action : content.actions) {
				if (1 == action.type) {
					merger.mergeGeneralPlaylist(action);
				} else if (2 == action.type) {
					merger.mergeGeneralAlbum(action);
				} else if (3 == action.type) {
					merger.mergeOfflinePlaylist(action);
				} else if (4 == action.type) {
					merger.mergeOfflineAlbum(action);
				}
			}
			if (handler != null) {
				handler.sendEmptyMessage(MainTabActivity.SHOW_OFFLINE_DATA);
			}
		}

		if (content != null) {
			PreferenceUtils.putString("flag_bootstrap_general", content.conf_op);
		}
	}

	@Override
	protected ArrayMap<String, String> getPostParams() {
		ArrayMap<String, String> postParamsMaps = new ArrayMap<String, String>();
		RequestParams.append(postParamsMaps);
		// Echoes back the conf_op saved from the last response. It is "0" until one has been
		// stored.
		postParamsMaps.put("conf", PreferenceUtils.getString("flag_bootstrap_general", "0"));// 首次拉取为“0”
		postParamsMaps.put("isSyncZhuanji2Qudan", "true");
		
		return postParamsMaps;
	}
}
