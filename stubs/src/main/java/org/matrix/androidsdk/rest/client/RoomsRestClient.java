// Stands in for the chat client SDK: room requests that need no room object (send, typing, name, avatar, join).
package org.matrix.androidsdk.rest.client;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.matrix.androidsdk.HomeServerConnectionConfig;
import org.matrix.androidsdk.core.Http;
import org.matrix.androidsdk.core.callback.ApiCallback;
import org.matrix.androidsdk.rest.model.CreatedEvent;
import org.matrix.androidsdk.rest.model.sync.RoomResponse;

public class RoomsRestClient {
    private static final AtomicLong COUNTER = new AtomicLong();
    private final HomeServerConnectionConfig mConfig;

    public RoomsRestClient(HomeServerConnectionConfig config) {
        mConfig = config;
    }

    /**
     * Sends an m.room.message. The transaction id is made unique per request (the app's ids are
     * whole seconds, which two sends in one second would share).
     */
    public void sendMessage(String transactionId, String roomId, JsonObject content, ApiCallback<CreatedEvent> callback) {
        String txn = (transactionId == null ? String.valueOf(System.currentTimeMillis()) : transactionId) + "." + COUNTER.incrementAndGet();
        Http.async(() -> {
            JsonObject answer = Http.client(mConfig, "PUT", "/rooms/" + Http.enc(roomId) + "/send/m.room.message/" + Http.enc(txn),
                    content == null ? new JsonObject() : content).getAsJsonObject();
            CreatedEvent created = new CreatedEvent();
            created.eventId = Http.str(answer, "event_id");
            return created;
        }, callback);
    }

    public void sendTypingNotification(String roomId, String userId, boolean isTyping, int timeout, ApiCallback<Void> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("typing", isTyping);
        if (isTyping) body.addProperty("timeout", timeout);
        Http.async(() -> {
            Http.client(mConfig, "PUT", "/rooms/" + Http.enc(roomId) + "/typing/" + Http.enc(userId), body);
            return (Void) null;
        }, callback);
    }

    public void updateRoomName(String roomId, String name, ApiCallback<Void> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        sendState(roomId, "m.room.name", body, callback);
    }

    public void updateAvatarUrl(String roomId, String avatarUrl, ApiCallback<Void> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("url", avatarUrl);
        sendState(roomId, "m.room.avatar", body, callback);
    }

    /**
     * roomAlias and extraParams are ignored and the join is always posted with an empty body,
     * unlike the SDK, which sends the extra parameters with the join.
     */
    public void joinRoom(String roomIdOrAlias, String roomAlias, HashMap<String, Object> extraParams, ApiCallback<RoomResponse> callback) {
        Http.async(() -> {
            JsonObject answer = Http.client(mConfig, "POST", "/join/" + Http.enc(roomIdOrAlias), new JsonObject()).getAsJsonObject();
            RoomResponse response = new RoomResponse();
            response.roomId = Http.str(answer, "room_id");
            return response;
        }, callback);
    }

    /** Sets the room state event of that type and state key (a widget is one such event). */
    public void sendStateEvent(String roomId, String eventType, String stateKey, JsonObject params, ApiCallback<Void> callback) {
        Http.async(() -> {
            Http.client(mConfig, "PUT", "/rooms/" + Http.enc(roomId) + "/state/" + eventType + "/" + Http.enc(stateKey == null ? "" : stateKey),
                    params == null ? new JsonObject() : params);
            return (Void) null;
        }, callback);
    }

    private void sendState(String roomId, String type, JsonObject content, ApiCallback<Void> callback) {
        Http.async(() -> {
            Http.client(mConfig, "PUT", "/rooms/" + Http.enc(roomId) + "/state/" + type + "/", content);
            return (Void) null;
        }, callback);
    }
}
