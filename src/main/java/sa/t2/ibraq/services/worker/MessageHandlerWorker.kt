/*
 * Handles one incoming message event as a WorkManager job. The caller supplies the event JSON, a
 * status code and a history flag as input data. The worker rebuilds a MessageEntity from the JSON,
 * applies the status and hands it to MessageRepo on the Default dispatcher. Any exception gives
 * Result.failure, and every other path reports success, including a JSON that parses to null.
 */
package sa.t2.ibraq.services.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.db.enum_.MessageStatus
import sa.t2.ibraq.db.model.MessageEntity
import sa.t2.ibraq.helper.AppLogger

class MessageHandlerWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    val messageRepo = MessageRepo()
    val roomRepo =
        RoomRepo(NetworkService.makeIbraqService())

    val TAG = "MessageHandlerWorker: "

    /**
     * Input data keys, which whoever enqueues this worker must use so the values are found.
     */
    companion object {
        val STATUS = "status"
        val IS_HISTORY = "isHistory"
        val EVENT = "event"

    }

    override suspend fun doWork(): Result = coroutineScope {
        try {
            // A missing status key reads as 0 before it is turned into a MessageStatus.
            val status = MessageStatus.fromInt(inputData.getInt(STATUS, 0))

            val event = inputData.getString(EVENT)
            val isHistory = inputData.getBoolean(IS_HISTORY, false)
            AppLogger.log(TAG, "message entity $event and status $status")
            AppLogger.log(TAG, "Status $")
            withContext(Dispatchers.Default) {

                // get message event data. If it is null, this worker has no value to do
                val messageEntity =
                    Gson().fromJson(event, MessageEntity::class.java)
                        ?: return@withContext AppLogger.log(
                            TAG,
                            "Message entity  is Null")
                AppLogger.log(TAG, "Check Message Type")


                // The status from the input data replaces any status that came inside the JSON, so
                // the repo sees the enqueued value.
                messageEntity.status = status
                messageRepo.handleMessageReceived(messageEntity,isHistory)

                AppLogger.log(TAG, "Finish handling message of type ${messageEntity.type}")
            }

        } catch (e: Exception) {
            AppLogger.log(TAG, "Fail to handle message")
            AppLogger.logException(e)
            return@coroutineScope Result.failure()
        }

        // Also reached when the event parsed to null, because that early return leaves the
        // withContext block normally.
        return@coroutineScope Result.success()

    }


}
