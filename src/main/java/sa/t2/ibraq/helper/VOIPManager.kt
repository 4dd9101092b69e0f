/*
 * Starts a Matrix voice or video call in a room and reports the outcome through a callback. It
 * first logs a trying_call analytics event tagged with the call type and where the call was
 * started, then asks the session's calls manager to create the call. Success yields CallSuccess
 * with the new call id, and each error path yields CallFail.
 */
package sa.t2.ibraq.helper

import android.os.Bundle
import org.matrix.androidsdk.call.IMXCall
import org.matrix.androidsdk.core.callback.ApiCallback
import org.matrix.androidsdk.core.model.MatrixError
import sa.t2.ibraq.AppController
import sa.t2.ibraq.dsl.sendEventFB

object VOIPManager {
    const val TAG = "VOIPManager: "
    fun startIpCall(
        roomId: String,
        isVideo: Boolean = false,
        callLocation: FirebaseAnalytic.CALL_LOCATION,
        result: ((result: CallResult) -> Unit)
    ) {
        sendEventFB {
            log(
                "trying_call",
                Bundle().apply {
                    putString(
                        "call_type",
                        if (isVideo) FirebaseAnalytic.CALL_TYPE.CALL_VIDEO.name else FirebaseAnalytic.CALL_TYPE.CALL_AUDIO.name
                    )
                    putString(
                        "call_location",
                        callLocation.name
                    )
                }
            )
        }
        // If matrixManager, session or mCallsManager is null, the safe-call chain skips call
        // creation and result is never invoked.
        AppController.getInstance().matrixManager?.session?.mCallsManager?.createCallInRoom(
            roomId,
            isVideo,
            object : ApiCallback<IMXCall?> {
                override fun onSuccess(info: IMXCall?) {
                    AppLogger.log(TAG, "Success create call id ${info?.callId}")
                    // A null call object still gives CallSuccess, with an empty id.
                    result.invoke(CallSuccess(info?.callId ?: ""))
                }

                override fun onNetworkError(e: Exception?) {
                    AppLogger.log(TAG, " onNetworkError Msg=" + e?.message + " ")
                    // Error details go only to the log; the caller just gets CallFail with an
                    // empty string.
                    result.invoke(CallFail(""))
                }

                override fun onMatrixError(e: MatrixError?) {
                    AppLogger.log(TAG, " onMatrixError Msg=" + e?.message + " ")
                    result.invoke(CallFail(""))
                }

                override fun onUnexpectedError(e: Exception?) {
                    AppLogger.log(TAG, " onUnexpectedError Msg=" + e?.message + " ")
                    result.invoke(CallFail(""))
                }
            }
        )
    }
}
