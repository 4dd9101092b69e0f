/*
 * Adapts the Matrix SDK's callback-style event fetch to a suspending caller: success resumes the
 * continuation with the event, and all three error paths log the message and resume with null.
 */
package sa.t2.ibraq.services.notificaiton

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

import org.matrix.androidsdk.core.callback.ApiCallback
import org.matrix.androidsdk.core.model.MatrixError
import org.matrix.androidsdk.rest.model.Event

import sa.t2.ibraq.helper.AppLogger

/**
 * Each request must trigger exactly one of these methods, since resuming the same continuation
 * twice throws IllegalStateException.
 */
class EventApiCallback(private val cont: Continuation<Event?>, private val service: AppFirebaseMessagingService, private val eventId: String) : ApiCallback<Event> {
    override fun onSuccess(info: Event?) {
        AppLogger.log(service.TAG, "Success Get Event")
        AppLogger.log(service.TAG, "$info")
        cont.resume(info)
    }

    override fun onUnexpectedError(e: java.lang.Exception?) {
        AppLogger.log(service.TAG, "onUnexpectedError: ${e?.message}")
        cont.resume(null)
    }

    override fun onMatrixError(e: MatrixError?) {
        AppLogger.log(service.TAG, "onMatrixError: ${e?.message}")
        cont.resume(null)
    }

    override fun onNetworkError(e: java.lang.Exception?) {
        AppLogger.log(service.TAG, "onNetworkError: ${e?.message}")
        cont.resume(null)
    }
}
