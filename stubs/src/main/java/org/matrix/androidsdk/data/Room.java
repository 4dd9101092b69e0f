// Stands in for the chat client SDK: a room as the client knows it (state, timeline, receipts) and its room requests.
package org.matrix.androidsdk.data;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.matrix.androidsdk.HomeServerConnectionConfig;
import org.matrix.androidsdk.core.Http;
import org.matrix.androidsdk.core.callback.ApiCallback;
import org.matrix.androidsdk.data.timeline.EventTimeline;
import org.matrix.androidsdk.rest.model.Event;
import org.matrix.androidsdk.rest.model.RoomMember;
import org.matrix.androidsdk.rest.model.TokensChunkEvents;

public class Room {
    private static final AtomicLong TXN = new AtomicLong(System.currentTimeMillis());

    private final String mRoomId;
    private final HomeServerConnectionConfig mConfig;
    private final String mMyUserId;
    private final RoomState mState = new RoomState();
    private final RoomAccountData mAccountData = new RoomAccountData();
    private final EventTimeline mTimeline = new EventTimeline(this);
    private volatile String mMembership;
    private volatile Boolean mIsDirect;
    private final List<String> mEventIds = new ArrayList<>();
    private final Map<String, String> mSenders = new HashMap<>();
    private final Map<String, String> mReceipts = new HashMap<>();

    /** Internal to the stand-in: rooms are made by the store as the sync or a request reports them. */
    public Room(String roomId, HomeServerConnectionConfig config, String myUserId) {
        mRoomId = roomId;
        mConfig = config;
        mMyUserId = myUserId;
    }

    // ---- read by the app

    public String getRoomId() {
        return mRoomId;
    }

    public RoomState getState() {
        return mState;
    }

    public EventTimeline getTimeline() {
        return mTimeline;
    }

    public RoomAccountData getAccountData() {
        return mAccountData;
    }

    /** m.room.name verbatim, else the canonical alias, else the room id. */
    public String getRoomDisplayName(Context context) {
        String name = mState.getName();
        if (name != null) return name;
        String alias = mState.content("m.room.canonical_alias", "alias");
        // The context argument is ignored here, and once there is no name or canonical alias this
        // stub gives the raw room id, unlike the SDK, whose display name resolver goes on to build
        // a name from the room's members and uses the context for its localized wording.
        return alias != null ? alias : mRoomId;
    }

    public String getAvatarUrl() {
        return mState.content("m.room.avatar", "url");
    }

    /** True when the room was made direct, or a member event or the create event says is_direct. */
    public boolean isDirect() {
        if (mIsDirect != null) return mIsDirect;
        for (Event e : mState.all("m.room.member")) {
            JsonObject c = e.getContentAsJsonObject();
            if (c != null && c.has("is_direct") && c.get("is_direct").getAsBoolean()) return true;
        }
        Event create = mState.get("m.room.create", "");
        JsonObject c = create == null ? null : create.getContentAsJsonObject();
        return c != null && c.has("is_direct") && c.get("is_direct").getAsBoolean();
    }

    /** Members that joined or are invited. */
    public int getNumberOfMembers() {
        int n = 0;
        for (Event e : mState.all("m.room.member")) {
            String m = Http.str(e.getContentAsJsonObject(), "membership");
            if ("join".equals(m) || "invite".equals(m)) n++;
        }
        return n;
    }

    public boolean isJoined() {
        return "join".equals(mMembership);
    }

    // ---- requests

    public void getMembersAsync(ApiCallback<List<RoomMember>> callback) {
        Http.async(() -> {
            JsonObject answer = Http.client(mConfig, "GET", "/rooms/" + Http.enc(mRoomId) + "/members", null).getAsJsonObject();
            List<RoomMember> members = new ArrayList<>();
            JsonArray chunk = answer.has("chunk") ? answer.getAsJsonArray("chunk") : new JsonArray();
            for (JsonElement el : chunk) {
                Event e = Http.event(el.getAsJsonObject(), mRoomId);
                handleStateEvent(e);
                RoomMember member = new RoomMember();
                member.userId = e.stateKey;
                member.membership = Http.str(e.getContentAsJsonObject(), "membership");
                members.add(member);
            }
            return members;
        }, callback);
    }

    public void updateHistoryVisibility(String historyVisibility, ApiCallback<Void> callback) {
        JsonObject content = new JsonObject();
        content.addProperty("history_visibility", historyVisibility);
        sendState("m.room.history_visibility", content, callback);
    }

    /** Sets one user's level in m.room.power_levels, keeping the rest. */
    public void updateUserPowerLevels(String userId, int powerLevel, ApiCallback<Void> callback) {
        Http.async(() -> {
            JsonObject levels;
            try {
                levels = Http.client(mConfig, "GET", "/rooms/" + Http.enc(mRoomId) + "/state/m.room.power_levels/", null).getAsJsonObject();
            } catch (Http.MatrixException e) {
                if (e.httpCode != 404) throw e;
                levels = new JsonObject();
            }
            JsonObject users = levels.has("users") && levels.get("users").isJsonObject() ? levels.getAsJsonObject("users") : new JsonObject();
            users.addProperty(userId, powerLevel);
            levels.add("users", users);
            Http.client(mConfig, "PUT", "/rooms/" + Http.enc(mRoomId) + "/state/m.room.power_levels/", levels);
            return (Void) null;
        }, callback);
    }

    /** Sends a read receipt and read marker for the latest event known in the room. */
    public void markAllAsRead(ApiCallback<Void> callback) {
        final String last;
        synchronized (this) {
            last = mEventIds.isEmpty() ? null : mEventIds.get(mEventIds.size() - 1);
        }
        Http.async(() -> {
            if (last != null) {
                JsonObject body = new JsonObject();
                body.addProperty("m.fully_read", last);
                body.addProperty("m.read", last);
                Http.client(mConfig, "POST", "/rooms/" + Http.enc(mRoomId) + "/read_markers", body);
                setReceipt(mMyUserId, last);
            }
            return (Void) null;
        }, callback);
    }

    public void redact(String eventId, ApiCallback<Event> callback) {
        Http.async(() -> {
            JsonObject answer = Http.client(mConfig, "PUT", "/rooms/" + Http.enc(mRoomId) + "/redact/" + Http.enc(eventId)
                    + "/" + TXN.incrementAndGet(), new JsonObject()).getAsJsonObject();
            Event e = new Event();
            e.type = "m.room.redaction";
            e.eventId = Http.str(answer, "event_id");
            e.roomId = mRoomId;
            e.sender = mMyUserId;
            e.redacts = eventId;
            e.originServerTs = System.currentTimeMillis();
            e.contentJson = new JsonObject();
            return e;
        }, callback);
    }

    /** Sends a custom event of event.type with event.contentJson into this room (the app's conference invite). */
    public void sendEvent(Event event, ApiCallback<Void> callback) {
        Http.async(() -> {
            Http.client(mConfig, "PUT", "/rooms/" + Http.enc(mRoomId) + "/send/" + Http.enc(event.type) + "/" + TXN.incrementAndGet(),
                    event.contentJson == null ? new JsonObject() : event.contentJson);
            return (Void) null;
        }, callback);
    }

    /** Up to limit events before token (newest first); a null token starts from the sync's prev_batch. */
    public void requestServerRoomHistory(String token, int limit, ApiCallback<TokensChunkEvents> callback) {
        final String from = token != null ? token : mTimeline.backToken();
        Http.async(() -> {
            String path = "/rooms/" + Http.enc(mRoomId) + "/messages?dir=b&limit=" + limit + (from != null ? "&from=" + Http.enc(from) : "");
            JsonObject answer = Http.client(mConfig, "GET", path, null).getAsJsonObject();
            TokensChunkEvents result = new TokensChunkEvents();
            result.start = Http.str(answer, "start");
            result.end = Http.str(answer, "end");
            result.chunk = new ArrayList<>();
            if (answer.has("chunk")) {
                for (JsonElement el : answer.getAsJsonArray("chunk")) {
                    result.chunk.add(Http.event(el.getAsJsonObject(), mRoomId));
                }
            }
            return result;
        }, callback);
    }

    /** Leaves the room (for the app's RoomRepo.leaveRoom, which the tree lacks). */
    public void leave(ApiCallback<Void> callback) {
        Http.async(() -> {
            Http.client(mConfig, "POST", "/rooms/" + Http.enc(mRoomId) + "/leave", new JsonObject());
            mMembership = "leave";
            return (Void) null;
        }, callback);
    }

    /** Removes a member (for the app's RoomRepo.kickFromRoom, which the tree lacks). */
    public void kick(String userId, String reason, ApiCallback<Void> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("user_id", userId);
        if (reason != null) body.addProperty("reason", reason);
        post("/kick", body, callback);
    }

    /** Invites a user (for adding group members, which the tree's app code lacks). */
    public void invite(String userId, ApiCallback<Void> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("user_id", userId);
        post("/invite", body, callback);
    }

    private void post(String what, JsonObject body, ApiCallback<Void> callback) {
        Http.async(() -> {
            Http.client(mConfig, "POST", "/rooms/" + Http.enc(mRoomId) + what, body);
            return (Void) null;
        }, callback);
    }

    private void sendState(String type, JsonObject content, ApiCallback<Void> callback) {
        Http.async(() -> {
            Http.client(mConfig, "PUT", "/rooms/" + Http.enc(mRoomId) + "/state/" + type + "/", content);
            return (Void) null;
        }, callback);
    }

    // ---- internal to the stand-in: kept up to date by the sync and the session

    public void handleStateEvent(Event event) {
        mState.apply(event);
        if (event != null && "m.room.member".equals(event.type) && mMyUserId != null && mMyUserId.equals(event.stateKey)) {
            String m = Http.str(event.getContentAsJsonObject(), "membership");
            if (m != null) mMembership = m;
        }
    }

    public synchronized void handleTimelineEvent(Event event) {
        if (event.stateKey != null) handleStateEvent(event);
        if (event.eventId != null && !mSenders.containsKey(event.eventId)) {
            mEventIds.add(event.eventId);
            mSenders.put(event.eventId, event.sender);
        }
    }

    public void setMembership(String membership) {
        mMembership = membership;
    }

    public String getMembership() {
        return mMembership;
    }

    public void markDirect(Boolean direct) {
        mIsDirect = direct;
    }

    public void putAccountData(String type, JsonObject content) {
        mAccountData.put(type, content);
    }

    public synchronized void setReceipt(String userId, String eventId) {
        String old = mReceipts.get(userId);
        if (old == null || mEventIds.indexOf(eventId) >= mEventIds.indexOf(old)) {
            mReceipts.put(userId, eventId);
        }
    }

    /** Read when sent by the user or at or before the user's read receipt. */
    public synchronized boolean isEventReadBy(String userId, String eventId) {
        if (eventId == null || userId == null) return false;
        if (userId.equals(mSenders.get(eventId))) return true;
        String receipt = mReceipts.get(userId);
        if (receipt == null) return false;
        if (receipt.equals(eventId)) return true;
        int e = mEventIds.indexOf(eventId);
        return e >= 0 && e <= mEventIds.indexOf(receipt);
    }

    @Override
    public String toString() {
        return "Room{" + mRoomId + " " + mMembership + "}";
    }
}
