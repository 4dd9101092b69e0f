/*
 * Sends one queued text message to a Matrix room as a WorkManager job. doWork reads a
 * MessageEntity stored as JSON under MESSAGE_OBJECT, records it as the room's last message, wraps
 * its body and type code in a Matrix Message and posts it with RoomsRestClient, passing the
 * TIME_STAMP input as the first argument. The callback-based send becomes a suspend call, so the
 * job's Result comes from whichever callback fires: success after the row is marked SENT with its
 * event id, or retry on any error.
 */
package sa.t2.ibraq.services.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.matrix.androidsdk.core.callback.ApiCallback
import org.matrix.androidsdk.core.model.MatrixError
import org.matrix.androidsdk.rest.client.RoomsRestClient
import org.matrix.androidsdk.rest.model.CreatedEvent
import org.matrix.androidsdk.rest.model.message.Message
import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.db.dao.RoomDao
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.helper.toJsonObject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class SendMessageTextWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    private val userRepo = UserRepo(NetworkService.makeIbraqService())
    val roomDAO: RoomDao = IbraqDatabase.getInstance().roomDAO()
    val messegRepo = MessageRepo()

    companion object {

        // Input data keys; whoever enqueues the job must put the message JSON and the timestamp
        // string under these names.
        val MESSAGE_OBJECT = "messageObject"
        val TIME_STAMP = "timeStamp"


    }

    override suspend fun doWork(): Result {
        val resultDef = CoroutineScope(Dispatchers.IO).async {
            val msg = Gson().fromJson(inputData.getString(MESSAGE_OBJECT), MessageEntity::class.java)
            // A message with a null id falls back to 0, and that same 0 is later the id marked
            // SENT.
            val oldId = msg.id ?: 0
            roomDAO.updateLastMessage(oldId, msg.createdDate, msg.roomId)
            val messagex = Message()
            messagex.body = msg.body
            messagex.msgtype = msg.type?.code
            // doWork stays suspended until one ApiCallback method resumes cont, so exactly one
            // callback must fire per send.
            suspendCoroutine<Result> { cont ->
            RoomsRestClient(AppController.getInstance().matrixManager?.homeServer).sendMessage(
                inputData.getString(
                    TIME_STAMP
                ), msg.roomId, messagex.toJsonObject(),
                object : ApiCallback<CreatedEvent> {
                    override fun onMatrixError(e: MatrixError?) {
                        // Matrix, unexpected and network errors all give retry, so WorkManager
                        // reruns the whole job, including the last-message update.
                        cont.resume(Result.retry())
                    }

                    override fun onUnexpectedError(e: java.lang.Exception?) {
                        cont.resume(Result.retry())
                    }

                    override fun onSuccess(info: CreatedEvent?) {
                        messegRepo.updateEventIdMessage(oldId, MessageStatus.SENT, info?.eventId ?: "")
                        cont.resume(Result.success())
                    }

                    override fun onNetworkError(e: java.lang.Exception?) {
                        cont.resume(Result.retry())
                    }
                })
            }
        }.await()
        return resultDef
    }
}
