package com.belvilor.android.squaredance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.squaredance.components.EventFlushService;
import com.belvilor.android.squaredance.ui.LaunchActivity;
import com.belvilor.android.squaredance.ui.MainTabActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import server.ContentServer;
import unnamed.ServerTestSupport;

/**
 * 像系统那样启动程序: 内容服务器替身起来后, 从 manifest 的 application 和 launcher 开始, 跟着打开的界面
 * 走到主界面, 点"推荐", 打印看得见的文字, 存一张 PNG (target/screenshots/start.png).
 * Robolectric 不跑 TabActivity 的 LocalActivityManager, 这里替它做: 启动当前 Tab 的界面, 把它放进 tabcontent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartAppTest.RealTabHostActivity.class)
public class StartAppTest {

    /** 用布局里真的 TabHost (Robolectric 原来的影子另建一个没装好的) */
    @Implements(TabActivity.class)
    public static class RealTabHostActivity extends ShadowActivityGroup {
    }

    /** 内容服务器替身在程序启动前起来, 启动时的请求(配置、话题、强推)就到它 */
    @BeforeClass
    public static void startServer() throws Exception {
        ServerTestSupport.startServer();
    }

    /** 原生图形库第一次用时才初始化, 先在主线程用一下, 免得和后台线程解码图片时同时初始化 */
    @Before
    public void initNativeGraphics() {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsToBuffer(ByteBuffer.allocate(4));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        BitmapFactory.decodeStream(new ByteArrayInputStream(png.toByteArray()));
    }

    @Test
    public void launcherOpensTheMainTabsWithTheFeed() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        Activity activity = start(main.setClassName(main.getPackage(), launchers.get(0).activityInfo.name));
        while (!(activity instanceof MainTabActivity)) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            } else {
                activity = start(next);
            }
        }
        MainTabActivity tabs = (MainTabActivity) activity;
        tabs.findViewById(R.id.rb_recommend_bar).performClick();
        final Activity tab = startTab(tabs);
        ServerTestSupport.await(() -> ((ListView) tab.findViewById(R.id.v_search_list)).getAdapter().getCount() > 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View root = tabs.getWindow().getDecorView();
        String visible = texts(root, new StringBuilder()).toString();
        System.out.println("---- " + tabs.getClass().getSimpleName() + " / " + tab.getClass().getSimpleName() + " ----\n" + visible);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos));
        }
        assertTrue(visible, visible.contains("推荐") && visible.contains("关注") && visible.contains("我的"));
    }

    /** 界面上记下的统计事件, 由定时的 EventFlushService 发到服务器; 当天的 uaod 只发一次 */
    @Test
    public void eventsRecordedOnAScreenAreFlushedToTheServer() throws Exception {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Robolectric.buildIntentService(EventFlushService.class, new Intent()).create().handleIntent();
        assertTrue(ContentServer.receivedEvents().toString(), count("pv|refer:plaunch|rseq:") > 0);
        int uaod = count("uaod|");
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Robolectric.buildIntentService(EventFlushService.class, new Intent()).create().handleIntent();
        assertEquals(uaod, count("uaod|"));
    }

    private static int count(String prefix) {
        int count = 0;
        for (String event : ContentServer.receivedEvents()) {
            count += event.startsWith(prefix) ? 1 : 0;
        }
        return count;
    }

    /** 强推应用的安装包下好了, 启动时主界面提示安装 */
    @Test
    public void mainScreenOffersTheDownloadedForcedAppAtStart() throws Exception {
        ServerTestSupport.downloadForcedApp();
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        AlertDialog offer = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (tabs.getString(R.string.app_name).equals(shadowOf(dialog).getTitle().toString())) {
                offer = (AlertDialog) dialog;
            }
        }
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("application/vnd.android.package-archive", shadowOf((Activity) tabs).getNextStartedActivity().getType());
    }

    /** LocalActivityManager 的事: 启动当前 Tab 的界面, 它的窗口放进 tabcontent */
    private static Activity startTab(MainTabActivity tabs) throws ClassNotFoundException {
        ShadowTabHost host = Shadow.extract(tabs.getTabHost());
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(host.getCurrentTabSpec());
        Intent intent = spec.getContentAsIntent();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        shadowOf(controller.get()).setParent(tabs);
        controller.create().start().postCreate(null).resume();
        ((ViewGroup) tabs.findViewById(android.R.id.tabcontent)).addView(controller.get().getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static StringBuilder texts(View view, StringBuilder sb) {
        if (!view.isShown()) {
            return sb;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
        return sb;
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
