package com.belvilor.android.squaredance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Message;
import com.belvilor.android.squaredance.R;
import com.belvilor.android.squaredance.WaquApplication;
import com.belvilor.android.squaredance.ui.widget.SlipButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import unnamed.PreferenceUtils;
import unnamed.ServerConfig;
import unnamed.ServerTestSupport;

/** 个人中心: 开关和清晰度存下来, 重开还在, 下次播放按它们来; 打开时同步服务端配置; 历史和招聘入口 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WaquApplication.class)
public class UserCenterActivityTest {

    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        base = ServerTestSupport.startServer();
    }

    private static UserCenterActivity open() {
        return Robolectric.buildActivity(UserCenterActivity.class).setup().get();
    }

    @Test
    public void switchesPersist() {
        UserCenterActivity activity = open();
        assertTrue(((SlipButton) activity.findViewById(R.id.sv_auto_rotate_screen)).getCurrentState());
        assertFalse(((SlipButton) activity.findViewById(R.id.sv_mobile_play_video)).getCurrentState());

        activity.findViewById(R.id.rl_auto_rotate_screen).performClick();
        activity.findViewById(R.id.rl_mobile_play_video).performClick();

        activity = open();
        assertFalse(((SlipButton) activity.findViewById(R.id.sv_auto_rotate_screen)).getCurrentState());
        assertTrue(((SlipButton) activity.findViewById(R.id.sv_mobile_play_video)).getCurrentState());
    }

    @Test
    public void chosenResolutionAndMobileSwitchApplyToTheNextPlay() throws Exception {
        UserCenterActivity activity = open();
        activity.findViewById(R.id.rl_mobile_play_video).performClick();
        activity.findViewById(R.id.rl_play_resolu_change).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(1);
        assertFalse(dialog.isShowing());
        assertEquals("高清", ((TextView) open().findViewById(R.id.tv_play_resolu_value)).getText().toString());

        // 移动网络下不再询问, 直接播 v5 的超清
        ServerTestSupport.network(ConnectivityManager.TYPE_MOBILE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra("extra_video", ServerTestSupport.video("v5"));
        final PlayActivity play = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        ServerTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (base + "video/v5_super.mp4").equals(shadowOf(play.mPlayer.getVideoView()).getVideoURIString());
            }
        });
    }

    private static void awaitServiceConfig() throws Exception {
        ServerTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (base + "web/hot").equals(PreferenceUtils.getString("sp_hot_tab_url", ""));
            }
        });
    }

    @Test
    public void syncsServiceConfigWhenOpened() throws Exception {
        awaitServiceConfig(); // 启动时那次
        PreferenceUtils.putString("sp_hot_tab_url", "");
        open();
        awaitServiceConfig();
    }

    @Test
    public void historyAndCareersEntriesOpenTheirPages() {
        UserCenterActivity activity = open();
        activity.findViewById(R.id.rlayout_user_history_layout).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("pme", history.getStringExtra("sourceRefer"));

        activity.findViewById(R.id.rl_employ_people).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(ServerConfig.getInstance().getWebUrl() + "career",
                ((Message) web.getSerializableExtra("extra_message")).url);
    }

    /** 强推应用的安装包下好了: 显示强推条, 点了提示安装 */
    @Test
    public void forceBannerOffersTheDownloadedForcedApp() throws Exception {
        ServerTestSupport.downloadForcedApp();
        UserCenterActivity activity = open();
        View banner = activity.findViewById(R.id.iv_force_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
    }
}
