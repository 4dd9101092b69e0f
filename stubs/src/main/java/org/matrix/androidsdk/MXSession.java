// Stands in for the chat client SDK: one signed-in user's session (sync, rooms, media, calls, REST clients).
package org.matrix.androidsdk;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import org.matrix.androidsdk.call.MXCallsManager;
import org.matrix.androidsdk.core.Http;
import org.matrix.androidsdk.core.callback.ApiCallback;
import org.matrix.androidsdk.data.MyUser;
import org.matrix.androidsdk.data.Room;
import org.matrix.androidsdk.db.MXMediaCache;
import org.matrix.androidsdk.network.NetworkConnectivityReceiver;
import org.matrix.androidsdk.rest.client.EventsRestClient;
import org.matrix.androidsdk.rest.client.ProfileRestClient;
import org.matrix.androidsdk.rest.model.CreateRoomParams;

/**
 * Builds the media cache and the profile and events REST clients from one connection config, and
 * hands the data handler that config and a new calls manager. Sync control and user lookups go to
 * the data handler. Presence, room, ignore-list and widget requests run through Http.async, and
 * the create and join requests load the room into the data handler before the callback gets its
 * id.
 */
public class MXSession {
    private final HomeServerConnectionConfig mConfig;
    private final MXDataHandler mDataHandler;
    private final Context mContext;
    private final MXMediaCache mMediaCache;
    private final ProfileRestClient mProfileRestClient;
    private final EventsRestClient mEventsRestClient;
    private final NetworkConnectivityReceiver mNetworkConnectivityReceiver = new NetworkConnectivityReceiver();
    public final MXCallsManager mCallsManager;
    private volatile boolean mIsAlive = true;

    private MXSession(HomeServerConnectionConfig config, MXDataHandler dataHandler, Context context) {
        mConfig = config;
        mDataHandler = dataHandler;
        mContext = context;
        mMediaCache = new MXMediaCache(config);
        mProfileRestClient = new ProfileRestClient(config);
        mEventsRestClient = new EventsRestClient(config, dataHandler);
        mCallsManager = new MXCallsManager(this, context);
        dataHandler.attach(config, mCallsManager);
    }

    public static class Builder {
        private final HomeServerConnectionConfig mConfig;
        private final MXDataHandler mDataHandler;
        private final Context mContext;

        public Builder(HomeServerConnectionConfig config, MXDataHandler dataHandler, Context context) {
            mConfig = config;
            mDataHandler = dataHandler;
            mContext = context;
        }

        /**
         * The flag is dropped in this stub, unlike the SDK, where it decides whether the session's
         * cached media files are encrypted.
         */
        public Builder withFileEncryption(boolean enable) {
            return this;
        }

        /**
         * The URL is dropped in this stub, unlike the SDK, which keeps it for the session's push
         * setup.
         */
        public Builder withPushServerUrl(String url) {
            return this;
        }

        public MXSession build() {
            return new MXSession(mConfig, mDataHandler, mContext);
        }
    }

    public boolean isAlive() {
        // This stub never sets the flag to false because it has no call that closes the session,
        // so the value is always true; in the SDK it turns false once the session is cleared.
        return mIsAlive;
    }

    public MXDataHandler getDataHandler() {
        return mDataHandler;
    }

    public String getMyUserId() {
        return mDataHandler.myUserId();
    }

    public MyUser getMyUser() {
        return mDataHandler.myUser();
    }

    public MXMediaCache getMediaCache() {
        return mMediaCache;
    }

    public ProfileRestClient getProfileApiClient() {
        return mProfileRestClient;
    }

    public EventsRestClient getEventsApiClient() {
        return mEventsRestClient;
    }

    public NetworkConnectivityReceiver getNetworkConnectivityReceiver() {
        return mNetworkConnectivityReceiver;
    }

    /** Starts the sync loop from token (null: a full first sync); it runs on its own thread from then on. */
    public void startEventStream(String token) {
        mDataHandler.startSync(token);
    }

    /** Stops the sync loop; startEventStream starts it again. */
    public void stopEventStream() {
        mDataHandler.stopSync();
    }

    public void setSyncDelay(int ms) {
        mDataHandler.setSyncDelay(ms);
    }

    public void setSyncTimeout(int ms) {
        mDataHandler.setSyncTimeout(ms);
    }

    public void updateUserPresence(String presence) {
        MyUser me = getMyUser();
        me.presence = presence;
        JsonObject body = new JsonObject();
        body.addProperty("presence", presence);
        Http.async(() -> Http.client(mConfig, "PUT", "/presence/" + Http.enc(getMyUserId()) + "/status", body), null);
    }

    /** Creates the room; onSuccess gets its id once the room and its state are in the store. */
    public void createRoom(CreateRoomParams params, ApiCallback<String> callback) {
        JsonObject body = new JsonObject();
        if (params.name != null) body.addProperty("name", params.name);
        if (params.roomAliasName != null) body.addProperty("room_alias_name", params.roomAliasName);
        boolean direct = params.isDirect != null && params.isDirect;
        body.addProperty("is_direct", direct);
        body.addProperty("preset", direct ? "trusted_private_chat" : "private_chat");
        if (params.invitedUserIds != null) {
            JsonArray invite = new JsonArray();
            for (String id : params.invitedUserIds) invite.add(id);
            body.add("invite", invite);
        }
        if (params.historyVisibility() != null) {
            JsonObject state = new JsonObject();
            state.addProperty("type", "m.room.history_visibility");
            state.addProperty("state_key", "");
            JsonObject content = new JsonObject();
            content.addProperty("history_visibility", params.historyVisibility());
            state.add("content", content);
            JsonArray initial = new JsonArray();
            initial.add(state);
            body.add("initial_state", initial);
        }
        Http.async(() -> {
            JsonObject answer = Http.client(mConfig, "POST", "/createRoom", body).getAsJsonObject();
            String roomId = Http.str(answer, "room_id");
            Room room = mDataHandler.loadRoom(roomId);
            room.markDirect(direct);
            return roomId;
        }, callback);
    }

    /** Joins by id or alias; onSuccess gets the room id once the room and its state are in the store. */
    public void joinRoom(String roomIdOrAlias, ApiCallback<String> callback) {
        Http.async(() -> {
            JsonObject answer = Http.client(mConfig, "POST", "/join/" + Http.enc(roomIdOrAlias), new JsonObject()).getAsJsonObject();
            String roomId = Http.str(answer, "room_id");
            if (roomId == null) roomId = roomIdOrAlias;
            Room room = mDataHandler.loadRoom(roomId);
            room.setMembership("join");
            return roomId;
        }, callback);
    }

    /** Adds users to m.ignored_user_list (for the app's RoomRepo.ignoreUser, which the tree lacks). */
    public void ignoreUsers(List<String> userIds, ApiCallback<Void> callback) {
        updateIgnoredUsers(userIds, true, callback);
    }

    public void unIgnoreUsers(List<String> userIds, ApiCallback<Void> callback) {
        updateIgnoredUsers(userIds, false, callback);
    }

    private void updateIgnoredUsers(List<String> userIds, boolean add, ApiCallback<Void> callback) {
        Http.async(() -> {
            List<String> ignored = mDataHandler.getIgnoredUserIds();
            for (String id : userIds) {
                ignored.remove(id);
                if (add) ignored.add(id);
            }
            JsonObject users = new JsonObject();
            for (String id : ignored) users.add(id, new JsonObject());
            JsonObject content = new JsonObject();
            content.add("ignored_users", users);
            Http.client(mConfig, "PUT", "/user/" + Http.enc(getMyUserId()) + "/account_data/m.ignored_user_list", content);
            mDataHandler.setIgnoredUserIds(ignored);
            return (Void) null;
        }, callback);
    }

    /** Merges the entries into the user's m.widgets account data. */
    public void addUserWidget(Map<String, String> widget, ApiCallback<Void> callback) {
        Http.async(() -> {
            String path = "/user/" + Http.enc(getMyUserId()) + "/account_data/m.widgets";
            JsonObject content;
            try {
                JsonElement old = Http.client(mConfig, "GET", path, null);
                content = old.isJsonObject() ? old.getAsJsonObject() : new JsonObject();
            } catch (Http.MatrixException e) {
                content = new JsonObject();
            }
            for (Map.Entry<String, String> entry : widget.entrySet()) {
                if (entry.getKey() != null) content.addProperty(entry.getKey(), entry.getValue());
            }
            Http.client(mConfig, "PUT", path, content);
            return (Void) null;
        }, callback);
    }

    /** Internal to the stand-in. */
    public Context context() {
        return mContext;
    }

    /** Internal to the stand-in. */
    public HomeServerConnectionConfig config() {
        return mConfig;
    }
}
