/*
 * Decodes a room from JSON input data and renames it through the room repository, but only when
 * the locally stored chat info for that id has the group type. A missing local entry or any other
 * type still ends as success without a rename, while any exception, such as one from a null input
 * string, yields failure.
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
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.db.model.RoomEntity
import sa.t2.ibraq.helper.AppLogger

class UpdateGroupNameWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {
    private val roomRepo = RoomRepo(NetworkService.makeIbraqService())

    override suspend fun doWork(): Result {
        return try {
            CoroutineScope(Dispatchers.IO).async {
                val roomEntity = Gson().fromJson(
                    inputData.getString(
                        GROUP_OBJECT
                    ), RoomEntity::class.java
                )
               AppLogger.log(GROUP_OBJECT,"GroupName:"+roomEntity.name)
                val chatInfoView = IbraqDatabase.getInstance().roomDAO()
                    .getChatInfoViewwithoutLiveData(roomEntity.id)
                // The safe call makes a room absent from the local database compare unequal to
                // GROUP, so no rename is sent.
                if (chatInfoView?.type == RoomType.GROUP) {
                    roomRepo.updateRoomName(
                        roomEntity.id,
                        roomEntity.name
                    )
                }
            }.await()

            Result.success()
        } catch (e: Exception) {
            Result.failure()
        }
    }

    companion object {
        /**
         * Same key string as the avatar worker, so callers of both put room JSON under it.
         */
        var GROUP_OBJECT = "groupObject"
            private set
    }
}
