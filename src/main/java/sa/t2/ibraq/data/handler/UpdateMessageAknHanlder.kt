/*
 * Turns an acknowledgement event, whose content "body" holds a JSON string with messageId, status
 * and createdAt, into receipt rows and message status updates. handle parses the body and builds a
 * status model whose only member is the event sender. For each member other than the current user,
 * it launches an IO coroutine that stores a receipt and updates that member's status. For sync
 * events, the coroutine then also updates the message's own status. handle returns without waiting
 * for these coroutines.
 */
package sa.t2.ibraq.data.handler

import com.google.gson.JsonArray
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.matrix.androidsdk.rest.model.Event
import sa.t2.ibraq.data.interfaces.MessageAknServiceInterface
import sa.t2.ibraq.data.interfaces.MessageServiceInterface
import sa.t2.ibraq.data.interfaces.RoomServicesInterface
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.db.model.RoomMessageReceiptEntity
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.handleUnixTimeStamp
import sa.t2.ibraq.helper.systemSeconedTime
import sa.t2.ibraq.ibraqEngine.model.MessageStatuMatrixModel

class UpdateMessageAknHanlder(
    val event: Event,
    val aknRepo: MessageAknServiceInterface,
    val messageRepo: MessageServiceInterface,
    val roomRepo: RoomServicesInterface

) {

    private val TAG = "${this::class.java.simpleName}: "

    /**
     * Work launched here runs apart from the caller, so a suspended handle call finishes before
     * the database writes do.
     */
    val scope = CoroutineScope(Dispatchers.IO)

    /**
     *
     * isHistory: in case get from Sync not history
     */
    suspend fun handle(isHistory: Boolean = false) {
        with(event){
            val senderId = sender

            // Events with no body are dropped without logging.
            if (contentJson.asJsonObject.get("body") == null) {

                return
            }
            val aknContent = JSONObject(
                contentJson.asJsonObject.get("body").asString
            )

            // org.json getString throws when the key is absent, so this check only catches an
            // empty id.
            val messageId = aknContent.getString("messageId")
            if (messageId.isNullOrEmpty()) {
                AppLogger.log(TAG, "Msg ID null or empty")
                return
            }

            // A status code that fromInt does not map falls back to DELIVERED, and the members
            // array holds just the sender.
            val model = MessageStatuMatrixModel(
                roomId = roomId,
                members = JsonArray().apply {
                    add(senderId)
                },
                status = MessageStatus.fromInt(aknContent.getInt("status")) ?: MessageStatus.DELIVERED,
                messageId = messageId,
                createdAt = aknContent.getLong("createdAt")
            )

            // An acknowledgement sent by the current user matches nothing here and writes nothing.
            model.members.filter { m -> m.asString != PreferencesHelper.userID }.forEach { jsonElement ->

                val readAt = if (model.status == MessageStatus.READ) this@UpdateMessageAknHanlder.systemSeconedTime() else 0L
                // Delivery time is only known when the acknowledgement reports a delivered message
                val ackReceivedAt = if (model.status == MessageStatus.DELIVERED) model.createdAt.handleUnixTimeStamp() else 0L

                // A delivered acknowledgement sets only the delivery time, a read one only the
                // read time, and any other status leaves both at 0.
                val aknEntity = RoomMessageReceiptEntity(
                    model.roomId,
                    "",
                    model.messageId,
                    jsonElement.asString ?: "",
                    ackReceivedAt,
                    readAt
                )

                scope.launch {
                    aknRepo.insert(aknEntity)
                    aknRepo.updateMessageStatusByRoomId(
                        model.messageId,
                        model.roomId,
                        jsonElement.asString,
                        model.status,
                        model.createdAt.handleUnixTimeStamp()
                    )
                    // History events stop after the receipt writes, so the message's own status
                    // stays unchanged.
                    if (isHistory) {
                        return@launch
                    }

                    AppLogger.log(TAG, "Not History")

                    AppLogger.log(TAG, "Check if group")
                    val roomChatView = roomRepo.getRoomChatView(model.roomId)
                    // In group rooms, the status written is the aggregate read back from stored
                    // receipts; in other rooms, the acknowledged status is written directly.
                    if (roomChatView.type == RoomType.GROUP) {
                        AppLogger.log(TAG, " get final status for group chat")
                        model.status = aknRepo.getMessageStatus(
                            model.roomId,
                            model.messageId
                        )
                    }
                    AppLogger.log(TAG, "Update Message Status")
                    messageRepo.updateMessageStatusbyEvent(
                        model.messageId,
                        model.status.code
                    )


                }
            }
        }

    }
}
