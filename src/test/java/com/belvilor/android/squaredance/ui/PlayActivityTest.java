package com.belvilor.android.squaredance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvilor.android.squaredance.WaquApplication;
import com.belvilor.android.framework.store.dao.HisVideoDao;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.player.PlayController;
import com.belvilor.android.squaredance.ui.fragments.LocalVideosFragment;
import com.belvilor.android.squaredance.ui.fragments.RelateVideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import unnamed.PreviewAdController;
import unnamed.ServerTestSupport;

/**
 * 播放页对内容服务器替身: 要播放地址交给播放器, 控制条暂停和拖动、全屏横滑快进, 续播点记进历史;
 * 看完按网络选下一个(有网播相关视频, 没网播本地视频); 话题正在直播时先放直播预览并倒计时, 强推应用的安装包下好了可跳过
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WaquApplication.class)
public class PlayActivityTest {
    private String base;

    @Before
    public void setUp() throws Exception {
        base = ServerTestSupport.startServer();
        HisVideoDao.getInstance().clear();
        KeepVideoDao.getInstance().clear();
        ServerTestSupport.network(ConnectivityManager.TYPE_WIFI);
    }

    /** 服务器给的视频 */
    private static PlayActivity open(Video video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra("extra_video", video).putExtra("refer", "phome");
        return Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
    }

    private static ShadowVideoView player(PlayActivity activity) {
        return shadowOf(activity.mPlayer.getVideoView());
    }

    private static int position(PlayActivity activity) {
        return activity.mPlayer.getVideoView().getCurrentPosition();
    }

    private void awaitPlaying(final PlayActivity activity, String wid) throws Exception {
        final String url = base + "video/" + wid + ".mp4";
        ServerTestSupport.await(() -> url.equals(player(activity).getVideoURIString()));
    }

    @Test
    public void playsTheServersUrlAndKeepsThePositionSetWithTheControls() throws Exception {
        PlayActivity activity = open(ServerTestSupport.video("v14"));
        awaitPlaying(activity, "v14");
        assertNotNull(HisVideoDao.getInstance().load("v14"));
        activity.mPlayer.getPlayView().onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertTrue(activity.mPlayer.getVideoView().isPlaying());

        // 控制条: 暂停, 拖到一半
        player(activity).setDuration(200000);
        MediaController controls = (MediaController) activity.findViewById(R.id.video_controller);
        controls.getPauseButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowVideoView.PAUSE, player(activity).getCurrentVideoState());
        SeekBar bar = controls.getSeekBar();
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        bar.setProgress(500);
        seek.onStopTrackingTouch(bar);
        assertEquals(100000, position(activity));

        // 停播时续播点记进历史, 再看时从那里接着播
        activity.mPlayer.stop(false);
        assertEquals(100000, HisVideoDao.getInstance().load("v14").msec);
        PlayActivity again = open(ServerTestSupport.video("v14"));
        awaitPlaying(again, "v14");
        assertEquals(100000, position(again));
    }

    /** 尺寸只有一段的视频按默认比例铺满屏宽 */
    @Test
    public void aVideoWithAnIncompleteSizeFillsTheScreenWidth() throws Exception {
        Video video = ServerTestSupport.video("v14");
        video.videoSize = "1280";
        PlayActivity activity = open(video);
        awaitPlaying(activity, "v14");
        activity.mPlayer.getPlayView().switchPlayMode(1, false);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels,
                activity.mPlayer.getVideoView().getLayoutParams().width, 1);
    }

    @Test
    public void fullScreenDragSeeksForward() throws Exception {
        PlayActivity activity = open(ServerTestSupport.video("v14"));
        awaitPlaying(activity, "v14");
        player(activity).setDuration(200000);
        activity.mPlayer.getPlayView().switchPlayMode(0, false);

        // 横滑屏宽的四分之一 = 前进时长的四分之一
        PlayController controller = activity.mPlayer.getController();
        float width = activity.getWindow().getDecorView().getWidth();
        long t = SystemClock.uptimeMillis();
        controller.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width / 4, 100, 0));
        controller.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, width / 4 + width / 8, 100, 0));
        controller.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, width / 2, 100, 0));
        controller.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, width / 2, 100, 0));
        assertEquals(50000, position(activity));
    }

    @Test
    public void afterTheEndPlaysTheNextByNetwork() throws Exception {
        KeepVideo local = new KeepVideo(ServerTestSupport.video("v2"));
        local.downloadStatus = 3;
        KeepVideoDao.getInstance().save(local);
        KeepVideoDao.getInstance().save(new KeepVideo(ServerTestSupport.video("v3")));

        // 有网: 相关视频里的第一个(同话题播放最多的)
        PlayActivity activity = open(ServerTestSupport.video("v13"));
        awaitPlaying(activity, "v13");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_relate_video).getVisibility());
        // "本地视频"列出下载好的收藏视频
        LocalVideosFragment locals = (LocalVideosFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.frame_local_video);
        assertEquals(1, locals.mAdapter.getCount());
        assertEquals("v2", locals.mAdapter.getList().get(0).wid);
        final RelateVideoFragment relate = (RelateVideoFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.frame_relate_video);
        ServerTestSupport.await(() -> relate.mAdapter.getCount() > 0);
        player(activity).getOnCompletionListener().onCompletion(null);
        assertEquals(-1, HisVideoDao.getInstance().load("v13").msec);
        awaitPlaying(activity, "v8");

        // 没网: 本地视频里没播过的
        ServerTestSupport.network(-1);
        player(activity).getOnCompletionListener().onCompletion(null);
        assertEquals("v2", activity.getCurVideo().wid);
    }

    /** 打开视频, 等直播预览出来, 让它的播放器就绪 */
    private static PlayActivity openWithPreview(String wid) throws Exception {
        final PlayActivity activity = open(ServerTestSupport.video(wid));
        ServerTestSupport.await(() -> activity.findViewById(R.id.surface_ad) != null);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.surface_ad)).getFakeSurfaceHolder();
        PreviewAdController preview = (PreviewAdController) holder.getCallbacks().iterator().next();
        preview.surfaceCreated(holder);
        shadowOf(Looper.getMainLooper()).idle();
        preview.onVideoSizeChanged(null, 640, 360);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void liveTeamShowsItsPreviewWithCountdownBeforeTheVideo() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "video/l1.mp4"), new ShadowMediaPlayer.MediaInfo(15000, 0));
        // 强推应用的安装包下好了, 预览可以跳过
        ServerTestSupport.downloadForcedApp();
        PlayActivity activity = openWithPreview("v1");
        TextView countdown = (TextView) activity.findViewById(R.id.tv_pre_video_time);
        assertEquals("跳过  |  15秒", countdown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        assertEquals("跳过  |  10秒", countdown.getText().toString());
        assertNull(player(activity).getVideoURIString());

        // 预览放完才播视频
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        awaitPlaying(activity, "v1");
        assertNull(activity.findViewById(R.id.surface_ad));

        // 点"跳过": 提示安装强推应用, 预览关掉直接播视频
        PlayActivity skipped = openWithPreview("v1");
        skipped.findViewById(R.id.tv_pre_video_time).performClick();
        assertEquals(skipped.getCurVideo().title, shadowOf(ShadowAlertDialog.getLatestDialog()).getTitle().toString());
        assertNull(skipped.findViewById(R.id.surface_ad));
        awaitPlaying(skipped, "v1");
    }
}
