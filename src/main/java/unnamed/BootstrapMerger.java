package unnamed;

import android.os.Handler;

import com.belvilor.android.squaredance.content.BootStrapContent;
import com.belvilor.android.squaredance.content.BootStrapContent.Action;

import java.util.ArrayList;

/**
 * Accumulates bootstrap actions per type in preferences, so each stored action is the running
 * total across all responses received.
 */
public class BootstrapMerger {
	public void loadBootstrap(Handler handler) {
		BootstrapTask bootstrapTask = new BootstrapTask(this, handler);
		bootstrapTask.start(1, BootStrapContent.class);
	}

	/**
	 * Adds the stored count to the incoming one and appends stored titles after the new ones, then
	 * overwrites the stored entry. For example, stored count 3 plus incoming 2 saves 5. The
	 * incoming action is modified in place, and duplicate titles are kept.
	 */
	final void mergeGeneralPlaylist(Action action) {
		String json = PreferenceUtils.getString("flag_bootstrap_general_pl", "");
		if (StringUtils2.isNotEmpty(json)) {
			Action prevAction = JsonUtil.fromJson(json, Action.class);
			action.count = prevAction.count + action.count;
			if (action.titles == null) {
				action.titles = new ArrayList<>();
			}
			if (prevAction.titles != null) {
				action.titles.addAll(prevAction.titles);
			}
		}
		PreferenceUtils.putString("flag_bootstrap_general_pl", JsonUtil.toJson(action));
	}

	/**
	 * Same merge as mergeGeneralPlaylist, under its own preference key.
	 */
	final void mergeGeneralAlbum(Action action) {
		String json = PreferenceUtils.getString("flag_bootstrap_general_album", "");
		if (StringUtils2.isNotEmpty(json)) {
			Action prevAction = JsonUtil.fromJson(json, Action.class);
			action.count = prevAction.count + action.count;
			if (action.titles == null) {
				action.titles = new ArrayList<>();
			}
			if (prevAction.titles != null) {
				action.titles.addAll(prevAction.titles);
			}
		}
		PreferenceUtils.putString("flag_bootstrap_general_album", JsonUtil.toJson(action));
	}

	/**
	 * Same merge as mergeGeneralPlaylist, under its own preference key.
	 */
	final void mergeOfflinePlaylist(Action action) {
		String json = PreferenceUtils.getString("flag_bootstrap_general_offline_pl", "");
		if (StringUtils2.isNotEmpty(json)) {
			Action prevAction = JsonUtil.fromJson(json, Action.class);
			action.count = prevAction.count + action.count;
			if (action.titles == null) {
				action.titles = new ArrayList<>();
			}
			if (prevAction.titles != null) {
				action.titles.addAll(prevAction.titles);
			}
		}
		PreferenceUtils.putString("flag_bootstrap_general_offline_pl", JsonUtil.toJson(action));
	}

	/**
	 * Same merge as mergeGeneralPlaylist, under its own preference key.
	 */
	final void mergeOfflineAlbum(Action action) {
		String json = PreferenceUtils.getString("flag_bootstrap_general_offline_album", "");
		if (StringUtils2.isNotEmpty(json)) {
			Action prevAction = JsonUtil.fromJson(json, Action.class);
			action.count = prevAction.count + action.count;
			if (action.titles == null) {
				action.titles = new ArrayList<>();
			}
			if (prevAction.titles != null) {
				action.titles.addAll(prevAction.titles);
			}
		}
		PreferenceUtils.putString("flag_bootstrap_general_offline_album", JsonUtil.toJson(action));
	}
}
