package com.belvilor.android.framework.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;


import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.parser.VideoResolu.Resolu;
import com.belvilor.android.framework.store.model.PlayUrl;
import com.belvilor.android.framework.store.model.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.HttpUtils;
import unnamed.ServerTestSupport;

/** 视频的片源按清晰度换成能播的地址: 超清只给有超清的视频, 坏片源换下一个, 片源用完报错 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoUrlAutherTest {
    private String base;

    @Before
    public void setUp() throws Exception {
        base = ServerTestSupport.startServer();
    }

    /** 服务器答的视频(带片源) */
    private VideoResolu play(Video video, String resolu) {
        VideoResolu vr = new VideoResolu(video.wid, resolu);
        new VideoUrlAuther().parse(video, vr, true);
        return vr;
    }

    @Test
    public void resolutionChoice() {
        VideoResolu hd = play(ServerTestSupport.video("v1"), "super");
        assertEquals(base + "video/v1_super.mp4", hd.playUrl.url);
        assertEquals(Resolu.SUPER.ordinal(), hd.resoluType);
        assertNotNull(HttpUtils.getInstance().get(hd.playUrl.url));

        VideoResolu noHd = play(ServerTestSupport.video("v2"), "super");
        assertEquals(base + "video/v2.mp4", noHd.playUrl.url);
        assertEquals(Resolu.NORMAL, noHd.resolu);

        assertEquals(base + "video/v1.mp4", play(ServerTestSupport.video("v1"), "normal").playUrl.url);
    }

    @Test
    public void badSourceFallsBackToTheNextUntilNoneIsLeft() {
        Video v = ServerTestSupport.video("v3");
        PlayUrl gone = new PlayUrl();
        gone.url = base + "video/gone.mp4";
        v.urls.add(0, gone);

        VideoResolu vr = play(v, "normal");
        assertEquals(1, vr.index);
        assertEquals(base + "video/v3.mp4", vr.playUrl.url);

        // 播放出错时 PlayView 换下一个片源
        vr.index++;
        new VideoUrlAuther().parseByType(v, vr, true);
        assertNull(vr.playUrl);
        assertNotNull(vr.message);
    }
}
