// Stand-in for the app's content server, which cannot be had (see the class comment and README).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * 代替 app 的内容服务器(原服务器无法获得). 对 unnamed.ServerConfig 拼出的每个地址作答, 答案由随附的
 * catalog.json(话题、趣单、视频、直播)和请求带来的参数算出: 搜索按关键词过滤, 趣单列出它的视频,
 * 分页按请求的 start/size, 点赞话题和关注趣单存在内存里并反映在之后的应答中, 登录按送来的
 * thirdPartyId 认出用户. 图片、视频、安装包地址返回生成的小文件. 自己的广告是目录里列的首页 wqad 卡片;
 * 广告配置(config/ad)是目录的 adConfig: 信息流和预加载各向哪家(百度/广点通)的哪个广告位要, 那两家的替身都答没有广告;
 * 升级和强推安装的应答来自目录的 update 和 forceInstall.
 * 片头是视频所属话题正在进行的直播的预览; 视频地址按要的清晰度给, 目录里标了 hd 的视频有超清.
 * 用户由公共参数 udid 认出, 登录后换成账号. 账号操作(绑定、退出)未登录时答 401.
 * 启动: java server.ContentServer [端口, 默认 8765] [catalog.json, 默认 stubs/server/catalog.json]
 */
public class ContentServer implements HttpHandler {
    public static final int DEFAULT_PORT = 8765;
    public static final String DEFAULT_CATALOG = "stubs/server/catalog.json";

    private static HttpServer running;

    private final JsonObject catalog;
    private final Map<String, JsonObject> topics = new LinkedHashMap<>();
    private final Map<String, JsonObject> playlists = new LinkedHashMap<>();
    private final Map<String, JsonObject> videos = new LinkedHashMap<>();
    private final Map<String, JsonObject> lives = new LinkedHashMap<>();
    private final String base;

    // 用户状态: 用户 -> 话题 cid -> {status(1 喜欢, 0 不喜欢), ver, seq}
    private final Map<String, Map<String, int[]>> topicStates = new HashMap<>();
    // 用户 -> 关注的趣单 / 其中进更新流的趣单 / 置顶的趣单
    private final Map<String, Set<String>> follows = new HashMap<>();
    private final Map<String, Set<String>> subFlows = new HashMap<>();
    private final Map<String, Set<String>> pins = new HashMap<>();
    // 用户 -> 换一换(topics/recomm)问过几次
    private final Map<String, Integer> recommAsks = new HashMap<>();
    // thirdPartyId -> 账号; udid -> 登录的 thirdPartyId
    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    // 收到的统计事件(每行一个), 按到达顺序
    private static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    // 收到的搜索反馈
    private static final List<JsonObject> feedbacks = Collections.synchronizedList(new ArrayList<>());

    ContentServer(JsonObject catalog, String base) {
        this.catalog = catalog;
        this.base = base;
        index(catalog, "topics", "cid", topics);
        index(catalog, "playlists", "id", playlists);
        index(catalog, "videos", "wid", videos);
        index(catalog, "lives", "lsid", lives);
    }

    /** 在 127.0.0.1 的 port 端口(0 为任一空闲端口)启动, 返回实际端口; 已启动时返回已有的端口 */
    public static synchronized int start(int port) throws IOException {
        return start(port, DEFAULT_CATALOG);
    }

    static synchronized int start(int port, String catalogPath) throws IOException {
        if (running == null) {
            JsonObject catalog;
            try (InputStream in = new FileInputStream(new File(catalogPath))) {
                catalog = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            int actual = server.getAddress().getPort();
            server.createContext("/", new ContentServer(catalog, "http://127.0.0.1:" + actual + "/"));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "content-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            running = server;
        }
        return running.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT,
                args.length > 1 ? args[1] : DEFAULT_CATALOG);
        System.out.println("content server: http://127.0.0.1:" + port + "/");
    }

    // ---------------------------------------------------------------- HTTP

    /** 一个应答 */
    static class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Answer answer;
        try {
            Map<String, String> p = params(ex);
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                answer = answer(path, p);
            }
        } catch (RuntimeException e) {
            answer = error(500, String.valueOf(e));
        }
        // 断点续传: "Range: bytes=起点-" 只给起点之后的部分
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-") && answer.status == 200) {
            int from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), answer.body.length);
            answer = new Answer(206, answer.type, java.util.Arrays.copyOfRange(answer.body, from, answer.body.length));
        }
        ex.getResponseHeaders().set("Content-Type", answer.type);
        ex.sendResponseHeaders(answer.status, answer.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer.body);
        }
    }

    /** 地址里的参数, 加上 POST 表单里的参数 */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equals(ex.getRequestMethod())) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            ex.getRequestBody().transferTo(body);
            parseForm(body.toString(StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    Answer answer(String path, Map<String, String> p) {
        if (path.startsWith("/api/")) {
            return api(path.substring("/api/".length()), p);
        }
        if (path.startsWith("/web/") || path.startsWith("/vshare/") || path.endsWith(".php")) {
            return page(path, p);
        }
        String lower = path.toLowerCase();
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.startsWith("/static/is/img/")) {
            return picture(path);
        }
        if (lower.endsWith(".mp4")) {
            return videoFile(path);
        }
        if (lower.endsWith(".apk")) {
            return apkFile(path);
        }
        return error(404, "no such path " + path);
    }

    private Answer api(String name, Map<String, String> p) {
        String user = user(p);
        switch (name) {
            case "cards":
                return json(cards(p, user, topics.containsKey(p.get("refer")) ? p.get("refer") : null));
            case "topic/cards":
                return topics.containsKey(p.get("refer")) ? json(cards(p, user, p.get("refer"))) : error(404, "no topic");
            case "qudan/cards":
            case "qudan/videos":
            case "qudan/top":
                return playlists.containsKey(p.get("qdid")) ? json(playlistPage(name, p, user)) : error(404, "no qudan");
            case "qudan/related":
                return json(relatedPlaylists(p, user));
            case "video":
                return videos.containsKey(p.get("video")) ? json(keptVideo(p, user)) : error(404, "no video");
            case "video/related":
                return json(relatedVideos(p, user));
            case "video/attend":
                return json(attendVideos(p, user));
            case "video/pre":
                return json(preLive(p, user));
            case "video/play":
                return videos.containsKey(p.get("wid")) || lives.containsKey(p.get("wid")) ? json(playUrls(p)) : error(404, "no video");
            case "lives/recomm":
                return json(recommendLives(p, user));
            case "notice/pull":
                return json(pullNotice(p, user));
            case "search":
                return json(search(p, user));
            case "search/tips":
                return json(searchTips(p));
            case "search/hot":
                return json(hotKeys());
            case "search/feedback":
                return p.containsKey("feedbacks") ? json(takeFeedbacks(p)) : error(400, "no feedbacks");
            case "topics":
                return json(allTopics(user));
            case "topics/recomm":
                return json(recommendTopics(user));
            case "topics/group":
                return json(topicGroup(p, user));
            case "topic/like":
                return topics.containsKey(p.get("cid")) ? json(likeTopic(p, user)) : error(404, "no topic");
            case "topic/sync":
                return json(syncTopics(p, user));
            case "user/login":
                return p.containsKey("thirdPartyId") ? json(login(p)) : error(400, "no thirdPartyId");
            case "user/logout":
            case "user/bind/qq":
            case "user/bind/profile":
                return sessions.containsKey(p.get("udid")) ? json(account(name, p)) : error(401, "not signed in");
            case "user/qudans":
                return json(keptPlaylists(p, user));
            case "user/updates":
                return json(updates(p, user));
            case "user/qudan/flag":
                return playlists.containsKey(p.get("qdid")) ? json(flag(p, user)) : error(404, "no qudan");
            case "user/qudan/like":
                return json(likePlaylists(p, user));
            case "config/bootstrap":
                return json(bootstrap());
            case "config/service":
                return json(serviceConfig());
            case "config/ad":
                return json(obj("adConfig", catalog.has("adConfig") ? catalog.getAsJsonObject("adConfig") : new JsonObject()));
            case "config/force":
                return json(forceInstall());
            case "config/update":
                return json(update(p));
            case "stat/log":
                return json(logEvents(p));
            default:
                return error(404, "no such api " + name);
        }
    }

    /** 统计: 收下 app 发来的事件 */
    private JsonObject logEvents(Map<String, String> p) {
        String lines = p.get("events");
        if (lines != null && !lines.isEmpty()) {
            Collections.addAll(events, lines.split("\n"));
        }
        return obj("success", true);
    }

    /** 到目前为止收到的统计事件 */
    public static List<String> receivedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    // ---------------------------------------------------------------- 内容

    /** 首页/话题页卡片: 趣单(ct q)和视频(ct v)按时间从新到旧, cid 不为 null 时只要这个话题的 */
    private JsonObject cards(Map<String, String> p, String user, String cid) {
        List<Object[]> timed = new ArrayList<>();
        for (JsonObject pl : playlists.values()) {
            if (pl.get("type").getAsInt() == 1 && (cid == null || cid.equals(str(pl, "cid")))) {
                timed.add(new Object[]{updateOf(pl), obj("ct", "q", "qudan", playlist(pl, user, 3))});
            }
        }
        for (JsonObject v : videos.values()) {
            if (cid == null || cid.equals(str(v, "cid"))) {
                timed.add(new Object[]{time(v), obj("ct", "v", "video", video(v, user))});
            }
        }
        timed.sort(Comparator.comparing((Object[] o) -> (Long) o[0]).reversed());
        List<JsonObject> all = new ArrayList<>();
        for (Object[] o : timed) {
            all.add((JsonObject) o[1]);
        }
        if (cid == null) {
            // 首页第三张是推荐舞队卡片(ct trc): 还没喜欢的话题
            JsonArray tags = new JsonArray();
            for (JsonObject t : page(unlikedTopics(user, null), 0, 5)) {
                tags.add(obj("cid", str(t, "cid"), "ctag", "trc"));
            }
            if (tags.size() > 0) {
                all.add(Math.min(2, all.size()), obj("ct", "trc", "title", "推荐舞队", "topics", tags));
            }
            // 首页第二张是直播卡片(ct v, vdt fl): 正在直播(liveStatus 1)里在线人数最多的那场
            JsonObject live = null;
            for (JsonObject l : lives.values()) {
                if (l.get("liveStatus").getAsInt() == 1
                        && (live == null || l.get("onlineCount").getAsInt() > live.get("onlineCount").getAsInt())) {
                    live = l;
                }
            }
            if (live != null) {
                all.add(Math.min(1, all.size()), obj("ct", "v", "vdt", "fl", "video", liveVideo(live, user)));
            }
            // 自己的广告(ct wqad, vdt big/small)按目录里的位置插进首页
            for (JsonElement e : catalog.has("ads") ? catalog.getAsJsonArray("ads") : new JsonArray()) {
                JsonObject ad = e.getAsJsonObject();
                all.add(Math.min(ad.get("pos").getAsInt(), all.size()), obj("ct", "wqad", "vdt", str(ad, "vdt"), "waquAdvert", advert(ad)));
            }
        }
        int start = intParam(p, "start", 0);
        int size = intParam(p, "size", 10);
        JsonObject answer = new JsonObject();
        answer.add("cards", array(page(all, start, size)));
        answer.add("topics", topicsOf(cid == null ? topics.keySet() : Collections.singleton(cid), user));
        answer.addProperty("last_pos", next(all.size(), start, size));
        return answer;
    }

    /**
     * 一个趣单的视频, 分页. qudan/cards 和 qudan/videos 按趣单里的顺序, start 为空时从 wid 所在的那页开始;
     * qudan/top(榜单)按播放数从多到少.
     */
    private JsonObject playlistPage(String name, Map<String, String> p, String user) {
        JsonObject pl = playlists.get(p.get("qdid"));
        List<JsonObject> list = videosOf(pl);
        if (name.equals("qudan/top")) {
            list.sort(Comparator.comparing((JsonObject v) -> v.get("watchCount").getAsLong()).reversed());
        }
        int size = intParam(p, "size", 10);
        int start = intParam(p, "start", -1);
        if (start < 0) {
            int at = indexOf(list, p.get("wid"));
            start = at < 0 ? 0 : at / size * size;
        }
        JsonArray items = new JsonArray();
        for (JsonObject v : page(list, start, size)) {
            items.add(name.equals("qudan/videos") ? video(v, user) : obj("ct", "v", "video", video(v, user)));
        }
        JsonObject answer = new JsonObject();
        answer.add(name.equals("qudan/videos") ? "videos" : "cards", items);
        answer.add("qudan", playlist(pl, user, 0));
        answer.add("topics", topicsOf(Collections.singleton(str(pl, "cid")), user));
        answer.addProperty("start_pos", start > 0 ? start : -1);
        answer.addProperty("last_pos", next(list.size(), start, size));
        return answer;
    }

    /** 相关趣单: 同话题的在前, 按关注数 */
    private JsonObject relatedPlaylists(Map<String, String> p, String user) {
        JsonObject of = playlists.get(p.get("qdid"));
        String cid = of == null ? null : str(of, "cid");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject pl : playlists.values()) {
            if (pl != of) {
                list.add(pl);
            }
        }
        list.sort(Comparator.comparing((JsonObject pl) -> str(pl, "cid").equals(cid) ? 0 : 1)
                .thenComparing(pl -> -pl.get("favCount").getAsInt()));
        int start = intParam(p, "start", 0);
        int size = intParam(p, "size", 10);
        JsonArray items = new JsonArray();
        Set<String> cids = new LinkedHashSet<>();
        for (JsonObject pl : page(list, start, size)) {
            items.add(playlist(pl, user, 3));
            cids.add(str(pl, "cid"));
        }
        JsonObject answer = new JsonObject();
        answer.add("relatedQudans", items);
        answer.add("topics", topicsOf(cids, user));
        answer.addProperty("last_pos", String.valueOf(next(list.size(), start, size)));
        return answer;
    }

    private JsonObject keptVideo(Map<String, String> p, String user) {
        JsonObject v = videos.get(p.get("video"));
        JsonObject answer = new JsonObject();
        answer.add("videos", array(Collections.singletonList(video(v, user))));
        answer.add("topics", topicsOf(Collections.singleton(str(v, "cid")), user));
        return answer;
    }

    /**
     * 片头: 视频所属话题正在直播时, 先放在线人数最多的那场的预览(waqu_live), 时长 15 秒; 否则没有片头.
     */
    private JsonObject preLive(Map<String, String> p, String user) {
        JsonObject v = videos.get(p.get("wid"));
        JsonObject live = null;
        for (JsonObject l : lives.values()) {
            if (v != null && str(l, "cid").equals(str(v, "cid")) && l.get("liveStatus").getAsInt() == 1
                    && (live == null || l.get("onlineCount").getAsInt() > live.get("onlineCount").getAsInt())) {
                live = l;
            }
        }
        if (live == null) {
            return obj("success", false);
        }
        String lsid = str(live, "lsid");
        JsonObject anchor = live.getAsJsonObject("anchor").deepCopy();
        anchor.addProperty("picAddress", base + "static/img/user/" + str(anchor, "uid") + ".png");
        JsonObject answer = obj("success", true, "adType", "waqu_live", "adid", lsid, "ctag", "live",
                "preurl", base + "video/" + lsid + ".mp4", "broker", anchor, "topic", topic(topics.get(str(v, "cid")), user));
        answer.add("live", obj("lsid", lsid, "uid", str(anchor, "uid"), "anchor", anchor,
                "onlineCount", live.get("onlineCount"), "liveStatus", live.get("liveStatus")));
        answer.addProperty("duration", 15);
        return answer;
    }

    /**
     * 片源换成能播的地址: src 须是这个视频的片源; 要超清(resolu=super)且视频有超清(hd)时给超清, 否则标清
     */
    private JsonObject playUrls(Map<String, String> p) {
        String wid = p.get("wid");
        if (!(base + "video/" + wid + ".mp4").equals(p.get("src"))) {
            return obj("success", false, "msg", "片源无效");
        }
        JsonObject v = videos.get(wid);
        boolean hd = "super".equals(p.get("resolu")) && v != null && v.has("hd") && v.get("hd").getAsBoolean();
        JsonArray urls = new JsonArray();
        urls.add(base + "video/" + wid + (hd ? "_super" : "") + ".mp4");
        return obj("success", true, "resolu", hd ? "super" : "normal", "urls", urls);
    }

    /** 相关视频: 同话题的在前, 按播放数; 不含当前视频 */
    private JsonObject relatedVideos(Map<String, String> p, String user) {
        String wid = p.get("wid");
        JsonObject current = videos.get(wid);
        String cid = p.containsKey("cid") ? p.get("cid") : current == null ? null : str(current, "cid");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : videos.values()) {
            if (!str(v, "wid").equals(wid)) {
                list.add(v);
            }
        }
        list.sort(Comparator.comparing((JsonObject v) -> str(v, "cid").equals(cid) ? 0 : 1)
                .thenComparing(v -> -v.get("watchCount").getAsLong()));
        int start = intParam(p, "start", 0);
        int size = intParam(p, "size", 10);
        JsonArray cards = new JsonArray();
        Set<String> cids = new LinkedHashSet<>();
        for (JsonObject v : page(list, start, size)) {
            cards.add(obj("ct", "v", "video", video(v, user)));
            cids.add(str(v, "cid"));
        }
        JsonObject answer = new JsonObject();
        answer.add("cards", cards);
        answer.add("topics", topicsOf(cids, user));
        answer.addProperty("last_pos", next(list.size(), start, size));
        return answer;
    }

    /**
     * 喜欢的话题的视频(还没喜欢的话题时为全部), 从新到旧. 首次取 requiredWid 附近的一页,
     * firstSeq 取它之前(更新)的一页, lastSeq 取它之后的一页.
     */
    private JsonObject attendVideos(Map<String, String> p, String user) {
        Set<String> liked = likedTopics(user);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : videos.values()) {
            if (liked.isEmpty() || liked.contains(str(v, "cid")) || str(v, "wid").equals(p.get("requiredWid"))) {
                list.add(v);
            }
        }
        list.sort(Comparator.comparing(ContentServer::time).reversed());
        int size = 10;
        int from;
        int to;
        if (p.containsKey("firstSeq")) {
            to = indexOfTime(list, p.get("firstSeq"));
            from = Math.max(0, to - size);
        } else if (p.containsKey("lastSeq")) {
            from = indexOfTime(list, p.get("lastSeq")) + 1;
            to = Math.min(list.size(), from + size);
        } else {
            from = Math.max(0, indexOf(list, p.get("requiredWid")) - size / 2 + 1);
            to = Math.min(list.size(), from + size);
        }
        List<JsonObject> items = from < to ? list.subList(from, to) : Collections.<JsonObject>emptyList();
        JsonArray data = new JsonArray();
        Set<String> cids = new LinkedHashSet<>();
        for (JsonObject v : items) {
            data.add(video(v, user));
            cids.add(str(v, "cid"));
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.add("topics", topicsOf(cids, user));
        if (!items.isEmpty()) {
            answer.addProperty("firstTimestamp", String.valueOf(time(items.get(0))));
            answer.addProperty("lastTimestamp", String.valueOf(time(items.get(items.size() - 1))));
        }
        return answer;
    }

    /** 推荐直播: 不含当前这场, 正在直播的、别的主播的在前 */
    private JsonObject recommendLives(Map<String, String> p, String user) {
        String anchor = p.get("anchorid");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject l : lives.values()) {
            if (!str(l, "lsid").equals(p.get("lsid"))) {
                list.add(l);
            }
        }
        list.sort(Comparator.comparing((JsonObject l) -> -l.get("liveStatus").getAsInt())
                .thenComparing(l -> str(l.getAsJsonObject("anchor"), "uid").equals(anchor) ? 1 : 0));
        JsonArray items = new JsonArray();
        Set<String> cids = new LinkedHashSet<>();
        for (JsonObject l : list) {
            JsonObject o = l.deepCopy();
            o.addProperty("uid", str(l.getAsJsonObject("anchor"), "uid"));
            o.addProperty("imageUrl", base + "static/img/live/" + str(l, "lsid") + ".png");
            o.getAsJsonObject("anchor").addProperty("picAddress", base + "static/img/user/" + str(l.getAsJsonObject("anchor"), "uid") + ".png");
            items.add(o);
            cids.add(str(l, "cid"));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("lives", items);
        answer.add("topics", topicsOf(cids, user));
        answer.addProperty("last_pos", -1);
        return answer;
    }

    /** 推送用: 喜欢的话题(还没喜欢的时为全部)里最新的 size 个视频 */
    private JsonObject pullNotice(Map<String, String> p, String user) {
        Set<String> liked = likedTopics(user);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : videos.values()) {
            if (liked.isEmpty() || liked.contains(str(v, "cid"))) {
                list.add(v);
            }
        }
        list.sort(Comparator.comparing(ContentServer::time).reversed());
        JsonArray items = new JsonArray();
        Set<String> cids = new LinkedHashSet<>();
        for (JsonObject v : page(list, 0, intParam(p, "size", 10))) {
            items.add(video(v, user));
            cids.add(str(v, "cid"));
        }
        JsonObject answer = new JsonObject();
        answer.add("videos", items);
        answer.add("topics", topicsOf(cids, user));
        return answer;
    }

    // ---------------------------------------------------------------- 搜索

    /** 按关键词 q 搜: type video 视频, qz 趣单, all 话题+趣单+视频; cid 只要这个话题的 */
    private JsonObject search(Map<String, String> p, String user) {
        String q = p.getOrDefault("q", "").trim().toLowerCase();
        String type = p.getOrDefault("type", "all");
        String cid = p.get("cid");
        List<JsonObject> cards = new ArrayList<>();
        Set<String> cids = new LinkedHashSet<>();
        if (type.equals("all")) {
            JsonArray tags = new JsonArray();
            for (JsonObject t : topics.values()) {
                if (matches(q, str(t, "name"))) {
                    tags.add(obj("cid", str(t, "cid")));
                    cids.add(str(t, "cid"));
                }
            }
            if (tags.size() > 0) {
                cards.add(obj("ct", "s_topic", "topics", tags));
            }
        }
        if (!type.equals("video")) {
            for (JsonObject pl : playlists.values()) {
                if ((cid == null || cid.equals(str(pl, "cid"))) && matches(q, str(pl, "name"), topicName(pl))) {
                    cards.add(obj("ct", "q", "qudan", playlist(pl, user, 3)));
                    cids.add(str(pl, "cid"));
                }
            }
        }
        if (!type.equals("qz")) {
            for (JsonObject v : videos.values()) {
                if ((cid == null || cid.equals(str(v, "cid"))) && matches(q, str(v, "title"), topicName(v))) {
                    cards.add(obj("ct", "v", "video", video(v, user)));
                    cids.add(str(v, "cid"));
                }
            }
        }
        int start = intParam(p, "start", 0);
        int size = intParam(p, "size", 10);
        JsonObject answer = new JsonObject();
        answer.add("sr", array(page(cards, start, size)));
        answer.addProperty("total", cards.size());
        answer.addProperty("last_pos", String.valueOf(next(cards.size(), start, size)));
        answer.add("topics", topicsOf(cids, user));
        JsonArray tabs = new JsonArray();
        cids.forEach(tabs::add);
        answer.add("topictabs", tabs);
        return answer;
    }

    /** 联想词: 含 q 的话题名、趣单名、视频标题 */
    private JsonObject searchTips(Map<String, String> p) {
        String q = p.getOrDefault("q", "").trim().toLowerCase();
        Set<String> words = new LinkedHashSet<>();
        for (JsonObject t : topics.values()) {
            words.add(str(t, "name"));
        }
        for (JsonObject pl : playlists.values()) {
            words.add(str(pl, "name"));
        }
        for (JsonObject v : videos.values()) {
            words.add(str(v, "title"));
        }
        JsonArray suggestion = new JsonArray();
        for (String w : words) {
            if (!q.isEmpty() && w.toLowerCase().contains(q) && suggestion.size() < intParam(p, "size", 10)) {
                suggestion.add(w);
            }
        }
        return obj("suggestion", suggestion);
    }

    /** 搜索反馈: feedbacks 是 JSON 数组, 每条收下 */
    private JsonObject takeFeedbacks(Map<String, String> p) {
        for (JsonElement f : JsonParser.parseString(p.get("feedbacks")).getAsJsonArray()) {
            feedbacks.add(f.getAsJsonObject());
        }
        return obj("success", true);
    }

    /** 到目前为止收到的搜索反馈, 按到达顺序 */
    public static List<JsonObject> receivedFeedbacks() {
        synchronized (feedbacks) {
            return new ArrayList<>(feedbacks);
        }
    }

    /** 热搜: 喜欢的人最多的话题名 */
    private JsonObject hotKeys() {
        List<JsonObject> list = new ArrayList<>(topics.values());
        list.sort(Comparator.comparing((JsonObject t) -> -likeCount(t)));
        JsonArray keys = new JsonArray();
        for (JsonObject t : list) {
            keys.add(str(t, "name"));
        }
        return obj("hotquery", keys);
    }

    // ---------------------------------------------------------------- 话题

    private JsonObject allTopics(String user) {
        JsonArray children = new JsonArray();
        for (JsonObject t : topics.values()) {
            if (t.has("child") && t.get("child").getAsBoolean()) {
                children.add(str(t, "cid"));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("title", "全部");
        answer.add("topics", topicsOf(topics.keySet(), user));
        answer.add("children", children);
        return answer;
    }

    /** 还没喜欢的话题, 喜欢的人多的在前 */
    private List<JsonObject> unlikedTopics(String user, String except) {
        Set<String> liked = likedTopics(user);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : topics.values()) {
            if (!liked.contains(str(t, "cid")) && !str(t, "cid").equals(except)) {
                list.add(t);
            }
        }
        list.sort(Comparator.comparing((JsonObject t) -> -likeCount(t)));
        return list;
    }

    /** 换一换: 首页卡片是还没喜欢的话题里的头五个, 每问一次给接下去的五个, 到头从头接 */
    private JsonObject recommendTopics(String user) {
        List<JsonObject> pool = unlikedTopics(user, null);
        Collections.rotate(pool, -5 * recommAsks.merge(user, 1, Integer::sum));
        JsonArray items = new JsonArray();
        for (JsonObject t : page(pool, 0, 5)) {
            items.add(topic(t, user));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("title", "推荐舞队");
        answer.add("topics", items);
        return answer;
    }

    /** 还没喜欢的话题每 topicSize 个一组, 给第 group 组, last_pos 是下一组 */
    private JsonObject topicGroup(Map<String, String> p, String user) {
        List<JsonObject> pool = unlikedTopics(user, null);
        if (pool.isEmpty()) {
            pool = new ArrayList<>(topics.values());
        }
        int size = Math.max(1, intParam(p, "topicSize", 3));
        int groups = (pool.size() + size - 1) / size;
        int group = intParam(p, "group", 0) % groups;
        JsonArray items = new JsonArray();
        for (JsonObject t : page(pool, group * size, size)) {
            items.add(topic(t, user));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("title", "推荐舞队");
        answer.add("topics", items);
        answer.addProperty("last_pos", String.valueOf((group + 1) % groups));
        return answer;
    }

    /** action 1 喜欢, 0 取消; 答复附上 recommtopicsize 个推荐话题 */
    private JsonObject likeTopic(Map<String, String> p, String user) {
        String cid = p.get("cid");
        Map<String, int[]> states = topicStates.computeIfAbsent(user, k -> new HashMap<>());
        int[] old = states.get(cid);
        states.put(cid, new int[]{"1".equals(p.get("action")) ? 1 : 0, old == null ? 1 : old[1] + 1, old == null ? 0 : old[2]});
        JsonArray recomm = new JsonArray();
        for (JsonObject t : page(unlikedTopics(user, cid), 0, intParam(p, "recommtopicsize", 0))) {
            recomm.add(topic(t, user));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", true);
        answer.add("recomm_topics", recomm);
        return answer;
    }

    /** list 为 "cid:status:ver:seq;" 的列表; 版本更新的一方为准, 答复该用户所有话题的状态 */
    private JsonObject syncTopics(Map<String, String> p, String user) {
        Map<String, int[]> states = topicStates.computeIfAbsent(user, k -> new HashMap<>());
        for (String entry : p.getOrDefault("list", "").split(";")) {
            String[] f = entry.split(":");
            if (f.length == 4 && topics.containsKey(f[0])) {
                int[] old = states.get(f[0]);
                int ver = Integer.parseInt(f[2]);
                if (old == null || ver > old[1]) {
                    states.put(f[0], new int[]{"1".equals(f[1]) ? 1 : 0, ver, Integer.parseInt(f[3])});
                }
            }
        }
        JsonArray items = new JsonArray();
        for (Map.Entry<String, int[]> e : states.entrySet()) {
            JsonObject t = topic(topics.get(e.getKey()), user);
            t.addProperty("status", e.getValue()[0]);
            t.addProperty("ver", e.getValue()[1]);
            t.addProperty("seq", e.getValue()[2]);
            items.add(t);
        }
        return obj("topics", items);
    }

    // ---------------------------------------------------------------- 用户

    /** 登录: 同一个 thirdPartyId 总是同一个账号; 本设备之后的请求都算这个账号的 */
    private JsonObject login(Map<String, String> p) {
        String id = p.get("thirdPartyId");
        JsonObject account = accounts.get(id);
        if (account == null) {
            account = new JsonObject();
            account.addProperty("uid", "u" + (accounts.size() + 1));
            account.addProperty("last_profile", "");
            accounts.put(id, account);
        }
        account.addProperty("nickName", p.getOrDefault("nickName", ""));
        account.addProperty("picAddress", p.getOrDefault("picAddress", ""));
        account.addProperty("source", p.getOrDefault("source", ""));
        sessions.put(p.get("udid"), id);
        return account.deepCopy();
    }

    private JsonObject account(String name, Map<String, String> p) {
        JsonObject account = accounts.get(sessions.get(p.get("udid")));
        if (name.equals("user/logout")) {
            sessions.remove(p.get("udid"));
        } else if (name.equals("user/bind/qq")) {
            account.addProperty("qq", p.getOrDefault("qq", ""));
        } else {
            account.addProperty("last_profile", p.getOrDefault("profile", ""));
        }
        return obj("success", true);
    }

    /** 关注(置顶的在前)的趣单分页; 列完后(或带 hotStart 时)附上没关注的热门趣单 */
    private JsonObject keptPlaylists(Map<String, String> p, String user) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject pl : playlists.values()) {
            if (set(follows, user).contains(str(pl, "id")) || set(pins, user).contains(str(pl, "id"))) {
                mine.add(pl);
            }
        }
        mine.sort(Comparator.comparing((JsonObject pl) -> set(pins, user).contains(str(pl, "id")) ? 0 : 1)
                .thenComparing(pl -> -updateOf(pl)));
        int size = intParam(p, "size", 10);
        int start = intParam(p, "start", 0);
        boolean hotOnly = p.containsKey("hotStart");
        JsonArray qudans = new JsonArray();
        Set<String> cids = new LinkedHashSet<>();
        if (!hotOnly) {
            for (JsonObject pl : page(mine, start, size)) {
                qudans.add(playlist(pl, user, 3));
                cids.add(str(pl, "cid"));
            }
        }
        int last = hotOnly ? -1 : next(mine.size(), start, size);
        JsonObject answer = new JsonObject();
        answer.add("qudans", qudans);
        answer.addProperty("last_pos", String.valueOf(last));
        answer.addProperty("total", String.valueOf(mine.size()));
        if (last == -1) {
            List<JsonObject> hot = new ArrayList<>(playlists.values());
            hot.removeAll(mine);
            hot.sort(Comparator.comparing((JsonObject pl) -> -favCount(pl)));
            int hotStart = intParam(p, "hotStart", 0);
            JsonArray hotQudans = new JsonArray();
            for (JsonObject pl : page(hot, hotStart, size)) {
                JsonObject o = playlist(pl, user, 3);
                o.addProperty("hot", true);
                hotQudans.add(o);
                cids.add(str(pl, "cid"));
            }
            answer.add("hotQudans", hotQudans);
            answer.addProperty("hot_last_pos", String.valueOf(next(hot.size(), hotStart, size)));
        }
        answer.add("topics", topicsOf(cids, user));
        return answer;
    }

    /** 关注的趣单的更新, 从新到旧; lastSeq 之后的一页; count 为关注的趣单数 */
    private JsonObject updates(Map<String, String> p, String user) {
        long before = longParam(p, "lastSeq", Long.MAX_VALUE);
        List<JsonObject> list = new ArrayList<>();
        int count = 0;
        for (JsonObject pl : playlists.values()) {
            if (set(follows, user).contains(str(pl, "id"))) {
                count++;
                if (updateOf(pl) < before && set(subFlows, user).contains(str(pl, "id"))) {
                    list.add(pl);
                }
            }
        }
        list.sort(Comparator.comparing((JsonObject pl) -> -updateOf(pl)));
        int size = intParam(p, "size", 10);
        List<JsonObject> items = page(list, 0, size);
        JsonArray data = new JsonArray();
        Set<String> cids = new LinkedHashSet<>();
        for (JsonObject pl : items) {
            data.add(obj("ct", "q", "qudan", playlist(pl, user, 3)));
            cids.add(str(pl, "cid"));
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.add("topics", topicsOf(cids, user));
        answer.addProperty("count", count);
        if (!items.isEmpty()) {
            answer.addProperty("firstSeq", String.valueOf(updateOf(items.get(0))));
        }
        answer.addProperty("lastSeq", list.size() > size ? String.valueOf(updateOf(items.get(items.size() - 1))) : "-1");
        return answer;
    }

    /** type 0: 进更新流与否; type 1: 置顶与否 */
    private JsonObject flag(Map<String, String> p, String user) {
        Set<String> set = set("1".equals(p.get("type")) ? pins : subFlows, user);
        if ("true".equals(p.get("flag"))) {
            set.add(p.get("qdid"));
        } else {
            set.remove(p.get("qdid"));
        }
        return obj("success", true);
    }

    /** mode 1: 关注 qdids(; 隔开)里的趣单, 关注的进更新流; 否则取消关注(也不再置顶); 有不存在的趣单时答 false */
    private JsonObject likePlaylists(Map<String, String> p, String user) {
        boolean success = true;
        for (String id : p.getOrDefault("qdids", "").split(";")) {
            if (!playlists.containsKey(id)) {
                success = false;
            } else if ("1".equals(p.get("mode"))) {
                set(follows, user).add(id);
                set(subFlows, user).add(id);
            } else {
                set(follows, user).remove(id);
                set(subFlows, user).remove(id);
                set(pins, user).remove(id);
            }
        }
        return obj("success", success);
    }

    // ---------------------------------------------------------------- 配置

    /** 当前配置版本(客户端下次作为 conf 送来); 本地没有要合并的趣单, actions 为空 */
    private JsonObject bootstrap() {
        JsonObject answer = new JsonObject();
        answer.add("actions", new JsonArray());
        answer.addProperty("conf_op", str(catalog, "version"));
        return answer;
    }

    private JsonObject serviceConfig() {
        JsonObject config = catalog.getAsJsonObject("serviceConfig").deepCopy();
        config.addProperty("hotTabUrl", base + str(config, "hotTabUrl"));
        for (JsonElement e : config.getAsJsonArray("funcs")) {
            JsonObject func = e.getAsJsonObject();
            for (String key : new String[]{"furl", "fpic"}) {
                if (func.has(key)) {
                    func.addProperty(key, base + str(func, key));
                }
            }
        }
        return config;
    }

    /** 自己的广告, 字段同 ad.model.WaquAdvertisement; 图片和下载类广告的安装包地址指向本服务器 */
    private JsonObject advert(JsonObject ad) {
        JsonObject o = ad.deepCopy();
        o.remove("pos");
        o.remove("vdt");
        o.addProperty("imageUrl", base + "static/img/ad/" + str(ad, "adid") + ".png");
        o.addProperty("iconUrl", base + "static/img/ad/" + str(ad, "adid") + "_icon.png");
        if (ad.get("action").getAsInt() == 1) {
            o.addProperty("url", base + "m/dl/and/" + str(ad, "packageName") + "_" + str(ad, "versionCode") + ".apk");
        }
        return o;
    }

    /** 升级: 目录里的最新版本和它的安装包; 送来的 versionCode 低于目录的 minVersion 时必须升级 */
    private JsonObject update(Map<String, String> p) {
        JsonObject u = catalog.getAsJsonObject("update");
        if (u == null) {
            return new JsonObject();
        }
        JsonObject answer = u.deepCopy();
        answer.remove("minVersion");
        answer.addProperty("must-update", intParam(p, "versionCode", 0) < u.get("minVersion").getAsInt());
        answer.addProperty("url", base + "m/dl/and/" + p.getOrDefault("appname", "app") + "_" + str(u, "version") + ".apk");
        return answer;
    }

    /** 强推安装: 目录里要强推的应用(pkg, version, day)和它的安装包、强推条图片地址, 没有时为空 */
    private JsonObject forceInstall() {
        JsonObject f = catalog.getAsJsonObject("forceInstall");
        if (f == null) {
            return new JsonObject();
        }
        JsonObject answer = f.deepCopy();
        answer.addProperty("apkUrl", base + "m/dl/and/" + str(f, "pkg") + "_" + str(f, "version") + ".apk");
        answer.addProperty("forceImg", base + "static/img/force/" + str(f, "pkg") + ".png");
        return answer;
    }

    // ---------------------------------------------------------------- 网页和文件

    /** 网页: 首页、话题页、热门、分享页等, 内容来自目录 */
    private Answer page(String path, Map<String, String> p) {
        String title;
        List<String[]> links = new ArrayList<>();
        if (path.equals("/web/channel")) {
            JsonObject t = topics.get(p.get("cid"));
            if (t == null) {
                return error(404, "no topic");
            }
            title = str(t, "name");
            for (JsonObject v : videos.values()) {
                if (str(v, "cid").equals(str(t, "cid"))) {
                    links.add(new String[]{str(v, "title"), base + "vshare/index.php?wid=" + str(v, "wid")});
                }
            }
        } else if (path.equals("/web/hot")) {
            title = "热门";
            List<JsonObject> list = new ArrayList<>(videos.values());
            list.sort(Comparator.comparing((JsonObject v) -> -v.get("watchCount").getAsLong()));
            for (JsonObject v : list) {
                links.add(new String[]{str(v, "title"), base + "vshare/index.php?wid=" + str(v, "wid")});
            }
        } else if (path.startsWith("/web/ad")) {
            title = "暂无推广";
        } else if (path.equals("/vshare/index.php")) {
            JsonObject v = videos.get(p.get("wid"));
            if (v == null) {
                return error(404, "no video");
            }
            title = str(v, "title");
            links.add(new String[]{"播放", base + "video/" + str(v, "wid") + ".mp4"});
        } else if (path.equals("/vshare/playlist.php")) {
            JsonObject pl = playlists.get(p.get("playlistid"));
            if (pl == null) {
                return error(404, "no qudan");
            }
            title = str(pl, "name");
            for (JsonObject v : videosOf(pl)) {
                links.add(new String[]{str(v, "title"), base + "vshare/index.php?wid=" + str(v, "wid")});
            }
        } else if (path.equals("/appinfo.php")) {
            title = "广场舞 " + p.getOrDefault("appname", "");
            links.add(new String[]{"下载", base + "m/dl/and/" + p.getOrDefault("appname", "app") + ".apk"});
        } else {
            title = path.equals("/web/career") ? "加入我们" : "广场舞";
            for (JsonObject t : topics.values()) {
                links.add(new String[]{str(t, "name"), base + "web/channel?cid=" + str(t, "cid")});
            }
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h1>").append(title).append("</h1><ul>");
        for (String[] link : links) {
            html.append("<li><a href=\"").append(link[1]).append("\">").append(link[0]).append("</a></li>");
        }
        html.append("</ul></body></html>");
        return new Answer(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** 生成的 PNG, 颜色由地址决定 */
    private static Answer picture(String path) {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.4f, 0.9f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            return error(500, String.valueOf(e));
        }
        return new Answer(200, "image/png", out.toByteArray());
    }

    /** 生成的小视频文件: 一个 ftyp 盒子加一个 mdat 盒子 */
    private Answer videoFile(String path) {
        String wid = path.substring(path.lastIndexOf('/') + 1, path.length() - ".mp4".length()).replace("_super", "");
        if (!videos.containsKey(wid) && !lives.containsKey(wid)) {
            return error(404, "no video");
        }
        byte[] data = new byte[8 + 16 + 8 + 160 * 1024];
        box(data, 0, 24, "ftyp");
        System.arraycopy("isom\0\0\0\1isommp41".getBytes(StandardCharsets.US_ASCII), 0, data, 8, 16);
        box(data, 24, data.length - 24, "mdat");
        for (int i = 32; i < data.length; i++) {
            data[i] = (byte) (wid.hashCode() + i);
        }
        return new Answer(200, "video/mp4", data);
    }

    private static void box(byte[] data, int at, int size, String type) {
        data[at] = (byte) (size >>> 24);
        data[at + 1] = (byte) (size >>> 16);
        data[at + 2] = (byte) (size >>> 8);
        data[at + 3] = (byte) size;
        System.arraycopy(type.getBytes(StandardCharsets.US_ASCII), 0, data, at + 4, 4);
    }

    /** 生成的安装包: 一个 zip, 带 200KB 压不小的数据, 下载时能看到进度 */
    private static Answer apkFile(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("assets/name.txt"));
            zip.write(path.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] data = new byte[200 * 1024];
            new java.util.Random(path.hashCode()).nextBytes(data);
            zip.write(data);
            zip.closeEntry();
        } catch (IOException e) {
            return error(500, String.valueOf(e));
        }
        return new Answer(200, "application/vnd.android.package-archive", out.toByteArray());
    }

    // ---------------------------------------------------------------- JSON 形状

    /** 视频, 字段同 store.model.Video(urls 为 PlayUrl 列表) */
    private JsonObject video(JsonObject v, String user) {
        JsonObject o = v.deepCopy();
        String wid = str(v, "wid");
        o.addProperty("imgUrl", base + "static/img/video/" + wid + ".png");
        o.addProperty("bigImgUrl", base + "static/img/video/" + wid + "_big.png");
        o.addProperty("url", base + "video/" + wid + ".mp4");
        o.add("urls", array(Collections.singletonList(obj("url", base + "video/" + wid + ".mp4"))));
        for (JsonObject pl : playlists.values()) {
            if (pl.get("type").getAsInt() == 1 && pl.getAsJsonArray("videos").contains(v.get("wid"))) {
                o.addProperty("playlist", str(pl, "id"));
                break;
            }
        }
        o.add("topics", array(Collections.singletonList(topic(topics.get(str(v, "cid")), user))));
        return o;
    }

    /** 直播当作视频(wid 为 lsid): 标题是主播昵称, 小图是主播头像, 大图是直播封面, 地址是直播流 */
    private JsonObject liveVideo(JsonObject l, String user) {
        String lsid = str(l, "lsid");
        JsonObject o = obj("wid", lsid, "title", str(l.getAsJsonObject("anchor"), "nickName"), "cid", str(l, "cid"),
                "imgUrl", base + "static/img/user/" + str(l.getAsJsonObject("anchor"), "uid") + ".png",
                "bigImgUrl", base + "static/img/live/" + lsid + ".png", "url", base + "video/" + lsid + ".mp4");
        o.add("urls", array(Collections.singletonList(obj("url", base + "video/" + lsid + ".mp4"))));
        o.add("topics", array(Collections.singletonList(topic(topics.get(str(l, "cid")), user))));
        return o;
    }

    /** 话题, 字段同 store.model.Topic; liked 和 likeCount 反映用户的喜欢 */
    private JsonObject topic(JsonObject t, String user) {
        JsonObject o = t.deepCopy();
        o.remove("child");
        String cid = str(t, "cid");
        o.addProperty("liked", likedTopics(user).contains(cid));
        o.addProperty("likeCount", likeCount(t));
        int qudans = 0;
        for (JsonObject pl : playlists.values()) {
            qudans += str(pl, "cid").equals(cid) ? 1 : 0;
        }
        int count = 0;
        long lastUpdate = 0;
        for (JsonObject v : videos.values()) {
            if (str(v, "cid").equals(cid)) {
                count++;
                lastUpdate = Math.max(lastUpdate, time(v));
            }
        }
        o.addProperty("qudanCount", qudans);
        o.addProperty("videoCount", count);
        o.addProperty("lastUpdate", lastUpdate);
        return o;
    }

    /** 趣单, 字段同 store.model.PlayList; 关注、置顶和关注数反映用户的关注; withVideos 个最新视频 */
    private JsonObject playlist(JsonObject pl, String user, int withVideos) {
        JsonObject o = pl.deepCopy();
        String id = str(pl, "id");
        List<JsonObject> list = videosOf(pl);
        boolean followed = set(follows, user).contains(id);
        o.addProperty("total", list.size());
        o.addProperty("update", updateOf(pl));
        o.addProperty("image", base + "static/img/qudan/" + id + ".png");
        o.addProperty("liked", followed);
        o.addProperty("inSubFlow", set(subFlows, user).contains(id));
        o.addProperty("isPinned", set(pins, user).contains(id));
        o.addProperty("favCount", favCount(pl));
        o.remove("videos");
        if (withVideos > 0) {
            list.sort(Comparator.comparing(ContentServer::time).reversed());
            JsonArray items = new JsonArray();
            for (JsonObject v : page(list, 0, withVideos)) {
                items.add(video(v, user));
            }
            o.add("videos", items);
        }
        return o;
    }

    private JsonArray topicsOf(Set<String> cids, String user) {
        JsonArray items = new JsonArray();
        for (String cid : cids) {
            if (topics.containsKey(cid)) {
                items.add(topic(topics.get(cid), user));
            }
        }
        return items;
    }

    // ---------------------------------------------------------------- 小工具

    /** 登录的设备算账号的, 否则算设备的 */
    private String user(Map<String, String> p) {
        String account = sessions.get(p.get("udid"));
        return account != null ? "account:" + account : "device:" + p.get("udid");
    }

    private Set<String> likedTopics(String user) {
        Set<String> liked = new LinkedHashSet<>();
        for (Map.Entry<String, int[]> e : topicStates.getOrDefault(user, Collections.<String, int[]>emptyMap()).entrySet()) {
            if (e.getValue()[0] == 1) {
                liked.add(e.getKey());
            }
        }
        return liked;
    }

    private int likeCount(JsonObject t) {
        int count = t.get("likeCount").getAsInt();
        for (String user : topicStates.keySet()) {
            count += likedTopics(user).contains(str(t, "cid")) ? 1 : 0;
        }
        return count;
    }

    private int favCount(JsonObject pl) {
        int count = pl.get("favCount").getAsInt();
        for (Set<String> set : follows.values()) {
            count += set.contains(str(pl, "id")) ? 1 : 0;
        }
        return count;
    }

    private static Set<String> set(Map<String, Set<String>> sets, String user) {
        return sets.computeIfAbsent(user, k -> new LinkedHashSet<>());
    }

    private List<JsonObject> videosOf(JsonObject pl) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement wid : pl.getAsJsonArray("videos")) {
            list.add(videos.get(wid.getAsString()));
        }
        return list;
    }

    private long updateOf(JsonObject pl) {
        long update = 0;
        for (JsonObject v : videosOf(pl)) {
            update = Math.max(update, time(v));
        }
        return update;
    }

    private String topicName(JsonObject withCid) {
        JsonObject t = topics.get(str(withCid, "cid"));
        return t == null ? "" : str(t, "name");
    }

    private static boolean matches(String q, String... texts) {
        for (String text : texts) {
            if (text.toLowerCase().contains(q)) {
                return true;
            }
        }
        return false;
    }

    private static long time(JsonObject v) {
        return Long.parseLong(str(v, "createTime"));
    }

    private static int indexOf(List<JsonObject> videos, String wid) {
        for (int i = 0; i < videos.size(); i++) {
            if (str(videos.get(i), "wid").equals(wid)) {
                return i;
            }
        }
        return -1;
    }

    private static int indexOfTime(List<JsonObject> videos, String seq) {
        for (int i = 0; i < videos.size(); i++) {
            if (String.valueOf(time(videos.get(i))).equals(seq)) {
                return i;
            }
        }
        return videos.size();
    }

    private static <T> List<T> page(List<T> all, int start, int size) {
        int from = Math.max(0, Math.min(start, all.size()));
        return all.subList(from, Math.min(all.size(), from + Math.max(0, size)));
    }

    /** 下一页的 start, 没有下一页为 -1 */
    private static int next(int total, int start, int size) {
        return Math.max(0, start) + size < total ? Math.max(0, start) + size : -1;
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        return (int) longParam(p, key, def);
    }

    private static long longParam(Map<String, String> p, String key, long def) {
        try {
            return Long.parseLong(p.get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            String key = (String) keyValues[i];
            Object value = keyValues[i + 1];
            if (value instanceof JsonElement) {
                o.add(key, (JsonElement) value);
            } else if (value instanceof Boolean) {
                o.addProperty(key, (Boolean) value);
            } else {
                o.addProperty(key, String.valueOf(value));
            }
        }
        return o;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private static void index(JsonObject catalog, String list, String key, Map<String, JsonObject> into) {
        for (JsonElement e : catalog.getAsJsonArray(list)) {
            into.put(str(e.getAsJsonObject(), key), e.getAsJsonObject());
        }
    }

    private static Answer json(JsonElement body) {
        return new Answer(200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Answer error(int status, String msg) {
        return new Answer(status, "application/json; charset=utf-8", obj("msg", msg).toString().getBytes(StandardCharsets.UTF_8));
    }
}
