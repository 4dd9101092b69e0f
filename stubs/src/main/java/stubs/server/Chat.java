/*
 * Part of the server stand-in (see StandInServer): the chat server that the chat SDK stand-in
 * (org.matrix.androidsdk) talks to, under /_matrix/client/r0, in the wire format of
 * /work/coord/wire.md. Users, sessions, rooms with aliases, membership, power levels, state,
 * message and custom events, redactions, receipts, typing, presence, profiles, account data, push
 * rules, long-polled sync and back pagination. All state sits behind this object's monitor.
 */
package stubs.server;

import static stubs.server.Json.list;
import static stubs.server.Json.map;
import static stubs.server.Json.obj;
import static stubs.server.Json.str;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Chat {
    static final int TIMELINE_LIMIT = 50;
    static final long MAX_SYNC_WAIT_MS = 30_000;
    /** The password the app keeps with its credentials (Model.toAuthCredentials); /login takes it. */
    static final String DEFAULT_PASSWORD = "123456";
    private static final Map<String, List<String>> KEPT_ON_REDACTION = Map.of(
            "m.room.member", List.of("membership"),
            "m.room.create", List.of("creator"),
            "m.room.join_rules", List.of("join_rule"),
            "m.room.history_visibility", List.of("history_visibility"),
            "m.room.power_levels", List.of("ban", "events", "events_default", "kick", "redact",
                    "state_default", "users", "users_default"));

    final String serverName;
    volatile String baseUrl = "", mediaUrl = "";
    private long pos;
    private final SecureRandom rnd = new SecureRandom();
    final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Room> rooms = new LinkedHashMap<>();
    final Map<String, String> aliases = new HashMap<>();
    private final Map<String, Ev> events = new HashMap<>();
    final List<Map<String, Object>> reports = new ArrayList<>();

    Chat(String serverName) {
        this.serverName = serverName;
    }

    static final class Data {
        final Object content;
        final long pos;

        Data(Object content, long pos) {
            this.content = content;
            this.pos = pos;
        }
    }

    static final class User {
        final String id;
        String displayName, avatarUrl, statusMsg, presence = "offline", password = DEFAULT_PASSWORD;
        long lastActive, presencePos;
        final Map<String, Data> accountData = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> pushRules = new LinkedHashMap<>();

        User(String id) {
            this.id = id;
            for (String kind : List.of("override", "content", "room", "sender", "underride")) pushRules.put(kind, new LinkedHashMap<>());
        }

        String name() {
            return displayName != null ? displayName : id.substring(1, id.indexOf(':') > 0 ? id.indexOf(':') : id.length());
        }
    }

    static final class Session {
        final String token, userId, deviceId;

        Session(String token, String userId, String deviceId) {
            this.token = token;
            this.userId = userId;
            this.deviceId = deviceId;
        }
    }

    static final class Receipt {
        final String eventId;
        final long ts, pos;

        Receipt(String eventId, long ts, long pos) {
            this.eventId = eventId;
            this.ts = ts;
            this.pos = pos;
        }
    }

    static final class Room {
        final String id;
        /** The app's room type: 0 one to one, 1 group, 3 broadcast. */
        int type = 1;
        /** The app account the room belongs to (backend CreateAccountRoom / Room/Create). */
        String account;
        final List<Ev> timeline = new ArrayList<>();
        final Map<String, Ev> state = new LinkedHashMap<>();
        final Map<String, Long> joinedAt = new HashMap<>();
        final Map<String, Long> typing = new LinkedHashMap<>();
        long typingPos;
        final Map<String, Receipt> receipts = new LinkedHashMap<>();
        final Map<String, Map<String, Data>> accountData = new HashMap<>();

        Room(String id) {
            this.id = id;
        }

        Map<String, Object> content(String type, String stateKey) {
            Ev e = state.get(type + '\u0000' + stateKey);
            return e == null ? null : e.content;
        }

        String membership(String userId) {
            return str(content("m.room.member", userId), "membership");
        }

        List<String> members(String... memberships) {
            List<String> out = new ArrayList<>();
            for (Ev e : state.values())
                if (e.type.equals("m.room.member") && List.of(memberships).contains(str(e.content, "membership"))) out.add(e.stateKey);
            return out;
        }
    }

    static final class Ev {
        String id, type, roomId, sender, stateKey, redacts;
        long ts, pos;
        Map<String, Object> content, prevContent, redactedBecause;

        Map<String, Object> json(long now) {
            Map<String, Object> unsigned = obj("age", now - ts, "prev_content", prevContent, "redacted_because", redactedBecause);
            return obj("event_id", id, "type", type, "room_id", roomId, "sender", sender, "origin_server_ts", ts,
                    "content", content, "state_key", stateKey, "redacts", redacts, "unsigned", unsigned);
        }
    }

    static StandInServer.HttpError err(int status, String errcode, String message) {
        return new StandInServer.HttpError(status, obj("errcode", errcode, "error", message));
    }

    String rand(int n) {
        String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(abc.charAt(rnd.nextInt(abc.length())));
        return sb.toString();
    }

    /** Moves the stream on and wakes the waiting syncs. */
    private long bump() {
        notifyAll();
        return ++pos;
    }

    // ---- users and sessions ----

    synchronized User user(String id) {
        if (id == null || !id.startsWith("@") || id.indexOf(':') < 2) throw err(400, "M_INVALID_PARAM", "Bad user id: " + id);
        return users.computeIfAbsent(id, User::new);
    }

    synchronized Session newSession(String userId, String deviceId) {
        user(userId);
        Session s = new Session(rand(32), userId, deviceId == null || deviceId.isEmpty() ? rand(10).toUpperCase() : deviceId);
        sessions.put(s.token, s);
        return s;
    }

    synchronized Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    private Session auth(String token) {
        if (token == null) throw err(401, "M_MISSING_TOKEN", "Missing access token");
        Session s = sessions.get(token);
        if (s == null) throw err(401, "M_UNKNOWN_TOKEN", "Unrecognised access token");
        return s;
    }

    // ---- rooms ----

    Room room(String id) {
        Room r = rooms.get(id);
        if (r == null) throw err(404, "M_NOT_FOUND", "Unknown room " + id);
        return r;
    }

    Room roomOrAlias(String idOrAlias) {
        if (idOrAlias.startsWith("#")) {
            String id = aliases.get(idOrAlias);
            if (id == null) throw err(404, "M_NOT_FOUND", "Room alias " + idOrAlias + " not found");
            return room(id);
        }
        return room(idOrAlias);
    }

    synchronized Ev send(Room r, String sender, String type, String stateKey, Map<String, Object> content) {
        Ev e = new Ev();
        e.id = "$" + rand(24) + ":" + serverName;
        e.type = type;
        e.roomId = r.id;
        e.sender = sender;
        e.stateKey = stateKey;
        e.content = content == null ? new LinkedHashMap<>() : content;
        e.ts = System.currentTimeMillis();
        e.pos = bump();
        if (stateKey != null) {
            Ev prev = r.state.put(type + '\u0000' + stateKey, e);
            if (prev != null) e.prevContent = prev.content;
            if (type.equals("m.room.member")) {
                String m = str(e.content, "membership");
                boolean wasJoined = prev != null && "join".equals(str(prev.content, "membership"));
                if ("join".equals(m) && !wasJoined) r.joinedAt.put(stateKey, e.pos);
                if (!"join".equals(m)) r.typing.remove(stateKey);
            }
        }
        r.timeline.add(e);
        events.put(e.id, e);
        return e;
    }

    Map<String, Object> memberContent(String userId, String membership) {
        User u = user(userId);
        return obj("membership", membership, "displayname", u.name(), "avatar_url", u.avatarUrl);
    }

    private static int num(Object o, int dflt) {
        return o instanceof Number ? ((Number) o).intValue() : dflt;
    }

    int power(Room r, String userId) {
        Map<String, Object> pl = r.content("m.room.power_levels", "");
        if (pl == null) return userId.equals(str(r.content("m.room.create", ""), "creator")) ? 100 : 0;
        Map<String, Object> u = map(pl.get("users"));
        return num(u == null ? null : u.get(userId), num(pl.get("users_default"), 0));
    }

    private int level(Room r, String key, int dflt) {
        Map<String, Object> pl = r.content("m.room.power_levels", "");
        return pl == null ? dflt : num(pl.get(key), dflt);
    }

    private int levelForEvent(Room r, String type, boolean state) {
        Map<String, Object> pl = r.content("m.room.power_levels", "");
        Map<String, Object> ev = pl == null ? null : map(pl.get("events"));
        if (ev != null && ev.get(type) instanceof Number) return num(ev.get(type), 0);
        return state ? level(r, "state_default", 50) : level(r, "events_default", 0);
    }

    private void requireJoined(Room r, String userId) {
        if (!"join".equals(r.membership(userId))) throw err(403, "M_FORBIDDEN", userId + " is not in room " + r.id);
    }

    private void requirePower(Room r, String userId, int needed, String what) {
        if (power(r, userId) < needed) throw err(403, "M_FORBIDDEN", userId + " has too low a power level to " + what);
    }

    /** The last stream position the user may see in the room. */
    private long visibleUpTo(Room r, String userId) {
        Ev me = r.state.get("m.room.member\u0000" + userId);
        if (me == null) throw err(403, "M_FORBIDDEN", userId + " is not in room " + r.id);
        String m = str(me.content, "membership");
        return "join".equals(m) || "invite".equals(m) ? Long.MAX_VALUE : me.pos;
    }

    synchronized Room createRoom(String uid, Map<String, Object> b) {
        String aliasName = str(b, "room_alias_name");
        String alias = aliasName == null ? null : "#" + aliasName + ":" + serverName;
        if (alias != null && aliases.containsKey(alias)) throw err(400, "M_ROOM_IN_USE", "Room alias already taken");
        Room r = new Room("!" + rand(18) + ":" + serverName);
        rooms.put(r.id, r);
        boolean direct = Boolean.TRUE.equals(b.get("is_direct"));
        r.type = direct ? 0 : 1;
        List<Object> invites = list(b.get("invite")) == null ? List.of() : list(b.get("invite"));
        String preset = str(b, "preset");
        if (preset == null) preset = "public".equals(str(b, "visibility")) ? "public_chat" : "private_chat";
        send(r, uid, "m.room.create", "", obj("creator", uid, "room_version", "5"));
        send(r, uid, "m.room.member", uid, memberContent(uid, "join"));
        Map<String, Object> users = obj(uid, 100L);
        if (preset.equals("trusted_private_chat")) for (Object i : invites) users.put(String.valueOf(i), 100L);
        Map<String, Object> pl = obj("users", users, "users_default", 0L,
                "events", obj("m.room.name", 50L, "m.room.power_levels", 100L, "m.room.history_visibility", 100L,
                        "m.room.canonical_alias", 50L, "m.room.avatar", 50L),
                "events_default", 0L, "state_default", 50L, "ban", 50L, "kick", 50L, "redact", 50L, "invite", 0L);
        Map<String, Object> override = map(b.get("power_level_content_override"));
        if (override != null) pl.putAll(override);
        send(r, uid, "m.room.power_levels", "", pl);
        send(r, uid, "m.room.join_rules", "", obj("join_rule", preset.equals("public_chat") ? "public" : "invite"));
        send(r, uid, "m.room.history_visibility", "", obj("history_visibility", "shared"));
        if (alias != null) {
            aliases.put(alias, r.id);
            send(r, uid, "m.room.canonical_alias", "", obj("alias", alias));
        }
        List<Object> initial = list(b.get("initial_state"));
        if (initial != null) for (Object o : initial) {
            Map<String, Object> s = map(o);
            if (s != null && str(s, "type") != null) send(r, uid, str(s, "type"), s.get("state_key") == null ? "" : str(s, "state_key"), map(s.get("content")));
        }
        if (b.get("name") != null) send(r, uid, "m.room.name", "", obj("name", str(b, "name")));
        if (b.get("topic") != null) send(r, uid, "m.room.topic", "", obj("topic", str(b, "topic")));
        for (Object i : invites) invite(r, uid, String.valueOf(i), direct);
        return r;
    }

    synchronized void invite(Room r, String sender, String target, boolean direct) {
        requireJoined(r, sender);
        requirePower(r, sender, level(r, "invite", 0), "invite");
        String m = r.membership(target);
        if ("join".equals(m) || "ban".equals(m)) throw err(403, "M_FORBIDDEN", target + " is " + m + " in the room");
        Map<String, Object> c = memberContent(target, "invite");
        if (direct) c.put("is_direct", true);
        send(r, sender, "m.room.member", target, c);
    }

    synchronized void join(Room r, String uid) {
        String m = r.membership(uid);
        if ("join".equals(m)) return;
        if (!"invite".equals(m) && !"public".equals(str(r.content("m.room.join_rules", ""), "join_rule")))
            throw err(403, "M_FORBIDDEN", "You are not invited to this room.");
        send(r, uid, "m.room.member", uid, memberContent(uid, "join"));
    }

    synchronized void leave(Room r, String uid) {
        String m = r.membership(uid);
        if (m == null) throw err(403, "M_FORBIDDEN", uid + " is not in room " + r.id);
        if (m.equals("join") || m.equals("invite")) send(r, uid, "m.room.member", uid, memberContent(uid, "leave"));
    }

    synchronized void kick(Room r, String sender, String target, String reason) {
        requireJoined(r, sender);
        String m = r.membership(target);
        if (!"join".equals(m) && !"invite".equals(m)) throw err(403, "M_FORBIDDEN", target + " is not in the room");
        // a member may always end their own membership: a kick of oneself is a leave
        if (!sender.equals(target)) requirePower(r, sender, level(r, "kick", 50), "kick");
        if (!sender.equals(target) && power(r, sender) <= power(r, target)) throw err(403, "M_FORBIDDEN", "Cannot kick a user of equal or higher power");
        Map<String, Object> c = memberContent(target, "leave");
        if (reason != null) c.put("reason", reason);
        send(r, sender, "m.room.member", target, c);
    }

    synchronized void receipt(Room r, String uid, String eventId) {
        Ev e = events.get(eventId);
        if (e == null || !e.roomId.equals(r.id)) throw err(404, "M_NOT_FOUND", "Unknown event " + eventId);
        r.receipts.put(uid, new Receipt(eventId, System.currentTimeMillis(), bump()));
    }

    synchronized void setPresence(String uid, String presence, String statusMsg) {
        if (!List.of("online", "offline", "unavailable").contains(presence)) throw err(400, "M_INVALID_PARAM", "Bad presence " + presence);
        User u = user(uid);
        u.presence = presence;
        u.statusMsg = statusMsg;
        u.lastActive = System.currentTimeMillis();
        u.presencePos = bump();
    }

    /** Sets display name or avatar and tells every joined room, as a new member event. */
    synchronized void setProfile(String uid, String displayName, String avatarUrl) {
        User u = user(uid);
        if (displayName != null) u.displayName = displayName;
        if (avatarUrl != null) u.avatarUrl = avatarUrl;
        for (Room r : rooms.values()) if ("join".equals(r.membership(uid))) send(r, uid, "m.room.member", uid, memberContent(uid, "join"));
    }

    synchronized Ev event(String eventId) {
        return events.get(eventId);
    }

    // ---- requests ----

    /** Handles one request under /_matrix/client/r0; p are the decoded path segments after it. */
    synchronized Object handle(String method, List<String> p, Map<String, String> q, Object body, String token) throws InterruptedException {
        Map<String, Object> b = map(body) != null ? map(body) : new LinkedHashMap<>();
        int n = p.size();
        String p0 = n > 0 ? p.get(0) : "";
        boolean get = method.equals("GET"), post = method.equals("POST"), put = method.equals("PUT");
        if (p0.equals("login")) {
            if (get) return obj("flows", List.of(obj("type", "m.login.password")));
            return login(b);
        }
        Session s = auth(token);
        String me = s.userId;
        long now = System.currentTimeMillis();
        switch (p0) {
            case "sync":
                if (get) return sync(me, q);
                break;
            case "createRoom":
                if (post) return obj("room_id", createRoom(me, b).id);
                break;
            case "directory":
                if (get && n == 3 && p.get(1).equals("room")) return obj("room_id", roomOrAlias(p.get(2)).id, "servers", List.of(serverName));
                break;
            case "join":
                if (post && n == 2) {
                    Room r = roomOrAlias(p.get(1));
                    join(r, me);
                    return obj("room_id", r.id);
                }
                break;
            case "rooms":
                if (n >= 3) return roomRequest(method, p, q, b, me, now);
                break;
            case "events":
                if (get && n == 2) {
                    Ev e = events.get(p.get(1));
                    if (e == null || e.pos > visibleUpTo(room(e.roomId), me)) throw err(404, "M_NOT_FOUND", "Event not found");
                    return e.json(now);
                }
                break;
            case "presence":
                if (n == 3 && p.get(2).equals("status")) {
                    if (put) {
                        if (!p.get(1).equals(me)) throw err(403, "M_FORBIDDEN", "Cannot set another user's presence");
                        setPresence(me, str(b, "presence"), str(b, "status_msg"));
                        return obj();
                    }
                    if (get) {
                        User u = users.get(p.get(1));
                        if (u == null) throw err(404, "M_NOT_FOUND", "Unknown user");
                        return presenceContent(u, now);
                    }
                }
                break;
            case "profile":
                if (n >= 2) {
                    User u = users.get(p.get(1));
                    if (get && n == 2) {
                        if (u == null) throw err(404, "M_NOT_FOUND", "Profile not found");
                        return obj("displayname", u.name(), "avatar_url", u.avatarUrl);
                    }
                    if (put && n == 3 && (p.get(2).equals("displayname") || p.get(2).equals("avatar_url"))) {
                        if (!p.get(1).equals(me)) throw err(403, "M_FORBIDDEN", "Cannot change another user's profile");
                        boolean name = p.get(2).equals("displayname");
                        setProfile(me, name ? str(b, "displayname") : null, name ? null : str(b, "avatar_url"));
                        return obj();
                    }
                }
                break;
            case "user":
                if (n >= 4 && !p.get(1).equals(me)) throw err(403, "M_FORBIDDEN", "Cannot access another user's account data");
                if (n == 4 && p.get(2).equals("account_data")) {
                    Map<String, Data> ad = user(me).accountData;
                    if (put) {
                        ad.put(p.get(3), new Data(b, bump()));
                        return obj();
                    }
                    if (get) return dataOr404(ad.get(p.get(3)));
                }
                if (n == 6 && p.get(2).equals("rooms") && p.get(4).equals("account_data")) {
                    Room r = room(p.get(3));
                    Map<String, Data> ad = r.accountData.computeIfAbsent(me, k -> new LinkedHashMap<>());
                    if (put) {
                        ad.put(p.get(5), new Data(b, bump()));
                        return obj();
                    }
                    if (get) return dataOr404(ad.get(p.get(5)));
                }
                break;
            case "pushrules":
                Map<String, Map<String, Object>> rules = user(me).pushRules;
                if (get && (n == 1 || n == 2 && p.get(1).isEmpty())) {
                    Map<String, Object> global = new LinkedHashMap<>();
                    rules.forEach((kind, byId) -> global.put(kind, new ArrayList<>(byId.values())));
                    return obj("global", global);
                }
                if (n == 4 && p.get(1).equals("global") && rules.containsKey(p.get(2))) {
                    Map<String, Object> byId = rules.get(p.get(2));
                    if (put) {
                        byId.put(p.get(3), obj("rule_id", p.get(3), "default", false, "enabled", true,
                                "actions", b.get("actions") == null ? List.of() : b.get("actions"),
                                "pattern", b.get("pattern"), "conditions", b.get("conditions")));
                        return obj();
                    }
                    if (method.equals("DELETE")) {
                        if (byId.remove(p.get(3)) == null) throw err(404, "M_NOT_FOUND", "Unknown push rule");
                        return obj();
                    }
                    if (get) return dataOr404(byId.get(p.get(3)) == null ? null : new Data(byId.get(p.get(3)), 0));
                }
                break;
            default:
        }
        throw err(404, "M_UNRECOGNIZED", "Unrecognized request");
    }

    private static Object dataOr404(Data d) {
        if (d == null) throw err(404, "M_NOT_FOUND", "Not found");
        return d.content;
    }

    private Object login(Map<String, Object> b) {
        String user = str(b, "user");
        Map<String, Object> ident = map(b.get("identifier"));
        if (user == null && ident != null) user = str(ident, "user");
        if (user == null) throw err(400, "M_BAD_JSON", "user is required");
        String id = user.startsWith("@") ? user : "@" + user + ":" + serverName;
        // The app's MatrixService signs in with the phone number, which names "@user_<number>"
        if (!users.containsKey(id) && users.containsKey("@user_" + user + ":" + serverName)) id = "@user_" + user + ":" + serverName;
        User u = users.get(id);
        if (u == null || !u.password.equals(str(b, "password"))) throw err(403, "M_FORBIDDEN", "Invalid username or password");
        Session s = newSession(id, str(b, "device_id"));
        return obj("user_id", id, "access_token", s.token, "device_id", s.deviceId, "home_server", baseUrl);
    }

    private Object roomRequest(String method, List<String> p, Map<String, String> q, Map<String, Object> b, String me, long now) {
        Room r = room(p.get(1));
        String what = p.get(2);
        int n = p.size();
        boolean get = method.equals("GET"), post = method.equals("POST"), put = method.equals("PUT");
        switch (what) {
            case "join":
                if (post && n == 3) {
                    join(r, me);
                    return obj("room_id", r.id);
                }
                break;
            case "leave":
                if (post && n == 3) {
                    leave(r, me);
                    return obj();
                }
                break;
            case "invite":
                if (post && n == 3) {
                    invite(r, me, str(b, "user_id"), false);
                    return obj();
                }
                break;
            case "kick":
                if (post && n == 3) {
                    kick(r, me, str(b, "user_id"), str(b, "reason"));
                    return obj();
                }
                break;
            case "send":
                if (put && n == 5) {
                    requireJoined(r, me);
                    requirePower(r, me, levelForEvent(r, p.get(3), false), "send " + p.get(3));
                    return obj("event_id", send(r, me, p.get(3), null, b).id);
                }
                break;
            case "state":
                if (get && n == 3) {
                    visibleUpTo(r, me);
                    List<Object> out = new ArrayList<>();
                    for (Ev e : r.state.values()) out.add(e.json(now));
                    return out;
                }
                if (n == 4 || n == 5) {
                    String type = p.get(3), key = n == 5 ? p.get(4) : "";
                    if (get) {
                        visibleUpTo(r, me);
                        Map<String, Object> c = r.content(type, key);
                        if (c == null) throw err(404, "M_NOT_FOUND", "Event not found");
                        return c;
                    }
                    if (put) {
                        requireJoined(r, me);
                        requirePower(r, me, levelForEvent(r, type, true), "send " + type);
                        if (type.equals("m.room.canonical_alias") && str(b, "alias") != null) {
                            String a = str(b, "alias");
                            if (aliases.containsKey(a) && !aliases.get(a).equals(r.id)) throw err(400, "M_ROOM_IN_USE", "Room alias already taken");
                            aliases.put(a, r.id);
                        }
                        return obj("event_id", send(r, me, type, key, b).id);
                    }
                }
                break;
            case "event":
                if (get && n == 4) {
                    Ev e = events.get(p.get(3));
                    if (e == null || !e.roomId.equals(r.id) || e.pos > visibleUpTo(r, me)) throw err(404, "M_NOT_FOUND", "Event not found");
                    return e.json(now);
                }
                break;
            case "messages":
                if (get && n == 3) return messages(r, me, q, now);
                break;
            case "members":
                if (get && n == 3) {
                    visibleUpTo(r, me);
                    List<Object> out = new ArrayList<>();
                    for (Ev e : r.state.values()) if (e.type.equals("m.room.member")) out.add(e.json(now));
                    return obj("chunk", out);
                }
                break;
            case "joined_members":
                if (get && n == 3) {
                    visibleUpTo(r, me);
                    Map<String, Object> joined = new LinkedHashMap<>();
                    for (String id : r.members("join")) joined.put(id, obj("display_name", user(id).name(), "avatar_url", user(id).avatarUrl));
                    return obj("joined", joined);
                }
                break;
            case "redact":
                if (put && n == 5) return obj("event_id", redact(r, me, p.get(3), str(b, "reason")).id);
                break;
            case "receipt":
                if (post && n == 5) {
                    requireJoined(r, me);
                    receipt(r, me, p.get(4));
                    return obj();
                }
                break;
            case "read_markers":
                if (post && n == 3) {
                    requireJoined(r, me);
                    if (str(b, "m.read") != null) receipt(r, me, str(b, "m.read"));
                    if (str(b, "m.fully_read") != null)
                        r.accountData.computeIfAbsent(me, k -> new LinkedHashMap<>()).put("m.fully_read", new Data(obj("event_id", str(b, "m.fully_read")), bump()));
                    return obj();
                }
                break;
            case "typing":
                if (put && n == 4) {
                    if (!p.get(3).equals(me)) throw err(403, "M_FORBIDDEN", "Cannot set another user's typing state");
                    requireJoined(r, me);
                    if (Boolean.TRUE.equals(b.get("typing"))) {
                        long timeout = b.get("timeout") instanceof Number ? ((Number) b.get("timeout")).longValue() : 30_000;
                        r.typing.put(me, now + Math.max(0, Math.min(timeout, 120_000)));
                    } else {
                        r.typing.remove(me);
                    }
                    r.typingPos = bump();
                    return obj();
                }
                break;
            case "report":
                if (post && n == 4) {
                    Ev e = events.get(p.get(3));
                    if (e == null || !e.roomId.equals(r.id)) throw err(404, "M_NOT_FOUND", "Event not found");
                    reports.add(obj("room_id", r.id, "event_id", e.id, "reporter", me, "reason", b.get("reason"), "score", b.get("score"), "ts", now));
                    return obj();
                }
                break;
            default:
        }
        throw err(404, "M_UNRECOGNIZED", "Unrecognized request");
    }

    private Ev redact(Room r, String me, String eventId, String reason) {
        requireJoined(r, me);
        Ev e = events.get(eventId);
        if (e == null || !e.roomId.equals(r.id)) throw err(404, "M_NOT_FOUND", "Event not found");
        if (!e.sender.equals(me)) requirePower(r, me, level(r, "redact", 50), "redact");
        Ev red = send(r, me, "m.room.redaction", null, reason == null ? obj() : obj("reason", reason));
        red.redacts = eventId;
        Map<String, Object> kept = new LinkedHashMap<>();
        for (String k : KEPT_ON_REDACTION.getOrDefault(e.type, List.of())) if (e.content.containsKey(k)) kept.put(k, e.content.get(k));
        e.content = kept;
        e.redactedBecause = red.json(System.currentTimeMillis());
        return red;
    }

    private static long token(String t, long dflt) {
        if (t == null || t.length() < 2) return dflt;
        try {
            return Long.parseLong(t.substring(1));
        } catch (NumberFormatException e) {
            throw err(400, "M_INVALID_PARAM", "Bad token " + t);
        }
    }

    private Object messages(Room r, String me, Map<String, String> q, long now) {
        long upTo = visibleUpTo(r, me);
        boolean back = !"f".equals(q.get("dir"));
        int limit = 10;
        if (q.get("limit") != null) limit = Math.max(1, Math.min(1000, Integer.parseInt(q.get("limit"))));
        long from = token(q.get("from"), back ? pos + 1 : 0);
        List<Object> chunk = new ArrayList<>();
        long last = -1;
        for (int i = 0; i < r.timeline.size() && chunk.size() < limit; i++) {
            Ev e = r.timeline.get(back ? r.timeline.size() - 1 - i : i);
            if (e.pos > upTo || (back ? e.pos >= from : e.pos < from)) continue;
            chunk.add(e.json(now));
            last = e.pos;
        }
        return obj("start", q.get("from") != null ? q.get("from") : "t" + from, "end", last < 0 ? null : "t" + (back ? last : last + 1), "chunk", chunk);
    }

    private Map<String, Object> presenceContent(User u, long now) {
        return obj("presence", u.presence, "last_active_ago", u.lastActive == 0 ? null : now - u.lastActive,
                "currently_active", u.presence.equals("online"), "status_msg", u.statusMsg);
    }

    private Object sync(String me, Map<String, String> q) throws InterruptedException {
        long since = token(q.get("since"), -1);
        if (since > pos) since = -1; // a token from another run of the server: start over
        long timeout = 0;
        if (q.get("timeout") != null) timeout = Math.max(0, Math.min(MAX_SYNC_WAIT_MS, Long.parseLong(q.get("timeout"))));
        long deadline = System.currentTimeMillis() + timeout;
        while (true) {
            expireTyping();
            Map<String, Object> out = buildSync(me, since);
            long left = deadline - System.currentTimeMillis();
            if (since < 0 || left <= 0 || !isEmptySync(out)) return out;
            wait(Math.min(left, 1000));
        }
    }

    private void expireTyping() {
        long now = System.currentTimeMillis();
        for (Room r : rooms.values()) {
            boolean changed = false;
            for (Iterator<Long> it = r.typing.values().iterator(); it.hasNext(); ) {
                if (it.next() < now) {
                    it.remove();
                    changed = true;
                }
            }
            if (changed) r.typingPos = bump();
        }
    }

    private static boolean isEmptySync(Map<String, Object> s) {
        Map<String, Object> rs = map(s.get("rooms"));
        for (Object v : rs.values()) if (!map(v).isEmpty()) return false;
        return list(map(s.get("presence")).get("events")).isEmpty() && list(map(s.get("account_data")).get("events")).isEmpty();
    }

    private static List<Object> jsons(List<Ev> evs, long now) {
        List<Object> out = new ArrayList<>();
        for (Ev e : evs) out.add(e.json(now));
        return out;
    }

    private static List<Object> dataEvents(Map<String, Data> ad, long since) {
        List<Object> out = new ArrayList<>();
        if (ad != null) ad.forEach((type, d) -> {
            if (d.pos > since) out.add(obj("type", type, "content", d.content));
        });
        return out;
    }

    private Map<String, Object> buildSync(String me, long since) {
        long now = System.currentTimeMillis();
        User u = user(me);
        Set<String> ignored = Collections.emptySet();
        Data ign = u.accountData.get("m.ignored_user_list");
        if (ign != null && map(map(ign.content).get("ignored_users")) != null) ignored = map(map(ign.content).get("ignored_users")).keySet();
        Map<String, Object> join = new LinkedHashMap<>(), invite = new LinkedHashMap<>(), leave = new LinkedHashMap<>();
        Set<String> peers = new LinkedHashSet<>(List.of(me)), newPeers = new LinkedHashSet<>();
        for (Room r : rooms.values()) {
            Ev mine = r.state.get("m.room.member\u0000" + me);
            if (mine == null) continue;
            String m = str(mine.content, "membership");
            if ("join".equals(m)) {
                peers.addAll(r.members("join"));
                boolean fresh = since < 0 || r.joinedAt.getOrDefault(me, 0L) > since;
                // as a homeserver does, a member newly sharing a room is told the other's presence
                for (String p : r.members("join")) if (fresh || r.state.get("m.room.member\u0000" + p).pos > since) newPeers.add(p);
                List<Ev> tl = new ArrayList<>();
                for (Ev e : r.timeline) if ((fresh || e.pos > since) && (e.stateKey != null || !ignored.contains(e.sender))) tl.add(e);
                boolean limited = tl.size() > TIMELINE_LIMIT;
                if (limited) tl = new ArrayList<>(tl.subList(tl.size() - TIMELINE_LIMIT, tl.size()));
                List<Object> eph = new ArrayList<>();
                if (since < 0 ? !r.typing.isEmpty() : r.typingPos > since)
                    eph.add(obj("type", "m.typing", "content", obj("user_ids", new ArrayList<>(r.typing.keySet()))));
                Map<String, Object> receipts = new LinkedHashMap<>();
                r.receipts.forEach((who, rc) -> {
                    if (rc.pos > since) map(map(receipts.computeIfAbsent(rc.eventId, k -> obj("m.read", obj()))).get("m.read")).put(who, obj("ts", rc.ts));
                });
                if (!receipts.isEmpty()) eph.add(obj("type", "m.receipt", "content", receipts));
                List<Object> ad = dataEvents(r.accountData.get(me), since);
                if (!fresh && tl.isEmpty() && eph.isEmpty() && ad.isEmpty()) continue;
                List<Object> state = new ArrayList<>();
                if (fresh) for (Ev e : r.state.values()) if (!tl.contains(e)) state.add(e.json(now));
                join.put(r.id, obj(
                        "timeline", obj("events", jsons(tl, now), "limited", limited, "prev_batch", "t" + (tl.isEmpty() ? pos + 1 : tl.get(0).pos)),
                        "state", obj("events", state),
                        "ephemeral", obj("events", eph),
                        "account_data", obj("events", ad),
                        "unread_notifications", obj("notification_count", unread(r, me), "highlight_count", 0L)));
            } else if ("invite".equals(m)) {
                if (mine.pos > since && !ignored.contains(mine.sender)) {
                    List<Object> st = new ArrayList<>();
                    for (String t : List.of("m.room.create", "m.room.join_rules", "m.room.name", "m.room.avatar", "m.room.topic", "m.room.canonical_alias")) {
                        Ev e = r.state.get(t + "\u0000");
                        if (e != null) st.add(obj("type", e.type, "state_key", e.stateKey, "sender", e.sender, "content", e.content));
                    }
                    Ev inviter = r.state.get("m.room.member\u0000" + mine.sender);
                    if (inviter != null && inviter != mine) st.add(obj("type", inviter.type, "state_key", inviter.stateKey, "sender", inviter.sender, "content", inviter.content));
                    st.add(mine.json(now));
                    invite.put(r.id, obj("invite_state", obj("events", st)));
                }
            } else if (since >= 0 && mine.pos > since) {
                List<Ev> tl = new ArrayList<>();
                for (Ev e : r.timeline) if (e.pos > since && e.pos <= mine.pos) tl.add(e);
                leave.put(r.id, obj("timeline", obj("events", jsons(tl, now), "limited", false), "state", obj("events", List.of())));
            }
        }
        List<Object> presence = new ArrayList<>();
        for (String id : peers) {
            User pu = users.get(id);
            if (pu != null && (pu.presencePos > since || pu.presencePos > 0 && newPeers.contains(id)))
                presence.add(obj("type", "m.presence", "sender", id, "content", presenceContent(pu, now)));
        }
        return obj("next_batch", "s" + pos,
                "rooms", obj("join", join, "invite", invite, "leave", leave),
                "presence", obj("events", presence),
                "account_data", obj("events", dataEvents(u.accountData, since)));
    }

    private long unread(Room r, String me) {
        long from = 0;
        Receipt rc = r.receipts.get(me);
        Ev read = rc == null ? null : events.get(rc.eventId);
        if (read != null) from = Math.max(from, read.pos);
        long count = 0;
        for (Ev e : r.timeline) if (e.pos > from && e.type.equals("m.room.message") && !e.sender.equals(me)) count++;
        return count;
    }
}
