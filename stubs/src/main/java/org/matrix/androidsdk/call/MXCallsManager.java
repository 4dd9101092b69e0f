// Stands in for the chat client SDK: the session's calls, made here or from other users' m.call.* events.
package org.matrix.androidsdk.call;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.matrix.androidsdk.MXSession;
import org.matrix.androidsdk.core.Http;
import org.matrix.androidsdk.core.callback.ApiCallback;
import org.matrix.androidsdk.data.Room;
import org.matrix.androidsdk.data.RoomState;
import org.matrix.androidsdk.listeners.IMXEventListener;
import org.matrix.androidsdk.listeners.MXEventListener;
import org.matrix.androidsdk.rest.model.Event;

public class MXCallsManager {
    /** No STUN server by default; the app sets it to null too. */
    public static String defaultStunServerUri = null;

    private final MXSession mSession;
    private final Map<String, MXCall> mCalls = new ConcurrentHashMap<>();
    private final List<MXCallsManagerListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile boolean mLive;

    private final IMXEventListener mSyncListener = new MXEventListener() {
        @Override
        public void onInitialSyncComplete(String toToken) {
            mLive = true;
        }

        @Override
        public void onLiveEvent(Event event, RoomState roomState) {
            if (mLive && event != null) handle(event);
        }
    };

    /** Internal to the stand-in: made by the session. */
    public MXCallsManager(MXSession session, Context context) {
        mSession = session;
    }

    /** Internal to the stand-in: hears the sync (on the main thread). */
    public IMXEventListener syncListener() {
        return mSyncListener;
    }

    public void createCallInRoom(String roomId, boolean isVideo, ApiCallback<IMXCall> callback) {
        Room room = mSession.getDataHandler().getRoom(roomId, true);
        MXCall call = new MXCall(this, mSession, room, "c" + UUID.randomUUID().toString().replace("-", ""), isVideo, false);
        mCalls.put(call.getCallId(), call);
        Http.mainHandler().post(() -> {
            if (callback != null) callback.onSuccess(call);
            for (MXCallsManagerListener l : mListeners) l.onOutgoingCall(call);
        });
    }

    public IMXCall getCallWithCallId(String callId) {
        return callId == null ? null : mCalls.get(callId);
    }

    /** The call of that room that has not ended, or null. */
    public IMXCall getCallWithRoomId(String roomId) {
        for (MXCall call : mCalls.values()) {
            if (!call.isEnded() && call.getRoom().getRoomId().equals(roomId)) return call;
        }
        return null;
    }

    public void addListener(MXCallsManagerListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void removeListener(MXCallsManagerListener listener) {
        mListeners.remove(listener);
    }

    void onCallEnded(MXCall call) {
        for (MXCallsManagerListener l : mListeners) l.onCallHangUp(call);
    }

    private void handle(Event event) {
        String me = mSession.getMyUserId();
        boolean mine = me != null && me.equals(event.sender);
        JsonObject content = event.getContentAsJsonObject();
        String callId = Http.str(content, "call_id");
        switch (event.type == null ? "" : event.type) {
            case "m.call.invite": {
                if (mine || callId == null || mCalls.containsKey(callId)) return;
                long lifetime = content.has("lifetime") ? Http.lng(content, "lifetime") : MXCall.LIFETIME_MS;
                if (event.age >= lifetime) return;
                String sdp = Http.str(Http.obj(content, "offer"), "sdp");
                boolean video = sdp != null && sdp.contains("m=video");
                Room room = mSession.getDataHandler().getRoom(event.roomId, true);
                MXCall call = new MXCall(this, mSession, room, callId, video, true);
                mCalls.put(callId, call);
                for (MXCallsManagerListener l : mListeners) l.onIncomingCall(call);
                break;
            }
            case "m.call.answer": {
                MXCall call = callId == null ? null : mCalls.get(callId);
                if (call == null) return;
                if (mine) call.onAnsweredElsewhere(); else call.onRemoteAnswer();
                break;
            }
            case "m.call.hangup": {
                MXCall call = callId == null ? null : mCalls.get(callId);
                if (call != null && !mine) call.onRemoteHangup();
                break;
            }
            case "im.vector.modular.widgets": {
                if (event.stateKey == null) return;
                String type = Http.str(content, "type");
                if (content == null || content.size() == 0) {
                    for (MXCallsManagerListener l : mListeners) l.onVoipConferenceFinished(event.roomId);
                } else if (type != null && type.contains("jitsi")) {
                    for (MXCallsManagerListener l : mListeners) l.onVoipConferenceStarted(event.roomId);
                }
                break;
            }
            default:
                break;
        }
    }
}
