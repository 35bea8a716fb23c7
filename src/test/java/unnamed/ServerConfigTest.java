package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.support.v4.util.ArrayMap;

import com.belvilor.android.framework.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 地址: 基地址来自设置; buildUrl 接上参数(编码)和公共参数 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerConfigTest {

    @After
    public void tearDown() {
        System.clearProperty(ServerConfig.SERVER_PROPERTY);
    }

    @Test
    public void addressesFollowTheServerSetting() {
        System.setProperty(ServerConfig.SERVER_PROPERTY, "http://127.0.0.1:1234");
        assertEquals("http://127.0.0.1:1234/", ServerConfig.getInstance().baseUrl);
        assertTrue(ServerConfig.getInstance().searchUrl.startsWith("http://127.0.0.1:1234/"));
        System.setProperty(ServerConfig.SERVER_PROPERTY, "http://127.0.0.1:5678/");
        assertTrue(ServerConfig.getInstance().searchUrl.startsWith("http://127.0.0.1:5678/"));
        assertEquals("http://127.0.0.1:5678/static/img/topic/t1.png", String.format(ServerConfig.getInstance().topicImageUrl, "t1"));
    }

    @Test
    public void buildUrlAppendsEncodedParamsAndCommonParams() {
        RequestParams params = new RequestParams();
        params.put("q", "水兵舞 & 健身");
        params.put("size", 10);
        params.put("start", (String) null);
        String url = ServerConfig.getInstance().buildUrl(params.build(), ServerConfig.getInstance().searchUrl);

        assertTrue(url, url.startsWith(ServerConfig.getInstance().searchUrl + "?"));
        Uri uri = Uri.parse(url);
        assertEquals("水兵舞 & 健身", uri.getQueryParameter("q"));
        assertEquals("10", uri.getQueryParameter("size"));
        assertEquals("", uri.getQueryParameter("start"));
        assertEquals(SessionUtils.getSessionId(), uri.getQueryParameter("udid"));
        assertEquals(AppConstants.APP_NAME, uri.getQueryParameter("appname"));
        assertEquals(PreferenceUtils.getProfile(), uri.getQueryParameter("profile"));
    }

    @Test
    public void buildUrlKeepsAQueryTheUrlAlreadyHas() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("udid", "given");
        String url = ServerConfig.getInstance().buildUrl(params, "http://127.0.0.1/page?from=share");

        assertEquals(url.indexOf('?'), url.lastIndexOf('?'));
        assertEquals("share", Uri.parse(url).getQueryParameter("from"));
        assertEquals("given", Uri.parse(url).getQueryParameter("udid"));
    }
}
