package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.WaquApplication;
import com.belvilor.android.squaredance.components.EventFlushService;
import com.belvilor.android.squaredance.content.PushMessageContent;
import com.belvilor.android.squaredance.push.WaquPushReceiver;
import com.belvilor.android.squaredance.ui.ActionWebviewActivity;
import com.belvilor.android.squaredance.StartAppTest;
import com.belvilor.android.squaredance.ui.MainTabActivity;
import com.belvilor.android.squaredance.ui.PlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.concurrent.Callable;

/** 推送、拉取的通知: 点开的页面, 角标, 拉取一天一次 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushNotifierTest {
    private Context context;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        ServerTestSupport.startServer();
        context = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private Intent tapOf(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private int broadcasts(String action) {
        int count = 0;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            count += action.equals(intent.getAction()) ? 1 : 0;
        }
        return count;
    }

    /** 个推的视频消息: 通知点开主界面, 主界面打开播放页加载这个视频; 角标加一, 进应用后清零 */
    @Test
    @Config(application = WaquApplication.class, shadows = StartAppTest.RealTabHostActivity.class)
    public void videoPushOpensPlayActivityThroughTheMainTabsAndBadgeResets() {
        ShadowBuild.setManufacturer("samsung");
        Intent push = new Intent("com.igexin.sdk.action.squaredance");
        push.putExtra("payload", "{\"wid\":\"w1\",\"pid\":\"p1\",\"title\":\"新舞\",\"type\":1}".getBytes());
        new WaquPushReceiver().onReceive(context, push);

        assertEquals(1, PreferenceUtils.getInt("flag_push_number", 0));
        Activity main = Robolectric.buildActivity(MainTabActivity.class, tapOf(notifications.getAllNotifications().get(0))).setup().get();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("w1", play.getStringExtra("wid"));
        assertEquals("p1", play.getStringExtra("pid"));

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent badge = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(0, badge.getIntExtra("badge_count", -1));
    }

    /** 极光的网页消息: 通知点开 ActionWebviewActivity, 带着消息 */
    @Test
    public void webPushOpensActionWebview() {
        Intent push = new Intent("com.jpush.sdk.action.MESSAGE");
        push.putExtra("cn.jpush.android.MESSAGE", "{\"actionId\":\"a1\",\"actionUrl\":\"http://127.0.0.1/page\",\"title\":\"活动\"}");
        new WaquPushReceiver().onReceive(context, push);

        Intent tap = tapOf(notifications.getAllNotifications().get(0));
        assertEquals(ActionWebviewActivity.class.getName(), tap.getComponent().getClassName());
        PushMessageContent message = (PushMessageContent) tap.getSerializableExtra("notification_extra_msg");
        assertEquals("http://127.0.0.1/page", message.actionUrl);
    }

    /** EventFlushService 的拉取广播: 从服务器取通知并提醒一个视频; 当天不再拉取 */
    @Test
    public void pullBroadcastNotifiesOncePerDay() throws Exception {
        PreferenceUtils.putInt("sp_p_h_o_d", 0);
        Robolectric.buildIntentService(EventFlushService.class, new Intent()).create().handleIntent();
        ServerTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notifications.size() == 1;
            }
        });
        Intent tap = tapOf(notifications.getAllNotifications().get(0));
        assertEquals(MainTabActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(((Video) tap.getSerializableExtra("notification_extra")).wid, tap.getStringExtra("notification_extra_wid"));
        assertEquals("pnpv", tap.getStringExtra("notification_refer"));
        assertEquals(DateUtil.getCurrentDate(), PreferenceUtils.getString(PullReceiver.PULL_NOTICE_TIME_KEY, null));

        Robolectric.buildIntentService(EventFlushService.class, new Intent()).create().handleIntent();
        assertEquals(1, broadcasts(PullReceiver.PULL_RECEIVER_ACTION));
    }

    /** 强推应用装上后, 推送和拉取都不再通知 */
    @Test
    @Config(application = WaquApplication.class)
    public void noNoticesOnceTheForcedAppIsInstalled() throws Exception {
        ServerTestSupport.downloadForcedApp();
        ServerTestSupport.installForcedApp(0);
        Intent push = new Intent("com.igexin.sdk.action.squaredance");
        push.putExtra("payload", "{\"wid\":\"w1\",\"pid\":\"p1\",\"title\":\"新舞\",\"type\":1}".getBytes());
        new WaquPushReceiver().onReceive(context, push);
        new PullReceiver().handleIntent(context, new Intent(PullReceiver.PULL_RECEIVER_ACTION).putExtra("package", context.getPackageName()));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
    }
}
