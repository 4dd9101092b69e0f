/*
 * Sends a Matrix message to a room and suspends until the REST callback answers. Success returns
 * the created event id; any error callback instead throws FailSendMessage to the caller with the
 * error text and the local message id.
 */
package sa.t2.ibraq.services.worker

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.matrix.androidsdk.core.callback.ApiCallback
import org.matrix.androidsdk.core.model.MatrixError
import org.matrix.androidsdk.rest.client.RoomsRestClient
import org.matrix.androidsdk.rest.model.CreatedEvent
import org.matrix.androidsdk.rest.model.message.Message
import sa.t2.ibraq.AppController
import sa.t2.ibraq.helper.newTransactionId
import sa.t2.ibraq.helper.toJsonObject

suspend fun CoroutineScope.sendMessageByMatrix(
    roomId: String,
    messageModel:Message,
    id: Long?
):String= suspendCoroutine { cont ->
    launch {
        // The home server comes from the application singleton's matrix manager and is null when
        // that manager is null.
        val roomAPI = RoomsRestClient(AppController.getInstance().matrixManager?.homeServer)
        // The first argument is a new transaction id; each callback resumes the continuation
        // exactly once.
        roomAPI.sendMessage(
            newTransactionId(),
            roomId,
            messageModel.toJsonObject(),
            object : ApiCallback<CreatedEvent?> {
                override fun onSuccess(info: CreatedEvent?) {
                    // A missing event id resolves to an empty string rather than failing.
                    cont.resume(info?.eventId?:"")
                }

                override fun onUnexpectedError(e: Exception?) {
                    // A null id is reported as 0 and a null error message as an empty string; the
                    // other error callbacks do the same.
                    cont.resumeWithException(FailSendMessage(e?.message ?: "", id ?: 0))
                }

                override fun onNetworkError(e: Exception?) {
                    cont.resumeWithException(FailSendMessage(e?.message ?: "", id ?: 0))
                }

                override fun onMatrixError(e: MatrixError?) {
                    cont.resumeWithException(FailSendMessage(e?.message ?: "", id ?: 0))
                }

            })
    }
}
