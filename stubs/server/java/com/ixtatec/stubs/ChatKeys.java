package com.ixtatec.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * The chat backend's keys (the names ChatApi passes to getApi), working on the "chat" part of the
 * store (channels, members, gift and diamond transactions, invites, rankings) and on the accounts'
 * users (a chat jid is uid@domain). Called inside the server's lock.
 */
final class ChatKeys {
    private final BackendServer b;

    private ChatKeys(BackendServer b) {
        this.b = b;
    }

    static void register(BackendServer backend, Map<String, BackendServer.Api> keys) {
        ChatKeys c = new ChatKeys(backend);
        keys.put("forumChatUserGetInfo", c::userInfos);
        keys.put("forumForumAppChatEsUserGetInfo", c::searchUsers);
        keys.put("forumForumAppChatUserGetRecommend", c::recommend);
        keys.put("mucGetUserRooms", req -> c.userRooms(b(backend, req)));
        keys.put("mucUploadGamePkg", c::uploadPackages);
        keys.put("mucGetRoomMember", c::roomMembers);
        keys.put("mucGetRoomConfig", c::roomConfig);
        keys.put("mucSetRoomConfig", c::setRoomConfig);
        keys.put("mucForbidVoice", c::forbid);
        keys.put("mucSetMask", c::mask);
        keys.put("mucShareFans", c::shareFans);
        keys.put("mucSendInvite", c::sendInvite);
        keys.put("tempVisitor", c::tempVisitor);
        keys.put("getRoomXSDynamic", c::roomDynamics);
        keys.put("giftReward", c::giftReward);
        keys.put("receiveGift", c::receiveGift);
        keys.put("receiveGiftRecord", c::receiveRecord);
        keys.put("forumChatDiamondUserReward", c::rewardDiamond);
        keys.put("forumChatDiamondUserReceive", c::receiveDiamond);
        keys.put("forumChatSortGetUserSort", c::userSort);
        keys.put("forumChatSortRewardJumpSort", c::jumpSort);
        keys.put("getUserNewestNotify", c::newestNotify);
        keys.put("getNotification", c::notifications);
        keys.put("forumForumAppNewPost", c::newPost);
    }

    private static JsonObject b(BackendServer backend, JsonObject req) {
        return backend.chatCaller(req);
    }

    // ---- helpers

    private JsonObject chat() {
        return b.chatStore();
    }

    private int nextId() {
        int id = chat().get("nextId").getAsInt();
        chat().addProperty("nextId", id + 1);
        return id;
    }

    private static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private static int i(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
    }

    static String jid(long uid) {
        return uid + "@" + BackendServer.xmppDomain();
    }

    private static long uidOf(String jid) {
        if (jid == null) {
            return -1;
        }
        String local = jid.contains("@") ? jid.substring(0, jid.indexOf('@')) : jid;
        try {
            return Long.parseLong(local);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private JsonObject userByJid(String jid) {
        return b.user(uidOf(jid));
    }

    private static boolean follows(JsonObject who, long uid) {
        if (who == null || !who.has("follows")) {
            return false;
        }
        for (JsonElement f : who.getAsJsonArray("follows")) {
            if (f.getAsLong() == uid) {
                return true;
            }
        }
        return false;
    }

    private JsonObject room(String roomId) {
        for (JsonElement r : chat().getAsJsonArray("rooms")) {
            if (r.getAsJsonObject().get("roomId").getAsString().equals(roomId)) {
                return r.getAsJsonObject();
            }
        }
        throw new BackendServer.ApiError(404, "频道不存在");
    }

    private static JsonObject member(JsonObject room, long uid) {
        for (JsonElement m : room.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("uid").getAsLong() == uid) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static void remove(JsonArray array, String value) {
        for (int k = array.size() - 1; k >= 0; k--) {
            if (array.get(k).getAsString().equals(value)) {
                array.remove(k);
            }
        }
    }

    // ---- users

    private JsonObject userInfo(JsonObject user, JsonObject viewer) {
        long uid = user.get("uid").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("jid", jid(uid));
        o.addProperty("uid", String.valueOf(uid));
        o.addProperty("nickname", s(user, "nickname"));
        o.addProperty("userAvatar", s(user, "avatarUrl"));
        o.addProperty("isBigV", user.has("isV") && user.get("isV").getAsBoolean());
        boolean focused = follows(viewer, uid);
        o.addProperty("isFocused", focused);
        o.addProperty("mutualFocused", focused && viewer != null && follows(user, viewer.get("uid").getAsLong()));
        o.addProperty("likeNum", user.has("follows") ? 0 : 0);
        JsonObject busy = new JsonObject();
        busy.addProperty("onlineCount", 0);
        busy.addProperty("busyStatus", 0);
        busy.addProperty("busyDesc", "空闲");
        o.add("busyStateDict", busy);
        return o;
    }

    private JsonElement userInfos(JsonObject req) {
        JsonObject viewer = b.chatCaller(req);
        JsonArray list = new JsonArray();
        if (req.has("jids")) {
            for (JsonElement j : req.getAsJsonArray("jids")) {
                JsonObject user = userByJid(j.getAsString());
                if (user != null) {
                    list.add(userInfo(user, viewer));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("userInfo", list);
        return data;
    }

    private JsonElement searchUsers(JsonObject req) {
        JsonObject viewer = b.chatCaller(req);
        String keyword = s(req, "keyword") == null ? "" : s(req, "keyword").toLowerCase();
        JsonArray list = new JsonArray();
        for (JsonElement u : b.chatUsers()) {
            JsonObject user = u.getAsJsonObject();
            String nick = s(user, "nickname");
            if (!keyword.isEmpty() && (nick != null && nick.toLowerCase().contains(keyword)
                    || user.get("uid").getAsString().equals(keyword))) {
                list.add(userInfo(user, viewer));
            }
        }
        JsonObject data = new JsonObject();
        data.add("userInfos", list);
        return data;
    }

    private JsonElement recommend(JsonObject req) {
        JsonObject viewer = b.chatCaller(req);
        JsonObject data = new JsonObject();
        for (JsonElement u : b.chatUsers()) {
            JsonObject user = u.getAsJsonObject();
            long uid = user.get("uid").getAsLong();
            if (uid != viewer.get("uid").getAsLong() && !follows(viewer, uid)) {
                data.add("recommendUser", userInfo(user, viewer));
                break;
            }
        }
        return data;
    }

    // ---- rooms

    private JsonObject roomInfo(JsonObject room) {
        JsonObject o = new JsonObject();
        o.add("roomId", room.get("roomId"));
        o.add("roomTitle", room.get("roomTitle"));
        o.add("roomIcon", room.get("roomIcon"));
        o.addProperty("userCount", room.getAsJsonArray("members").size());
        o.add("pkgName", room.get("pkgName"));
        return o;
    }

    private JsonElement userRooms(JsonObject caller) {
        long uid = caller.get("uid").getAsLong();
        JsonArray games = new JsonArray();
        JsonArray novels = new JsonArray();
        for (JsonElement r : chat().getAsJsonArray("rooms")) {
            JsonObject room = r.getAsJsonObject();
            if (member(room, uid) != null) {
                (i(room, "roomType") == 1 ? novels : games).add(roomInfo(room));
            }
        }
        JsonObject data = new JsonObject();
        data.add("userRoomInfo", games);
        data.add("userNovelRoomInfo", novels);
        return data;
    }

    /** The game channels of the installed packages are joined. */
    private JsonElement uploadPackages(JsonObject req) {
        JsonObject caller = b.chatCaller(req);
        if (req.has("gamePkgNames")) {
            for (JsonElement p : req.getAsJsonArray("gamePkgNames")) {
                String pkg = p.isJsonObject() ? s(p.getAsJsonObject(), "packageName") : p.getAsString();
                for (JsonElement r : chat().getAsJsonArray("rooms")) {
                    JsonObject room = r.getAsJsonObject();
                    if (pkg != null && pkg.equals(s(room, "pkgName")) && member(room, caller.get("uid").getAsLong()) == null) {
                        JsonObject m = new JsonObject();
                        m.add("uid", caller.get("uid"));
                        m.addProperty("role", 0);
                        room.getAsJsonArray("members").add(m);
                    }
                }
            }
        }
        return userRooms(caller);
    }

    private JsonElement roomMembers(JsonObject req) {
        JsonObject caller = b.chatCaller(req);
        JsonObject room = room(s(req, "roomId"));
        JsonArray members = new JsonArray();
        int admins = 0;
        for (JsonElement e : room.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject user = b.user(m.get("uid").getAsLong());
            JsonObject o = new JsonObject();
            o.addProperty("userId", jid(m.get("uid").getAsLong()));
            o.addProperty("uid", m.get("uid").getAsString());
            o.addProperty("userRoomNickname", user == null ? m.get("uid").getAsString() : s(user, "nickname"));
            o.addProperty("avarta", user == null ? "" : s(user, "avatarUrl"));
            o.add("role", m.get("role"));
            o.addProperty("censor", false);
            o.addProperty("hotIndex", i(m, "hotIndex"));
            o.addProperty("masked", contains(room.getAsJsonArray("masked"), jid(m.get("uid").getAsLong())) ? 1 : 0);
            o.addProperty("forbidden", contains(room.getAsJsonArray("forbidden"), jid(m.get("uid").getAsLong())) ? 1 : 0);
            if (i(m, "role") >= 2) {
                admins++;
            }
            members.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("members", members);
        data.add("roomNotice", room.get("roomNotice"));
        JsonObject share = new JsonObject();
        share.add("title", room.get("roomTitle"));
        share.add("icon", room.get("roomIcon"));
        share.add("desc", room.get("roomNotice"));
        share.addProperty("url", "https://share.invalid/room/" + s(room, "roomId"));
        data.add("shareConf", share);
        data.addProperty("availableAdminNum", Math.max(0, 3 - admins));
        data.addProperty("availableAdmin", admins + "/3");
        JsonObject me = member(room, caller.get("uid").getAsLong());
        data.addProperty("currentUserRole", me == null ? 0 : i(me, "role"));
        return data;
    }

    private JsonElement roomConfig(JsonObject req) {
        JsonObject caller = b.chatCaller(req);
        JsonObject room = room(s(req, "roomId"));
        JsonObject basic = new JsonObject();
        basic.add("roomId", room.get("roomId"));
        basic.add("roomType", room.get("roomType"));
        basic.add("roomTitle", room.get("roomTitle"));
        basic.addProperty("userCount", room.getAsJsonArray("members").size());
        basic.add("roomNotice", room.get("roomNotice"));
        JsonArray managers = new JsonArray();
        for (JsonElement e : room.getAsJsonArray("members")) {
            if (i(e.getAsJsonObject(), "role") >= 1) {
                managers.add(jid(e.getAsJsonObject().get("uid").getAsLong()));
            }
        }
        JsonObject me = member(room, caller.get("uid").getAsLong());
        JsonObject user = new JsonObject();
        user.addProperty("role", me == null ? 0 : i(me, "role"));
        JsonObject data = new JsonObject();
        data.add("roomBasicInfo", basic);
        data.add("currentUserConfig", user);
        data.add("managers", managers);
        data.add("censors", new JsonArray());
        data.add("forbiddenUser", room.getAsJsonArray("forbidden"));
        data.add("maskedUser", room.getAsJsonArray("masked"));
        JsonArray pkgs = new JsonArray();
        if (s(room, "pkgName") != null && !s(room, "pkgName").isEmpty()) {
            pkgs.add(s(room, "pkgName"));
        }
        data.add("gamePkgNames", pkgs);
        data.addProperty("scoreUnderControl", 0);
        return data;
    }

    /** Per-user setting of a channel (notiftSwitch = do-not-disturb). */
    private JsonElement setRoomConfig(JsonObject req) {
        JsonObject caller = b.chatCaller(req);
        JsonObject room = room(s(req, "roomId"));
        JsonObject config = room.getAsJsonObject("config");
        String key = caller.get("uid").getAsString();
        if (!config.has(key)) {
            config.add(key, new JsonObject());
        }
        config.getAsJsonObject(key).addProperty(s(req, "key"), s(req, "value"));
        return new JsonObject();
    }

    private void requireManager(JsonObject caller, JsonObject room) {
        JsonObject me = member(room, caller.get("uid").getAsLong());
        if (me == null || i(me, "role") < 1) {
            throw new BackendServer.ApiError(403, "没有管理权限");
        }
    }

    /** operation 0 mutes the member for duration seconds, 1 lifts it. */
    private JsonElement forbid(JsonObject req) {
        JsonObject caller = b.chatCaller(req);
        JsonObject room = room(s(req, "roomId"));
        requireManager(caller, room);
        String target = s(req, "forbidJid");
        remove(room.getAsJsonArray("forbidden"), target);
        if (i(req, "operation") == 0) {
            room.getAsJsonArray("forbidden").add(target);
            if (!room.has("forbiddenUntil")) {
                room.add("forbiddenUntil", new JsonObject());
            }
            room.getAsJsonObject("forbiddenUntil").addProperty(target, System.currentTimeMillis() + i(req, "duration") * 1000L);
        }
        return new JsonObject();
    }

    private JsonElement mask(JsonObject req) {
        JsonObject caller = b.chatCaller(req);
        JsonObject room = room(s(req, "roomId"));
        requireManager(caller, room);
        String target = s(req, "targetUid");
        remove(room.getAsJsonArray("masked"), target);
        if (i(req, "mask") == 1) {
            room.getAsJsonArray("masked").add(target);
        }
        return new JsonObject();
    }

    /** Users following the caller who are not yet in the channel. */
    private JsonElement shareFans(JsonObject req) {
        JsonObject caller = b.chatCaller(req);
        JsonObject room = room(s(req, "roomId"));
        long uid = caller.get("uid").getAsLong();
        JsonArray fans = new JsonArray();
        for (JsonElement u : b.chatUsers()) {
            JsonObject user = u.getAsJsonObject();
            if (follows(user, uid) && member(room, user.get("uid").getAsLong()) == null) {
                JsonObject fan = new JsonObject();
                fan.addProperty("jid", jid(user.get("uid").getAsLong()));
                fan.add("nickname", user.get("nickname"));
                fan.add("avatar", user.get("avatarUrl"));
                fans.add(fan);
            }
        }
        JsonObject data = new JsonObject();
        data.add("fans", fans);
        return data;
    }

    private JsonElement sendInvite(JsonObject req) {
        JsonObject caller = b.chatCaller(req);
        room(s(req, "roomId"));
        JsonObject invite = new JsonObject();
        invite.addProperty("id", nextId());
        invite.add("from", caller.get("uid"));
        invite.add("roomId", req.get("roomId"));
        invite.add("toJids", req.has("toJids") ? req.get("toJids") : new JsonArray());
        chat().getAsJsonArray("invites").add(invite);
        return new JsonObject();
    }

    private JsonElement tempVisitor(JsonObject req) {
        JsonObject caller = b.chatCaller(req);
        JsonObject visit = new JsonObject();
        visit.add("uid", caller.get("uid"));
        visit.add("roomId", req.get("roomId"));
        visit.add("operation", req.get("operation"));
        chat().getAsJsonArray("visitors").add(visit);
        return new JsonObject();
    }

    private JsonElement roomDynamics(JsonObject req) {
        JsonObject room = room(s(req, "roomId"));
        JsonObject data = new JsonObject();
        data.add("dynamicList", room.has("dynamics") ? room.get("dynamics") : new JsonArray());
        return data;
    }

    // ---- gifts and diamonds

    private JsonArray giftInfos() {
        return b.storeConfig().getAsJsonArray("giftInfo");
    }

    private JsonObject gift(String giftId) {
        for (JsonElement g : giftInfos()) {
            if (g.getAsJsonObject().get("giftId").getAsString().equals(giftId)) {
                return g.getAsJsonObject();
            }
        }
        throw new BackendServer.ApiError(404, "礼物不存在");
    }

    private JsonObject transaction(String id) {
        for (JsonElement t : chat().getAsJsonArray("transactions")) {
            if (t.getAsJsonObject().get("transactionId").getAsString().equals(id)) {
                return t.getAsJsonObject();
            }
        }
        throw new BackendServer.ApiError(404, "交易不存在");
    }

    /** Pays count x the gift's diamond price; a channel gift (roomId) can then be claimed by members. */
    private JsonElement giftReward(JsonObject req) {
        JsonObject caller = b.chatCaller(req);
        JsonObject gift = gift(s(req, "giftId"));
        int count = Math.max(1, i(req, "giftCount"));
        // a gift without a diamond price is paid in points (as the gift panel shows it)
        String purse = i(gift, "diamond") == 0 ? "score" : "diamond";
        int cost = i(gift, purse) * count;
        if (cost > i(caller, purse)) {
            throw new BackendServer.ApiError(10031, "score".equals(purse) ? "积分不足" : "钻石不足");
        }
        caller.addProperty(purse, i(caller, purse) - cost);
        String id = "t" + nextId();
        JsonObject t = new JsonObject();
        t.addProperty("transactionId", id);
        t.addProperty("kind", "gift");
        t.add("from", caller.get("uid"));
        t.add("giftId", gift.get("giftId"));
        t.addProperty("giftCount", count);
        t.add("toJid", req.get("toJid"));
        t.add("roomId", req.get("roomId"));
        t.add("dynamicId", req.get("dynamicId"));
        t.addProperty("left", Math.max(count, i(req, "toPersonCount")));
        t.add("receivers", new JsonArray());
        chat().getAsJsonArray("transactions").add(t);
        int type = i(req, "operateType");
        if ((type == 1 || type == 2) && s(req, "roomId") != null && !s(req, "roomId").isEmpty() && b.channelGifts != null) {
            t.addProperty("giftType", type);
            b.channelGifts.accept(t);
        }
        JsonObject data = new JsonObject();
        data.add("diamond", caller.get("diamond"));
        data.add("score", caller.get("score"));
        data.addProperty("transactionId", id);
        return data;
    }

    private JsonElement receiveGift(JsonObject req) {
        JsonObject caller = b.chatCaller(req);
        JsonObject t = transaction(s(req, "transactionId"));
        JsonArray receivers = t.getAsJsonArray("receivers");
        for (JsonElement r : receivers) {
            if (r.getAsJsonObject().get("uid").getAsLong() == caller.get("uid").getAsLong()) {
                throw new BackendServer.ApiError(10032, "已经领取过了");
            }
        }
        if (i(t, "left") <= 0) {
            throw new BackendServer.ApiError(10033, "礼物已被领完");
        }
        t.addProperty("left", i(t, "left") - 1);
        JsonObject r = new JsonObject();
        r.add("uid", caller.get("uid"));
        r.addProperty("count", 1);
        receivers.add(r);
        JsonObject data = new JsonObject();
        data.addProperty("receiveGiftCount", 1);
        return data;
    }

    private JsonElement receiveRecord(JsonObject req) {
        JsonObject t = transaction(s(req, "transactionId"));
        JsonObject sender = b.user(t.get("from").getAsLong());
        JsonObject gift = gift(s(t, "giftId"));
        JsonObject info = new JsonObject();
        info.addProperty("postUserIcon", sender == null ? "" : s(sender, "avatarUrl"));
        info.addProperty("postUserName", sender == null ? "" : s(sender, "nickname"));
        info.add("postGiftImage", gift.get("giftImage"));
        info.add("postGiftName", gift.get("giftName"));
        info.add("postGiftCount", t.get("giftCount"));
        JsonArray list = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("receivers")) {
            JsonObject user = b.user(e.getAsJsonObject().get("uid").getAsLong());
            JsonObject o = new JsonObject();
            o.addProperty("userIcon", user == null ? "" : s(user, "avatarUrl"));
            o.addProperty("userName", user == null ? "" : s(user, "nickname"));
            o.addProperty("timeDesc", "刚刚");
            o.add("giftName", gift.get("giftName"));
            o.add("giftCount", e.getAsJsonObject().get("count"));
            list.add(o);
        }
        info.addProperty("receiveDesc", "已领取" + list.size() + "/" + t.get("giftCount").getAsInt() + "个");
        info.add("receiveList", list);
        JsonObject data = new JsonObject();
        data.add("transactionInfo", info);
        return data;
    }

    private JsonElement rewardDiamond(JsonObject req) {
        JsonObject caller = b.chatCaller(req);
        int n = i(req, "diamond");
        if (n <= 0 || n > i(caller, "diamond")) {
            throw new BackendServer.ApiError(10031, "钻石不足");
        }
        JsonObject target = userByJid(s(req, "toJid"));
        if (target == null) {
            throw new BackendServer.ApiError(404, "用户不存在");
        }
        caller.addProperty("diamond", i(caller, "diamond") - n);
        String id = "d" + nextId();
        JsonObject t = new JsonObject();
        t.addProperty("transactionId", id);
        t.addProperty("kind", "diamond");
        t.add("from", caller.get("uid"));
        t.add("to", target.get("uid"));
        t.addProperty("diamond", n);
        t.addProperty("received", false);
        chat().getAsJsonArray("transactions").add(t);
        JsonObject data = new JsonObject();
        data.addProperty("transactionId", id);
        return data;
    }

    private JsonElement receiveDiamond(JsonObject req) {
        JsonObject caller = b.chatCaller(req);
        JsonObject t = transaction(s(req, "transactionId"));
        if (t.get("to").getAsLong() != caller.get("uid").getAsLong()) {
            throw new BackendServer.ApiError(403, "不能领取别人的钻石");
        }
        if (t.get("received").getAsBoolean()) {
            throw new BackendServer.ApiError(10032, "已经领取过了");
        }
        t.addProperty("received", true);
        caller.addProperty("diamond", i(caller, "diamond") + i(t, "diamond"));
        return new JsonObject();
    }

    // ---- ranking of a big-V user's donors

    private JsonObject sortOf(String jid, JsonObject caller) {
        JsonObject sorts = chat().getAsJsonObject("sorts");
        JsonObject board = sorts.has(jid) ? sorts.getAsJsonObject(jid) : new JsonObject();
        sorts.add(jid, board);
        String me = caller.get("uid").getAsString();
        int mine = i(board, me);
        int rank = 1;
        for (Map.Entry<String, JsonElement> e : board.entrySet()) {
            if (!e.getKey().equals(me) && e.getValue().getAsInt() > mine) {
                rank++;
            }
        }
        JsonObject current = new JsonObject();
        current.addProperty("textStart", mine == 0 ? "你还没有上榜" : "你当前排名第" + rank + "名");
        current.addProperty("textEnd", "已贡献" + mine + "积分");
        current.addProperty("isNeedDonateScore", mine == 0);
        current.addProperty("busyStatus", 0);
        JsonObject data = new JsonObject();
        data.add("currentSort", current);
        return data;
    }

    private JsonElement userSort(JsonObject req) {
        return sortOf(String.valueOf(uidOf(s(req, "jid"))), b.chatCaller(req));
    }

    private JsonElement jumpSort(JsonObject req) {
        JsonObject caller = b.chatCaller(req);
        int score = i(req, "score");
        if (score <= 0 || score > i(caller, "score")) {
            throw new BackendServer.ApiError(10030, "积分不足");
        }
        caller.addProperty("score", i(caller, "score") - score);
        JsonObject sorts = chat().getAsJsonObject("sorts");
        // the chat asks for the ranking by jid and donates by uid: one board per user
        String jid = String.valueOf(uidOf(s(req, "jid")));
        JsonObject board = sorts.has(jid) ? sorts.getAsJsonObject(jid) : new JsonObject();
        sorts.add(jid, board);
        String me = caller.get("uid").getAsString();
        board.addProperty(me, i(board, me) + score);
        return sortOf(jid, caller);
    }

    // ---- notifications and replies

    private JsonArray notificationsOf(long uid) {
        JsonArray list = new JsonArray();
        for (JsonElement n : chat().getAsJsonArray("notifications")) {
            if (n.getAsJsonObject().get("uid").getAsLong() == uid) {
                list.add(n);
            }
        }
        return list;
    }

    private JsonElement newestNotify(JsonObject req) {
        JsonObject caller = b.chatCaller(req);
        JsonArray list = notificationsOf(caller.get("uid").getAsLong());
        int unread = 0;
        for (JsonElement n : list) {
            if (!n.getAsJsonObject().get("read").getAsBoolean()) {
                unread++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("notifyNum", unread);
        if (list.size() > 0) {
            data.add("notification", list.get(list.size() - 1));
        }
        return data;
    }

    private JsonElement notifications(JsonObject req) {
        JsonObject caller = b.chatCaller(req);
        JsonArray list = notificationsOf(caller.get("uid").getAsLong());
        int page = i(req, "page"); // the app's pages start at 1
        int count = i(req, "count") <= 0 ? 20 : i(req, "count");
        JsonArray pageList = new JsonArray();
        for (int k = list.size() - 1 - (Math.max(page, 1) - 1) * count, n = 0; k >= 0 && n < count; k--, n++) {
            JsonObject note = list.get(k).getAsJsonObject();
            note.addProperty("read", true);
            pageList.add(note);
        }
        JsonObject data = new JsonObject();
        data.add("notification", pageList);
        return data;
    }

    /** A reply to a forum post, kept with the chat posts. */
    private JsonElement newPost(JsonObject req) {
        JsonObject caller = b.chatCaller(req);
        String message = s(req, "message");
        if (message == null || message.trim().isEmpty()) {
            throw new BackendServer.ApiError(10040, "内容不能为空");
        }
        JsonObject post = new JsonObject();
        post.addProperty("id", nextId());
        post.add("uid", caller.get("uid"));
        post.add("postId", req.get("postId"));
        post.add("gameId", req.get("gameId"));
        post.add("topicId", req.get("topicId"));
        post.addProperty("message", message);
        chat().getAsJsonArray("posts").add(post);
        return new JsonObject();
    }

    static JsonPrimitive str(String s) {
        return new JsonPrimitive(s);
    }
}
