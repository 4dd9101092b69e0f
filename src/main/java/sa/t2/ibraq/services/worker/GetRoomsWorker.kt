/*
 * Downloads the user's chat rooms in one request and stores each one through RoomRepo, flagging
 * the rooms the current user created. doWork builds the JSON request from PreferencesHelper values
 * and calls getChatList with the stored access token. Only a thrown exception makes it return
 * retry; a refused response or an empty body still counts as success.
 */
package sa.t2.ibraq.services.worker

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import com.google.gson.JsonObject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper

class GetRoomsWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    private val roomDAO = IbraqDatabase.getInstance().roomDAO()
    private val userDAO = IbraqDatabase.getInstance().userDAO()

    private val userRepo = UserRepo(NetworkService.makeIbraqService())
    private val roomRepo = RoomRepo(NetworkService.makeIbraqService())
    private val TAG = "GetRoomsWorker: "
    override suspend fun doWork(): ListenableWorker.Result {
        var failed = false
        // The async block is awaited at once, so doWork suspends until it finishes, and the failed
        // flag it sets is read only after that.
        CoroutineScope(Dispatchers.IO).async {
            try {
                val postParam = JsonObject()
                postParam.addProperty("userId", PreferencesHelper.userID)
                // Page 0 with size 1000 asks for everything in one call; any rooms past the first
                // 1000 are not fetched.
                postParam.addProperty("pageNumber", 0)
                postParam.addProperty("pageSize", 1000)
                postParam.addProperty("accountId", PreferencesHelper.getAccountIdSigned())

                val response = NetworkService.makeIbraqService().getChatList(
                    PreferencesHelper.accessToken,
                    postParam
                )
                // A non-2xx status or an isSuccess that is not true skips storage without setting
                // failed, so the worker reports success.
                if (response.isSuccessful && response.body()?.isSuccess == true) {
                    // A null list leaves the async block early, which also ends in success.
                    val roomList = response.body()?.list ?: return@async
                    AppLogger.log(TAG, "Room List Size->" + roomList.size)
                    var isCreated = false
                    for (room in roomList) {
                        if (room != null) {
                            // The flag is recomputed for every room, so one room's value never
                            // carries over to the next; a room without a creator compares null
                            // against the stored user id.
                            isCreated = room.creator?.id == PreferencesHelper.userID
                            roomRepo.insertRoom(room, isCreated)
                        }
                    }
                }
            } catch (e: Exception) {
                // Errors make the worker ask to be retried
                failed = true
            }
        }.await()
        return if (failed) ListenableWorker.Result.retry() else ListenableWorker.Result.success()
    }
}
