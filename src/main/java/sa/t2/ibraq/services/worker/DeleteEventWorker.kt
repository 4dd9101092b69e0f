/*
 * Redacts a list of event ids in one Matrix room in the background. create() packs the ids and
 * room id into work input and enqueues a one-time request. doWork() then looks up the room via
 * RoomRepo, stores it in the room field, and calls delete() for each id, which redacts through
 * that room. Any exception asks WorkManager to retry the whole job.
 */
package sa.t2.ibraq.services.worker

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import kotlinx.coroutines.coroutineScope

import org.matrix.androidsdk.data.Room

import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.helper.AppLogger

class DeleteEventWorker(appContext: Context,
                        params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    var room: Room? = null
    val roomRepo = RoomRepo(NetworkService.makeIbraqService())
    val TAG = "DeleteEventWorker: "
    override suspend fun doWork(): Result = coroutineScope {
        return@coroutineScope try {
            // When no room is returned, room stays null and each delete() call only logs.
            room = roomRepo.getRoomMatrix(inputData.getString(ROOM_ID) ?: "")

            inputData.getStringArray(ARRAY_OF_EVENT)?.forEach {
                delete(it)
            }

            Result.success()
        } catch (e: Exception) {
            //retry
            Result.retry()
        }
    }

    private fun delete(eventId: String) {
        AppLogger.log(TAG, "Delete Event $eventId")
        room?.redact(eventId, null)
    }

    companion object {
        private const val ARRAY_OF_EVENT = "arrayOfEvent"
        private const val ROOM_ID = "roomId"

        /**
         * Enqueues at once with no constraints, using the application context from AppController.
         */
        fun create(arrayOfEvent: Array<String>,roomID:String) {

            val myWorkRequest = OneTimeWorkRequest.Builder(DeleteEventWorker::class.java)

            val data = Data.Builder()
                data.putStringArray(ARRAY_OF_EVENT,arrayOfEvent)
                .putString(ROOM_ID, roomID)

            myWorkRequest.setInputData(data.build())
            WorkManager.getInstance(AppController.getInstance()).enqueue(myWorkRequest.build())

        }
    }
}
