/*
 * Copies stored call messages into the call history table as a WorkManager job. Messages of the
 * call type are loaded off the main thread. Each message body is parsed as JSON into a call model,
 * turned into a history entity for the same room and marked as not sent. Each entity is then
 * inserted in its own IO coroutine. Because all inserts are children of one coroutineScope,
 * success is returned only after every insert has finished.
 */
package sa.t2.ibraq.db.migration

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sa.t2.ibraq.data.model.CallMessage
import sa.t2.ibraq.data.repo.CallHistoryRepo
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.helper.AppLogger

class MigrationJob_20_21(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {
    private val messageRepo: MessageRepo = MessageRepo()
    private val callHistoryRepo: CallHistoryRepo = CallHistoryRepo()
    val TAG : String = "MigrationJob_20_21: "

    override suspend fun doWork(): ListenableWorker.Result {
        try {
            return coroutineScope {
                AppLogger.log(TAG, "Start()")
                //1.1 Get list of messages with type call_message
                val list = withContext(Dispatchers.Default) {
                    AppLogger.log(TAG, "Get List of call messages")
                    messageRepo.getMessagesByType(MessageType.CALL_MESSAGE)
                }
                AppLogger.log(TAG, "List of call messages size:${list.size}")
                // A message whose body fails to parse or convert is logged and skipped, and the
                // remaining messages still migrate.
                list.forEach {
                    //1.2 Convert a call_message to CallMessage model
                    try {
                        AppLogger.log(TAG, "Try to insert&convert old call message")
                        val sampleCallModel = Gson().fromJson(it.body, CallMessage::class.java)
                        val entity = sampleCallModel.toEntity(roomId = it.roomId).apply { isSend = false }
                        //1.3 Insert call history into the call history table
                        launch(Dispatchers.IO) {
                            callHistoryRepo.addNewHistory(callHistoryEntity = entity)
                            AppLogger.log(TAG, "success insert old call message to new table Call History")
                        }
                    } catch (e: Exception) {
                        AppLogger.log(TAG, "fail insert/convert call message for reason:${e.message}")
                    }

                }
                ListenableWorker.Result.success()
            }
        } catch (e: Exception) {
            AppLogger.log(TAG, "fail for reason:${e.message}")
            AppLogger.logException(e)
            return ListenableWorker.Result.failure()
        }
    }
}
