/*
 * Part of the server stand-in (see StandInServer): the app's own REST backend, the endpoints of
 * sa.t2.ibraq.data.apiService.IbraqAPIService under /api. Phone login with SMS codes (kept in an
 * outbox), accounts by phone number, profiles and rooms read from the chat part (Chat), room to
 * account marks, conference call members, presence, reports. Replies carry the app's
 * BaseResponse fields isSuccess, hasError, errorCode, errorMessage. Called under the Chat monitor.
 */
package stubs.server;

import static stubs.server.Json.list;
import static stubs.server.Json.map;
import static stubs.server.Json.obj;
import static stubs.server.Json.str;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Backend {
    /** The account id the app treats as the personal (not an organisation's) account. */
    static final String PERSONAL_ACCOUNT_ID = "2222";
    /** Seconds before the app offers to send the SMS again (ValidateModel.model). */
    static final long RESEND_SECONDS = 59;
    /** The text of the SMS, as the app's SMS receiver reads it. */
    static final String SMS_PREFIX = "<#> Your IbraqApp code: ";

    private final Chat chat;
    private final SecureRandom rnd = new SecureRandom();
    final Map<String, Phone> phones = new LinkedHashMap<>();
    final List<Map<String, Object>> outbox = new ArrayList<>();
    final Map<String, Map<String, Long>> callMembers = new HashMap<>();
    final List<Map<String, Object>> reports = new ArrayList<>();
    final List<Map<String, Object>> blockReasons = new ArrayList<>(List.of(
            obj("id", 1L, "reason", "Spam"), obj("id", 2L, "reason", "Abusive content"), obj("id", 3L, "reason", "Other")));

    static final class Phone {
        final String number;
        String code, accountToken;
        boolean verified;
        final List<Map<String, Object>> accounts = new ArrayList<>();

        Phone(String number) {
            this.number = number;
        }
    }

    Backend(Chat chat) {
        this.chat = chat;
    }

    /** Digits only, without a leading "00"; a country code is put in front of a national number. */
    static String number(String countryCode, String phone) {
        String cc = countryCode == null ? "" : countryCode.replaceAll("\\D", "");
        String n = phone == null ? "" : phone.replaceAll("\\D", "");
        if (n.startsWith("00")) return n.substring(2);
        if (n.startsWith("0")) n = n.substring(1);
        return cc.isEmpty() || n.startsWith(cc) && phone.trim().startsWith("+") ? n : cc + n;
    }

    /** The number behind a user id "@user_<number>:server", "user_<number>" or a plain number. */
    static String numberOf(String idOrNumber) {
        String s = idOrNumber;
        if (s.startsWith("@")) s = s.substring(1, s.indexOf(':') > 0 ? s.indexOf(':') : s.length());
        if (s.startsWith("user_")) s = s.substring(5);
        return number(null, s);
    }

    String userId(String number) {
        return "@user_" + number + ":" + chat.serverName;
    }

    Phone phone(String number) {
        return phones.computeIfAbsent(number, Phone::new);
    }

    String issueCode(String number) {
        Phone ph = phone(number);
        ph.code = String.valueOf(1000 + rnd.nextInt(9000));
        outbox.add(obj("phone", number, "code", ph.code, "text", SMS_PREFIX + ph.code + "\n", "ts", System.currentTimeMillis()));
        return ph.code;
    }

    /** The last SMS sent to the number (any format: +966..., 00966..., national digits). */
    Map<String, Object> lastSms(String phone) {
        String n = phone.replaceAll("\\D", "").replaceFirst("^00", "");
        String national = n.replaceFirst("^0", "");
        for (int i = outbox.size() - 1; i >= 0; i--) {
            String to = (String) outbox.get(i).get("phone");
            if (to.equals(n) || to.endsWith(national)) return outbox.get(i);
        }
        return null;
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = obj("isSuccess", true, "hasError", false, "errorCode", 0L, "errorMessage", "");
        m.putAll(obj(kv));
        return m;
    }

    private static Map<String, Object> fail(long code, String message) {
        return obj("isSuccess", false, "hasError", true, "errorCode", code, "errorMessage", message);
    }

    private static StandInServer.HttpError httpFail(int status, String message) {
        return new StandInServer.HttpError(status, fail(status, message));
    }

    /** The user behind an access token (header Token) or an account token (header AccountToken). */
    private String caller(String token) {
        Chat.Session s = chat.session(token);
        if (s != null) return s.userId;
        for (Phone ph : phones.values()) if (token != null && token.equals(ph.accountToken)) return userId(ph.number);
        throw httpFail(401, "Invalid or missing token");
    }

    private Map<String, Object> account(Map<String, Object> a) {
        Map<String, Object> m = new LinkedHashMap<>(a);
        m.put("apiServerUrl", chat.baseUrl);
        m.put("matrixHostUrl", chat.baseUrl);
        m.put("mediaServerUrl", chat.mediaUrl);
        m.put("pushManagerUrl", chat.baseUrl + "/_matrix/push/v1/notify");
        return m;
    }

    private List<Object> accounts(Phone ph) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : ph.accounts) out.add(account(a));
        return out;
    }

    Map<String, Object> login(Phone ph, String deviceId) {
        ph.verified = true;
        String uid = userId(ph.number);
        Chat.User u = chat.user(uid);
        Chat.Session s = chat.newSession(uid, deviceId);
        ph.accountToken = chat.rand(32);
        return ok("model", obj("accessToken", s.token, "avatarUrl", nz(u.avatarUrl), "deviceId", s.deviceId, "iconUrl", "",
                "id", uid, "name", nz(u.displayName), "number", ph.number, "homeServer", chat.baseUrl,
                "thumbnailUrl", nz(u.avatarUrl), "accountToken", ph.accountToken, "publicAccountId", PERSONAL_ACCOUNT_ID,
                "accountList", accounts(ph)));
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private Map<String, Object> userModel(String number) {
        Chat.User u = chat.users.get(userId(number));
        return obj("avatarUrl", nz(u.avatarUrl), "iconUrl", "", "id", u.id, "name", nz(u.displayName), "number", number,
                "thumbnailUrl", nz(u.avatarUrl));
    }

    private boolean registered(String number) {
        Phone ph = phones.get(number);
        return ph != null && ph.verified;
    }

    private Map<String, Object> person(String uid) {
        Chat.User u = chat.user(uid);
        return obj("avatarUrl", nz(u.avatarUrl), "id", uid, "name", nz(u.displayName), "number", numberOf(uid), "thumbnailUrl", nz(u.avatarUrl));
    }

    private Map<String, Object> roomModel(Chat.Room r, String viewer) {
        String creator = str(r.content("m.room.create", ""), "creator");
        List<Object> members = new ArrayList<>();
        String other = null;
        for (String id : r.members("join", "invite")) {
            Map<String, Object> m = person(id);
            m.put("roomId", r.id);
            m.put("adminId", creator);
            members.add(m);
            if (!id.equals(viewer)) other = id;
        }
        String avatar = str(r.content("m.room.avatar", ""), "url");
        String name = r.type == 0 && other != null ? numberOf(other) : str(r.content("m.room.name", ""), "name");
        return obj("avatarUrl", nz(avatar), "creator", person(creator), "id", r.id, "members", members, "name", nz(name),
                "thumbnailUrl", nz(avatar), "type", (long) r.type);
    }

    private String roomAccount(Chat.Room r) {
        if (r.account != null) return r.account;
        String name = str(r.content("m.room.name", ""), "name");
        return name != null && name.contains(",") ? name.substring(0, name.indexOf(',')) : null;
    }

    /** Handles one request under /api; p are the decoded path segments after it. */
    Object handle(String method, List<String> p, Map<String, String> q, Object body, String token) {
        Map<String, Object> b = map(body) != null ? map(body) : new LinkedHashMap<>();
        Map<String, Object> m = map(b.get("model")) != null ? map(b.get("model")) : new LinkedHashMap<>();
        List<String> lower = new ArrayList<>();
        for (String s : p) lower.add(s.toLowerCase(Locale.ROOT));
        while (!lower.isEmpty() && lower.get(lower.size() - 1).isEmpty()) lower.remove(lower.size() - 1);
        String path = String.join("/", lower);
        boolean get = method.equals("GET"), post = method.equals("POST"), put = method.equals("PUT");

        if (post && path.equals("account/validate")) {
            String number = number(str(m, "countryCode"), str(m, "phone"));
            if (number.length() < 6) return fail(400, "A valid phone number is required");
            issueCode(number);
            return ok("model", RESEND_SECONDS);
        }
        if (post && path.equals("account/verify")) {
            Phone ph = phones.get(number(str(m, "countryCode"), str(m, "phone")));
            String code = str(m, "verificationCode");
            if (ph == null || ph.code == null || !ph.code.equals(code)) return fail(401, "Wrong verification code");
            ph.code = null;
            return login(ph, str(m, "deviceId"));
        }
        if (post && path.equals("account/changeaccount")) {
            Phone ph = phones.get(number(str(m, "countryCode"), str(m, "phone")));
            if (ph == null || !ph.verified || !userId(ph.number).equals(caller(token))) throw httpFail(401, "Invalid account token");
            String accountId = str(b, "accountId");
            boolean known = accountId == null || accountId.isEmpty() || accountId.equals(PERSONAL_ACCOUNT_ID);
            for (Map<String, Object> a : ph.accounts) known |= String.valueOf(a.get("id")).equals(accountId);
            if (!known) return fail(404, "Unknown account " + accountId);
            return login(ph, str(m, "deviceId"));
        }

        String me = caller(token);
        if (post && path.equals("account/getuseraccount")) {
            Phone ph = phones.get(numberOf(str(b, "userId") != null ? str(b, "userId") : me));
            return ph == null ? List.of() : accounts(ph);
        }
        if (post && path.equals("profile")) {
            List<Object> ids = list(b.get("list"));
            List<Object> out = new ArrayList<>();
            if (ids != null) for (Object id : ids) {
                String number = id == null ? "" : numberOf(String.valueOf(id));
                if (registered(number)) out.add(userModel(number));
            }
            return ok("list", out);
        }
        if (get && path.equals("profile")) {
            String number = q.get("number") == null ? "" : numberOf(q.get("number"));
            return registered(number) ? ok("model", userModel(number)) : fail(404, "No user with number " + q.get("number"));
        }
        if (post && path.equals("room/createaccountroom")) {
            Chat.Room r = chat.rooms.get(str(b, "model"));
            if (r == null) return fail(404, "Unknown room " + str(b, "model"));
            String accountId = str(b, "AccountId") != null ? str(b, "AccountId") : str(b, "accountId");
            r.account = accountId == null ? PERSONAL_ACCOUNT_ID : accountId;
            return ok();
        }
        if (post && path.equals("account/acceptroombyroomalias")) {
            String target = str(b, "RoomIdOrAlias");
            if (target == null) return fail(400, "RoomIdOrAlias is required");
            if (!target.startsWith("!") && !target.startsWith("#")) target = "#" + target + ":" + chat.serverName;
            Chat.Room r;
            try {
                r = chat.roomOrAlias(target);
            } catch (StandInServer.HttpError e) {
                throw httpFail(404, "Unknown room " + target);
            }
            if (!"join".equals(r.membership(me))) chat.send(r, me, "m.room.member", me, chat.memberContent(me, "join"));
            String invitee = str(b, "inviteeId");
            if (invitee != null && invitee.startsWith("@") && (r.membership(invitee) == null || "leave".equals(r.membership(invitee))))
                chat.send(r, me, "m.room.member", invitee, chat.memberContent(invitee, "invite"));
            return ok("roomId", r.id);
        }
        if (post && path.equals("account/reportcontent")) {
            reports.add(obj("reporter", me, "body", b, "ts", System.currentTimeMillis()));
            return ok();
        }
        if (get && path.equals("account/blockreason")) return ok("list", blockReasons, "model", blockReasons);
        if (put && path.equals("account/presence")) {
            chat.setPresence(me, str(m, "presence"), str(m, "statusMessage"));
            return ok("list", List.of());
        }
        if (get && lower.size() == 4 && path.startsWith("call/room/") && lower.get(3).equals("members")) {
            List<Object> out = new ArrayList<>();
            for (String id : callMembers.getOrDefault(p.get(2), Map.of()).keySet()) out.add(obj("userId", id, "avatarUrl", nz(chat.user(id).avatarUrl)));
            return ok("list", out, "count", (long) out.size());
        }
        if (post && (path.equals("call/join") || path.equals("call/refresh") || path.equals("call/leave"))) {
            String roomId = str(m, "RoomId");
            if (roomId == null || !chat.rooms.containsKey(roomId)) return fail(404, "Unknown room " + roomId);
            String uid = str(m, "UserId") != null ? str(m, "UserId") : me;
            Map<String, Long> inCall = callMembers.computeIfAbsent(roomId, k -> new LinkedHashMap<>());
            if (path.equals("call/leave")) inCall.remove(uid);
            else inCall.put(uid, System.currentTimeMillis());
            return ok();
        }
        if (post && path.equals("room/list")) {
            String uid = str(b, "userId") != null ? str(b, "userId") : me;
            String accountId = str(b, "accountId");
            Phone ph = phones.get(numberOf(uid));
            boolean organisation = false;
            if (ph != null) for (Map<String, Object> a : ph.accounts) organisation |= String.valueOf(a.get("id")).equals(accountId);
            List<Object> out = new ArrayList<>();
            for (Chat.Room r : chat.rooms.values()) {
                String ms = r.membership(uid);
                if (!"join".equals(ms) && !"invite".equals(ms)) continue;
                if (organisation && !accountId.equals(roomAccount(r))) continue; // an organisation's rooms only
                out.add(roomModel(r, uid));
            }
            int size = b.get("pageSize") instanceof Number ? ((Number) b.get("pageSize")).intValue() : 1000;
            int page = b.get("pageNumber") instanceof Number ? ((Number) b.get("pageNumber")).intValue() : 0;
            int from = Math.min(out.size(), Math.max(0, page * size));
            return ok("list", out.subList(from, Math.min(out.size(), from + Math.max(1, size))));
        }
        if (post && path.equals("room/create")) {
            List<Object> invites = new ArrayList<>();
            List<Object> members = list(m.get("members"));
            if (members != null) for (Object o : members) {
                String id = String.valueOf(o);
                String uid = id.startsWith("@") ? id : userId(numberOf(id));
                if (!uid.equals(me)) invites.add(uid);
            }
            Chat.Room r = chat.createRoom(me, obj("name", str(m, "name"), "invite", invites, "preset", "private_chat"));
            r.type = m.get("type") instanceof Number ? ((Number) m.get("type")).intValue() : 3;
            r.account = str(b, "accountId") == null ? PERSONAL_ACCOUNT_ID : str(b, "accountId");
            if (str(m, "avatarUrl") != null && !str(m, "avatarUrl").isEmpty())
                chat.send(r, me, "m.room.avatar", "", obj("url", str(m, "avatarUrl")));
            return ok("model", roomModel(r, me));
        }
        if (post && path.equals("message/read")) {
            Chat.Room r = chat.rooms.get(str(m, "roomId"));
            Chat.Ev e = chat.event(str(m, "messageId"));
            if (r == null) return fail(404, "Unknown room " + str(m, "roomId"));
            if (e != null && e.roomId.equals(r.id) && "join".equals(r.membership(me))) chat.receipt(r, me, e.id);
            return ok("model", person(me));
        }
        if (get && lower.size() == 3 && lower.get(0).equals("room")) {
            Chat.Room r = chat.rooms.get(p.get(2));
            if (r == null || r.membership(p.get(1)) == null) return fail(404, "Unknown room " + p.get(2));
            return ok("model", roomModel(r, p.get(1)));
        }
        throw httpFail(404, "No such endpoint: " + method + " /api/" + String.join("/", p));
    }
}
