package com.belvilor.android.squaredance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.text.ClipboardManager;

import com.belvilor.android.framework.store.model.AppInfo;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.squaredance.WaquApplication;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ImageLoader;
import unnamed.ServerTestSupport;

/** 分享视频: 面板列出分享目标; 分享到微信、QQ的请求带视频标题、链接和服务器上的视频图片, 替身收下并回报已发送; 复制话题的链接 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WaquApplication.class)
public class BlutoothShareActivityTest {

    @Test
    public void sharingAVideoToWeChatAndQqSendsItsTitleAndLink() throws Exception {
        String base = ServerTestSupport.startServer();
        Video video = new Video("v1");
        video.title = "晨光舞队《最美的晨光》正面演示";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BlutoothShareActivity.invoke(host, video, "pplay", "t1", BlutoothShareActivity.SHARE_VIDEO_TYPE);
        Intent started = shadowOf(host).getNextStartedActivity();
        BlutoothShareActivity activity = Robolectric.buildActivity(BlutoothShareActivity.class, started).setup().get();

        List<String> labels = new ArrayList<String>();
        for (AppInfo app : activity.mAdapter.getList()) {
            labels.add(app.label);
        }
        assertEquals(Arrays.asList("微信好友", "微信朋友圈", "QQ", "QQ空间", "百度贴吧", "豆瓣", "复制链接"), labels);
        assertEquals(labels.size(), activity.mShareGridView.getCount());

        activity.mShareGridView.performItemClick(null, labels.indexOf("微信好友"), 0);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1);
        assertEquals(video.title, req.message.title);
        assertEquals(0, req.scene);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.contains("wid=v1&appfrom=0"));

        activity.mShareGridView.performItemClick(null, labels.indexOf("QQ"), 0);
        shadowOf(Looper.getMainLooper()).idle();
        Bundle qq = Tencent.SHARED.get(Tencent.SHARED.size() - 1);
        assertEquals(video.title, qq.getString("title"));
        assertTrue(qq.getString("targetUrl").contains("wid=v1&appfrom=2"));
        String picture = qq.getString("imageUrl");
        assertEquals(160, BitmapFactory.decodeFile(ImageLoader.syncLoad(base + picture.substring(picture.indexOf("static/is/img/v1"))).getPath()).getWidth());
        assertEquals("action_share_success", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
                .get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1).getAction());
    }

    @Test
    public void copyingTheLinkOfATopicPutsItsPageOnTheClipboard() throws Exception {
        ServerTestSupport.startServer();
        Topic topic = new Topic();
        topic.cid = "t1";
        topic.name = "广场舞";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BlutoothShareActivity.invoke(host, topic, "ptopic", BlutoothShareActivity.SHARE_TOPIC_TYPE);
        BlutoothShareActivity activity = Robolectric.buildActivity(BlutoothShareActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        activity.mShareGridView.performItemClick(null, activity.mAdapter.getCount() - 1, 0);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getText().toString().contains("cid=t1&"));
    }
}
