package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ArrayAdapter;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.squaredance.WaquApplication;
import com.belvilor.android.squaredance.ad.BaiduAd;
import com.belvilor.android.squaredance.ad.IBaseAd;
import com.belvilor.android.squaredance.content.BaiduAdConfigContent;
import com.belvilor.android.squaredance.content.CardContent.Card;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.ContentServer;

/**
 * 信息流广告位: 从 start 起每隔 interval 张卡片插一个广告位, 翻页接着上一页数; 没有广告或不循环时不插.
 * 服务器的广告配置让信息流向百度、播放页的预加载向广点通要广告, 两家的替身都答没有
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdManagerTest {

    private static List<Card> cards(String prefix, int count) {
        List<Card> cards = new ArrayList<Card>();
        for (int i = 0; i < count; i++) {
            Card card = new Card();
            card.ct = prefix + i;
            cards.add(card);
        }
        return cards;
    }

    private static String describe(List<?> cards) {
        StringBuilder sb = new StringBuilder();
        for (Object o : cards) {
            Card card = (Card) o;
            sb.append(sb.length() == 0 ? "" : " ").append("bdad".equals(card.ct) ? "AD" + card.ad_type : card.ct);
        }
        return sb.toString();
    }

    @Test
    public void adSlotsFollowStartAndIntervalAcrossPages() {
        AdManager manager = new AdManager();
        BaiduAdConfigContent.Page page = manager.createDefaultPage();
        List<Card> firstPage = cards("c", 12);
        assertSame(firstPage, manager.insertAdCards(firstPage, true, null, 0, page));

        manager.setPrimaryAds(Collections.<IBaseAd>singletonList(new BaiduAd(null)));
        List<?> shown = manager.insertAdCards(firstPage, true, null, 0, page);
        assertEquals("c0 AD1 c1 c2 c3 c4 c5 AD1 c6 c7 c8 c9 c10 AD1 c11", describe(shown));

        // 下一页: 上一页末尾已有 1 张内容卡片, 再过 4 张就到广告位
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(RuntimeEnvironment.getApplication(), 0, new ArrayList<Object>(shown));
        List<Card> nextPage = cards("d", 6);
        assertEquals("d0 d1 d2 d3 AD1 d4 d5", describe(manager.insertAdCards(nextPage, false, adapter, 3, page)));

        page.loop = false;
        assertSame(nextPage, manager.insertAdCards(nextPage, false, adapter, 3, page));
    }

    @Test
    @Config(application = WaquApplication.class)
    public void serversConfigAsksBaiduForTheFeedAndGdtForThePlayScreen() throws Exception {
        ServerTestSupport.startServer();
        final AdManager manager = AdManager.getInstance();
        manager.reset();
        new AdConfigTask().start();
        ServerTestSupport.await(() -> manager.getAdConfigContent() != null);
        manager.refreshAds("pplays");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.getAds().isEmpty());

        Analytics.getInstance().setListener(new StatKeys(RuntimeEnvironment.getApplication()));
        Analytics.getInstance().flush();
        String events = ContentServer.receivedEvents().toString();
        assertTrue(events, events.contains("adreq|adid:2000001|refer:pplays_bdad|") && events.contains("adreq|adid:2000002|refer:pplays|"));
    }
}
