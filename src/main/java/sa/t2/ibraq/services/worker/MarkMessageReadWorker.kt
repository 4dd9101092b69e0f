/*
 * Tells the server that the current user has read a message in a room. The user id and access
 * token come from PreferencesHelper, and the room and message ids come from the work input. It
 * builds a body shaped as {"model": {userId, roomId, messageId}} and sends it on the IO
 * dispatcher.
 */
package sa.t2.ibraq.services.worker

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.google.gson.JsonObject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.apiService.IbraqAPIService
import sa.t2.ibraq.helper.PreferencesHelper

class MarkMessageReadWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    /**
     * The API service is created once per worker instance.
     */
    val apiService: IbraqAPIService = NetworkService.makeIbraqService()


    companion object {
        val ROOM_ID = "roomId"
        val MESSAGE_ID = "messageId"
    }

    override suspend fun doWork(): Result {
        val role = JsonObject()
        role.addProperty("userId", PreferencesHelper.userID)
        // A missing input key gives null, which is added to the body as a JSON null.
        role.addProperty("roomId", inputData.getString(ROOM_ID))
        role.addProperty("messageId", inputData.getString(MESSAGE_ID))
        val model = JsonObject()
        model.add("model", role)
        try {
            withContext(Dispatchers.IO) {
                apiService.markMessageRead(PreferencesHelper.accessToken, model )
            }
        } catch (e: Exception) {
            // Any exception from the call asks WorkManager to retry later instead of failing
            // outright.
            return Result.retry()
        }
        return Result.success()
    }

}
