/*
 * Stand-in for the app's backend server, which can't be had: a small plain-HTTP server on
 * 127.0.0.1 that speaks the app's protocol. POST /ggdawanjia/config/get_api hands out the
 * key -> URL table (every key points at /api/<key> on this server), and each key and fixed path
 * does its work on an in-memory store seeded from stubs/server/seed.json (system property
 * "backend.seed"). Every reply is {"rc":0,"msg":"","data":{...}} (msg: the text of a shown
 * data.showMsg); unknown paths answer 404.
 * To serve another key, add one entry to the key table in the constructor.
 */
package com.ixtatec.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    public static final String API_TABLE_PATH = "/ggdawanjia/config/get_api";
    private static final String JSON = "application/json; charset=UTF-8";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /**
     * One server API: gets the posted body and returns the "data" part of the reply.
     */
    public interface Api {
        JsonElement handle(JsonObject request);
    }

    // Keys listed by get_api and served at /api/<key>.
    private final Map<String, Api> keys = new LinkedHashMap<>();
    // Paths the app posts to directly, without the table.
    private final Map<String, Api> paths = new LinkedHashMap<>();
    private final Map<String, JsonObject> lastRequests = new HashMap<>();
    private final Map<String, JsonObject> forcedReplies = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final JsonObject store;
    private final HttpServer server;
    private ExecutorService executor;
    private int apiTableRequests;
    private int fileRate;

    public BackendServer(int port) {
        store = loadSeed();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.createContext("/qiniu/upload", exchange -> {
            synchronized (this) {
                FeedKeys.upload(this, exchange);
            }
        });

        paths.put(API_TABLE_PATH, req -> apiTable());
        paths.put("/forum/task/get_unreceived_tasks_v3", req -> obj("isReceive", new JsonPrimitive(unreceived().size() > 0)));
        paths.put("/forum/task/receive_rewards", this::receiveRewards);
        registerMarketAndTasks();

        keys.put("getConfig", req -> store.get("config"));
        keys.put("getHotWords", req -> obj("hotWords", store.get("hotWords")));
        keys.put("gameApiGetLatestVersionInfo", req -> latestVersion());
        keys.put("gameReportPlayTime", req -> {
            // each report is kept; a game's total play time is the sum of its reports
            synchronized (store) {
                if (!store.has("playTimes")) {
                    store.add("playTimes", new JsonArray());
                }
                JsonObject report = new JsonObject();
                report.add("gameId", req.get("gameId"));
                report.add("pkgName", req.get("pkgName"));
                report.add("playTime", req.get("playTime"));
                report.add("token", req.get("token"));
                store.getAsJsonArray("playTimes").add(report);
                return new JsonObject();
            }
        });
        keys.put("forumTaskGetUnreceivedScore", req -> {
            JsonObject data = obj("score", tasks().get("score"));
            data.add("actionList", unreceived());
            return data;
        });

        // downloads: recommendations, upgrades and finished-download reports on store "downloads"
        keys.put("randomRecommendGame", req -> randomRecommend());
        keys.put("gameApiGetUpgradeGames", this::upgradeGames);
        keys.put("downloadGame", this::downloadGame);
        keys.put("gameGetDownloadInfos", this::downloadInfos);
        registerGameKeys();
        registerAccountKeys();
        registerFavoriteAndSearchKeys();
        ChatKeys.register(this, keys);
        FeedKeys.register(this, keys, paths);
        registerPresentScoreAndRewardRank();

        JsonObject latest = store.getAsJsonObject("latestVersion");
        putFile(apkName(latest.get("latestVerName").getAsString()), fakeApk(latest));
        for (JsonElement game : downloadGames()) {
            JsonObject g = game.getAsJsonObject();
            putFile(g.get("downloadFile").getAsString(), fakeGameApk(g));
        }
    }

    public void start() {
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        server.stop(0);
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    // ---- hooks for tests ----

    public synchronized int apiTableRequests() {
        return apiTableRequests;
    }

    /**
     * The last body posted to a key ("getConfig") or a path ("/forum/task/receive_rewards"), or null.
     */
    public synchronized JsonObject lastRequest(String keyOrPath) {
        return lastRequests.get(pathOf(keyOrPath));
    }

    /**
     * Forgets the last body posted to the key or path, so a test waiting for its own request is
     * not answered by one an earlier test made.
     */
    public synchronized void forgetRequest(String keyOrPath) {
        lastRequests.remove(pathOf(keyOrPath));
    }

    /**
     * Makes the key or path answer {"rc":rc,"msg":msg,"data":null} until clearReply.
     */
    public synchronized void setReply(String key, int rc, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("rc", rc);
        reply.addProperty("msg", msg);
        reply.add("data", JsonNull.INSTANCE);
        forcedReplies.put(pathOf(key), reply);
    }

    public synchronized void clearReply(String key) {
        forcedReplies.remove(pathOf(key));
    }

    /**
     * Served as GET /files/<name>; name includes the extension ("5.4.0.apk").
     */
    public synchronized void putFile(String name, byte[] data) {
        files.put(name, data.clone());
    }

    /**
     * The version gameApiGetLatestVersionInfo reports; its APK is served as /files/<name>.apk.
     */
    public synchronized void setLatestVersion(int verCode, String name, int enforce) {
        JsonObject latest = store.getAsJsonObject("latestVersion");
        latest.addProperty("latestVerCode", verCode);
        latest.addProperty("verCode", verCode);
        latest.addProperty("latestVerName", name);
        latest.addProperty("enforce", enforce);
        files.putIfAbsent(apkName(name), fakeApk(latest));
    }

    public synchronized void setUnreceivedScore(int score) {
        tasks().addProperty("score", score);
    }

    /**
     * Adds a finished task whose reward is not yet received; returns its taskId.
     */
    public synchronized int addUnreceivedTask(String desc, int score) {
        JsonObject task = new JsonObject();
        int taskId = unreceived().size() + tasks().getAsJsonArray("received").size() + 1;
        task.addProperty("taskId", taskId);
        task.addProperty("desc", desc);
        task.addProperty("score", score);
        task.addProperty("rewardType", 1);
        unreceived().add(task);
        tasks().addProperty("score", tasks().get("score").getAsInt() + score);
        return taskId;
    }

    /**
     * Serves /files/* at about this many bytes per second (0: at once). A change also applies to
     * transfers under way, so a test can hold a download and then let the rest through.
     */
    public synchronized void setFileRate(int bytesPerSecond) {
        fileRate = bytesPerSecond;
    }

    private synchronized int currentFileRate() {
        return fileRate;
    }

    /**
     * How many finished downloads of the game were reported with downloadGame.
     */
    public synchronized int downloadCount(String gameId) {
        JsonObject game = downloadGame(gameId);
        return game == null ? 0 : game.get("downloads").getAsInt();
    }

    // ---- the store ----

    private JsonArray downloadGames() {
        return store.getAsJsonObject("downloads").getAsJsonArray("games");
    }

    private JsonObject downloadGame(String gameId) {
        for (JsonElement element : downloadGames()) {
            if (element.getAsJsonObject().get("gameId").getAsString().equals(gameId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private String fileUrl(JsonObject game) {
        return getBaseUrl() + "/files/" + game.get("downloadFile").getAsString();
    }

    /**
     * Every download game as a recommended game card (type 2), in random order.
     */
    private JsonObject randomRecommend() {
        java.util.List<JsonObject> cards = new java.util.ArrayList<>();
        for (JsonElement element : downloadGames()) {
            JsonObject game = element.getAsJsonObject();
            JsonObject card = new JsonObject();
            card.addProperty("type", 2);
            card.add("gameId", game.get("gameId"));
            card.add("gameName", game.get("gameName"));
            card.add("gameIcon", game.get("iconUrl"));
            card.add("roomId", game.get("roomId"));
            card.add("roomName", game.get("roomName"));
            cards.add(card);
        }
        java.util.Collections.shuffle(cards);
        JsonArray list = new JsonArray();
        cards.forEach(list::add);
        return obj("recommendGameNovel", list);
    }

    /**
     * The games whose version is newer than the one posted in "apks" ({pkgName, ver_code}).
     */
    private JsonObject upgradeGames(JsonObject request) {
        JsonArray upgrades = new JsonArray();
        JsonArray apks = request.has("apks") ? request.getAsJsonArray("apks") : new JsonArray();
        for (JsonElement element : downloadGames()) {
            JsonObject game = element.getAsJsonObject();
            for (JsonElement apk : apks) {
                JsonObject a = apk.getAsJsonObject();
                if (a.has("pkgName") && a.get("pkgName").getAsString().equals(game.get("pkgName").getAsString())
                        && a.get("ver_code").getAsInt() < game.get("verCode").getAsInt()) {
                    JsonObject upgrade = game.deepCopy();
                    upgrade.addProperty("downloadUrl", fileUrl(game));
                    upgrades.add(upgrade);
                    break;
                }
            }
        }
        JsonObject data = obj("upgradeGames", upgrades);
        data.add("withoutModInfo", store.getAsJsonObject("downloads").get("withoutModInfo"));
        return data;
    }

    /**
     * Counts a finished download of the game and keeps the report.
     */
    private JsonObject downloadGame(JsonObject request) {
        JsonObject game = request.has("gameId") ? downloadGame(request.get("gameId").getAsString()) : null;
        if (game != null) {
            game.addProperty("downloads", game.get("downloads").getAsInt() + 1);
        }
        store.getAsJsonObject("downloads").getAsJsonArray("reports").add(request.deepCopy());
        return obj("downloads", new JsonPrimitive(game == null ? 0 : game.get("downloads").getAsInt()));
    }

    /**
     * The download links of the games named in "gamesId" (comma separated).
     */
    private JsonObject downloadInfos(JsonObject request) {
        JsonArray infos = new JsonArray();
        String ids = request.has("gamesId") ? request.get("gamesId").getAsString() : "";
        for (String id : ids.split(",")) {
            JsonObject game = downloadGame(id.trim());
            if (game != null) {
                JsonObject info = new JsonObject();
                info.add("gameId", game.get("gameId"));
                info.add("gameName", game.get("gameName"));
                info.add("pkgName", game.get("pkgName"));
                info.add("iconUrl", game.get("iconUrl"));
                info.add("verCode", game.get("verCode"));
                info.addProperty("supportBox", true);
                JsonArray direct = new JsonArray();
                direct.add(obj("url", new JsonPrimitive(fileUrl(game))));
                info.add("downloadLinks", obj("direct", direct));
                infos.add(info);
            }
        }
        return obj("downloadInfos", infos);
    }

    private JsonObject apiTable() {
        JsonObject apis = new JsonObject();
        for (String key : keys.keySet()) {
            apis.addProperty(key, pathOf(key));
        }
        return obj("apis", apis);
    }

    private JsonObject latestVersion() {
        JsonObject data = store.getAsJsonObject("latestVersion").deepCopy();
        data.addProperty("latestUrl", getBaseUrl() + "/files/" + apkName(data.get("latestVerName").getAsString()));
        return data;
    }

    private JsonObject tasks() {
        return store.getAsJsonObject("tasks");
    }

    private JsonArray unreceived() {
        return tasks().getAsJsonArray("unreceived");
    }

    /**
     * Receives every unreceived task ("receiveAll": true, as GGIntentService posts), or only the
     * one named by "taskId"; the received tasks' scores leave the unreceived score.
     */
    private JsonObject receiveRewards(JsonObject request) {
        if (request.has("taskTypeId")) {
            return claimTask(request);
        }
        boolean all = !request.has("taskId") || (request.has("receiveAll") && request.get("receiveAll").getAsBoolean());
        JsonArray rewards = new JsonArray();
        JsonArray left = new JsonArray();
        int score = tasks().get("score").getAsInt();
        for (JsonElement element : unreceived()) {
            JsonObject task = element.getAsJsonObject();
            if (all || task.get("taskId").getAsInt() == request.get("taskId").getAsInt()) {
                JsonObject reward = new JsonObject();
                reward.addProperty("rewardType", task.get("rewardType").getAsInt());
                reward.addProperty("desc", "+" + task.get("score").getAsInt());
                rewards.add(reward);
                tasks().getAsJsonArray("received").add(task);
                score -= task.get("score").getAsInt();
            } else {
                left.add(task);
            }
        }
        tasks().add("unreceived", left);
        tasks().addProperty("score", all ? 0 : Math.max(score, 0));
        return obj("rewards", rewards);
    }

    // ---- store, pay orders and task centre ----

    private void registerMarketAndTasks() {
        keys.put("forumShopGetList", req -> shopList());
        keys.put("forumShopGetScoreGoodInfo", this::scoreGoodInfo);
        keys.put("forumShopMakeOrder", this::scoreOrder);
        keys.put("forumChargeMakeOrder", this::chargeOrder);
        keys.put("forumChargeQueryOrder", this::queryOrder);
        keys.put("forumTaskAchieveGetTab", req -> obj("tabList", taskCentre().get("tabList")));
        keys.put("forumTaskGetListV3", req -> taskList());
        keys.put("forumTaskGetModList", this::modList);
        keys.put("forumTaskReceiveMods", this::receiveMods);
        keys.put("forumGetCashPageInfos", req -> obj("tabList", cash().get("tabList")));
        keys.put("forumGetCashGetMoney", this::withdrawCash);
        paths.put("/forum/task/receive_ad_task_v2", this::receiveRewards);
        paths.put("/forum/task/get_doing_tasks_v2", req -> obj("tasks", taskCentre().get("doingTasks")));
        paths.put("/forum/task/click_ad", req -> adReport(req, 1));
        paths.put("/forum/task/cancel_ad_task", req -> adReport(req, req.has("adCount") ? -req.get("adCount").getAsInt() : 0));
        for (JsonElement tab : cash().getAsJsonArray("tabList")) {
            final int tabId = tab.getAsJsonObject().get("tabId").getAsInt();
            paths.put(tab.getAsJsonObject().get("tabUrl").getAsString(), req -> cashPage(tabId));
        }
    }

    /**
     * The user's score, red envelopes, goods and orders; a money order stays unpaid, since only a
     * pay channel's own notice could mark it paid and there is none here.
     */
    private JsonObject shop() {
        return store.getAsJsonObject("shop");
    }

    private JsonObject taskCentre() {
        return store.getAsJsonObject("taskCentre");
    }

    private JsonObject cash() {
        return store.getAsJsonObject("cash");
    }

    public synchronized int userScore() {
        return shop().get("userScore").getAsInt();
    }

    public synchronized JsonArray orders() {
        return shop().getAsJsonArray("orders").deepCopy();
    }

    public synchronized JsonArray cashApplications() {
        return cash().getAsJsonArray("applications").deepCopy();
    }

    /**
     * The task centre's task of that type (status 2: reward ready, 3: received, 5: to do).
     */
    public synchronized JsonObject task(int taskTypeId) {
        for (JsonElement element : taskCentre().getAsJsonArray("taskAchieves")) {
            if (element.getAsJsonObject().get("taskTypeId").getAsInt() == taskTypeId) {
                return element.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    /**
     * A refusal whose data carries the message the app shows (showMsg).
     */
    private static Refused refuse(int rc, String msg, JsonObject data) {
        JsonObject showMsg = new JsonObject();
        showMsg.addProperty("isShow", true);
        showMsg.addProperty("msg", msg);
        data.add("showMsg", showMsg);
        return new Refused(rc, msg, data);
    }

    /** An answer whose data carries only the message the app shows (showMsg). */
    private static JsonObject shown(String msg) {
        JsonObject showMsg = new JsonObject();
        showMsg.addProperty("isShow", true);
        showMsg.addProperty("msg", msg);
        return obj("showMsg", showMsg);
    }

    /** The showMsg of an answer that has nothing to show. */
    static JsonObject quiet() {
        JsonObject showMsg = new JsonObject();
        showMsg.addProperty("isShow", false);
        showMsg.addProperty("msg", "");
        return showMsg;
    }

    private static Refused refuse(int rc, String msg) {
        return refuse(rc, msg, new JsonObject());
    }

    private JsonObject findGoods(String goodsId) {
        for (JsonElement type : shop().getAsJsonArray("goodsTypeList")) {
            for (JsonElement goods : type.getAsJsonObject().getAsJsonArray("goodsList")) {
                if (goods.getAsJsonObject().get("goodsId").getAsString().equals(goodsId)) {
                    return goods.getAsJsonObject();
                }
            }
        }
        JsonObject scoreGoods = shop().getAsJsonObject("scoreGoods");
        return scoreGoods.get("goodsId").getAsString().equals(goodsId) ? scoreGoods : null;
    }

    private JsonObject shopList() {
        JsonObject shopList = new JsonObject();
        for (String name : new String[]{"userScore", "userRedEnvelopes", "userName", "userIcon", "vipLevel", "vipData", "adFreeData"}) {
            shopList.add(name, shop().get(name));
        }
        shopList.add("goodsTypeList", shop().get("goodsTypeList"));
        JsonObject data = obj("shopList", shopList);
        data.add("vipList", shop().get("vipList"));
        return data;
    }

    private JsonObject scoreGoodInfo(JsonObject request) {
        int lack = request.has("lackScore") ? request.get("lackScore").getAsInt() : 0;
        JsonObject data = obj("goodsInfo", shop().get("scoreGoods"));
        data.addProperty("diamondCount", shop().get("diamondCount").getAsInt());
        data.addProperty("userRedEnvelopes", shop().get("userRedEnvelopes").getAsInt());
        data.addProperty("lackScoreTextInfo", "积分不足，还差" + lack + "积分");
        return data;
    }

    private String newOrderId() {
        return "GG" + (shop().getAsJsonArray("orders").size() + 1);
    }

    /**
     * Buys goods priced in score: paid on the spot from the user's score, or refused.
     */
    private JsonObject scoreOrder(JsonObject request) {
        JsonObject goods = findGoods(request.get("goodsId").getAsString());
        if (goods == null) {
            throw refuse(10101, "商品不存在");
        }
        if (goods.get("isMoneyPay").getAsBoolean()) {
            throw refuse(10102, "该商品需要现金支付");
        }
        int price = goods.get("price").getAsInt();
        if (userScore() < price) {
            throw refuse(10126, "积分不足");
        }
        shop().addProperty("userScore", userScore() - price);
        JsonObject order = new JsonObject();
        order.addProperty("orderId", newOrderId());
        order.addProperty("goodsId", goods.get("goodsId").getAsString());
        order.addProperty("payType", "score");
        order.addProperty("price", price);
        order.addProperty("status", "paid");
        shop().getAsJsonArray("orders").add(order);
        JsonObject data = order.deepCopy();
        data.addProperty("gameIds", goods.has("gameIds") ? goods.get("gameIds").getAsString() : "");
        JsonObject showMsg = new JsonObject();
        showMsg.addProperty("isShow", true);
        showMsg.addProperty("msg", "兑换成功");
        data.add("showMsg", showMsg);
        return data;
    }

    /**
     * Records a money order, for goods (the cashier: goodsId + payType) or a recharge (amount),
     * as unpaid, and hands back the parameters the chosen channel's SDK takes.
     */
    private JsonObject chargeOrder(JsonObject request) {
        JsonObject order = new JsonObject();
        order.addProperty("orderId", newOrderId());
        String payType = request.has("payType") ? request.get("payType").getAsString() : "wechat";
        if (request.has("goodsId") && !request.get("goodsId").isJsonNull()) {
            JsonObject goods = findGoods(request.get("goodsId").getAsString());
            if (goods == null && !request.has("amount")) {
                throw refuse(10101, "商品不存在");
            }
            order.addProperty("goodsId", request.get("goodsId").getAsString());
            order.addProperty("price", goods != null ? goods.get("price").getAsInt() : 0);
        }
        if (request.has("amount")) {
            order.addProperty("amount", request.get("amount").getAsDouble());
        }
        order.addProperty("payType", payType);
        order.addProperty("status", "unpaid");
        shop().getAsJsonArray("orders").add(order);

        String id = order.get("orderId").getAsString();
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject payParams = new JsonObject();
        if ("alipay".equals(payType)) {
            payParams.addProperty("orderInfo", "app_id=stand-in&out_trade_no=" + id + "&sign=stand-in");
        } else if ("qq".equals(payType)) {
            payParams.addProperty("appId", "stand-in-qq");
            payParams.addProperty("tokenId", "token-" + id);
            payParams.addProperty("pubAcc", "");
            payParams.addProperty("nonce", "nonce-" + id);
            payParams.addProperty("bargainorId", "stand-in");
            payParams.addProperty("sig", "stand-in");
        } else {
            payParams.addProperty("appId", "stand-in-wechat");
            payParams.addProperty("partnerId", "stand-in");
            payParams.addProperty("prepayId", "prepay-" + id);
            payParams.addProperty("packageValue", "Sign=WXPay");
            payParams.addProperty("nonceStr", "nonce-" + id);
            payParams.addProperty("timeStamp", timeStamp);
            payParams.addProperty("sign", "stand-in");
        }
        JsonObject data = order.deepCopy();
        data.add("payParams", payParams);
        JsonObject wechat = new JsonObject();
        wechat.addProperty("appid", "stand-in-wechat");
        wechat.addProperty("prepayid", "prepay-" + id);
        wechat.addProperty("partnerid", "stand-in");
        wechat.addProperty("package_value", "Sign=WXPay");
        wechat.addProperty("noncestr", "nonce-" + id);
        wechat.addProperty("timestamp", timeStamp);
        wechat.addProperty("sign", "stand-in");
        data.add("order_info", wechat);
        return data;
    }

    private JsonObject queryOrder(JsonObject request) {
        for (JsonElement element : shop().getAsJsonArray("orders")) {
            if (element.getAsJsonObject().get("orderId").getAsString().equals(request.get("orderId").getAsString())) {
                return element.getAsJsonObject().deepCopy();
            }
        }
        throw refuse(10103, "订单不存在");
    }

    private JsonObject taskList() {
        JsonObject data = obj("taskAchieves", taskCentre().get("taskAchieves"));
        data.addProperty("modCount", taskCentre().get("modCount").getAsInt());
        return data;
    }

    /**
     * Claims the reward of the task named by "taskTypeId" when it is ready (status 2): the task
     * becomes received (3) and its score goes to the user's score.
     */
    private JsonObject claimTask(JsonObject request) {
        int taskTypeId = request.get("taskTypeId").getAsInt();
        for (JsonElement element : taskCentre().getAsJsonArray("taskAchieves")) {
            JsonObject task = element.getAsJsonObject();
            if (task.get("taskTypeId").getAsInt() != taskTypeId) {
                continue;
            }
            if (task.get("status").getAsInt() != 2) {
                throw refuse(10201, "任务未完成或奖励已领取");
            }
            int score = task.get("rewardScore").getAsInt();
            task.addProperty("status", 3);
            for (JsonElement sub : task.getAsJsonArray("tasks")) {
                if (sub.getAsJsonObject().get("isDone").getAsBoolean()) {
                    sub.getAsJsonObject().addProperty("isReceived", true);
                }
            }
            shop().addProperty("userScore", userScore() + score);
            JsonObject reward = new JsonObject();
            reward.addProperty("rewardType", 1);
            reward.addProperty("desc", "+" + score + "积分");
            JsonArray rewards = new JsonArray();
            rewards.add(reward);
            return obj("rewards", rewards);
        }
        throw refuse(10202, "任务不存在");
    }

    private JsonObject modList(JsonObject request) {
        int page = request.has("pageNum") ? request.get("pageNum").getAsInt() : 1;
        JsonArray gifts = new JsonArray();
        if (page <= 1) {
            for (JsonElement mod : taskCentre().getAsJsonArray("mods")) {
                if (!mod.getAsJsonObject().get("unlocked").getAsBoolean()) {
                    gifts.add(mod);
                }
            }
        }
        JsonObject data = obj("gifts", gifts);
        data.add("showMsg", quiet());
        return data;
    }

    private JsonObject receiveMods(JsonObject request) {
        String[] ids = request.get("gameIds").getAsString().split(",");
        int left = taskCentre().get("modCount").getAsInt();
        if (ids.length > left) {
            throw refuse(10203, "可解锁MOD数量不足");
        }
        for (String id : ids) {
            for (JsonElement mod : taskCentre().getAsJsonArray("mods")) {
                if (mod.getAsJsonObject().get("gameId").getAsString().equals(id.trim())) {
                    mod.getAsJsonObject().addProperty("unlocked", true);
                }
            }
        }
        taskCentre().addProperty("modCount", left - ids.length);
        JsonObject data = new JsonObject();
        data.addProperty("surplusModCount", left - ids.length);
        data.add("showMsg", quiet());
        return data;
    }

    /**
     * Counts ad clicks per ad source (a cancel takes its count back); the tips change when the
     * count does.
     */
    private JsonObject adReport(JsonObject request, int count) {
        String source = request.has("adSource") ? request.get("adSource").getAsString() : "0";
        JsonObject ads = taskCentre().getAsJsonObject("adClicks");
        int before = ads.has(source) ? ads.get(source).getAsInt() : 0;
        ads.addProperty(source, Math.max(0, before + count));
        JsonObject data = new JsonObject();
        data.addProperty("hasUpdate", ads.get(source).getAsInt() != before);
        return data;
    }

    private JsonObject cashPage(int tabId) {
        JsonObject data = new JsonObject();
        data.add("pageData", cash().getAsJsonObject("pages").get(String.valueOf(tabId)));
        JsonObject profile = new JsonObject();
        profile.addProperty("telephone", cash().get("telephone").getAsString());
        profile.addProperty("cashAmountText", String.format("%.2f元", cash().get("cashAmount").getAsDouble()));
        data.add("profile", profile);
        return data;
    }

    /**
     * A withdraw / top-up request for one amount: refused when the cash balance is too small,
     * otherwise recorded as pending and taken from the balance.
     */
    private JsonObject withdrawCash(JsonObject request) {
        String cashId = request.get("cashId").getAsString();
        JsonObject option = null;
        for (Map.Entry<String, JsonElement> page : cash().getAsJsonObject("pages").entrySet()) {
            for (JsonElement element : page.getValue().getAsJsonArray()) {
                if (element.getAsJsonObject().get("cashId").getAsString().equals(cashId)) {
                    option = element.getAsJsonObject();
                }
            }
        }
        if (option == null) {
            throw refuse(10301, "金额不存在");
        }
        double amount = option.get("amount").getAsDouble();
        double balance = cash().get("cashAmount").getAsDouble();
        if (balance < amount) {
            JsonObject data = new JsonObject();
            data.addProperty("toast", "余额不足，完成任务可获得现金");
            throw refuse(10030, "余额不足", data);
        }
        cash().addProperty("cashAmount", balance - amount);
        JsonObject application = new JsonObject();
        application.addProperty("cashId", cashId);
        application.addProperty("amount", amount);
        application.addProperty("status", "pending");
        cash().getAsJsonArray("applications").add(application);
        JsonObject data = new JsonObject();
        data.addProperty("toast", "申请已提交，" + option.get("showText").getAsString() + "将在3个工作日内到账");
        return data;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            if (("GET".equals(exchange.getRequestMethod()) || head) && (path.startsWith("/files/") || path.startsWith("/static/"))) {
                byte[] data;
                synchronized (this) {
                    data = files.get(path.substring(path.startsWith("/files/") ? "/files/".length() : 1));
                }
                int rate;
                synchronized (this) {
                    rate = fileRate;
                }
                int status = 200;
                String range = exchange.getRequestHeaders().getFirst("Range");
                if (data != null && range != null && range.matches("bytes=\\d+-\\d*")) {
                    // a resumed download or a probe (bytes=0-0): the asked part of the file
                    int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
                    String end = range.substring(range.indexOf('-') + 1);
                    int to = end.isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(end), data.length - 1);
                    if (from < data.length && from <= to) {
                        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
                        data = java.util.Arrays.copyOfRange(data, from, to + 1);
                        status = 206;
                    }
                }
                exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
                if (head) {
                    exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                    exchange.getResponseHeaders().set("Content-Length", String.valueOf(data == null ? 0 : data.length));
                    exchange.sendResponseHeaders(data == null ? 404 : status, -1);
                    exchange.close();
                } else if (data != null && rate > 0) {
                    sendSlowly(exchange, status, data);
                } else if (data != null) {
                    send(exchange, status, "application/vnd.android.package-archive", data);
                } else {
                    send(exchange, data == null ? 404 : 200, "application/vnd.android.package-archive", data == null ? new byte[0] : data);
                }
                return;
            }
            Api api = path.startsWith("/api/") ? keys.get(path.substring("/api/".length())) : paths.get(path);
            if (api == null || !"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 404, "text/plain; charset=UTF-8", ("no such API: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject request = parse(readAll(exchange.getRequestBody()));
            // query parameters (e.g. userInvitationCode's ?invitationCode=) join the body
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2 && !request.has(kv[0])) {
                        request.addProperty(kv[0], java.net.URLDecoder.decode(kv[1], "UTF-8"));
                    }
                }
            }
            JsonObject reply;
            synchronized (this) {
                lastRequests.put(path, request);
                if (API_TABLE_PATH.equals(path)) {
                    apiTableRequests++;
                }
                reply = forcedReplies.get(path);
                if (reply == null) {
                    reply = new JsonObject();
                    reply.addProperty("rc", 0);
                    reply.addProperty("msg", "");
                    try {
                        try {
                        reply.add("data", api.handle(request));
                        JsonElement shown = reply.get("data").isJsonObject() ? reply.getAsJsonObject("data").get("showMsg") : null;
                        if (shown != null && shown.getAsJsonObject().get("isShow").getAsBoolean()) {
                            reply.add("msg", shown.getAsJsonObject().get("msg"));
                        }
                    } catch (ApiError e) {
                        reply.addProperty("rc", e.rc);
                        reply.addProperty("msg", e.getMessage());
                        reply.add("data", JsonNull.INSTANCE);
                    }
                    } catch (Refused refused) {
                        reply.addProperty("rc", refused.rc);
                        reply.addProperty("msg", refused.getMessage());
                        reply.add("data", refused.data != null ? refused.data : JsonNull.INSTANCE);
                    }
                }
                reply = reply.deepCopy();
            }
            send(exchange, 200, JSON, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /**
     * Sends a file at about bytesPerSecond, in 4 KB pieces; a client that goes away ends it.
     */
    private void sendSlowly(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int offset = 0; offset < body.length; offset += 256) {
                int n = Math.min(256, body.length - offset);
                out.write(body, offset, n);
                out.flush();
                // the pause after each piece follows the rate set now; 0 sends the rest at once
                long start = System.currentTimeMillis();
                int rate;
                while ((rate = currentFileRate()) > 0 && System.currentTimeMillis() - start < n * 1000L / rate) {
                    Thread.sleep(5);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    // ---- helpers ----

    private static String pathOf(String keyOrPath) {
        return keyOrPath.startsWith("/") ? keyOrPath : "/api/" + keyOrPath;
    }

    private static String apkName(String versionName) {
        return versionName + ".apk";
    }

    private static byte[] fakeApk(JsonObject version) {
        return ("stand-in apk " + version.get("pkgName").getAsString() + " " + version.get("latestVerName").getAsString())
                .getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] fakeGameApk(JsonObject game) {
        byte[] head = ("stand-in apk " + game.get("pkgName").getAsString() + " " + game.get("verName").getAsString())
                .getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[Math.max(head.length, game.get("gameSize").getAsInt())];
        System.arraycopy(head, 0, data, 0, head.length);
        return data;
    }

    // ---- game pages: detail, comments and replies, gift codes, feedback, more sources, developers ----

    /** Thrown by a key to answer {"rc": rc, "msg": msg, "data": null}. */
    public static class Refused extends RuntimeException {
        final int rc;
        final JsonElement data;

        public Refused(int rc, String msg) {
            this(rc, msg, null);
        }

        public Refused(int rc, String msg, JsonElement data) {
            super(msg);
            this.rc = rc;
            this.data = data;
        }
    }

    private JsonObject gameOf(JsonObject request) {
        String id = request.has("gameId") ? request.get("gameId").getAsString()
                : request.has("game_id") ? request.get("game_id").getAsString() : "";
        JsonObject games = store.getAsJsonObject("gamePages");
        if (games.has(id)) {
            return games.getAsJsonObject(id);
        }
        for (Map.Entry<String, JsonElement> e : games.entrySet()) {
            JsonObject info = e.getValue().getAsJsonObject().getAsJsonObject("gameInfo");
            if (request.has("gamePkgName") && request.get("gamePkgName").getAsString().equals(info.get("gamePkgName").getAsString())) {
                return e.getValue().getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject commentById(int commentId) {
        for (Map.Entry<String, JsonElement> e : store.getAsJsonObject("gamePages").entrySet()) {
            for (JsonElement c : e.getValue().getAsJsonObject().getAsJsonArray("comments")) {
                if (c.getAsJsonObject().get("commentId").getAsInt() == commentId) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The comment (targetIdType 0) or reply (targetIdType 1) a like is for. */
    private JsonObject likeTarget(JsonObject req) {
        int id = req.has("targetId") ? req.get("targetId").getAsInt() : -1;
        if (req.has("targetIdType") && req.get("targetIdType").getAsInt() == 1) {
            for (Map.Entry<String, JsonElement> e : store.getAsJsonObject("gamePages").entrySet()) {
                for (JsonElement c : e.getValue().getAsJsonObject().getAsJsonArray("comments")) {
                    for (JsonElement r : c.getAsJsonObject().getAsJsonArray("subComments")) {
                        if (r.getAsJsonObject().get("subCommentId").getAsInt() == id) {
                            return r.getAsJsonObject();
                        }
                    }
                }
            }
            throw new Refused(1, "回复不存在");
        }
        JsonObject c = commentById(id);
        if (c == null) {
            throw new Refused(1, "评论不存在");
        }
        return c;
    }

    private JsonObject giftById(long gpId) {
        for (Map.Entry<String, JsonElement> e : store.getAsJsonObject("gamePages").entrySet()) {
            for (JsonElement g : e.getValue().getAsJsonObject().getAsJsonArray("gifts")) {
                if (g.getAsJsonObject().get("gpId").getAsLong() == gpId) {
                    return g.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private int nextId(String counter) {
        int id = store.has(counter) ? store.get(counter).getAsInt() + 1 : 1000;
        store.addProperty(counter, id);
        return id;
    }

    private static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** A copy of a game comment and its replies as the app shows them: createTime (seconds) as time text. */
    private static JsonObject timeShown(JsonObject comment) {
        JsonObject view = comment.deepCopy();
        view.addProperty("createTime", timeText(comment.get("createTime").getAsLong() * 1000));
        for (JsonElement sub : view.getAsJsonArray("subComments")) {
            sub.getAsJsonObject().addProperty("createTime", timeText(sub.getAsJsonObject().get("createTime").getAsLong() * 1000));
        }
        return view;
    }

    /** A time as the app's rows show it (the feed's comment rows: yyyy-MM-dd HH:mm). */
    static String timeText(long millis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(millis));
    }

    /** A copy of a gift pack as the app sees it: the codes themselves stay on the server. */
    private static JsonObject giftView(JsonObject gift) {
        JsonObject view = gift.deepCopy();
        int total = gift.get("total").getAsInt();
        int left = gift.getAsJsonArray("codes").size();
        view.remove("codes");
        view.remove("usedCodes");
        view.addProperty("usedRate", total == 0 ? 100 : (total - left) * 100 / total);
        return view;
    }

    private JsonObject claimCode(JsonObject request, boolean used) {
        synchronized (store) {
            JsonObject gift = giftById(request.has("gp_id") ? request.get("gp_id").getAsLong() : -1);
            if (gift == null) {
                throw new Refused(1, "礼包不存在");
            }
            JsonArray codes = gift.getAsJsonArray(used ? "usedCodes" : "codes");
            if (codes.size() == 0) {
                throw new Refused(1, used ? "暂无可淘的号" : "礼包已领完");
            }
            String code = codes.remove(0).getAsString();
            if (used) {
                codes.add(code);
                gift.addProperty("panTimes", gift.get("panTimes").getAsLong() + 1);
                gift.addProperty("paned", true);
            } else {
                gift.getAsJsonArray("usedCodes").add(code);
                gift.addProperty("occupyed", true);
            }
            return obj("code", new JsonPrimitive(code));
        }
    }

    private void registerGameKeys() {
        keys.put("gameDetail", req -> {
            synchronized (store) {
                JsonObject game = gameOf(req);
                if (game == null) {
                    throw new Refused(1, "游戏不存在");
                }
                JsonObject detail = new JsonObject();
                detail.add("gameInfo", game.get("gameInfo"));
                JsonArray comments = game.getAsJsonArray("comments");
                JsonObject score = game.getAsJsonObject("postScoreInfo").deepCopy();
                score.addProperty("totalPerson", comments.size());
                detail.add("postScoreInfo", score);
                if (game.has("updateGames")) {
                    detail.add("updateGames", game.get("updateGames"));
                }
                return detail;
            }
        });
        keys.put("gameCommentList", req -> {
            synchronized (store) {
                JsonObject game = gameOf(req);
                JsonArray comments = game == null ? new JsonArray() : game.getAsJsonArray("comments");
                JsonArray shownComments = new JsonArray();
                for (JsonElement c : page(comments, req.has("page") ? req.get("page").getAsInt() : 1, 20)) {
                    shownComments.add(timeShown(c.getAsJsonObject()));
                }
                return obj("mainComments", shownComments);
            }
        });
        keys.put("scoreGame", req -> {
            synchronized (store) {
                JsonObject game = gameOf(req);
                if (game == null) {
                    throw new Refused(1, "游戏不存在");
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("commentId", nextId("lastCommentId"));
                comment.addProperty("content", req.has("content") ? req.get("content").getAsString() : "");
                comment.addProperty("sealScore", req.has("score") ? req.get("score").getAsInt() : 0);
                comment.addProperty("nickname", "玩家" + (req.has("token") ? req.get("token").getAsString() : ""));
                comment.addProperty("phone", req.has("phone") ? req.get("phone").getAsString() : "");
                comment.addProperty("createTime", System.currentTimeMillis() / 1000);
                comment.addProperty("likeCount", 0);
                comment.addProperty("replyCount", 0);
                comment.addProperty("liked", false);
                comment.add("subComments", new JsonArray());
                comment.add("userTags", new JsonArray());
                game.getAsJsonArray("comments").add(comment);
                JsonObject score = game.getAsJsonObject("postScoreInfo");
                score.addProperty("totalPerson", game.getAsJsonArray("comments").size());
                JsonObject data = shown("评论成功");
                data.add("postScoreInfo", score);
                return data;
            }
        });
        Api like = req -> {
            synchronized (store) {
                JsonObject c = likeTarget(req);
                String count = c.has("likeNum") ? "likeNum" : "likeCount";
                if (!c.get("liked").getAsBoolean()) {
                    c.addProperty("liked", true);
                    c.addProperty(count, c.get(count).getAsInt() + 1);
                }
                return shown("点赞成功");
            }
        };
        keys.put("likeGameComment", like);
        keys.put("unlikeGameComment", req -> {
            synchronized (store) {
                JsonObject c = likeTarget(req);
                String count = c.has("likeNum") ? "likeNum" : "likeCount";
                if (c.get("liked").getAsBoolean()) {
                    c.addProperty("liked", false);
                    c.addProperty(count, Math.max(0, c.get(count).getAsInt() - 1));
                }
                return shown("已取消点赞");
            }
        });
        keys.put("replyGameComment", req -> {
            synchronized (store) {
                JsonObject c = commentById(req.has("commentId") ? req.get("commentId").getAsInt() : -1);
                if (c == null) {
                    throw new Refused(1, "评论不存在");
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("subCommentId", nextId("lastSubCommentId"));
                reply.addProperty("content", req.has("content") ? req.get("content").getAsString() : "");
                reply.addProperty("createTime", System.currentTimeMillis() / 1000);
                reply.addProperty("likeNum", 0);
                reply.addProperty("liked", false);
                reply.addProperty("nickname", "玩家");
                c.getAsJsonArray("subComments").add(reply);
                c.addProperty("replyCount", c.getAsJsonArray("subComments").size());
                return shown("回复成功");
            }
        });
        keys.put("gameCommentDetail", req -> {
            synchronized (store) {
                JsonObject c = commentById(req.has("commentId") ? req.get("commentId").getAsInt() : -1);
                if (c == null) {
                    throw new Refused(1, "评论不存在");
                }
                JsonObject data = new JsonObject();
                data.add("mainComment", timeShown(c));
                data.add("subComments", page(timeShown(c).getAsJsonArray("subComments"), req.has("page") ? req.get("page").getAsInt() : 1, 20));
                return data;
            }
        });
        keys.put("forumGiftPackageGameGiftPackage", req -> {
            synchronized (store) {
                JsonObject game = gameOf(req);
                if (game == null) {
                    throw new Refused(1, "游戏不存在");
                }
                JsonArray gifts = new JsonArray();
                for (JsonElement g : game.getAsJsonArray("gifts")) {
                    gifts.add(giftView(g.getAsJsonObject()));
                }
                JsonObject data = new JsonObject();
                data.add("gpInfos", gifts);
                data.add("game", game.get("giftGame"));
                data.addProperty("gpCnt", gifts.size());
                data.addProperty("lastTime", System.currentTimeMillis() / 1000);
                return data;
            }
        });
        keys.put("forumGiftPackageGiftCodeDetail", req -> {
            synchronized (store) {
                long gpId = req.has("gp_id") ? req.get("gp_id").getAsLong() : -1;
                for (Map.Entry<String, JsonElement> e : store.getAsJsonObject("gamePages").entrySet()) {
                    for (JsonElement g : e.getValue().getAsJsonObject().getAsJsonArray("gifts")) {
                        if (g.getAsJsonObject().get("gpId").getAsLong() == gpId) {
                            JsonObject detail = giftView(g.getAsJsonObject());
                            detail.add("game", e.getValue().getAsJsonObject().get("giftGame"));
                            return detail;
                        }
                    }
                }
                throw new Refused(1, "礼包不存在");
            }
        });
        paths.put("/gift_package/occupy", req -> claimCode(req, false));
        paths.put("/gift_package/pan", req -> claimCode(req, true));
        keys.put("forumFeedbackGetCommon", req -> {
            JsonObject page = store.getAsJsonObject("feedbackPage").deepCopy();
            JsonObject showMsg = new JsonObject();
            showMsg.addProperty("isShow", false);
            showMsg.addProperty("msg", "");
            page.add("showMsg", showMsg);
            return page;
        });
        keys.put("forumFeedbackSubmit", req -> {
            synchronized (store) {
                if (!store.has("feedbacks")) {
                    store.add("feedbacks", new JsonArray());
                }
                store.getAsJsonArray("feedbacks").add(req);
                JsonObject showMsg = new JsonObject();
                showMsg.addProperty("isShow", true);
                showMsg.addProperty("msg", "感谢您的反馈");
                return obj("showMsg", showMsg);
            }
        });
        keys.put("gameMoreDownload", req -> {
            JsonObject game = gameOf(req);
            return obj("moreDynamics", game == null ? new JsonArray() : game.get("moreDynamics"));
        });
        keys.put("getDeveloperGame", req -> {
            int developerId = req.has("developerId") ? req.get("developerId").getAsInt() : -1;
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> e : store.getAsJsonObject("gamePages").entrySet()) {
                JsonObject info = e.getValue().getAsJsonObject().getAsJsonObject("gameInfo");
                if (info.get("developerId").getAsInt() == developerId) {
                    JsonObject g = new JsonObject();
                    g.add("gameId", info.get("gameId"));
                    g.add("gameName", info.get("gameName"));
                    g.add("gameIcon", info.get("gameIcon"));
                    g.add("gamePkgName", info.get("gamePkgName"));
                    g.add("gameVercode", info.get("gameVercode"));
                    g.add("gameDownloadUrl", info.get("gameDownloadUrl"));
                    JsonArray tags = new JsonArray();
                    if (info.has("gameCategory")) {
                        tags.add(info.get("gameCategory"));
                    }
                    g.add("gameTagsList", tags);
                    g.add("markScore", e.getValue().getAsJsonObject().getAsJsonObject("postScoreInfo").get("markScore"));
                    list.add(g);
                }
            }
            return obj("gameInfo", page(list, req.has("page") ? req.get("page").getAsInt() : 1, 20));
        });
        keys.put("userJoinRoom", req -> {
            synchronized (store) {
                if (!store.has("joinedRooms")) {
                    store.add("joinedRooms", new JsonArray());
                }
                JsonElement room = req.get("roomId");
                if (room != null && !store.getAsJsonArray("joinedRooms").contains(room)) {
                    store.getAsJsonArray("joinedRooms").add(room);
                }
                return new JsonObject();
            }
        });
        keys.put("dealUserLocalMod", req -> {
            // Mods whose package is on the seed's block list are to be removed (status 1); the rest are kept.
            JsonArray verdicts = new JsonArray();
            JsonArray blocked = store.getAsJsonArray("blockedMods");
            if (req.has("mods") && req.get("mods").isJsonArray()) {
                for (JsonElement m : req.getAsJsonArray("mods")) {
                    JsonObject v = new JsonObject();
                    v.add("pkgName", m.getAsJsonObject().get("pkgName"));
                    v.add("vercode", m.getAsJsonObject().get("vercode"));
                    boolean bad = blocked != null && blocked.contains(m.getAsJsonObject().get("pkgName"));
                    v.addProperty("status", bad ? 1 : 0);
                    v.addProperty("removeDesc", bad ? "该插件存在安全风险，已删除" : "");
                    verdicts.add(v);
                }
            }
            return obj("pluginInfos", verdicts);
        });
        keys.put("gameApiGetBackupKey", req -> {
            synchronized (store) {
                // One key per user and package, kept so that a restore finds the key of its backup.
                JsonObject caller = caller(req);
                String pkg = str(req, "pkgName");
                if (!store.has("backupKeys")) {
                    store.add("backupKeys", new JsonObject());
                }
                JsonObject keysOf = store.getAsJsonObject("backupKeys");
                String id = caller.get("uid").getAsString() + "/" + pkg;
                if (!keysOf.has(id)) {
                    keysOf.addProperty(id, java.util.UUID.randomUUID().toString().replace("-", ""));
                }
                JsonObject data = new JsonObject();
                data.addProperty("uid", caller.get("uid").getAsString());
                data.addProperty("imei", "");
                data.addProperty("key", keysOf.get(id).getAsString());
                JsonObject files = new JsonObject();
                for (String part : new String[]{"data", "sdcardData", "sdcardRoot"}) {
                    JsonObject set = new JsonObject();
                    JsonArray include = new JsonArray();
                    if (!"sdcardRoot".equals(part)) {
                        include.add(pkg);
                    }
                    set.add("include", include);
                    set.add("exclude", new JsonArray());
                    files.add(part, set);
                }
                data.add("backUpRule", obj("files", files));
                return data;
            }
        });
        keys.put("mucRewardScore", req -> {
            synchronized (store) {
                int count = req.has("count") ? req.get("count").getAsInt() : 0;
                String roomId = req.has("id") ? req.get("id").getAsString() : "";
                JsonObject caller = caller(req);
                String user = caller.get("nickname").getAsString();
                int have = caller.get("score").getAsInt();
                if (count <= 0 || count > have) {
                    throw new Refused(10030, "积分不足");
                }
                caller.addProperty("score", have - count);
                if (!store.has("rewards")) {
                    store.add("rewards", new JsonObject());
                }
                JsonObject rewards = store.getAsJsonObject("rewards");
                if (!rewards.has(roomId)) {
                    rewards.add(roomId, new JsonArray());
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("user", user);
                entry.addProperty("score", count);
                entry.add("remark", req.get("touser"));
                rewards.getAsJsonArray(roomId).add(entry);
                return obj("score", new JsonPrimitive(have - count));
            }
        });
    }

    private static JsonObject obj(String name, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(name, value);
        return object;
    }

    /**
     * An empty body reads as {}; a body that is not a JSON object is kept as {"raw": text}.
     */
    private static JsonObject parse(String body) {
        try {
            JsonElement element = JsonParser.parseString(body);
            if (element.isJsonObject()) {
                return element.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
        }
        JsonObject raw = new JsonObject();
        if (!body.trim().isEmpty()) {
            raw.addProperty("raw", body);
        }
        return raw;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static JsonObject loadSeed() {
        String file = System.getProperty("backend.seed", "stubs/server/seed.json");
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("backend seed not readable: " + Paths.get(file).toAbsolutePath(), e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        backend.start();
        System.out.println(backend.getBaseUrl());
        Thread.currentThread().join();
    }

    // ---- accounts: sign-in, profile, follows and fans, wallet (store "accounts") ----

    /**
     * A failed call: answered as {"rc":rc,"msg":msg,"data":null}.
     */
    public static class ApiError extends RuntimeException {
        final int rc;

        public ApiError(int rc, String msg) {
            super(msg);
            this.rc = rc;
        }
    }

    /**
     * The SMS code last sent to the phone by forumUserSendAuthcode, or null.
     */
    public synchronized String smsCode(String phone) {
        JsonObject codes = accounts().getAsJsonObject("smsCodes");
        return codes.has(phone) ? codes.get(phone).getAsString() : null;
    }

    /** The chat server's domain (stubs/xmpp/start.sh), the domain of every imJid. */
    static String xmppDomain() {
        return System.getProperty("assistant.xmpp.domain", "chat.ixtatec.local");
    }

    /** The user the request's token belongs to (rc 13 when the login has expired). */
    synchronized JsonObject chatCaller(JsonObject request) {
        return caller(request);
    }

    /** The "feed" part of the store: posts, comments, reports, share tasks (FeedKeys). */
    synchronized JsonObject feedStore() {
        return store.getAsJsonObject("feed");
    }

    /** The caller by token; with required, an unknown token answers rc 13, else it is null. */
    synchronized JsonObject feedCaller(JsonObject request, boolean required) {
        return required ? caller(request) : callerOrNull(request);
    }

    synchronized JsonObject storeConfig() {
        return store.getAsJsonObject("config");
    }

    synchronized JsonArray chatUsers() {
        return users();
    }

    /** The "chat" part of the store: channels and their members, gifts, diamonds (ChatKeys). */
    public synchronized JsonObject chatStore() {
        return store.getAsJsonObject("chat");
    }

    /**
     * The stored user with this uid (a live view of the store), or null.
     */
    public synchronized JsonObject user(long uid) {
        for (JsonElement u : users()) {
            if (u.getAsJsonObject().get("uid").getAsLong() == uid) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject accounts() {
        return store.getAsJsonObject("accounts");
    }

    private JsonArray users() {
        return accounts().getAsJsonArray("users");
    }

    private JsonObject userBy(String field, String value) {
        for (JsonElement u : users()) {
            JsonObject user = u.getAsJsonObject();
            if (value != null && user.has(field) && value.equalsIgnoreCase(user.get(field).getAsString())) {
                return user;
            }
        }
        return null;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    /** The user whose token the request carries; an unknown token means the login has expired. */
    private JsonObject caller(JsonObject request) {
        JsonObject tokens = accounts().getAsJsonObject("tokens");
        String token = str(request, "token");
        if (token == null || !tokens.has(token)) {
            throw new ApiError(13, "登录已失效，请重新登录");
        }
        return user(tokens.get(token).getAsLong());
    }

    private JsonObject callerOrNull(JsonObject request) {
        JsonObject tokens = accounts().getAsJsonObject("tokens");
        String token = str(request, "token");
        return token != null && tokens.has(token) ? user(tokens.get(token).getAsLong()) : null;
    }

    private JsonObject profileOf(JsonObject user) {
        JsonObject p = new JsonObject();
        for (String f : new String[]{"uid", "nickname", "avatarUrl", "gender", "birthday", "location", "score", "diamond", "lv",
                "inviteCode", "shortInviteCode", "hasGotNewUserGift", "telephone", "contactQq", "contactWechat", "contactAddress", "isV"}) {
            if (user.has(f)) {
                p.add(f, user.get(f));
            }
        }
        p.addProperty("bindPhone", user.has("telephone"));
        p.addProperty("bindWechat", user.has("wechatCode"));
        p.addProperty("bindQQ", user.has("qqToken"));
        p.addProperty("QRCodeUrl", getBaseUrl() + "/files/qr_" + user.get("uid").getAsLong() + ".png");
        p.addProperty("inviteUrl", getBaseUrl() + "/invite/" + user.get("inviteCode").getAsString());
        JsonObject im = new JsonObject();
        im.addProperty("imJid", user.get("uid").getAsLong() + "@" + xmppDomain());
        im.addProperty("imPassword", "im" + user.get("uid").getAsLong());
        p.add("imInfo", im);
        return p;
    }

    private JsonObject session(JsonObject user) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        accounts().getAsJsonObject("tokens").addProperty(token, user.get("uid").getAsLong());
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.add("profile", profileOf(user));
        return data;
    }

    private JsonObject newUser(String nickname) {
        long uid = accounts().get("nextUid").getAsLong();
        accounts().addProperty("nextUid", uid + 1);
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("nickname", nickname);
        user.addProperty("avatarUrl", "");
        user.addProperty("gender", 2);
        user.addProperty("birthday", 0);
        user.addProperty("score", 0);
        user.addProperty("diamond", 0);
        user.addProperty("lv", 1);
        user.addProperty("inviteCode", "INV" + uid);
        user.addProperty("shortInviteCode", "I" + uid);
        user.addProperty("hasGotNewUserGift", false);
        for (String list : new String[]{"follows", "scoreHistory", "diamondHistory", "redBags", "games", "gifts", "giftHistory", "codeBox"}) {
            user.add(list, new JsonArray());
        }
        users().add(user);
        return user;
    }

    /**
     * forumLogin: by username and MD5 password, by phone and SMS code (registering a new phone),
     * or by a QQ token / WeChat code (registering a new one).
     */
    private JsonObject login(JsonObject request) {
        String type = str(request, "type");
        if ("username".equals(type)) {
            JsonObject user = userBy("userName", str(request, "user"));
            if (user == null || !user.get("password").getAsString().equalsIgnoreCase(str(request, "password"))) {
                throw new ApiError(2, "用户名或密码错误");
            }
            return session(user);
        }
        if ("telephone".equals(type)) {
            String phone = str(request, "telephone");
            JsonObject codes = accounts().getAsJsonObject("smsCodes");
            if (phone == null || !codes.has(phone) || !codes.get(phone).getAsString().equals(str(request, "smsCode"))) {
                throw new ApiError(9, "验证码错误");
            }
            codes.remove(phone);
            JsonObject user = userBy("telephone", phone);
            if (user == null) {
                JsonObject current = request.has("isBind") && request.get("isBind").getAsInt() != 0 ? callerOrNull(request) : null;
                user = current != null ? current : newUser("用户" + phone.substring(phone.length() - 4));
                user.addProperty("telephone", phone);
            }
            return session(user);
        }
        if ("qq".equals(type) || "wechat".equals(type)) {
            String field = "qq".equals(type) ? "qqToken" : "wechatCode";
            String code = str(request, "code");
            if (code == null || code.isEmpty()) {
                throw new ApiError(2, "授权失败");
            }
            JsonObject user = userBy(field, code);
            if (user == null) {
                user = callerOrNull(request);
                if (user == null) {
                    user = newUser(("qq".equals(type) ? "QQ用户" : "微信用户") + accounts().get("nextUid").getAsLong());
                }
                user.addProperty(field, code);
            }
            return session(user);
        }
        throw new ApiError(2, "不支持的登录方式");
    }

    private JsonObject usersBean(JsonObject user) {
        JsonObject u = new JsonObject();
        u.add("uid", user.get("uid"));
        u.add("icon", user.get("avatarUrl"));
        u.add("name", user.get("nickname"));
        u.add("gender", user.get("gender"));
        u.addProperty("color", 1);
        u.add("lever", user.get("lv"));
        u.addProperty("label", "");
        return u;
    }

    private boolean follows(JsonObject user, long uid) {
        for (JsonElement f : user.getAsJsonArray("follows")) {
            if (f.getAsLong() == uid) {
                return true;
            }
        }
        return false;
    }

    private JsonArray fansOf(long uid) {
        JsonArray fans = new JsonArray();
        for (JsonElement u : users()) {
            if (follows(u.getAsJsonObject(), uid)) {
                fans.add(usersBean(u.getAsJsonObject()));
            }
        }
        return fans;
    }

    /** forumUserGetFollowList: type 0 a user's fans, type 1 whom they follow (page 0 adds recommended users). */
    private JsonObject followList(JsonObject request) {
        long uid = request.get("userId").getAsLong();
        JsonObject user = user(uid);
        if (user == null) {
            throw new ApiError(4, "用户不存在");
        }
        JsonObject data = new JsonObject();
        if (request.has("type") && request.get("type").getAsInt() == 0) {
            data.add("followUsers", fansOf(uid));
        } else {
            JsonArray followed = new JsonArray();
            for (JsonElement f : user.getAsJsonArray("follows")) {
                JsonObject other = user(f.getAsLong());
                if (other != null) {
                    followed.add(usersBean(other));
                }
            }
            data.add("followUsers", followed);
            if (!request.has("page") || request.get("page").getAsInt() == 0) {
                JsonArray recommended = new JsonArray();
                for (JsonElement u : users()) {
                    long other = u.getAsJsonObject().get("uid").getAsLong();
                    if (other != uid && !follows(user, other)) {
                        recommended.add(usersBean(u.getAsJsonObject()));
                    }
                }
                data.add("recommendedUsers", recommended);
            }
        }
        data.addProperty("nextPage", "");
        return data;
    }

    /** forumForumAppSubscribe: the caller follows (action 1) or unfollows (action 0) user sb_id. */
    private JsonObject follow(JsonObject request) {
        JsonObject me = caller(request);
        long uid = request.get("sb_id").getAsLong();
        JsonObject other = user(uid);
        if (other == null || uid == me.get("uid").getAsLong()) {
            throw new ApiError(4, "用户不存在");
        }
        JsonArray follows = me.getAsJsonArray("follows");
        JsonArray left = new JsonArray();
        for (JsonElement f : follows) {
            if (f.getAsLong() != uid) {
                left.add(f);
            }
        }
        if (request.get("action").getAsInt() == 1) {
            left.add(uid);
        }
        me.add("follows", left);
        JsonObject data = new JsonObject();
        data.addProperty("mutualFocused", follows(me, uid) && follows(other, me.get("uid").getAsLong()));
        return data;
    }

    /** getUserPage: a user's card, with whether the caller follows them. */
    private JsonObject userPage(JsonObject request) {
        JsonObject user = user(request.get("userId").getAsLong());
        if (user == null) {
            throw new ApiError(4, "用户不存在");
        }
        long uid = user.get("uid").getAsLong();
        JsonObject viewer = callerOrNull(request);
        JsonObject info = new JsonObject();
        info.add("userName", user.get("nickname"));
        info.add("userIcon", user.get("avatarUrl"));
        info.add("gender", user.get("gender"));
        info.add("lv", user.get("lv"));
        info.add("score", user.get("score"));
        info.add("diamond", user.get("diamond"));
        info.addProperty("fansNum", fansOf(uid).size());
        info.addProperty("followNum", user.getAsJsonArray("follows").size());
        info.addProperty("giftNum", user.getAsJsonArray("gifts").size());
        info.addProperty("isFollow", viewer != null && follows(viewer, uid));
        info.addProperty("color", 1);
        info.addProperty("imJid", uid + "@" + xmppDomain());
        info.addProperty("inviteUrl", getBaseUrl() + "/invite/" + user.get("inviteCode").getAsString());
        return obj("userBasicInfo", info);
    }

    /** forumUserEditProfile: one field (key, value); header_img is a Base64 picture, kept as a file. */
    private JsonObject editProfile(JsonObject request) {
        JsonObject me = caller(request);
        String key = str(request, "key");
        String value = str(request, "value");
        if ("header_img".equals(key)) {
            byte[] image = java.util.Base64.getMimeDecoder().decode(value == null ? "" : value);
            String name = "avatar_" + me.get("uid").getAsLong() + "_" + nextId("avatarCounter") + ".jpg";
            files.put(name, image);
            me.addProperty("avatarUrl", getBaseUrl() + "/files/" + name);
            return obj("new_value", me.get("avatarUrl"));
        }
        if ("gender".equals(key) || "birthday".equals(key)) {
            me.addProperty(key, Long.parseLong(value));
        } else if ("nickname".equals(key) || "location".equals(key)) {
            me.addProperty(key, value);
        } else {
            throw new ApiError(2, "不能修改 " + key);
        }
        return obj("new_value", new JsonPrimitive(value));
    }

    /** forumUserSaveUserInfo: the whole editable profile; answers it as saved. */
    private JsonObject saveUserInfo(JsonObject request) {
        JsonObject me = caller(request);
        for (String f : new String[]{"nickname", "gender", "birthday", "contactQq", "contactWechat", "location", "contactAddress"}) {
            if (request.has(f)) {
                me.add(f, request.get(f));
            }
        }
        JsonObject data = new JsonObject();
        data.add("nickname", me.get("nickname"));
        data.add("gender", me.get("gender"));
        data.add("birthday", me.get("birthday"));
        data.add("contactQQ", me.get("contactQq"));
        data.add("contactWechat", me.get("contactWechat"));
        data.add("location", me.get("location"));
        data.add("contactAddress", me.get("contactAddress"));
        return data;
    }

    /** userInvitationCode: the caller names who invited them (once); both get the new-user gift. */
    private JsonObject invitationCode(JsonObject request) {
        JsonObject me = caller(request);
        String code = str(request, "invitationCode");
        JsonObject inviter = code == null ? null : userBy("inviteCode", code);
        if (inviter == null && code != null) {
            inviter = userBy("shortInviteCode", code);
        }
        if (inviter == null || inviter == me) {
            throw new ApiError(2, "邀请码无效");
        }
        if (me.get("hasGotNewUserGift").getAsBoolean()) {
            throw new ApiError(3, "已经填写过邀请码");
        }
        me.addProperty("hasGotNewUserGift", true);
        me.addProperty("invitedBy", inviter.get("uid").getAsLong());
        return new JsonObject();
    }

    private JsonObject codeBox(JsonObject request, String kind) {
        JsonObject me = caller(request);
        JsonArray codes = new JsonArray();
        for (JsonElement c : me.getAsJsonArray("codeBox")) {
            if (kind.equals(str(c.getAsJsonObject(), "kind"))) {
                codes.add(c);
            }
        }
        return obj("codes", codes);
    }

    private JsonObject deleteCodes(JsonObject request, String kind) {
        JsonObject me = caller(request);
        java.util.Set<Integer> ids = new java.util.HashSet<>();
        for (JsonElement id : request.getAsJsonArray("ids")) {
            ids.add(id.getAsInt());
        }
        JsonArray left = new JsonArray();
        for (JsonElement c : me.getAsJsonArray("codeBox")) {
            JsonObject code = c.getAsJsonObject();
            if (!(kind.equals(str(code, "kind")) && ids.contains(code.get("codeId").getAsInt()))) {
                left.add(code);
            }
        }
        me.add("codeBox", left);
        return new JsonObject();
    }

    private void registerAccountKeys() {
        keys.put("forumLogin", this::login);
        keys.put("forumUserSendAuthcode", req -> {
            String phone = str(req, "telephone");
            if (phone == null || !phone.matches("^1\\d{10}$")) {
                throw new ApiError(2, "手机号不正确");
            }
            String code = String.format("%06d", new java.util.Random().nextInt(1000000));
            accounts().getAsJsonObject("smsCodes").addProperty(phone, code);
            return obj("smsId", new JsonPrimitive(nextId("smsCounter")));
        });
        keys.put("userInvitationCode", this::invitationCode);
        keys.put("forumUserLogout", req -> {
            String token = str(req, "token");
            if (token != null) {
                accounts().getAsJsonObject("tokens").remove(token);
            }
            return new JsonObject();
        });
        keys.put("forumUserMinePage", req -> {
            JsonObject data = session(caller(req));
            accounts().getAsJsonObject("tokens").remove(data.get("token").getAsString());
            data.addProperty("token", str(req, "token"));
            return data;
        });
        keys.put("getUserPage", this::userPage);
        keys.put("forumUserGetFollowList", this::followList);
        keys.put("forumForumAppSubscribe", this::follow);
        keys.put("forumUserEditProfile", this::editProfile);
        keys.put("forumUserSaveUserInfo", this::saveUserInfo);
        keys.put("forumUserScoreHistory", req -> obj("history_data", caller(req).get("scoreHistory")));
        keys.put("forumChatDiamondGetUserHistory", req -> obj("diamondHistory", caller(req).get("diamondHistory")));
        keys.put("forumHongbaoGetList", req -> {
            JsonArray bags = caller(req).getAsJsonArray("redBags");
            JsonObject data = obj("hongBaoList", bags);
            data.addProperty("usableCount", bags.size());
            data.add("showMsg", quiet());
            return data;
        });
        keys.put("userGameList", req -> obj("myGames", caller(req).get("games")));
        keys.put("getUserGift", req -> {
            JsonObject user = user(req.get("userId").getAsLong());
            return obj("giftInfo", user == null ? new JsonArray() : user.get("gifts"));
        });
        keys.put("userGiftHistory", req -> {
            JsonObject me = caller(req);
            JsonArray history = new JsonArray();
            int count = 0;
            for (JsonElement h : me.getAsJsonArray("giftHistory")) {
                if (h.getAsJsonObject().get("type").getAsString().equals(str(req, "type"))) {
                    history.add(h);
                    count += h.getAsJsonObject().get("giftCount").getAsInt();
                }
            }
            JsonObject data = obj("giftHistory", history);
            data.addProperty("allGiftCount", count);
            return data;
        });
        paths.put("/gift_package/occupyed_code", req -> codeBox(req, "occupy"));
        paths.put("/gift_package/paned_code", req -> codeBox(req, "pan"));
        paths.put("/gift_package/delete_occupy_code", req -> deleteCodes(req, "occupy"));
        paths.put("/gift_package/delete_pan_code", req -> deleteCodes(req, "pan"));
        files.put("static/data/cities", GSON.toJson(accounts().get("cities")).getBytes(StandardCharsets.UTF_8));
    }

    // ---- favorites home and search (store "favorites", "search") ----

    private JsonObject favorites() {
        return store.getAsJsonObject("favorites");
    }

    private void registerFavoriteAndSearchKeys() {
        keys.put("SimpleRecommend", req -> obj("banners", favorites().get("banners")));
        keys.put("gameGgcenterApiGetCenterGameList", req -> obj("games", favorites().get("centerGames")));
        keys.put("forumCommonGetUpgradeInfo", req -> obj("upgradeInfo", favorites().get("pluginUpgradeInfo")));
        keys.put("getRoomEssenceModDynamics", this::modFeeds);
        for (JsonElement mod : favorites().getAsJsonArray("modFeeds")) {
            String file = mod.getAsJsonObject().get("downloadFile").getAsString();
            putFile(file, ("stand-in mod " + file).getBytes(StandardCharsets.UTF_8));
        }
        keys.put("collectionMainPage", req -> favorites().get("mainPage"));
        keys.put("NewCollectionSync", this::collectionSync);
        keys.put("searchPage", this::searchPage);
    }

    /**
     * The mods for the games in the caller's collection (by token), each with the URL of its file.
     */
    private JsonObject modFeeds(JsonObject req) {
        synchronized (store) {
            String token = req.has("token") && !req.get("token").isJsonNull() ? req.get("token").getAsString() : "";
            JsonArray ids = favorites().getAsJsonObject("collections").getAsJsonArray(token);
            java.util.Set<String> packages = new java.util.HashSet<>();
            for (JsonElement g : favorites().getAsJsonArray("catalog")) {
                if (ids != null && ids.contains(g.getAsJsonObject().get("gameId"))) {
                    packages.add(g.getAsJsonObject().get("pkgName").getAsString());
                }
            }
            JsonArray mods = new JsonArray();
            for (JsonElement m : favorites().getAsJsonArray("modFeeds")) {
                JsonObject mod = m.getAsJsonObject().deepCopy();
                if (packages.contains(mod.get("supportGamePkgName").getAsString())) {
                    mod.addProperty("downloadUrl", getBaseUrl() + "/files/" + mod.remove("downloadFile").getAsString());
                    mods.add(mod);
                }
            }
            return obj("modInfo", mods);
        }
    }

    /**
     * Keeps the posted game ids in the caller's collection (by token) and answers the whole
     * collection, each id filled from the catalogue.
     */
    private JsonObject collectionSync(JsonObject req) {
        synchronized (store) {
            String token = req.has("token") && !req.get("token").isJsonNull() ? req.get("token").getAsString() : "";
            JsonObject collections = favorites().getAsJsonObject("collections");
            if (!collections.has(token)) {
                collections.add(token, new JsonArray());
            }
            JsonArray ids = collections.getAsJsonArray(token);
            if (req.has("games") && req.get("games").isJsonArray()) {
                for (JsonElement id : req.getAsJsonArray("games")) {
                    if (!ids.contains(id)) {
                        ids.add(id);
                    }
                }
            }
            JsonArray games = new JsonArray();
            for (JsonElement id : ids) {
                JsonObject game = null;
                for (JsonElement g : favorites().getAsJsonArray("catalog")) {
                    if (g.getAsJsonObject().get("gameId").equals(id)) {
                        game = g.getAsJsonObject().deepCopy();
                    }
                }
                games.add(game != null ? game : obj("gameId", id));
            }
            return obj("games", games);
        }
    }

    /**
     * Each list of the search store whose name field contains the keyword, 10 a page; the search
     * pages ask for page 0 first.
     */
    private JsonObject searchPage(JsonObject req) {
        String key = req.has("key") && !req.get("key").isJsonNull() ? req.get("key").getAsString().toLowerCase() : "";
        int pageNo = (req.has("page") ? req.get("page").getAsInt() : 0) + 1;
        JsonObject search = store.getAsJsonObject("search");
        String[][] lists = {{"gameInfo", "gameName"}, {"dynamicInfo", "dynamicTitle"}, {"roomInfo", "roomTitle"}, {"novelInfo", "novelTitle"}};
        JsonObject data = new JsonObject();
        for (String[] list : lists) {
            JsonArray hits = new JsonArray();
            for (JsonElement e : search.getAsJsonArray(list[0])) {
                if (e.getAsJsonObject().get(list[1]).getAsString().toLowerCase().contains(key)) {
                    hits.add(e);
                }
            }
            data.add(list[0], page(hits, pageNo, 10));
        }
        return data;
    }

    // ---- points for playing promoted games (/download_score/...) and a room's tippers

    private void registerPresentScoreAndRewardRank() {
        paths.put("/download_score/game_list", this::presentGames);
        paths.put("/download_score/open_game", req -> {
            synchronized (store) {
                presentState(caller(req), "opened").add(req.get("gameId"));
                return new JsonObject();
            }
        });
        paths.put("/download_score/receive", this::receivePresentScore);
        paths.put("/ggdawanjia/group_chat/reward_rank", this::rewardRank);
    }

    /** The user's promoted games played ("opened") or paid out ("received"). */
    private static JsonArray presentState(JsonObject user, String list) {
        if (!user.has("present")) {
            user.add("present", new JsonObject());
        }
        JsonObject present = user.getAsJsonObject("present");
        if (!present.has(list)) {
            present.add(list, new JsonArray());
        }
        return present.getAsJsonArray(list);
    }

    /** The promoted games, 30 a page, each with the caller's status: 1 to play, 2 points to take, 0 taken. */
    private JsonObject presentGames(JsonObject req) {
        synchronized (store) {
            JsonObject present = store.getAsJsonObject("presentScore");
            JsonObject me = callerOrNull(req);
            JsonArray games = present.getAsJsonArray("games");
            JsonArray rows = new JsonArray();
            int page = Math.max(1, req.has("page") ? req.get("page").getAsInt() : 1);
            for (int n = (page - 1) * 30; n < Math.min(games.size(), page * 30); n++) {
                JsonObject promoted = games.get(n).getAsJsonObject();
                JsonObject game = downloadGame(promoted.get("gameId").getAsString());
                JsonObject link = obj("url", new JsonPrimitive(fileUrl(game)));
                link.add("bdCloudUrl", game.get("bdCloudUrl"));
                JsonArray direct = new JsonArray();
                direct.add(link);
                JsonObject info = new JsonObject();
                for (String f : new String[]{"gameId", "pkgName", "gameName", "verCode"}) {
                    info.add(f, game.get(f));
                }
                info.add("downloadLinks", obj("direct", direct));
                JsonObject card = obj("downloadInfo", info);
                card.add("title", game.get("gameName"));
                card.add("description", game.get("updateDesc"));
                card.add("iconUrl", game.get("iconUrl"));
                card.add("superscriptId", promoted.get("superscriptId"));
                JsonObject row = obj("game_card", card);
                row.add("game_id", game.get("gameId"));
                row.add("score", promoted.get("score"));
                boolean received = me != null && presentState(me, "received").contains(game.get("gameId"));
                boolean opened = me != null && presentState(me, "opened").contains(game.get("gameId"));
                row.addProperty("status", received ? 0 : opened ? 2 : 1);
                rows.add(row);
            }
            JsonObject data = obj("game_info", rows);
            data.add("header_img", present.get("header_img"));
            data.add("tips", present.get("tips"));
            return data;
        }
    }

    /** Pays a promoted game's points once, after the game was played. */
    private JsonObject receivePresentScore(JsonObject req) {
        synchronized (store) {
            JsonObject me = caller(req);
            JsonElement gameId = req.get("game_id");
            JsonObject promoted = null;
            for (JsonElement g : store.getAsJsonObject("presentScore").getAsJsonArray("games")) {
                if (g.getAsJsonObject().get("gameId").equals(gameId)) {
                    promoted = g.getAsJsonObject();
                }
            }
            if (promoted == null || !presentState(me, "opened").contains(gameId)) {
                throw new Refused(1, "请先试玩游戏");
            }
            if (presentState(me, "received").contains(gameId)) {
                throw new Refused(1, "积分已领取");
            }
            int score = promoted.get("score").getAsInt();
            presentState(me, "received").add(gameId);
            me.addProperty("score", me.get("score").getAsInt() + score);
            JsonObject msg = obj("isShow", new JsonPrimitive(true));
            msg.addProperty("msg", "领取成功，获得" + score + "积分");
            JsonObject data = obj("gameId", gameId);
            data.add("showMsg", msg);
            return data;
        }
    }

    /** A room's tippers (from mucRewardScore), most points first, 10 a page. */
    private JsonObject rewardRank(JsonObject req) {
        synchronized (store) {
            String roomId = req.has("roomId") ? req.get("roomId").getAsString() : "";
            JsonArray tips = store.has("rewards") && store.getAsJsonObject("rewards").has(roomId)
                    ? store.getAsJsonObject("rewards").getAsJsonArray(roomId) : new JsonArray();
            Map<String, JsonObject> byUser = new LinkedHashMap<>();
            for (JsonElement t : tips) {
                JsonObject tip = t.getAsJsonObject();
                JsonObject rank = byUser.computeIfAbsent(tip.get("user").getAsString(), name -> {
                    JsonObject r = obj("nicKName", new JsonPrimitive(name));
                    r.addProperty("score", 0);
                    for (JsonElement u : users()) {
                        if (u.getAsJsonObject().get("nickname").getAsString().equals(name)) {
                            r.add("uid", u.getAsJsonObject().get("uid"));
                            r.add("avarta", u.getAsJsonObject().get("avatarUrl"));
                        }
                    }
                    return r;
                });
                rank.addProperty("score", rank.get("score").getAsInt() + tip.get("score").getAsInt());
                if (tip.has("remark") && !tip.get("remark").isJsonNull()) {
                    rank.add("remark", tip.get("remark"));
                }
            }
            java.util.List<JsonObject> ranks = new java.util.ArrayList<>(byUser.values());
            ranks.sort((a, b) -> b.get("score").getAsInt() - a.get("score").getAsInt());
            int page = Math.max(1, req.has("page") ? req.get("page").getAsInt() : 1);
            JsonArray records = new JsonArray();
            for (int n = (page - 1) * 10; n < Math.min(ranks.size(), page * 10); n++) {
                records.add(ranks.get(n));
            }
            JsonObject data = obj("records", records);
            data.addProperty("rewardUserCount", ranks.size());
            data.addProperty("loadMoreUrl", ranks.size() > page * 10 ? "/ggdawanjia/group_chat/reward_rank?page=" + (page + 1) : "");
            return data;
        }
    }
    /** Set by the channel service: shows a gift given in a channel (giftReward with a room) to its members. */
    public volatile java.util.function.Consumer<JsonObject> channelGifts;

    /** The stored page of a game (a live view of the store: gameInfo, comments, updateGames, ...). */
    public synchronized JsonObject gamePage(String gameId) {
        return store.getAsJsonObject("gamePages").getAsJsonObject(gameId);
    }
}
