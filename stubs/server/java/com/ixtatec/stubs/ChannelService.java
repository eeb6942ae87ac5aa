package com.ixtatec.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * Stand-in for what the app's own chat backend adds to a stock XMPP server, as an external
 * component (XEP-0114) "channel.&lt;domain&gt;" of the ejabberd started by stubs/xmpp/start.sh:
 * <ul>
 * <li>channel fan-out: a groupchat message to rooms@channel.&lt;domain&gt; carrying the room id
 * (RoomId child of the app's extension) goes to every other member of the room as a chat message
 * from roomId@channel.&lt;domain&gt;/channel, with Type=groupchat, ThreadId=roomId and FromJid=sender;
 * a muted sender (in the room's forbidden list until her mute ends) is refused: only she gets a mute
 * notice (MessageType 5, IsForbid=1, TargetJid=her) in the room;</li>
 * <li>the jabber:user:data profile query, answered from the backend stand-in's chat users;</li>
 * <li>system messages (from system@channel.&lt;domain&gt;/notice, Type=systemchat).</li>
 * <li>a gift given in a channel (the backend's giftReward with a room) shown to every member, from its giver.</li>
 * </ul>
 * Users are the backend stand-in's accounts (jid local part = uid); rooms and members come from
 * the "chat" part of its store.
 */
public class ChannelService {
    private static final String EXT = "extension";
    private static final String EXT_NS = "urn:ixtatec:chat:extension";

    private final BackendServer backend;
    private final String host;
    private final int port;
    private final String domain;
    private final String secret;
    private final String service;
    private Socket socket;
    private OutputStream out;
    private volatile boolean ready;
    private final List<String> log = new ArrayList<>();

    public ChannelService(BackendServer backend, String host, int port, String domain, String secret) {
        this.backend = backend;
        this.host = host;
        this.port = port;
        this.domain = domain;
        this.secret = secret;
        this.service = "channel." + domain;
    }

    /** Connects and authenticates; stanzas are then handled on a daemon thread. */
    public synchronized void start() throws Exception {
        socket = new Socket(host, port);
        out = socket.getOutputStream();
        write("<?xml version='1.0'?><stream:stream xmlns='jabber:component:accept' "
                + "xmlns:stream='http://etherx.jabber.org/streams' to='" + service + "'>");
        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.IS_COALESCING, true);
        final XMLStreamReader reader = factory.createXMLStreamReader(socket.getInputStream(), "UTF-8");
        String streamId = null;
        while (reader.hasNext()) {
            if (reader.next() == XMLStreamConstants.START_ELEMENT && "stream".equals(reader.getLocalName())) {
                streamId = reader.getAttributeValue(null, "id");
                break;
            }
        }
        write("<handshake>" + sha1(streamId + secret) + "</handshake>");
        Node first = readStanza(reader);
        if (first == null || !"handshake".equals(first.name)) {
            throw new IOException("component handshake refused: " + (first == null ? "closed" : first.name));
        }
        ready = true;
        backend.channelGifts = this::announceGift;
        Thread thread = new Thread(() -> {
            try {
                Node stanza;
                while ((stanza = readStanza(reader)) != null) {
                    try {
                        handle(stanza);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                if (ready) {
                    e.printStackTrace();
                }
            }
            ready = false;
        }, "channel-service");
        thread.setDaemon(true);
        thread.start();
    }

    public boolean isReady() {
        return ready;
    }

    public void stop() throws IOException {
        ready = false;
        if (socket != null) {
            write("</stream:stream>");
            socket.close();
        }
    }

    /** What the service did, one line per fanned-out or answered stanza. */
    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    /** Sends a system message (Type=systemchat) to a user (local name or jid). */
    public void sendSystemMessage(String user, String text) throws IOException {
        Map<String, String> ext = new LinkedHashMap<>();
        ext.put("MessageType", "1");
        ext.put("Type", "systemchat");
        sendMessage("system@" + service + "/notice", jid(user), text, ext);
    }

    // ---- stanzas

    private void handle(Node stanza) throws IOException {
        if ("message".equals(stanza.name) && "groupchat".equals(stanza.attr("type"))) {
            fanOut(stanza);
        } else if ("iq".equals(stanza.name)) {
            Node user = stanza.child("user", "jabber:user:data");
            String type = stanza.attr("type");
            if (user != null && "get".equals(type)) {
                answerProfile(stanza, user.attr("jid"));
            } else if ("get".equals(type) || "set".equals(type)) {
                write("<iq type='error' id='" + esc(stanza.attr("id")) + "' from='" + esc(stanza.attr("to"))
                        + "' to='" + esc(stanza.attr("from")) + "'><error type='cancel'>"
                        + "<service-unavailable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
            }
        }
    }

    private void fanOut(Node message) throws IOException {
        Node ext = message.child(EXT, EXT_NS);
        String roomId = ext == null ? null : ext.childText("RoomId");
        String from = bare(message.attr("from"));
        if (roomId == null || from == null) {
            return;
        }
        Map<String, String> values = new LinkedHashMap<>();
        for (Node child : ext.children) {
            values.put(child.name, child.text.toString());
        }
        values.put("Type", "groupchat");
        values.put("ThreadId", roomId);
        values.put("FromJid", from);
        Node body = message.child("body", null);
        List<String> members = members(roomId);
        if (!members.contains(from)) {
            synchronized (this) {
                log.add("refused " + from + " -> " + roomId);
            }
            return;
        }
        if (muted(roomId, from)) {
            Map<String, String> notice = new LinkedHashMap<>();
            notice.put("MessageType", "5");
            notice.put("Type", "groupchat");
            notice.put("RoomId", roomId);
            notice.put("ThreadId", roomId);
            notice.put("FromJid", from);
            notice.put("IsForbid", "1");
            notice.put("TargetJid", from);
            notice.put("Desc", "你被管理员禁言中，消息未发出");
            sendMessage(roomId + "@" + service + "/channel", from, notice.get("Desc"), notice);
            synchronized (this) {
                log.add("muted " + from + " -> " + roomId);
            }
            return;
        }
        for (String member : members) {
            if (!member.equals(from)) {
                sendMessage(roomId + "@" + service + "/channel", member, body == null ? "" : body.text.toString(), values);
            }
        }
        synchronized (this) {
            log.add("fanout " + from + " -> " + roomId + " (" + (members.size() - 1) + ")");
        }
    }

    private void answerProfile(Node iq, String jid) throws IOException {
        JsonObject user = user(bare(jid));
        String asker = bare(iq.attr("from"));
        StringBuilder xml = new StringBuilder("<iq type='result' id='").append(esc(iq.attr("id")))
                .append("' from='").append(esc(iq.attr("to"))).append("' to='").append(esc(iq.attr("from")))
                .append("'><user xmlns='jabber:user:data' jid='").append(esc(bare(jid))).append("'");
        if (user != null) {
            String name = user.get("uid").getAsString();
            boolean follow = follows(asker, bare(jid));
            boolean followed = follows(bare(jid), asker);
            xml.append(" nickName='").append(esc(str(user, "nickname"))).append("'")
                    .append(" headerIcon='").append(esc(str(user, "avatarUrl"))).append("'")
                    .append(" uid='").append(esc(str(user, "uid"))).append("'")
                    .append(" bigV='").append(user.has("isV") && user.get("isV").getAsBoolean()).append("'")
                    .append(" follow='").append(follow).append("'")
                    .append(" multiFollow='").append(follow && followed).append("'");
            synchronized (this) {
                log.add("profile " + name + " for " + asker);
            }
        }
        write(xml.append("/></iq>").toString());
    }

    private void sendMessage(String from, String to, String body, Map<String, String> ext) throws IOException {
        StringBuilder xml = new StringBuilder("<message type='chat' id='").append(UUID.randomUUID())
                .append("' from='").append(esc(from)).append("' to='").append(esc(to)).append("'><body>")
                .append(esc(body)).append("</body><").append(EXT).append(" xmlns='").append(EXT_NS).append("'>");
        for (Map.Entry<String, String> e : ext.entrySet()) {
            xml.append('<').append(e.getKey()).append('>').append(esc(e.getValue())).append("</").append(e.getKey()).append('>');
        }
        xml.append("</").append(EXT).append("></message>");
        write(xml.toString());
    }

    /** A gift given in a channel goes to every member, from its giver; given to all (GiftType 2) it can be claimed. */
    private void announceGift(JsonObject t) {
        String roomId = t.get("roomId").getAsString();
        String from = jid(t.get("from").getAsString());
        Map<String, String> values = new LinkedHashMap<>();
        values.put("MessageType", "4");
        values.put("Type", "groupchat");
        values.put("RoomId", roomId);
        values.put("ThreadId", roomId);
        values.put("FromJid", from);
        values.put("GiftId", t.get("giftId").getAsString());
        values.put("GiftCount", t.get("giftCount").getAsString());
        values.put("GiftType", t.get("giftType").getAsString());
        values.put("TradeId", t.get("transactionId").getAsString());
        if (t.has("toJid") && !t.get("toJid").isJsonNull() && !t.get("toJid").getAsString().isEmpty()) {
            values.put("TargetJid", t.get("toJid").getAsString());
        }
        JsonObject giver = backend.user(t.get("from").getAsLong());
        values.put("Desc", (giver == null ? from : giver.get("nickname").getAsString()) + "送出了礼物");
        try {
            for (String member : members(roomId)) {
                sendMessage(roomId + "@" + service + "/channel", member, "[礼物]", values);
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        synchronized (this) {
            log.add("gift " + from + " -> " + roomId);
        }
    }

    // ---- data from the backend stand-in

    private List<String> members(String roomId) {
        List<String> result = new ArrayList<>();
        synchronized (backend) {
            for (JsonElement r : backend.chatStore().getAsJsonArray("rooms")) {
                JsonObject room = r.getAsJsonObject();
                if (roomId.equals(room.get("roomId").getAsString())) {
                    for (JsonElement m : room.getAsJsonArray("members")) {
                        result.add(jid(m.getAsJsonObject().get("uid").getAsString()));
                    }
                }
            }
        }
        return result;
    }

    /** Whether the jid is in the room's forbidden list and its mute (mucForbidVoice's duration) has not ended. */
    private boolean muted(String roomId, String jid) {
        synchronized (backend) {
            for (JsonElement r : backend.chatStore().getAsJsonArray("rooms")) {
                JsonObject room = r.getAsJsonObject();
                if (roomId.equals(room.get("roomId").getAsString()) && room.getAsJsonArray("forbidden").contains(new JsonPrimitive(jid))) {
                    JsonObject until = room.has("forbiddenUntil") ? room.getAsJsonObject("forbiddenUntil") : new JsonObject();
                    return !until.has(jid) || until.get(jid).getAsLong() > System.currentTimeMillis();
                }
            }
        }
        return false;
    }

    /** The account user behind a chat jid (local part = uid), or null. */
    private JsonObject user(String jid) {
        String local = jid == null ? "" : jid.substring(0, Math.max(jid.indexOf('@'), 0));
        try {
            return backend.user(Long.parseLong(local));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private boolean follows(String who, String whom) {
        JsonObject user = user(who);
        JsonObject target = user(whom);
        if (user == null || target == null || !user.has("follows")) {
            return false;
        }
        synchronized (backend) {
            for (JsonElement f : user.getAsJsonArray("follows")) {
                if (f.getAsLong() == target.get("uid").getAsLong()) {
                    return true;
                }
            }
        }
        return false;
    }

    private String jid(String user) {
        return user.contains("@") ? user : user + "@" + domain;
    }

    private static String bare(String jid) {
        if (jid == null) {
            return null;
        }
        int slash = jid.indexOf('/');
        return slash < 0 ? jid : jid.substring(0, slash);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    // ---- XML

    private synchronized void write(String xml) throws IOException {
        out.write(xml.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
    }

    private static String sha1(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : d) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Reads the next top-level stanza, or null at the end of the stream. */
    private static Node readStanza(XMLStreamReader reader) throws Exception {
        Node root = null;
        List<Node> stack = new ArrayList<>();
        while (reader.hasNext()) {
            int event = reader.next();
            if (event == XMLStreamConstants.START_ELEMENT) {
                Node node = new Node(reader.getLocalName(), reader.getNamespaceURI());
                for (int i = 0; i < reader.getAttributeCount(); i++) {
                    node.attrs.put(reader.getAttributeLocalName(i), reader.getAttributeValue(i));
                }
                if (stack.isEmpty()) {
                    root = node;
                } else {
                    stack.get(stack.size() - 1).children.add(node);
                }
                stack.add(node);
            } else if ((event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA) && !stack.isEmpty()) {
                stack.get(stack.size() - 1).text.append(reader.getText());
            } else if (event == XMLStreamConstants.END_ELEMENT) {
                if (stack.isEmpty()) {
                    return null;
                }
                stack.remove(stack.size() - 1);
                if (stack.isEmpty()) {
                    return root;
                }
            }
        }
        return null;
    }

    private static final class Node {
        final String name;
        final String ns;
        final Map<String, String> attrs = new LinkedHashMap<>();
        final List<Node> children = new ArrayList<>();
        final StringBuilder text = new StringBuilder();

        Node(String name, String ns) {
            this.name = name;
            this.ns = ns;
        }

        String attr(String key) {
            return attrs.get(key);
        }

        Node child(String name, String ns) {
            for (Node c : children) {
                if (c.name.equals(name) && (ns == null || ns.equals(c.ns))) {
                    return c;
                }
            }
            return null;
        }

        String childText(String name) {
            Node c = child(name, null);
            return c == null ? null : c.text.toString();
        }
    }
}
