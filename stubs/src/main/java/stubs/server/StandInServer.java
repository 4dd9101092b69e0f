/*
 * Stand-in for the servers the app talks to, which cannot be had here: (a) the app's own REST
 * backend (sa.t2.ibraq.data.apiService.IbraqAPIService, under /api; see Backend), (b) the chat
 * server that the chat SDK stand-in org.matrix.androidsdk talks to (/_matrix/client/r0; see
 * Chat) and (c) its media repository (/_matrix/media/r0: upload, download, thumbnail). One small
 * HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) with state in memory; the wire
 * format is /work/coord/wire.md. Run by itself with `main` (port in args[0]), or in-process for
 * tests and the app launcher with start() / baseUrl() / stop() / smsCodeFor(phone).
 * Test helpers: GET /_stub/sms?phone=<number> gives the last SMS sent to a number.
 */
package stubs.server;

import static stubs.server.Json.obj;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class StandInServer {

    /** An error reply: HTTP status and JSON body. */
    static final class HttpError extends RuntimeException {
        final int status;
        final Object body;

        HttpError(int status, Object body) {
            super(String.valueOf(body), null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    /** Chat credentials of a signed-in user, as Verify hands them to the app. */
    public record Login(String userId, String accessToken, String deviceId, String homeServer) {
    }

    private record Media(byte[] bytes, String contentType, String fileName) {
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Chat chat;
    private final Backend backend;
    private final Map<String, Media> media = new HashMap<>();

    private StandInServer(int port, String serverName) throws IOException {
        chat = new Chat(serverName);
        backend = new Backend(chat);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
        chat.baseUrl = baseUrl();
        chat.mediaUrl = mediaUrl();
    }

    /** Starts on a free port of 127.0.0.1, server name "localhost". */
    public static StandInServer start() throws IOException {
        return start(0, "localhost");
    }

    public static StandInServer start(int port) throws IOException {
        return start(port, "localhost");
    }

    /** serverName is the part after ':' in user, room and event ids and in mxc:// URIs. */
    public static StandInServer start(int port, String serverName) throws IOException {
        return new StandInServer(port, serverName);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>": the value for the app's preferences urlAPIInterface and urlMatrixHomeServer. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The media URL under the server's name, the host the app builds user ids from (urlMediaServer). */
    public String mediaUrl() {
        return "http://" + chat.serverName + ":" + port();
    }

    public String serverName() {
        return chat.serverName;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The code of the last SMS sent to the number (+966..., 00966... or national digits), or null. */
    public String smsCodeFor(String phone) {
        synchronized (chat) {
            Map<String, Object> sms = backend.lastSms(phone);
            return sms == null ? null : (String) sms.get("code");
        }
    }

    /** The text of the last SMS sent to the number, as the app's SMS receiver gets it, or null. */
    public String smsTextFor(String phone) {
        synchronized (chat) {
            Map<String, Object> sms = backend.lastSms(phone);
            return sms == null ? null : (String) sms.get("text");
        }
    }

    /** The chat user id of a phone number given with its country code ("966501234567" -> "@user_966501234567:localhost"). */
    public String userIdFor(String phone) {
        return backend.userId(Backend.numberOf(phone));
    }

    /** Validate and Verify in one step, as the app does them: the other side of a chat for a test. */
    public Login signIn(String phone) {
        synchronized (chat) {
            String number = Backend.numberOf(phone);
            backend.issueCode(number);
            Map<String, Object> model = Json.map(backend.login(backend.phone(number), null).get("model"));
            return new Login((String) model.get("id"), (String) model.get("accessToken"), (String) model.get("deviceId"), chat.baseUrl);
        }
    }

    /** Adds an organisation account to a phone number: Verify lists it, ChangeAccount accepts it. */
    public void addAccount(String phone, String accountId, String accountName, String accountNameEn) {
        synchronized (chat) {
            backend.phone(Backend.numberOf(phone)).accounts.add(obj("accountName", accountName, "accountNameEn", accountNameEn,
                    "avatarUrl", "", "activeFrom", "", "activeTo", "", "id", accountId, "isActive", true, "userMaxNumber", 0L));
        }
    }

    /** The room an alias ("#name:server" or just "name") points at, or null. */
    public String roomIdForAlias(String alias) {
        synchronized (chat) {
            return chat.aliases.get(alias.startsWith("#") ? alias : "#" + alias + ":" + chat.serverName);
        }
    }

    /** Rooms the user is joined to or invited to. */
    public List<String> roomsOf(String userId) {
        synchronized (chat) {
            List<String> out = new ArrayList<>();
            for (Chat.Room r : chat.rooms.values()) {
                String m = r.membership(userId);
                if ("join".equals(m) || "invite".equals(m)) out.add(r.id);
            }
            return out;
        }
    }

    /** A room's events, oldest first, as JSON objects (event_id, type, sender, content, ...). */
    public List<Map<String, Object>> roomEvents(String roomId) {
        synchronized (chat) {
            List<Map<String, Object>> out = new ArrayList<>();
            Chat.Room r = chat.rooms.get(roomId);
            if (r != null) for (Chat.Ev e : r.timeline) out.add(e.json(System.currentTimeMillis()));
            return out;
        }
    }

    /** A user's presence ("online", "offline", "unavailable"), as the app last published it. */
    public String presenceOf(String userId) {
        synchronized (chat) {
            Chat.User u = chat.users.get(userId);
            return u == null ? null : u.presence;
        }
    }

    /** Reports made through the chat API (rooms/.../report) and the backend (reportcontent). */
    public List<Map<String, Object>> reports() {
        synchronized (chat) {
            List<Map<String, Object>> out = new ArrayList<>(chat.reports);
            out.addAll(backend.reports);
            return out;
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8008, args.length > 1 ? args[1] : "localhost");
        System.out.println("Stand-in server listening on " + s.baseUrl());
    }

    // ---- HTTP ----

    private static String decode(String s, boolean query) {
        return URLDecoder.decode(query ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static boolean starts(List<String> seg, String... head) {
        if (seg.size() < head.length) return false;
        for (int i = 0; i < head.length; i++) if (!seg.get(i).equals(head[i])) return false;
        return true;
    }

    private void serve(HttpExchange x) {
        try {
            String raw = x.getRequestURI().getRawPath();
            List<String> seg = new ArrayList<>();
            for (String s : raw.substring(raw.startsWith("/") ? 1 : 0).split("/", -1)) seg.add(decode(s, false));
            Map<String, String> q = new LinkedHashMap<>();
            String rq = x.getRequestURI().getRawQuery();
            if (rq != null) for (String kv : rq.split("&")) {
                int i = kv.indexOf('=');
                if (!kv.isEmpty()) q.put(decode(i < 0 ? kv : kv.substring(0, i), true), i < 0 ? "" : decode(kv.substring(i + 1), true));
            }
            byte[] in = x.getRequestBody().readAllBytes();
            String method = x.getRequestMethod();
            String auth = x.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : q.get("access_token");
            int status = 200;
            Object out;
            try {
                if (starts(seg, "_matrix", "media", "r0")) {
                    media(x, method, seg.subList(3, seg.size()), q, in, token);
                    return;
                }
                Object body = null;
                if (in.length > 0) {
                    try {
                        body = Json.parse(new String(in, StandardCharsets.UTF_8));
                    } catch (RuntimeException e) {
                        throw Chat.err(400, "M_BAD_JSON", "Content not JSON: " + e.getMessage());
                    }
                }
                if (starts(seg, "_matrix", "client", "r0")) {
                    out = chat.handle(method, seg.subList(3, seg.size()), q, body, token);
                } else if (starts(seg, "_matrix", "client", "versions")) {
                    out = obj("versions", List.of("r0.6.1"));
                } else if (!seg.isEmpty() && seg.get(0).equalsIgnoreCase("api")) {
                    String t = x.getRequestHeaders().getFirst("Token");
                    if (t == null) t = x.getRequestHeaders().getFirst("AccountToken");
                    synchronized (chat) {
                        out = backend.handle(method, seg.subList(1, seg.size()), q, body, t);
                    }
                } else if (starts(seg, "_stub", "sms") && q.get("phone") != null) {
                    synchronized (chat) {
                        out = backend.lastSms(q.get("phone"));
                    }
                    if (out == null) throw Chat.err(404, "M_NOT_FOUND", "No SMS sent to " + q.get("phone"));
                } else {
                    throw Chat.err(404, "M_UNRECOGNIZED", "Unrecognized request");
                }
            } catch (HttpError e) {
                status = e.status;
                out = e.body;
            } catch (RuntimeException | InterruptedException e) {
                status = 500;
                out = obj("errcode", "M_UNKNOWN", "error", String.valueOf(e));
            }
            reply(x, status, "application/json; charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            // the client went away; nothing to answer
        } finally {
            x.close();
        }
    }

    private static void reply(HttpExchange x, int status, String contentType, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", contentType);
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream os = x.getResponseBody()) {
            os.write(body);
        }
    }

    private void media(HttpExchange x, String method, List<String> p, Map<String, String> q, byte[] in, String token) throws IOException {
        if (method.equals("POST") && p.size() == 1 && p.get(0).equals("upload")) {
            synchronized (chat) {
                if (chat.session(token) == null) throw Chat.err(401, "M_UNKNOWN_TOKEN", "Unrecognised access token");
            }
            String type = x.getRequestHeaders().getFirst("Content-Type");
            String id = chat.rand(24);
            synchronized (media) {
                media.put(id, new Media(in, type == null ? "application/octet-stream" : type, q.get("filename")));
            }
            reply(x, 200, "application/json", Json.write(obj("content_uri", "mxc://" + chat.serverName + "/" + id)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        boolean download = p.size() >= 3 && p.size() <= 4 && p.get(0).equals("download");
        boolean thumbnail = p.size() == 3 && p.get(0).equals("thumbnail");
        if (method.equals("GET") && (download || thumbnail)) {
            Media m;
            synchronized (media) {
                m = p.get(1).equals(chat.serverName) ? media.get(p.get(2)) : null;
            }
            if (m == null) throw Chat.err(404, "M_NOT_FOUND", "Not found");
            if (thumbnail) {
                int w = q.get("width") == null ? 96 : Integer.parseInt(q.get("width"));
                int h = q.get("height") == null ? 96 : Integer.parseInt(q.get("height"));
                byte[] t = thumbnail(m.bytes(), w, h, "crop".equals(q.get("method")));
                if (t != null) {
                    reply(x, 200, "image/png", t);
                    return;
                }
            }
            if (download && m.fileName() != null) x.getResponseHeaders().set("Content-Disposition", "inline; filename=\"" + m.fileName().replace("\"", "") + "\"");
            reply(x, 200, m.contentType(), m.bytes());
            return;
        }
        throw Chat.err(404, "M_UNRECOGNIZED", "Unrecognized request");
    }

    /** The image scaled into w x h (or cropped to fill it); null when it is not an image the JDK reads, or already small. */
    private static byte[] thumbnail(byte[] bytes, int w, int h, boolean crop) {
        try {
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(bytes));
            if (src == null || w <= 0 || h <= 0) return null;
            double sx = (double) w / src.getWidth(), sy = (double) h / src.getHeight();
            double s = crop ? Math.max(sx, sy) : Math.min(sx, sy);
            if (s >= 1) return null;
            int tw = Math.max(1, (int) Math.round(src.getWidth() * s)), th = Math.max(1, (int) Math.round(src.getHeight() * s));
            BufferedImage out = new BufferedImage(crop ? Math.min(w, tw) : tw, crop ? Math.min(h, th) : th, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = out.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(src, crop ? (out.getWidth() - tw) / 2 : 0, crop ? (out.getHeight() - th) / 2 : 0, tw, th, null);
            g.dispose();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ImageIO.write(out, "png", bo);
            return bo.toByteArray();
        } catch (Exception | LinkageError e) {
            return null;
        }
    }
}
