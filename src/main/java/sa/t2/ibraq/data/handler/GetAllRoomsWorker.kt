/*
 * Background job that, once the device is online, takes the rooms in the Matrix session store
 * whose display name starts with the signed account id and hands each to a NewRoomHandler.
 * runWorker enqueues it as unique work, and doWork handles the rooms in a child coroutine.
 */
package sa.t2.ibraq.data.handler

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import sa.t2.ibraq.AppController
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.ServiceLocator
import sa.t2.ibraq.data.repo.v2.RoomRepo_v2
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.ibraqEngine.handler.v2.NewRoomHandler

class GetAllRoomsWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {
    /**
     * Prefix for each log line: the class simple name followed by a colon and space.
     */
    val TAG = this::class.java.simpleName + ": "

    companion object {
        /**
         * Needs AppController.instance to be set, since it supplies the WorkManager context.
         */
        fun runWorker() {
            val request = OneTimeWorkRequest.Builder(GetAllRoomsWorker::class.java)
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            request.setConstraints(constraints)
            // With KEEP, a request under this name that is still pending or running stays, and the
            // new one is dropped.
            WorkManager.getInstance(AppController.instance!!).enqueueUniqueWork(
                "roomHistoryWorker",
                ExistingWorkPolicy.KEEP,
                request.build()
            )
        }
    }

    /**
     * coroutineScope does not return until the launched child finishes, so the result comes after
     * every room is handed off.
     */
    override suspend fun doWork(): Result = coroutineScope {
        try {
            // Room handling runs in the background; the worker reports success once it is started
            launch(Dispatchers.Default) {
                val matrixManager = AppController.instance!!.matrixManager
                // If the manager, session or store is null, the list is null, so the log prints
                // null and no room is handled.
                val filteredRooms =
                    matrixManager?.session?.dataHandler?.store?.rooms?.filter { it.getRoomDisplayName(AppController.instance!!).startsWith(PreferencesHelper.getAccountIdSigned().toString()) }

                AppLogger.log(TAG, "Filtered Room List Size ${filteredRooms?.size}")
                filteredRooms?.forEachIndexed { index, it ->
                    AppLogger.log(TAG, "Handle Room=${it.roomId}, Index=$index")

                    val roomDao = IbraqDatabase.instance.roomDAO()
                    // A new repository and network service are built for each room.
                    val roomRepo = RoomRepo_v2(
                        IbraqDatabase.instance.roomDAO(),
                        NetworkService.makeIbraqService()
                    )
                    val messageRepo = ServiceLocator.messageRepo_v2
                    NewRoomHandler(
                        it,
                        roomDao,
                        roomRepo,
                        messageRepo,
                        true
                    ).start()
                }
            }
            Result.success()
        } catch (e: Exception) {
            AppLogger.log(TAG, "Exception ${e.message} ")
            Result.failure()
        }
    }
}
