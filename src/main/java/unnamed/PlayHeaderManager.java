/*
 * Chooses and drives the header on the play screen: a static factory picks a header view and a
 * loader from the source flag and the video's playlist, and the instance methods forward to that
 * view. The view and the chosen controller live in static fields, so each createController call
 * replaces them for every existing manager. bindVideo registers this manager as the view's load
 * listener and starts loading through the static controller. Subclasses supply loadData and use
 * the loading flag that requests set and clear.
 */
package unnamed;

import android.os.Handler;

import com.belvilor.android.framework.store.model.PlayList;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.player.view.AbstractPlayHeaderView;
import com.belvilor.android.squaredance.player.view.AttendHeaderView;
import com.belvilor.android.squaredance.player.view.EmptyHeaderView;
import com.belvilor.android.squaredance.player.view.PlayListHeaderView;
import com.belvilor.android.squaredance.ui.PlayActivity;

public abstract class PlayHeaderManager implements LoadDataListener {

    // 加载类型：首次加载、向前加载、向后加载
    public static final int MODE_NORMAL = 1;
    public static final int MODE_ALT = 2;
    public static final int MODE_EXTRA = 3;

    public static final String FROM_ATTEND_VIDEO_FLAG = "flag_from_attend_video";
    public static final int MODE_DEFAULT = MODE_NORMAL;
    protected PlayActivity activity;
    protected boolean loading;
    /**
     * A no-argument Handler binds to the constructing thread's looper, so managers must be built
     * on a thread that has one.
     */
    protected Handler handler = new PlayHeaderHandler(this);
    /**
     * Shared by all managers; the handler binds content into whatever view is stored here when the
     * message is processed.
     */
    static AbstractPlayHeaderView headerView;
    private static PlayHeaderManager controller = null;

    // 工厂方法，根据来源标记和视频创建头部视图及对应的控制器
    public static PlayHeaderManager createController(PlayActivity activity, Video video, String fromFlag) {
        // Both statics are cleared first. A non-empty flag wins: the attend flag gives the attend
        // pair and any other flag the empty pair. Without a flag, a video with a playlist gets the
        // playlist pair and any other video the empty pair; video is read only in this case.
        headerView = null;
        controller = null;
        if (StringUtils2.isNotEmpty(fromFlag)) {
            if (FROM_ATTEND_VIDEO_FLAG.equals(fromFlag)) {
                headerView = new AttendHeaderView(activity, fromFlag);
                controller = new VideoAttendLoader(activity);
            } else {
                headerView = new EmptyHeaderView(activity, fromFlag);
                controller = new EmptyController();
            }
        } else if (StringUtils2.isNotEmpty(video.playlist)) {
            headerView = new PlayListHeaderView(activity, fromFlag);
            controller = new PlayListHeaderManager(activity);
        } else {
            headerView = new EmptyHeaderView(activity, fromFlag);
            controller = new EmptyController();
        }
        return controller;
    }

    protected abstract void loadData(Video video);

    public AbstractPlayHeaderView getHeaderView() {
        return headerView;
    }

    /**
     * Does nothing without a view or with a null video. Loading runs on the static controller,
     * which may not be this instance.
     */
    public void bindVideo(Video video) {
        if (headerView != null && video != null) {
            headerView.setOnLoadDataListener(this);
            headerView.setPlayVideo(video);

            if (controller != null) {
                controller.loadData(video);
            }
        }
    }

    /**
     * Binds only while the view holds no videos, so repeated calls do not reload a filled header.
     */
    public void bindVideoIfNeeded(Video video) {
        if (headerView != null && !headerView.hasVideos()) {
            bindVideo(video);
        }
    }

    public void markPlayFlag(Video video) {
        if (headerView != null) {
            headerView.setPlayFlag(video);
        }
    }

    /**
     * Returns the view's video after the given one, or null when no view exists.
     */
    public Video findVideo(Video video) {
        return headerView == null ? null : headerView.getNextVideo(video);
    }

    public PlayList getPlayList() {
        return headerView == null ? null : headerView.getPlayList();
    }

    public void refreshHeader() {
        if (headerView != null) {
            headerView.refresh();
        }
    }

    public boolean matchesVideo(Video video, String flag) {
        return headerView != null && headerView.shouldPlay(video, flag);
    }

}
