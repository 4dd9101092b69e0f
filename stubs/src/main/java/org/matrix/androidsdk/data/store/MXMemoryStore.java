// Stands in for the chat client SDK: the in-memory store the client fills from the sync.
package org.matrix.androidsdk.data.store;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.matrix.androidsdk.HomeServerConnectionConfig;
import org.matrix.androidsdk.data.Room;
import org.matrix.androidsdk.rest.model.login.Credentials;

public class MXMemoryStore implements IMXStore {
    private final Map<String, Room> mRooms = new ConcurrentHashMap<>();
    private final List<MXStoreListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile boolean mReady;
    private volatile String mEventStreamToken;
    private volatile String mUserId;
    private volatile HomeServerConnectionConfig mConfig;

    /**
     * Only the user id is taken from these arguments and the context is ignored, whereas the SDK's
     * memory store keeps both the credentials and the context.
     */
    public MXMemoryStore(Credentials credentials, Context context) {
        mUserId = credentials != null ? credentials.userId : null;
    }

    MXMemoryStore(HomeServerConnectionConfig config) {
        mConfig = config;
        mUserId = config != null && config.getCredentials() != null ? config.getCredentials().userId : null;
    }

    /** Ready at once; listeners hear it once. */
    @Override
    public void open() {
        if (mReady) return;
        mReady = true;
        for (MXStoreListener l : mListeners) {
            l.onStoreReady(mUserId);
        }
    }

    @Override
    public boolean isReady() {
        return mReady;
    }

    @Override
    public String getEventStreamToken() {
        return mEventStreamToken;
    }

    @Override
    public void setEventStreamToken(String token) {
        mEventStreamToken = token;
    }

    @Override
    public void addMXStoreListener(MXStoreListener listener) {
        if (listener != null) mListeners.add(listener);
    }

    @Override
    public Collection<Room> getRooms() {
        return new ArrayList<>(mRooms.values());
    }

    @Override
    public boolean isEventRead(String roomId, String userId, String eventId) {
        Room room = roomId == null ? null : mRooms.get(roomId);
        return room != null && room.isEventReadBy(userId, eventId);
    }

    /** Internal to the stand-in: the room, made when missing. */
    public Room getOrCreateRoom(String roomId) {
        return mRooms.computeIfAbsent(roomId, id -> new Room(id, mConfig, mUserId));
    }

    /** Internal to the stand-in: the room, or null. */
    public Room getRoom(String roomId) {
        return roomId == null ? null : mRooms.get(roomId);
    }

    /** Internal to the stand-in: the session hands the store its server and user. */
    public void setConfig(HomeServerConnectionConfig config) {
        mConfig = config;
        if (config != null && config.getCredentials() != null && config.getCredentials().userId != null) {
            mUserId = config.getCredentials().userId;
        }
    }
}
