// Stands in for the chat client SDK: a room's timeline, paginated backwards from the server.
package org.matrix.androidsdk.data.timeline;


import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.matrix.androidsdk.core.Http;
import org.matrix.androidsdk.core.callback.ApiCallback;
import org.matrix.androidsdk.data.Room;
import org.matrix.androidsdk.data.RoomState;
import org.matrix.androidsdk.rest.model.Event;
import org.matrix.androidsdk.rest.model.TokensChunkEvents;

public class EventTimeline {
    public enum Direction {
        FORWARDS,
        BACKWARDS
    }

    public interface Listener {
        void onEvent(Event event, Direction direction, RoomState roomState);
    }

    private final Room mRoom;
    private final List<Listener> mListeners = new CopyOnWriteArrayList<>();
    private volatile String mBackToken;
    private volatile boolean mReachedStart;
    private volatile boolean mPaginating;

    /** Internal to the stand-in: one per room. */
    public EventTimeline(Room room) {
        mRoom = room;
    }

    /** Internal to the stand-in: the sync's prev_batch, where back pagination starts. */
    public void setBackTokenIfUnset(String token) {
        if (mBackToken == null && token != null) {
            mBackToken = token;
        }
    }

    public String backToken() {
        return mBackToken;
    }

    public void addEventTimelineListener(Listener listener) {
        if (listener != null) mListeners.add(listener);
    }

    /** The room's current state. */
    public RoomState getState() {
        return mRoom.getState();
    }

    public boolean canBackPaginate() {
        return !mReachedStart;
    }

    public boolean backPaginate(ApiCallback<Integer> callback) {
        return backPaginate(30, false, callback);
    }

    /** Starts a request for up to count older events; false when one runs already or the start is reached. */
    public synchronized boolean backPaginate(int count, boolean useCachedOnly, ApiCallback<Integer> callback) {
        if (mPaginating || mReachedStart) {
            return false;
        }
        mPaginating = true;
        final String from = mBackToken;
        // useCachedOnly plays no part here, so every call sends a request to the server, unlike
        // the SDK, where a true value keeps pagination to events already held in the store.
        mRoom.requestServerRoomHistory(from, count, new ApiCallback<TokensChunkEvents>() {
            @Override
            public void onSuccess(TokensChunkEvents info) {
                mPaginating = false;
                List<Event> chunk = info.chunk;
                if (chunk == null || chunk.isEmpty() || info.end == null || info.end.equals(from)) {
                    mReachedStart = true;
                }
                mBackToken = info.end;
                int n = chunk == null ? 0 : chunk.size();
                Http.onMain(() -> {
                    if (chunk != null) {
                        for (Event e : chunk) {
                            for (Listener l : mListeners) l.onEvent(e, Direction.BACKWARDS, mRoom.getState());
                        }
                    }
                    if (callback != null) callback.onSuccess(n);
                });
            }

            @Override
            public void onNetworkError(Exception e) {
                mPaginating = false;
                if (callback != null) Http.onMain(() -> callback.onNetworkError(e));
            }

            @Override
            public void onMatrixError(org.matrix.androidsdk.core.model.MatrixError e) {
                mPaginating = false;
                if (callback != null) Http.onMain(() -> callback.onMatrixError(e));
            }

            @Override
            public void onUnexpectedError(Exception e) {
                mPaginating = false;
                if (callback != null) Http.onMain(() -> callback.onUnexpectedError(e));
            }
        });
        return true;
    }
}
