/*
 * Decodes a room from JSON input data and sends its id and avatar URL to the room repository on
 * the IO dispatcher, succeeding once that call returns and failing on any exception.
 */
package sa.t2.ibraq.services.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.db.model.RoomEntity

class UpdateGroupAvatarWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {
    private val roomRepo = RoomRepo(NetworkService.makeIbraqService())

    override suspend fun doWork(): Result {
        return try {
            // Awaiting the deferred makes doWork wait for the update and rethrows any exception
            // from the block into the catch below.
            CoroutineScope(Dispatchers.IO).async {
                val roomEntity = Gson().fromJson(
                    inputData.getString(GROUP_OBJECT),
                    RoomEntity::class.java
                )
                roomRepo.updateRoomAvatar(
                    roomEntity.id,
                    roomEntity.avatarUrl
                )
            }.await()

            Result.success()
        } catch (e: Exception) {
            Result.failure()
        }
    }

    companion object {
        /**
         * Key under which callers put the room JSON; it can be read from outside but set only
         * here.
         */
        var GROUP_OBJECT = "groupObject"
            private set
    }
}
