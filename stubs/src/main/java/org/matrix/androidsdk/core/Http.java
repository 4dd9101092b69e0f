// Stands in for the chat client SDK: the HTTP plumbing its REST clients share (own code, okhttp3 + gson).
package org.matrix.androidsdk.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.matrix.androidsdk.HomeServerConnectionConfig;
import org.matrix.androidsdk.core.callback.ApiCallback;
import org.matrix.androidsdk.core.model.MatrixError;
import org.matrix.androidsdk.rest.model.Event;

/** Internal to the stand-in: requests, their threads, and reading the wire format. */
public final class Http {
    public static final String CLIENT_PREFIX = "/_matrix/client/r0";
    public static final String MEDIA_PREFIX = "/_matrix/media/r0";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .build();

    private static final AtomicInteger THREADS = new AtomicInteger();
    public static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "sdk-rest-" + THREADS.incrementAndGet());
        t.setDaemon(true);
        return t;
    });

    private static volatile Handler sMainHandler;

    private Http() {
    }

    /** A server answer with an error body. */
    public static class MatrixException extends Exception {
        public final MatrixError error;
        public final int httpCode;

        public MatrixException(int httpCode, MatrixError error) {
            super(error.errcode + ": " + error.error);
            this.httpCode = httpCode;
            this.error = error;
        }
    }

    public interface Work<T> {
        T run() throws Exception;
    }

    public static Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    public static boolean onMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs r on the main looper (at once when already there). */
    public static void onMain(Runnable r) {
        if (onMainThread()) {
            r.run();
        } else {
            mainHandler().post(r);
        }
    }

    /**
     * Runs the work on a background thread; its answer goes to cb on the main looper when the call
     * was made from the main thread, otherwise on the background thread.
     */
    public static <T> void async(Work<T> work, ApiCallback<T> cb) {
        final boolean toMain = onMainThread();
        POOL.execute(() -> {
            Runnable answer;
            try {
                T result = work.run();
                answer = () -> {
                    if (cb != null) cb.onSuccess(result);
                };
            } catch (MatrixException e) {
                answer = () -> {
                    if (cb != null) cb.onMatrixError(e.error);
                };
            } catch (IOException e) {
                answer = () -> {
                    if (cb != null) cb.onNetworkError(e);
                };
            } catch (Exception e) {
                answer = () -> {
                    if (cb != null) cb.onUnexpectedError(e);
                };
            }
            if (toMain) {
                mainHandler().post(answer);
            } else {
                answer.run();
            }
        });
    }

    public static String baseUrl(HomeServerConnectionConfig config) {
        if (config == null || config.getHomeserverUri() == null) {
            throw new IllegalStateException("no homeserver configured");
        }
        String url = config.getHomeserverUri().toString();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    public static String token(HomeServerConnectionConfig config) {
        return config != null && config.getCredentials() != null ? config.getCredentials().accessToken : null;
    }

    public static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A chat-server request: path under /_matrix/client/r0, JSON body or null. */
    public static JsonElement client(HomeServerConnectionConfig config, String method, String path, JsonElement body)
            throws IOException, MatrixException {
        return send(method, baseUrl(config) + CLIENT_PREFIX + path, token(config),
                body == null ? null : RequestBody.create(body.toString(), JSON));
    }

    public static JsonElement send(String method, String url, String token, RequestBody body)
            throws IOException, MatrixException {
        Request.Builder b = new Request.Builder().url(url);
        if (token != null) {
            b.header("Authorization", "Bearer " + token);
        }
        if (body == null && !"GET".equals(method) && !"DELETE".equals(method)) {
            body = RequestBody.create("{}", JSON);
        }
        b.method(method, body);
        try (Response response = CLIENT.newCall(b.build()).execute()) {
            return read(response);
        }
    }

    public static JsonElement read(Response response) throws IOException, MatrixException {
        String text = response.body() != null ? response.body().string() : "";
        JsonElement json = null;
        if (!text.isEmpty()) {
            try {
                json = JsonParser.parseString(text);
            } catch (RuntimeException e) {
                if (response.isSuccessful()) {
                    throw new IOException("unreadable answer from " + response.request().url(), e);
                }
            }
        }
        if (!response.isSuccessful()) {
            MatrixError error = new MatrixError("M_UNKNOWN", "HTTP " + response.code());
            if (json != null && json.isJsonObject()) {
                JsonObject o = json.getAsJsonObject();
                if (o.has("errcode")) error.errcode = str(o, "errcode");
                if (o.has("error")) error.error = str(o, "error");
            }
            throw new MatrixException(response.code(), error);
        }
        return json == null ? new JsonObject() : json;
    }

    public static String str(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static long lng(JsonObject o, String key) {
        if (o == null) return 0L;
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0L : e.getAsLong();
    }

    public static JsonObject obj(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** An event from its wire JSON; roomId fills in a missing room_id. */
    public static Event event(JsonObject o, String roomId) {
        Event e = new Event();
        e.type = str(o, "type");
        e.eventId = str(o, "event_id");
        e.roomId = o.has("room_id") ? str(o, "room_id") : roomId;
        e.sender = str(o, "sender");
        e.stateKey = str(o, "state_key");
        e.redacts = str(o, "redacts");
        e.originServerTs = lng(o, "origin_server_ts");
        JsonObject unsigned = obj(o, "unsigned");
        e.age = unsigned != null && unsigned.has("age") ? lng(unsigned, "age")
                : (e.originServerTs > 0 ? Math.max(0L, System.currentTimeMillis() - e.originServerTs) : 0L);
        JsonElement content = o.get("content");
        e.contentJson = content != null && !content.isJsonNull() ? content : new JsonObject();
        return e;
    }
}
