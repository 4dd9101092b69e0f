// Stands in for the chat client SDK: a one-to-one call (signalled through room events; no media is made).
package org.matrix.androidsdk.call;

import org.matrix.androidsdk.MXSession;
import org.matrix.androidsdk.data.Room;

public interface IMXCall {
    // Each value equals its own name: the app compares with both the constants and the literals.
    String CALL_STATE_CREATED = "IMXCall.CALL_STATE_CREATED";
    String CALL_STATE_CREATING_CALL_VIEW = "IMXCall.CALL_STATE_CREATING_CALL_VIEW";
    String CALL_STATE_WAIT_LOCAL_MEDIA = "IMXCall.CALL_STATE_WAIT_LOCAL_MEDIA";
    String CALL_STATE_WAIT_CREATE_OFFER = "IMXCall.CALL_STATE_WAIT_CREATE_OFFER";
    String CALL_STATE_INVITE_SENT = "IMXCall.CALL_STATE_INVITE_SENT";
    String CALL_STATE_RINGING = "IMXCall.CALL_STATE_RINGING";
    String CALL_STATE_CREATE_ANSWER = "IMXCall.CALL_STATE_CREATE_ANSWER";
    String CALL_STATE_CONNECTING = "IMXCall.CALL_STATE_CONNECTING";
    String CALL_STATE_CONNECTED = "IMXCall.CALL_STATE_CONNECTED";
    String CALL_STATE_ENDED = "IMXCall.CALL_STATE_ENDED";

    String CALL_ERROR_USER_NOT_RESPONDING = "IMXCall.CALL_ERROR_USER_NOT_RESPONDING";
    String CALL_ERROR_ICE_FAILED = "IMXCall.CALL_ERROR_ICE_FAILED";
    String CALL_ERROR_CAMERA_INIT_FAILED = "IMXCall.CALL_ERROR_CAMERA_INIT_FAILED";

    String getCallId();

    boolean isVideo();

    boolean isIncoming();

    Room getRoom();

    MXSession getSession();

    String getCallState();

    void addListener(MXCallListener listener);

    void removeListener(MXCallListener listener);

    /** Makes the (plain) call view: onCallViewCreated(view), then onReady(). */
    void createCallView();

    /** Outgoing: sends m.call.invite; the call rings until the other side answers or hangs up. */
    void placeCall(VideoLayoutConfiguration aLocalVideoPosition);

    /** Incoming: shows the call as ringing until answer() or hangup(). */
    void launchIncomingCall(VideoLayoutConfiguration aLocalVideoPosition);

    void updateLocalVideoRendererPosition(VideoLayoutConfiguration aLocalVideoPosition);

    /** Incoming: sends m.call.answer and connects. */
    void answer();

    /** Sends m.call.hangup and ends the call. */
    void hangup(String reason);
}
