/*
 * Sends a status acknowledgement for a received event back into its room as a message. fireAkn
 * runs on a background IO scope and skips server-notice rooms. It builds a JSON body with the
 * sender's phone number, the event id, the status code and the time, wraps it in a delivery-type
 * Message, and hands it to sendMessageStatus. sendMessageStatus turns the SDK's callback-based
 * send into a suspend call that returns the new event id or throws FailSendMessage.
 */
package sa.t2.ibraq.data.handler

import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import org.matrix.androidsdk.core.callback.ApiCallback
import org.matrix.androidsdk.core.model.MatrixError
import org.matrix.androidsdk.rest.client.RoomsRestClient
import org.matrix.androidsdk.rest.model.CreatedEvent
import org.matrix.androidsdk.rest.model.message.Message
import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.interfaces.MatrixRoomServicesInterface
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.helper.AppLogger.log
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.newTransactionId
import sa.t2.ibraq.helper.systemSeconedTime
import sa.t2.ibraq.helper.toJsonObject
import sa.t2.ibraq.services.worker.FailSendMessage

class SendAknMessage(val  matrixRoomServicesInterface: MatrixRoomServicesInterface) {

    private val TAG = javaClass.simpleName + ": "

    /**
     * Each fireAkn call launches its own coroutine on this shared scope, so the call returns at
     * once and several acknowledgements can be in flight together.
     */
    val scope: CoroutineScope =
        CoroutineScope(Dispatchers.IO)

    fun fireAkn(eventId: String, roomId: String, status: MessageStatus) {

        scope.launch {

            val isServiceNotice = matrixRoomServicesInterface.isServerNoticeRoom(roomId)

            log(TAG, "IsServiceNotice ${isServiceNotice}")
            // Server-notice rooms get no acknowledgement, so nothing is sent for them.
            if (isServiceNotice)
            {
                log(TAG, "No need to send status for message notice")
                return@launch
            }
            log(TAG, "fireAkn()")
            log(TAG, "Sending Akn for eventId:${eventId} ")
            val json = JsonObject()
            json.addProperty("senderId", PreferencesHelper.phoneNumber)
            json.addProperty("messageId", eventId)
            json.addProperty("status", status.code)
            json.addProperty("createdAt", systemSeconedTime())

            val messageModel = Message()

            messageModel.body = json.toString()
            messageModel.msgtype = MessageType.MESSAGE_DELIVERY.code
            // Any error callback surfaces here as FailSendMessage; it is only logged, so a failed
            // acknowledgement is dropped without a retry.
            try {
                sendMessageStatus(
                    messageModel, roomId, null
                )
            } catch (ex: Exception) {
                log(TAG, "Exception while send message status")
            }
        }
    }


    /**
     * The id is used only for logging and is carried in FailSendMessage, becoming 0 when null;
     * fireAkn passes null. Each callback branch resumes the continuation exactly once, which the
     * suspend call needs in order to finish.
     */
    suspend fun  sendMessageStatus(messageModel: Message, roomId: String, id: Long?):String = suspendCoroutine { cont ->
        log(TAG, "sendMessageStatus() for id $id")

        val session = AppController.getInstance().matrixManager

        // A new RoomsRestClient is built on every call from the current session's home server.
        val roomsRestClient = RoomsRestClient(session?.homeServer)

        // The transaction id is the current time plus a random suffix.
        roomsRestClient.sendMessage(
            newTransactionId(), roomId,
            messageModel.toJsonObject(),
            object : ApiCallback<CreatedEvent> {
                override fun onSuccess(info: CreatedEvent?) {
                    log(TAG,"onSuccess ${info?.eventId}")
                    // A missing created event or event id resumes with an empty string rather than
                    // failing.
                    cont.resume(info?.eventId ?: "")
                }

                override fun onUnexpectedError(e: Exception?) {
                    log(TAG, "onUnexpectedError()")
                    cont.resumeWithException(
                        FailSendMessage(e?.message ?: "", id ?: 0)
                    )
                }

                override fun onMatrixError(e: MatrixError?) {
                    log(TAG, "onMatrixError()")
                    cont.resumeWithException(
                        FailSendMessage(e?.message ?: "", id ?: 0)
                    )
                }

                override fun onNetworkError(e: java.lang.Exception?) {
                    log(TAG, "onNetworkError()")
                    cont.resumeWithException(
                        FailSendMessage(e?.message ?: "", id ?: 0)
                    )
                }
            }
        )
    }

}
