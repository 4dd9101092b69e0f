// Stands in for the chat client SDK: runs the sync loop, keeps the store, and tells the listeners.
package org.matrix.androidsdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.matrix.androidsdk.call.MXCallsManager;
import org.matrix.androidsdk.core.Http;
import org.matrix.androidsdk.core.callback.ApiCallback;
import org.matrix.androidsdk.core.model.MatrixError;
import org.matrix.androidsdk.data.MyUser;
import org.matrix.androidsdk.data.Room;
import org.matrix.androidsdk.data.store.IMXStore;
import org.matrix.androidsdk.data.store.MXMemoryStore;
import org.matrix.androidsdk.listeners.IMXEventListener;
import org.matrix.androidsdk.rest.client.PresenceRestClient;
import org.matrix.androidsdk.rest.model.Event;
import org.matrix.androidsdk.rest.model.User;
import org.matrix.androidsdk.rest.model.login.Credentials;
import org.matrix.androidsdk.ssl.UnrecognizedCertificateException;

public class MXDataHandler {
    public interface RequestNetworkErrorListener {
        void onConfigurationError(String matrixErrorCode);

        void onSSLCertificateError(UnrecognizedCertificateException exception);
    }

    private final IMXStore mStore;
    private final Credentials mCredentials;
    private final List<IMXEventListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile RequestNetworkErrorListener mErrorListener;
    private volatile HomeServerConnectionConfig mConfig;
    private volatile PresenceRestClient mPresenceRestClient;
    private volatile MXCallsManager mCallsManager;
    private volatile MyUser mMyUser;
    private volatile List<String> mIgnoredUserIds = new ArrayList<>();

    private volatile boolean mInitialSyncComplete;
    private volatile Thread mSyncThread;
    private volatile String mNextSince;
    private volatile boolean mRestartFromToken;
    private volatile int mSyncTimeout = 10000;
    private volatile int mSyncDelay;

    public MXDataHandler(IMXStore store, Credentials credentials) {
        mStore = store;
        mCredentials = credentials;
    }

    /**
     * The flag is dropped in this stub; the SDK's handler stores it and uses it when loading room
     * members.
     */
    public void setLazyLoadingEnabled(boolean enabled) {
    }

    public boolean isInitialSyncComplete() {
        return mInitialSyncComplete;
    }

    public IMXStore getStore() {
        return mStore;
    }

    public void addListener(IMXEventListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void removeListener(IMXEventListener listener) {
        if (listener != null) mListeners.remove(listener);
    }

    public void setRequestNetworkErrorListener(RequestNetworkErrorListener listener) {
        mErrorListener = listener;
    }

    public Room getRoom(String roomId) {
        // Gives null for a room that is not yet in the store, whereas the SDK's one-argument
        // getRoom creates and stores that room.
        return getRoom(roomId, false);
    }

    /** The room in the store; made (empty) only when create is true. */
    public Room getRoom(String roomId, boolean create) {
        // Rooms come only from an MXMemoryStore, so any other IMXStore gives null here; the SDK's
        // handler asks whatever IMXStore it holds.
        if (roomId == null || !(mStore instanceof MXMemoryStore)) return null;
        MXMemoryStore store = (MXMemoryStore) mStore;
        return create ? store.getOrCreateRoom(roomId) : store.getRoom(roomId);
    }

    public void roomIdByAlias(String alias, ApiCallback<String> callback) {
        Http.async(() -> Http.str(Http.client(mConfig, "GET", "/directory/room/" + Http.enc(alias), null).getAsJsonObject(),
                "room_id"), callback);
    }

    public PresenceRestClient getPresenceRestClient() {
        return mPresenceRestClient;
    }

    public MXCallsManager getCallsManager() {
        return mCallsManager;
    }

    /** The users in the m.ignored_user_list account data (for the app's RoomRepo, which the tree lacks). */
    public List<String> getIgnoredUserIds() {
        return new ArrayList<>(mIgnoredUserIds);
    }

    public boolean isIgnoredUser(String userId) {
        return mIgnoredUserIds.contains(userId);
    }

    void setIgnoredUserIds(List<String> userIds) {
        mIgnoredUserIds = new ArrayList<>(userIds);
    }

    // ---- internal to the stand-in

    void attach(HomeServerConnectionConfig config, MXCallsManager callsManager) {
        mConfig = config;
        mPresenceRestClient = new PresenceRestClient(config);
        mCallsManager = callsManager;
        if (mStore instanceof MXMemoryStore) ((MXMemoryStore) mStore).setConfig(config);
    }

    HomeServerConnectionConfig config() {
        return mConfig;
    }

    String myUserId() {
        if (mConfig != null && mConfig.getCredentials() != null && mConfig.getCredentials().userId != null) {
            return mConfig.getCredentials().userId;
        }
        return mCredentials != null ? mCredentials.userId : null;
    }

    MyUser myUser() {
        if (mMyUser == null) mMyUser = new MyUser(myUserId());
        return mMyUser;
    }

    void setSyncTimeout(int ms) {
        mSyncTimeout = ms;
    }

    void setSyncDelay(int ms) {
        mSyncDelay = ms;
    }

    /** Puts a room and its current state (read from the server) in the store. */
    Room loadRoom(String roomId) throws IOException, Http.MatrixException {
        Room room = getRoom(roomId, true);
        JsonElement state = Http.client(mConfig, "GET", "/rooms/" + Http.enc(roomId) + "/state", null);
        if (state.isJsonArray()) {
            for (JsonElement el : state.getAsJsonArray()) {
                room.handleStateEvent(Http.event(el.getAsJsonObject(), roomId));
            }
        }
        if (room.getMembership() == null) room.setMembership("join");
        return room;
    }

    /** Starts the sync loop from token, or moves a running loop to token. */
    synchronized void startSync(String token) {
        mNextSince = token;
        if (mSyncThread != null && mSyncThread.isAlive()) {
            mRestartFromToken = true;
            return;
        }
        Thread t = new Thread(this::syncLoop, "sdk-sync");
        t.setDaemon(true);
        mSyncThread = t;
        t.start();
    }

    /** Ends the sync loop; an answer still on its way is dropped. */
    synchronized void stopSync() {
        Thread t = mSyncThread;
        mSyncThread = null;
        if (t != null) t.interrupt();
    }

    private void syncLoop() {
        boolean first = true;
        int failures = 0;
        while (mSyncThread == Thread.currentThread()) {
            String since = mNextSince;
            mRestartFromToken = false;
            try {
                String path = "/sync?timeout=" + (first ? 0 : mSyncTimeout) + (since != null ? "&since=" + Http.enc(since) : "");
                JsonObject answer = Http.client(mConfig, "GET", path, null).getAsJsonObject();
                failures = 0;
                if (!mRestartFromToken && mSyncThread == Thread.currentThread()) {
                    String next = Http.str(answer, "next_batch");
                    handleSync(answer, since, next, !mInitialSyncComplete);
                    if (next != null) mNextSince = next;
                    first = false;
                }
                if (mSyncDelay > 0) Thread.sleep(mSyncDelay);
            } catch (Http.MatrixException e) {
                final MatrixError error = e.error;
                dispatch(l -> l.onSyncError(error));
                if ("M_UNKNOWN_TOKEN".equals(error.errcode)) {
                    RequestNetworkErrorListener el = mErrorListener;
                    if (el != null) Http.onMain(() -> el.onConfigurationError(error.errcode));
                    mSyncThread = null;
                    return;
                }
                sleepAfterFailure(++failures);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                sleepAfterFailure(++failures);
            }
        }
    }

    private static void sleepAfterFailure(int failures) {
        try {
            Thread.sleep(Math.min(5000L, 500L * failures));
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }

    private void dispatch(Consumer<IMXEventListener> call) {
        Http.onMain(() -> {
            for (IMXEventListener l : mListeners) call.accept(l);
            MXCallsManager cm = mCallsManager;
            if (cm != null) call.accept(cm.syncListener());
        });
    }

    /** Applies one sync answer to the store, then tells the listeners in order. */
    private void handleSync(JsonObject answer, String since, String next, boolean initial) {
        List<Consumer<IMXEventListener>> calls = new ArrayList<>();
        List<String> newInvites = new ArrayList<>();
        JsonObject rooms = Http.obj(answer, "rooms");

        JsonObject join = Http.obj(rooms, "join");
        if (join != null) {
            for (Map.Entry<String, JsonElement> entry : join.entrySet()) {
                String roomId = entry.getKey();
                JsonObject r = entry.getValue().getAsJsonObject();
                Room room = getRoom(roomId, true);
                boolean wasJoined = room.isJoined();
                room.setMembership("join");
                for (JsonObject ev : events(Http.obj(r, "state"))) {
                    room.handleStateEvent(Http.event(ev, roomId));
                }
                JsonObject timeline = Http.obj(r, "timeline");
                if (timeline != null) room.getTimeline().setBackTokenIfUnset(Http.str(timeline, "prev_batch"));
                if (!wasJoined && !initial) calls.add(l -> l.onJoinRoom(roomId));
                for (JsonObject ev : events(timeline)) {
                    Event e = Http.event(ev, roomId);
                    room.handleTimelineEvent(e);
                    calls.add(l -> l.onLiveEvent(e, room.getState()));
                }
                for (JsonObject ev : events(Http.obj(r, "ephemeral"))) {
                    Event e = Http.event(ev, roomId);
                    if ("m.receipt".equals(e.type)) {
                        List<String> users = new ArrayList<>();
                        JsonObject content = e.getContentAsJsonObject();
                        if (content != null) {
                            for (Map.Entry<String, JsonElement> byEvent : content.entrySet()) {
                                JsonObject read = Http.obj(byEvent.getValue().getAsJsonObject(), "m.read");
                                if (read == null) continue;
                                for (String userId : read.keySet()) {
                                    room.setReceipt(userId, byEvent.getKey());
                                    if (!users.contains(userId)) users.add(userId);
                                }
                            }
                        }
                        if (!users.isEmpty()) calls.add(l -> l.onReceiptEvent(roomId, users));
                    } else if (!initial) {
                        calls.add(l -> l.onLiveEvent(e, room.getState()));
                    }
                }
                for (JsonObject ev : events(Http.obj(r, "account_data"))) {
                    room.putAccountData(Http.str(ev, "type"), Http.obj(ev, "content"));
                }
            }
        }

        JsonObject invite = Http.obj(rooms, "invite");
        if (invite != null) {
            for (Map.Entry<String, JsonElement> entry : invite.entrySet()) {
                String roomId = entry.getKey();
                Room room = getRoom(roomId, true);
                boolean known = "invite".equals(room.getMembership()) || room.isJoined();
                for (JsonObject ev : events(Http.obj(entry.getValue().getAsJsonObject(), "invite_state"))) {
                    room.handleStateEvent(Http.event(ev, roomId));
                }
                if (!room.isJoined()) room.setMembership("invite");
                if (!known) newInvites.add(roomId);
            }
        }

        JsonObject leave = Http.obj(rooms, "leave");
        if (leave != null) {
            for (Map.Entry<String, JsonElement> entry : leave.entrySet()) {
                String roomId = entry.getKey();
                Room room = getRoom(roomId, true);
                for (JsonObject ev : events(Http.obj(entry.getValue().getAsJsonObject(), "timeline"))) {
                    Event e = Http.event(ev, roomId);
                    room.handleTimelineEvent(e);
                    calls.add(l -> l.onLiveEvent(e, room.getState()));
                }
                room.setMembership("leave");
                calls.add(l -> l.onLeaveRoom(roomId));
            }
        }

        for (JsonObject ev : events(Http.obj(answer, "presence"))) {
            Event e = Http.event(ev, null);
            User user = new User();
            user.user_id = e.sender;
            JsonObject c = e.getContentAsJsonObject();
            user.presence = Http.str(c, "presence");
            user.lastActiveAgo = c != null && c.has("last_active_ago") ? Http.lng(c, "last_active_ago") : null;
            user.currently_active = c != null && c.has("currently_active") ? c.get("currently_active").getAsBoolean() : null;
            calls.add(l -> l.onPresenceUpdate(e, user));
        }

        for (JsonObject ev : events(Http.obj(answer, "account_data"))) {
            if ("m.ignored_user_list".equals(Http.str(ev, "type"))) {
                JsonObject users = Http.obj(Http.obj(ev, "content"), "ignored_users");
                setIgnoredUserIds(users == null ? new ArrayList<>() : new ArrayList<>(users.keySet()));
                calls.add(IMXEventListener::onIgnoredUsersListUpdate);
            }
        }

        if (!initial) {
            for (String roomId : newInvites) calls.add(l -> l.onNewRoom(roomId));
        }
        calls.add(l -> l.onLiveEventsChunkProcessed(since, next));
        if (initial) {
            mInitialSyncComplete = true;
            calls.add(l -> l.onInitialSyncComplete(next));
            for (String roomId : newInvites) calls.add(l -> l.onNewRoom(roomId));
        }
        if (next != null) mStore.setEventStreamToken(next);
        for (Consumer<IMXEventListener> call : calls) dispatch(call);
    }

    private static List<JsonObject> events(JsonObject section) {
        List<JsonObject> list = new ArrayList<>();
        if (section == null || !section.has("events") || !section.get("events").isJsonArray()) return list;
        JsonArray array = section.getAsJsonArray("events");
        for (JsonElement el : array) {
            if (el.isJsonObject()) list.add(el.getAsJsonObject());
        }
        return list;
    }
}
