package com.ixtatec.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The feed backend's keys (the names DynamicFeedApi, ServerApi, ReportApiClient and ShareRepository
 * pass to getApi, and their fixed paths), working on the "feed" part of the store: posts with
 * their cards, comments and replies, likes, collects, reports and share tasks. Posts are listed
 * newest first, 10 a page. Also the upload stand-in for the media host: POST /qiniu/upload
 * stores the body under its key, served back as /files/key. Called inside the server's lock.
 */
final class FeedKeys {
    private static final int PAGE = 10;
    private final BackendServer b;

    private FeedKeys(BackendServer b) {
        this.b = b;
    }

    static void register(BackendServer backend, Map<String, BackendServer.Api> keys, Map<String, BackendServer.Api> paths) {
        FeedKeys f = new FeedKeys(backend);
        keys.put("roomDynamicList", req -> f.list(req, d -> s(d, "roomId").equals(s(req, "roomId"))));
        keys.put("userDynamicList", req -> f.list(req, d -> i(d, "userId") == i(req, "userId")));
        keys.put("followingsDynamic", f::followings);
        keys.put("dynamicDetail", f::detail);
        keys.put("commentList", f::comments);
        keys.put("postCommentList", f::replies);
        keys.put("postDynamicComment", f::postComment);
        keys.put("likeDynamicComment", req -> f.like(req, true));
        keys.put("unlikeDynamicComment", req -> f.like(req, false));
        keys.put("doCollect", req -> f.collect(req, true));
        keys.put("deleteCollection", req -> f.collect(req, false));
        keys.put("addEssence", f::operate);
        keys.put("postDynamic", f::post);
        keys.put("DynamicGiftList", f::gifts);
        keys.put("searchGame", f::searchGame);
        keys.put("tipoff", f::tipoff);
        keys.put("qiniuToken", f::uploadToken);
        paths.put("/gift_package/all_games", f::allGiftGames);
        paths.put("/forum/task/get_share_list", f::shareList);
        paths.put("/forum/task/share", f::shareDone);
    }

    // ---- posts

    private interface Filter {
        boolean keep(JsonObject dynamic);
    }

    private JsonObject list(JsonObject req, Filter filter) {
        JsonObject me = b.feedCaller(req, false);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : feed().getAsJsonArray("dynamics")) {
            JsonObject d = e.getAsJsonObject();
            if (!d.get("deleted").getAsBoolean() && filter.keep(d)) {
                found.add(d);
            }
        }
        found.sort(Comparator.comparingLong((JsonObject d) -> d.get("stamp").getAsLong()).reversed());
        int page = Math.max(1, i(req, "page"));
        JsonArray dynamics = new JsonArray();
        for (int n = (page - 1) * PAGE; n < Math.min(found.size(), page * PAGE); n++) {
            dynamics.add(item(found.get(n), me));
        }
        JsonObject data = new JsonObject();
        data.add("dynamics", dynamics);
        return data;
    }

    private JsonObject followings(JsonObject req) {
        JsonObject me = b.feedCaller(req, true);
        JsonArray follows = me.has("follows") ? me.getAsJsonArray("follows") : new JsonArray();
        return list(req, d -> {
            for (JsonElement f : follows) {
                if (f.getAsLong() == i(d, "userId")) {
                    return true;
                }
            }
            return false;
        });
    }

    /** A post as a list row (FollowBean.Dynamics). */
    private JsonObject item(JsonObject d, JsonObject me) {
        JsonObject row = new JsonObject();
        row.addProperty("id", 0);
        row.addProperty("dynamic_id", String.valueOf(i(d, "dynamicId")));
        row.add("userId", d.get("userId"));
        row.add("nickname", d.get("nickname"));
        row.add("avatar", d.get("avatar"));
        row.add("userJid", d.get("userJid"));
        row.add("title", d.get("title"));
        row.add("stamp", d.get("stamp"));
        row.addProperty("createTime", BackendServer.timeText(d.get("stamp").getAsLong()));
        row.add("isEssence", d.get("essence"));
        row.addProperty("isTop", false);
        row.addProperty("isV", false);
        row.addProperty("liked", has(d.getAsJsonArray("likes"), me));
        row.addProperty("likeCount", d.getAsJsonArray("likes").size());
        row.addProperty("commentCount", count(i(d, "dynamicId")));
        row.addProperty("giftCount", giftCount(i(d, "dynamicId")));
        row.add("content", d.get("content"));
        JsonObject room = new JsonObject();
        room.add("roomId", d.get("roomId"));
        room.addProperty("roomTitle", roomTitle(s(d, "roomId")));
        row.add("roomInfo", room);
        JsonArray posts = new JsonArray();
        for (JsonObject c : commentsOf(i(d, "dynamicId"), 0)) {
            if (posts.size() == 2) {
                break;
            }
            JsonObject p = new JsonObject();
            p.add("uid", c.get("userId"));
            p.add("nickname", c.get("nickname"));
            p.add("message", c.get("message"));
            posts.add(p);
        }
        row.add("posts", posts);
        return row;
    }

    private JsonObject detail(JsonObject req) {
        JsonObject me = b.feedCaller(req, false);
        JsonObject d = dynamic(i(req, "dynamicId"));
        d.addProperty("browseCount", i(d, "browseCount") + 1);
        JsonObject out = new JsonObject();
        for (String f : new String[]{"dynamicId", "title", "content", "score", "browseCount", "jid"}) {
            out.add(f, d.get(f));
        }
        out.add("authorUserId", d.get("userId"));
        out.add("authorNickname", d.get("nickname"));
        out.add("authorAvatar", d.get("avatar"));
        out.addProperty("isLiked", has(d.getAsJsonArray("likes"), me));
        out.addProperty("likeCount", d.getAsJsonArray("likes").size());
        out.addProperty("isCollected", has(d.getAsJsonArray("collects"), me));
        out.addProperty("collectCount", d.getAsJsonArray("collects").size());
        out.addProperty("isFollingAuthor", me != null && has(me.getAsJsonArray("follows"), i(d, "userId")));
        out.addProperty("giftCount", giftCount(i(d, "dynamicId")));
        JsonArray senders = new JsonArray();
        List<Long> seen = new ArrayList<>();
        for (JsonObject t : giftsTo(i(d, "dynamicId"))) {
            long from = t.get("from").getAsLong();
            if (!seen.contains(from)) {
                seen.add(from);
                JsonObject user = b.user(from);
                senders.add(user != null && user.has("avatarUrl") ? user.get("avatarUrl").getAsString() : "");
            }
        }
        out.add("giftSenderAvatar", senders);
        out.addProperty("shareUrl", b.getBaseUrl() + "/dynamic/" + i(d, "dynamicId"));
        JsonArray rooms = new JsonArray();
        JsonObject room = new JsonObject();
        room.add("roomId", d.get("roomId"));
        room.addProperty("roomTitle", roomTitle(s(d, "roomId")));
        rooms.add(room);
        out.add("rooms", rooms);
        out.add("tags", new JsonArray());
        out.addProperty("userType", me != null && me.get("uid").getAsLong() == i(d, "userId") ? 0 : 1);
        out.addProperty("isWebview", 0);
        JsonObject data = new JsonObject();
        data.add("dynamic", out);
        return data;
    }

    private JsonObject post(JsonObject req) {
        JsonObject me = b.feedCaller(req, true);
        String title = s(req, "title");
        JsonArray content = req.has("content") && req.get("content").isJsonArray() ? req.getAsJsonArray("content") : new JsonArray();
        if (title.trim().isEmpty() && content.size() == 0) {
            throw new BackendServer.ApiError(1, "内容不能为空");
        }
        JsonObject d = newDynamic(me, s(req, "roomId"), title, content);
        d.add("tagIds", req.has("tagIds") ? req.get("tagIds") : new JsonArray());
        d.add("xuanshangGiftId", req.get("xuanshangGiftId"));
        d.add("xuanshangGiftCount", req.get("xuanshangGiftCount"));
        JsonObject data = new JsonObject();
        data.add("dynamicId", d.get("dynamicId"));
        return data;
    }

    private JsonObject newDynamic(JsonObject author, String roomId, String title, JsonArray content) {
        JsonObject feed = feed();
        int id = feed.get("nextDynamicId").getAsInt();
        feed.addProperty("nextDynamicId", id + 1);
        JsonObject d = new JsonObject();
        d.addProperty("dynamicId", id);
        d.addProperty("roomId", roomId == null ? "" : roomId);
        d.add("userId", author.get("uid"));
        d.add("nickname", author.get("nickname"));
        d.add("avatar", author.has("avatarUrl") ? author.get("avatarUrl") : new JsonPrimitive(""));
        d.addProperty("userJid", author.get("uid").getAsLong() + "@" + BackendServer.xmppDomain());
        d.addProperty("jid", author.get("uid").getAsLong() + "@" + BackendServer.xmppDomain());
        d.addProperty("title", title == null ? "" : title);
        d.add("content", content);
        d.addProperty("stamp", Math.max(System.currentTimeMillis(), lastStamp() + 1));
        d.addProperty("score", 0);
        d.addProperty("browseCount", 0);
        d.addProperty("essence", false);
        d.addProperty("deleted", false);
        d.add("likes", new JsonArray());
        d.add("collects", new JsonArray());
        feed.getAsJsonArray("dynamics").add(d);
        return d;
    }

    private long lastStamp() {
        long last = 0;
        for (JsonElement e : feed().getAsJsonArray("dynamics")) {
            last = Math.max(last, e.getAsJsonObject().get("stamp").getAsLong());
        }
        return last;
    }

    /** addEssence: operateType 0 marks the caller's post as essence, 1 deletes it. */
    private JsonObject operate(JsonObject req) {
        JsonObject me = b.feedCaller(req, true);
        JsonObject d = dynamic(i(req, "dynamicId"));
        if (i(d, "userId") != me.get("uid").getAsLong()) {
            throw new BackendServer.ApiError(2, "只能操作自己的动态");
        }
        if (i(req, "operateType") == 1) {
            d.addProperty("deleted", true);
            return msg("删除成功");
        }
        d.addProperty("essence", true);
        return msg("加精成功");
    }

    // ---- comments

    private JsonObject comments(JsonObject req) {
        JsonObject me = b.feedCaller(req, false);
        int dynamicId = i(req, "dynamicId");
        dynamic(dynamicId);
        List<JsonObject> found = commentsOf(dynamicId, 0);
        if ("weight".equals(s(req, "order"))) {
            found.sort(Comparator.comparingInt((JsonObject c) -> c.getAsJsonArray("likes").size()).reversed());
        }
        int page = Math.max(1, i(req, "page"));
        JsonArray comments = new JsonArray();
        for (int n = (page - 1) * PAGE; n < Math.min(found.size(), page * PAGE); n++) {
            JsonObject c = found.get(n);
            JsonObject row = new JsonObject();
            row.add("commentId", c.get("commentId"));
            row.add("user_id", new JsonPrimitive(String.valueOf(c.get("userId").getAsLong())));
            row.add("nickname", c.get("nickname"));
            row.add("avatar", c.get("avatar"));
            row.add("message", c.get("message"));
            row.add("postTime", c.get("postTime"));
            row.addProperty("liked", has(c.getAsJsonArray("likes"), me));
            row.addProperty("likeNum", c.getAsJsonArray("likes").size());
            List<JsonObject> replies = commentsOf(dynamicId, i(c, "commentId"));
            row.addProperty("replyCount", replies.size());
            JsonArray shown = new JsonArray();
            for (JsonObject r : replies) {
                if (shown.size() < 2) {
                    shown.add(reply(r, me));
                }
            }
            row.add("comments", shown);
            comments.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("comments", comments);
        return data;
    }

    private JsonObject replies(JsonObject req) {
        JsonObject me = b.feedCaller(req, false);
        JsonObject parent = comment(i(req, "postId"));
        List<JsonObject> found = commentsOf(i(parent, "dynamicId"), i(parent, "commentId"));
        int page = Math.max(1, i(req, "page"));
        JsonArray comments = new JsonArray();
        for (int n = (page - 1) * PAGE; n < Math.min(found.size(), page * PAGE); n++) {
            comments.add(reply(found.get(n), me));
        }
        JsonObject data = new JsonObject();
        data.add("parentComment", reply(parent, me));
        data.add("comments", comments);
        return data;
    }

    private JsonObject reply(JsonObject c, JsonObject me) {
        JsonObject row = new JsonObject();
        row.add("postId", c.get("commentId"));
        row.add("userId", c.get("userId"));
        row.add("nickname", c.get("nickname"));
        row.add("avatar", c.get("avatar"));
        row.add("message", c.get("message"));
        row.add("postTime", c.get("postTime"));
        row.addProperty("liked", has(c.getAsJsonArray("likes"), me));
        row.addProperty("likeNum", c.getAsJsonArray("likes").size());
        row.addProperty("replyNum", commentsOf(i(c, "dynamicId"), i(c, "commentId")).size());
        return row;
    }

    /** A post's comments (parent 0) or a comment's replies, newest first. */
    private List<JsonObject> commentsOf(int dynamicId, int parent) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : feed().getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (i(c, "dynamicId") == dynamicId && i(c, "parent") == parent) {
                found.add(c);
            }
        }
        found.sort(Comparator.comparingLong((JsonObject c) -> c.get("postTime").getAsLong()).reversed());
        return found;
    }

    private int count(int dynamicId) {
        int n = 0;
        for (JsonElement e : feed().getAsJsonArray("comments")) {
            if (i(e.getAsJsonObject(), "dynamicId") == dynamicId) {
                n++;
            }
        }
        return n;
    }

    /** postDynamicComment: a comment on the post, or a reply to comment replyId; 2-150 characters. */
    private JsonObject postComment(JsonObject req) {
        JsonObject me = b.feedCaller(req, true);
        int dynamicId = i(req, "dynamicId");
        int replyId = i(req, "replyId");
        if (replyId != 0) {
            dynamicId = i(comment(replyId), "dynamicId");
        }
        dynamic(dynamicId);
        String message = s(req, "message");
        if (message.length() < 2 || message.length() > 150) {
            throw new BackendServer.ApiError(3, "评论内容为2-150个字");
        }
        JsonObject feed = feed();
        int id = feed.get("nextCommentId").getAsInt();
        feed.addProperty("nextCommentId", id + 1);
        JsonObject c = new JsonObject();
        c.addProperty("commentId", id);
        c.addProperty("dynamicId", dynamicId);
        c.addProperty("parent", replyId);
        c.add("userId", me.get("uid"));
        c.add("nickname", me.get("nickname"));
        c.add("avatar", me.has("avatarUrl") ? me.get("avatarUrl") : new JsonPrimitive(""));
        c.addProperty("message", message);
        c.addProperty("imageUrl", s(req, "imageUrl"));
        c.addProperty("postTime", Math.max(System.currentTimeMillis(), lastCommentTime() + 1));
        c.add("likes", new JsonArray());
        feed.getAsJsonArray("comments").add(c);
        return msg("评论成功");
    }

    private long lastCommentTime() {
        long last = 0;
        for (JsonElement e : feed().getAsJsonArray("comments")) {
            last = Math.max(last, e.getAsJsonObject().get("postTime").getAsLong());
        }
        return last;
    }

    // ---- likes, collects, gifts

    /** Likes a post ({dynamicId}) or a comment ({postId}); each user counts once. */
    private JsonObject like(JsonObject req, boolean on) {
        JsonObject me = b.feedCaller(req, true);
        JsonObject target = i(req, "dynamicId") != 0 ? dynamic(i(req, "dynamicId")) : comment(i(req, "postId"));
        setMember(target, "likes", me.get("uid").getAsLong(), on);
        return msg(on ? "点赞成功" : "已取消点赞");
    }

    /** doCollect / deleteCollection with {collectType 1 = post, operateId}. */
    private JsonObject collect(JsonObject req, boolean on) {
        JsonObject me = b.feedCaller(req, true);
        JsonObject d = dynamic(Integer.parseInt(s(req, "operateId")));
        setMember(d, "collects", me.get("uid").getAsLong(), on);
        return msg(on ? "收藏成功" : "已取消收藏");
    }

    private static void setMember(JsonObject target, String list, long uid, boolean on) {
        JsonArray left = new JsonArray();
        for (JsonElement e : target.getAsJsonArray(list)) {
            if (e.getAsLong() != uid) {
                left.add(e);
            }
        }
        if (on) {
            left.add(uid);
        }
        target.add(list, left);
    }

    /** Gifts sent to a post (giftReward with its dynamicId), one row per gift kind. */
    private JsonObject gifts(JsonObject req) {
        int dynamicId = i(req, "dynamicId");
        dynamic(dynamicId);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject t : giftsTo(dynamicId)) {
            counts.merge(s(t, "giftId"), i(t, "giftCount"), Integer::sum);
        }
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("giftId", e.getKey());
            row.addProperty("giftCount", e.getValue());
            for (JsonElement g : b.storeConfig().getAsJsonArray("giftInfo")) {
                if (e.getKey().equals(s(g.getAsJsonObject(), "giftId"))) {
                    row.add("giftName", g.getAsJsonObject().get("giftName"));
                    row.add("giftImage", g.getAsJsonObject().get("giftImage"));
                    row.add("desc", g.getAsJsonObject().get("desc"));
                }
            }
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("dynamicGifts", rows);
        return data;
    }

    private int giftCount(int dynamicId) {
        int n = 0;
        for (JsonObject t : giftsTo(dynamicId)) {
            n += i(t, "giftCount");
        }
        return n;
    }

    private List<JsonObject> giftsTo(int dynamicId) {
        List<JsonObject> found = new ArrayList<>();
        JsonObject chat = b.chatStore();
        if (chat == null || !chat.has("transactions")) {
            return found;
        }
        for (JsonElement e : chat.getAsJsonArray("transactions")) {
            JsonObject t = e.getAsJsonObject();
            if ("gift".equals(s(t, "kind")) && i(t, "dynamicId") == dynamicId && dynamicId != 0) {
                found.add(t);
            }
        }
        return found;
    }

    // ---- games, reports, uploads, share tasks

    private JsonObject searchGame(JsonObject req) {
        String keyword = s(req, "keyword").toLowerCase();
        JsonArray found = new JsonArray();
        for (JsonElement e : feed().getAsJsonArray("games")) {
            if (s(e.getAsJsonObject(), "gameName").toLowerCase().contains(keyword)) {
                found.add(e);
            }
        }
        int page = Math.max(1, i(req, "pageIndex"));
        JsonArray rows = new JsonArray();
        for (int n = (page - 1) * PAGE; n < Math.min(found.size(), page * PAGE); n++) {
            rows.add(found.get(n));
        }
        JsonObject data = new JsonObject();
        data.add("gameInfo", rows);
        return data;
    }

    /** /gift_package/all_games: pages count from 0, 20 games a page (AllGiftBagActivity's size). */
    private JsonObject allGiftGames(JsonObject req) {
        int page = Math.max(0, i(req, "page"));
        JsonArray all = feed().getAsJsonArray("giftGames");
        JsonArray rows = new JsonArray();
        for (int n = page * 20; n < Math.min(all.size(), (page + 1) * 20); n++) {
            rows.add(all.get(n));
        }
        JsonObject data = new JsonObject();
        data.add("gamew", rows);
        return data;
    }

    /** tipoff: kept with who reported it. */
    private JsonObject tipoff(JsonObject req) {
        JsonObject me = b.feedCaller(req, false);
        JsonObject report = new JsonObject();
        for (String f : new String[]{"type", "primaryKey", "content", "reason", "roomId"}) {
            report.add(f, req.get(f));
        }
        report.add("reporter", me == null ? new JsonPrimitive(0) : me.get("uid"));
        feed().getAsJsonArray("reports").add(report);
        return msg("举报成功");
    }

    /** qiniuToken: a token for the upload stand-in and the folder the uploads are served from. */
    private JsonObject uploadToken(JsonObject req) {
        JsonObject data = new JsonObject();
        data.addProperty("token", "upload-" + feed().get("nextDynamicId").getAsInt() + "-" + System.nanoTime());
        data.addProperty("domain", b.getBaseUrl() + "/files");
        return data;
    }

    /** POST /qiniu/upload?key=..&token=..: keeps the body as /files/key. */
    static void upload(BackendServer backend, HttpExchange exchange) throws IOException {
        try {
            String key = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String part : query == null ? new String[0] : query.split("&")) {
                String[] kv = part.split("=", 2);
                if (kv.length == 2 && kv[0].equals("key")) {
                    key = URLDecoder.decode(kv[1], "UTF-8");
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            byte[] reply;
            int status;
            if (!"POST".equals(exchange.getRequestMethod()) || key == null || key.isEmpty() || key.contains("..")) {
                status = 400;
                reply = "{\"error\":\"bad upload\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                backend.putFile(key, body.toByteArray());
                status = 200;
                reply = ("{\"key\":\"" + key + "\",\"size\":" + body.size() + "}").getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject shareList(JsonObject req) {
        JsonObject data = new JsonObject();
        data.addProperty("shareTips", "分享到微信或QQ即可完成任务");
        data.add("shareList", feed().getAsJsonArray("shareTasks"));
        data.add("showMsg", BackendServer.quiet());
        return data;
    }

    private JsonObject shareDone(JsonObject req) {
        for (JsonElement e : feed().getAsJsonArray("shareTasks")) {
            if (i(e.getAsJsonObject(), "id") == i(req, "id")) {
                e.getAsJsonObject().addProperty("isDone", true);
                return msg("分享成功");
            }
        }
        throw new BackendServer.ApiError(5, "任务不存在");
    }

    // ---- helpers

    private JsonObject feed() {
        return b.feedStore();
    }

    private JsonObject dynamic(int id) {
        for (JsonElement e : feed().getAsJsonArray("dynamics")) {
            JsonObject d = e.getAsJsonObject();
            if (i(d, "dynamicId") == id && !d.get("deleted").getAsBoolean()) {
                return d;
            }
        }
        throw new BackendServer.Refused(10168, "该动态已被删除", msg("该动态已被删除"));
    }

    /** The channel's name (roomTitle of the chat store's room), or its id where the store has no such room. */
    private String roomTitle(String roomId) {
        for (JsonElement e : b.chatStore().getAsJsonArray("rooms")) {
            if (roomId.equals(s(e.getAsJsonObject(), "roomId"))) {
                return s(e.getAsJsonObject(), "roomTitle");
            }
        }
        return roomId;
    }

    private JsonObject comment(int id) {
        for (JsonElement e : feed().getAsJsonArray("comments")) {
            if (i(e.getAsJsonObject(), "commentId") == id) {
                return e.getAsJsonObject();
            }
        }
        throw new BackendServer.ApiError(4, "评论不存在");
    }

    private static boolean has(JsonArray list, JsonObject user) {
        return user != null && has(list, user.get("uid").getAsLong());
    }

    private static boolean has(JsonArray list, long uid) {
        if (list == null) {
            return false;
        }
        for (JsonElement e : list) {
            if (e.getAsLong() == uid) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject msg(String text) {
        JsonObject data = new JsonObject();
        JsonObject showMsg = new JsonObject();
        showMsg.addProperty("isShow", true);
        showMsg.addProperty("msg", text);
        data.add("showMsg", showMsg);
        return data;
    }

    private static String s(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static int i(JsonObject o, String name) {
        try {
            return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsInt() : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
