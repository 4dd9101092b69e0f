/*
 * Runs as a WorkManager job that reads a Gson-encoded RoomEntity from its input data and joins
 * that room only if the local room DAO has no view for its id. When the join callback reports
 * true, the room is fetched through the repository in a separate IO coroutine. doWork awaits only
 * the outer async block, so success can be returned before that fetch finishes. Any exception
 * thrown inside the block, such as one caused by missing input, surfaces at await and turns into
 * Result.failure.
 */
package sa.t2.ibraq.services.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.model.RoomEntity
import sa.t2.ibraq.db.model.UserEntity
import sa.t2.ibraq.helper.AppLogger

class NeweRoomsWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {




    private var userEntity: UserEntity? = null
    private val userDAO = IbraqDatabase.getInstance().userDAO()
    var roomRepo = RoomRepo(NetworkService.makeIbraqService())
    private var userRepo = UserRepo(NetworkService.makeIbraqService())
    var roomDB = IbraqDatabase.getInstance().roomDAO()
    override suspend fun doWork(): Result {

        return try {

            val res = CoroutineScope(Dispatchers.IO).async {
                val entityObject =
                    Gson().fromJson(
                        inputData.getString(ROOM_OBJECT),
                        RoomEntity::class.java
                    )
                // A null result means the room is not stored locally, which is the only case that
                // triggers a join.
                val roomViewEntity =   roomDB.getChatInfoViewwithoutLiveData(entityObject.id)
                // Join only rooms that are not known locally yet
                if (roomViewEntity == null) {
                    AppLogger.log("Join Room","Invitation received " + entityObject.id)
                    // The callback receives the join outcome as a Boolean, and a false value skips
                    // the fetch.
                    roomRepo.joinRoom(entityObject.id, callBack = {

                        if (it) {
                            // This launch is not tied to the worker, so its errors and completion
                            // are not reflected in the returned Result.
                            CoroutineScope(Dispatchers.IO).launch {
                                roomRepo.getRoomAPI(entityObject.id)
                            }
                        }
                    })
                }

            }
            // await rethrows any exception from the async block, and the catch below turns it into
            // failure.
            res.await()




            Result.success()
        } catch (throwable: Exception) {
            Result.failure()
        }
    }



    companion object {

        /**
         * Input-data key under which callers put the room JSON string.
         */
        val ROOM_OBJECT = "messageObject"
    }
}
