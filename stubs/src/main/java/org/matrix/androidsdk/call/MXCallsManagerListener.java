// Stands in for the chat client SDK: what the calls manager tells its listeners (no-op here, to override in part).
package org.matrix.androidsdk.call;

public class MXCallsManagerListener {
    public MXCallsManagerListener() {
    }

    /** Another user's m.call.invite arrived; the call is in state CREATED. */
    public void onIncomingCall(IMXCall call) {
    }

    /** createCallInRoom made a call. */
    public void onOutgoingCall(IMXCall call) {
    }

    /** A call ended (hung up here or by the other side). */
    public void onCallHangUp(IMXCall call) {
    }

    public void onVoipConferenceStarted(String roomId) {
    }

    public void onVoipConferenceFinished(String roomId) {
    }
}
