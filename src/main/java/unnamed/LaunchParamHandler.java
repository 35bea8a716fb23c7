/*
 * Applies launch parameters once, gated by preference flags. The parameter string is split on '|'
 * into tid=, pid= and launch= entries, which trigger a topic like on a background thread, a
 * playlist like request, and a one-off navigation: a tab switch through the given Handler or
 * search results opened on the top activity.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;

import com.belvilor.android.squaredance.WaquApplication;
import com.belvilor.android.squaredance.ui.MainTabActivity;
import com.belvilor.android.squaredance.ui.SearchResultActivity;

public class LaunchParamHandler {
    private static final String KEY_HAS_TOPIC_LIKED = "has_topic_liked";
    private static final String KEY_HAS_PLAYLIST_LIKED = "has_playlist_liked";
    private static final String KEY_HAS_QUERY_LAUNCHED = "has_query_launched";
    private static final String LAUNCH_TYPE_1 = "1";
    private static final String LAUNCH_TYPE_2 = "2";
    private static final String LAUNCH_TYPE_3 = "3";

    public static void handleLaunch() {
        handleLaunchWithHandler(null);
    }

    public static void handleLaunchWithHandler(Handler handler) {
        LaunchParamHandler self = new LaunchParamHandler();
        // Leaves early when the topic was already liked, either string is empty, or the channel
        // starts with neither "general_video" nor the profile name; even then a TopicLikeTask is
        // started, with null parameters.
        if (PreferenceUtils.getBoolean("has_topic_liked", false)
                || StringUtils2.isEmpty(AppConstants.LAUNCH_PARAMS)
                || StringUtils2.isEmpty(AppConstants.CHANNEL)
                || (!AppConstants.CHANNEL.startsWith("general_video")
                        && !AppConstants.CHANNEL.startsWith(PreferenceUtils.getProfile()))) {
            self.likeTopic(null);
            return;
        }
        String[] launchParams = AppConstants.LAUNCH_PARAMS.split("[\\|]");
        // A string made only of separators, such as "||", splits to an empty array.
        if (launchParams.length == 0) {
            return;
        }

        String[] topicParam = null;
        String[] playlistParam = null;
        String[] queryParam = null;

        // Each match replaces the previous one, so with repeated keys the last entry wins;
        // "tid=12" splits to ["tid","12"].
        for (String param : launchParams) {
            if (param.startsWith("tid=")) {
                topicParam = param.split("=");
            } else if (param.startsWith("pid=")) {
                playlistParam = param.split("=");
            } else if (param.startsWith("launch=")) {
                queryParam = param.split("=");
            }
        }

        if (!PreferenceUtils.getBoolean("has_topic_liked", false)
                && !CollectionUtils.isEmpty(topicParam)) {
            self.likeTopic(topicParam);
        }
        if (!PreferenceUtils.getBoolean("has_playlist_liked", false)
                && !CollectionUtils.isEmpty(playlistParam)) {
            self.likePlaylist(playlistParam);
        }
        // Needs a value after '=' and a handler. "launch=2" posts SWITCH_USER_TAB with arg1 0 and
        // arg2 1 after 50 ms; "3" sends 1 and -1; any other value, e.g. "dance", opens search
        // results for that text. The flag is set whichever branch ran, even if no activity was
        // available.
        if (!PreferenceUtils.getBoolean("has_query_launched", false)
                && queryParam != null
                && queryParam.length > 1
                && handler != null) {
            String query = queryParam[1];
            if ("1".equals(query)) {
                handler.sendMessageDelayed(handler.obtainMessage(MainTabActivity.SWITCH_USER_TAB, 0, 0), 50L);
            } else if ("2".equals(query)) {
                handler.sendMessageDelayed(handler.obtainMessage(MainTabActivity.SWITCH_USER_TAB, 0, 1), 50L);
            } else if ("3".equals(query)) {
                handler.sendMessageDelayed(handler.obtainMessage(MainTabActivity.SWITCH_USER_TAB, 1, -1), 50L);
            } else {
                Activity activity = WaquApplication.getInstance().getTopActivity();
                if (activity != null && !activity.isFinishing()) {
                    SearchResultActivity.invoke(activity, query, "phome", 8);
                }
            }
            PreferenceUtils.putBoolean("has_query_launched", true);
        }
    }

    private void likePlaylist(String[] playlistParam) {
        if (playlistParam.length >= 2) {
            // Commas become semicolons, so "pid=7,9" sends "7;9".
            String ids = playlistParam[1].replaceAll("[\\,]", ";");
            PlaylistLikeHelper.sendLikeRequest("1", ids, new PlaylistLikeCallback(this));
        }
    }

    private void likeTopic(String[] topicParam) {
        new Thread(new TopicLikeTask(this, topicParam)).start();
    }
}
