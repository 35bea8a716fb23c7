package unnamed;

import android.support.v4.util.ArrayMap;

/**
 * 服务器地址. 基地址是个设置: 系统属性 squaredance.server (如 http://127.0.0.1:8765/),
 * 没设时用本机的 8765 端口; 其他地址都由它拼出来, 设置改了就重新拼.
 */
public class ServerConfig {
    public static final String SERVER_PROPERTY = "squaredance.server";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8765/";

    private static ServerConfig instance;

    public final String baseUrl;
    private final String webUrl;
    private final String staticUrl;

    // 内容
    public final String apiUrl;
    public final String topicCardsUrl;
    public final String playListVideosUrl;
    public final String playlistVideosUrl;
    public final String cardListUrl;
    public final String relatedPlayListsUrl;
    public final String keptVideoUrl;
    public final String relateVideoUrl;
    public final String attendVideosUrl;
    public final String preLiveUrl;
    /** 视频片源换成能播的地址 */
    public final String videoPlayUrl;
    public final String recommendLivesUrl;
    public final String pullNoticeUrl;
    // 搜索
    public final String searchUrl;
    public final String searchTipUrl;
    public final String hotKeysUrl;
    public final String feedbackUrl;
    // 话题
    public final String topicUrl;
    public final String topicRecommUrl;
    public final String recommTopicsApi;
    public final String topicLikeUrl;
    public final String topicSyncUrl;
    /** 话题图片, 用 String.format(topicImageUrl, cid) */
    public final String topicImageUrl;
    // 用户
    public final String loginUrl;
    public final String logoutUrl;
    public final String bindQqUrl;
    public final String bindProfileUrl;
    public final String keptPlaylistPath;
    public final String attentionUpdatePath;
    public final String plFlagUrl;
    public final String plLikeUrl;
    // 配置
    public final String bootstrapUrl;
    public final String serviceConfigUrl;
    public final String adConfigUrl;
    public final String forceInstallUrl;
    public final String updateUrl;
    public final String statUrl;
    // 网页
    public final String adUrl;
    public final String adPageUrl;

    private ServerConfig(String base) {
        baseUrl = base;
        webUrl = baseUrl + "web/";
        staticUrl = baseUrl + "static/";
        String api = baseUrl + "api/";

        apiUrl = api + "cards";
        topicCardsUrl = api + "topic/cards";
        playListVideosUrl = api + "qudan/cards";
        playlistVideosUrl = api + "qudan/videos";
        cardListUrl = api + "qudan/top";
        relatedPlayListsUrl = api + "qudan/related";
        keptVideoUrl = api + "video";
        relateVideoUrl = api + "video/related";
        attendVideosUrl = api + "video/attend";
        preLiveUrl = api + "video/pre";
        videoPlayUrl = api + "video/play";
        recommendLivesUrl = api + "lives/recomm";
        pullNoticeUrl = api + "notice/pull";

        searchUrl = api + "search";
        searchTipUrl = api + "search/tips";
        hotKeysUrl = api + "search/hot";
        feedbackUrl = api + "search/feedback";

        topicUrl = api + "topics";
        topicRecommUrl = api + "topics/recomm";
        recommTopicsApi = api + "topics/group";
        topicLikeUrl = api + "topic/like";
        topicSyncUrl = api + "topic/sync";
        topicImageUrl = staticUrl + "img/topic/%s.png";

        loginUrl = api + "user/login";
        logoutUrl = api + "user/logout";
        bindQqUrl = api + "user/bind/qq";
        bindProfileUrl = api + "user/bind/profile";
        keptPlaylistPath = api + "user/qudans";
        attentionUpdatePath = api + "user/updates";
        plFlagUrl = api + "user/qudan/flag";
        plLikeUrl = api + "user/qudan/like";

        bootstrapUrl = api + "config/bootstrap";
        serviceConfigUrl = api + "config/service";
        adConfigUrl = api + "config/ad";
        forceInstallUrl = api + "config/force";
        updateUrl = api + "config/update";
        statUrl = api + "stat/log";

        adUrl = webUrl + "ad";
        adPageUrl = webUrl + "ad/page";
    }

    public static synchronized ServerConfig getInstance() {
        String base = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        if (!base.endsWith("/")) {
            base += "/";
        }
        if (instance == null || !instance.baseUrl.equals(base)) {
            instance = new ServerConfig(base);
        }
        return instance;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getStaticUrl() {
        return staticUrl;
    }

    /** url 后面接上 params 和公共参数 */
    public String buildUrl(ArrayMap<String, String> params, String url) {
        ArrayMap<String, String> all = new ArrayMap<String, String>();
        RequestParams.append(all);
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                all.put(params.keyAt(i), params.valueAt(i));
            }
        }
        return url + (url.indexOf('?') < 0 ? '?' : '&') + HttpUtils.toQuery(all);
    }
}
