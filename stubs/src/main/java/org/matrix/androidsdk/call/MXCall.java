// Stands in for the chat client SDK: a call signalled with m.call.invite / m.call.answer / m.call.hangup room events.
package org.matrix.androidsdk.call;

import android.view.View;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.matrix.androidsdk.MXSession;
import org.matrix.androidsdk.core.Http;
import org.matrix.androidsdk.data.Room;

/**
 * Moves one call through the string states and tells every listener of each change on the main
 * thread. It signals by PUTting m.call.* events into the room on Http.POOL. An outgoing call hangs
 * up by itself if it is not connected within LIFETIME_MS, and any failed send ends the call with
 * CALL_ERROR_ICE_FAILED. Unlike the SDK's calls, it opens no camera, microphone or peer
 * connection, so a connected call carries no media.
 */
class MXCall implements IMXCall {
    static final long LIFETIME_MS = 60000;
    private static final int END_REASON_UNDEFINED = 0;
    private static final int END_REASON_PEER_HANG_UP = 1;
    private static final int END_REASON_USER_HIMSELF = 2;

    private final MXCallsManager mManager;
    private final MXSession mSession;
    private final Room mRoom;
    private final String mCallId;
    private final boolean mIsVideo;
    private final boolean mIsIncoming;
    private final List<MXCallListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile String mState = CALL_STATE_CREATED;
    private View mCallView;

    MXCall(MXCallsManager manager, MXSession session, Room room, String callId, boolean isVideo, boolean isIncoming) {
        mManager = manager;
        mSession = session;
        mRoom = room;
        mCallId = callId;
        mIsVideo = isVideo;
        mIsIncoming = isIncoming;
    }

    @Override
    public String getCallId() {
        return mCallId;
    }

    @Override
    public boolean isVideo() {
        return mIsVideo;
    }

    @Override
    public boolean isIncoming() {
        return mIsIncoming;
    }

    @Override
    public Room getRoom() {
        return mRoom;
    }

    @Override
    public MXSession getSession() {
        return mSession;
    }

    @Override
    public String getCallState() {
        return mState;
    }

    @Override
    public void addListener(MXCallListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    @Override
    public void removeListener(MXCallListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void createCallView() {
        Http.onMain(() -> {
            if (mCallView == null) mCallView = new View(mSession.context());
            View view = mCallView;
            tell(l -> l.onCallViewCreated(view));
            tell(MXCallListener::onReady);
        });
    }

    @Override
    public void placeCall(VideoLayoutConfiguration aLocalVideoPosition) {
        if (mIsIncoming || !CALL_STATE_CREATED.equals(mState)) return;
        setState(CALL_STATE_WAIT_LOCAL_MEDIA);
        setState(CALL_STATE_WAIT_CREATE_OFFER);
        JsonObject offer = new JsonObject();
        offer.addProperty("type", "offer");
        offer.addProperty("sdp", sdp());
        JsonObject content = content();
        content.addProperty("lifetime", LIFETIME_MS);
        content.add("offer", offer);
        send("m.call.invite", content, () -> {
            if (isEnded()) return;
            setState(CALL_STATE_INVITE_SENT);
            setState(CALL_STATE_RINGING);
            Http.mainHandler().postDelayed(() -> {
                if (!isEnded() && !CALL_STATE_CONNECTED.equals(mState) && !CALL_STATE_CONNECTING.equals(mState)) {
                    tell(l -> l.onCallError(CALL_ERROR_USER_NOT_RESPONDING));
                    hangup("invite_timeout");
                }
            }, LIFETIME_MS);
        });
    }

    @Override
    public void launchIncomingCall(VideoLayoutConfiguration aLocalVideoPosition) {
        if (mIsIncoming && CALL_STATE_CREATED.equals(mState)) setState(CALL_STATE_RINGING);
    }

    @Override
    public void updateLocalVideoRendererPosition(VideoLayoutConfiguration aLocalVideoPosition) {
    }

    @Override
    public void answer() {
        if (!mIsIncoming || isEnded() || CALL_STATE_CONNECTED.equals(mState)) return;
        setState(CALL_STATE_CREATE_ANSWER);
        JsonObject answer = new JsonObject();
        answer.addProperty("type", "answer");
        answer.addProperty("sdp", sdp());
        JsonObject content = content();
        content.add("answer", answer);
        send("m.call.answer", content, () -> {
            if (isEnded()) return;
            setState(CALL_STATE_CONNECTING);
            setState(CALL_STATE_CONNECTED);
        });
    }

    @Override
    public void hangup(String reason) {
        if (isEnded()) return;
        JsonObject content = content();
        if (reason != null) content.addProperty("reason", reason);
        send("m.call.hangup", content, null);
        end(END_REASON_USER_HIMSELF);
    }

    // ---- from the calls manager, on the main thread

    void onRemoteAnswer() {
        if (mIsIncoming || isEnded() || CALL_STATE_CONNECTED.equals(mState)) return;
        setState(CALL_STATE_CONNECTING);
        setState(CALL_STATE_CONNECTED);
    }

    void onAnsweredElsewhere() {
        if (!mIsIncoming || isEnded() || CALL_STATE_CREATE_ANSWER.equals(mState) || CALL_STATE_CONNECTING.equals(mState)
                || CALL_STATE_CONNECTED.equals(mState)) return;
        tell(MXCallListener::onCallAnsweredElsewhere);
        end(END_REASON_UNDEFINED);
    }

    void onRemoteHangup() {
        if (isEnded()) return;
        end(END_REASON_PEER_HANG_UP);
    }

    boolean isEnded() {
        return CALL_STATE_ENDED.equals(mState);
    }

    private void end(int reason) {
        setState(CALL_STATE_ENDED);
        Http.onMain(() -> {
            for (MXCallListener l : mListeners) l.onCallEnd(reason);
            mManager.onCallEnded(this);
        });
    }

    private void setState(String state) {
        if (state.equals(mState)) return;
        mState = state;
        tell(l -> l.onStateDidChange(state));
    }

    private void tell(Consumer<MXCallListener> event) {
        Http.onMain(() -> {
            for (MXCallListener l : mListeners) event.accept(l);
        });
    }

    private JsonObject content() {
        JsonObject content = new JsonObject();
        content.addProperty("call_id", mCallId);
        content.addProperty("version", 0);
        return content;
    }

    private String sdp() {
        String sdp = "v=0\r\no=- " + Math.abs(mCallId.hashCode()) + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
                + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 127.0.0.1\r\na=rtpmap:111 opus/48000/2\r\n";
        if (mIsVideo) {
            sdp += "m=video 9 UDP/TLS/RTP/SAVPF 96\r\nc=IN IP4 127.0.0.1\r\na=rtpmap:96 VP8/90000\r\n";
        }
        return sdp;
    }

    private void send(String type, JsonObject content, Runnable onSent) {
        final String path = "/rooms/" + Http.enc(mRoom.getRoomId()) + "/send/" + type + "/" + Http.enc(mCallId + "." + System.nanoTime());
        Http.POOL.execute(() -> {
            try {
                Http.client(mSession.config(), "PUT", path, content);
                if (onSent != null) Http.onMain(onSent);
            } catch (Exception e) {
                Http.onMain(() -> {
                    if (!isEnded()) {
                        tell(l -> l.onCallError(CALL_ERROR_ICE_FAILED));
                        end(END_REASON_UNDEFINED);
                    }
                });
            }
        });
    }

    @Override
    public String toString() {
        return "MXCall{" + mCallId + " " + mState + (mIsIncoming ? " incoming" : " outgoing") + (mIsVideo ? " video" : "") + "}";
    }
}
