/*
 * Adapts a Matrix SDK send callback to a suspended coroutine. Success resumes the continuation
 * with the created event ID, and each of the three error callbacks resumes it with a
 * FailSendMessage exception.
 */
package sa.t2.ibraq.services

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import org.matrix.androidsdk.core.callback.ApiCallback
import org.matrix.androidsdk.core.model.MatrixError
import org.matrix.androidsdk.rest.model.CreatedEvent
import org.matrix.androidsdk.rest.model.message.Message

import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.services.worker.FailSendMessage

internal class SendMessageCallback(private val cont: Continuation<String>, val id: Long?, val messageModel: Message, private val roomId: String) : ApiCallback<CreatedEvent> {

    override fun onSuccess(data: CreatedEvent?) {
        AppLogger.log(SendMessageHandler.TAG, "onSuccess Send ${data?.eventId}")
        // A null event, or one without an ID, still counts as success and resumes with an empty
        // string.
        val eventData = data?.eventId ?: ""
        cont.resume(eventData)
    }

    override fun onUnexpectedError(e: Exception?) {
        AppLogger.log(SendMessageHandler.TAG, "onUnexpectedError ${e?.message}")
        // A null exception message becomes an empty string and a null id becomes 0. The same
        // mapping is repeated for Matrix and network errors.
        cont.resumeWithException(FailSendMessage(e?.message ?: "", id ?: 0))
    }

    override fun onMatrixError(e: MatrixError?) {
        AppLogger.log(SendMessageHandler.TAG, "onMatrixError ${e?.message}")
        cont.resumeWithException(FailSendMessage(e?.message ?: "", id ?: 0))
    }

    override fun onNetworkError(e: Exception?) {
        AppLogger.log(SendMessageHandler.TAG, "onNetworkError ${e?.message}")
        cont.resumeWithException(FailSendMessage(e?.message ?: "", id ?: 0))
    }


}
