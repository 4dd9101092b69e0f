/*
 * Runs as a background WorkManager job that deletes every locally stored message of one room and
 * can also delete their downloaded media files. It then either deletes the room through the room
 * repository (groups) or resets the room's last-message fields (otherwise). The input keys are
 * "roomIdIntent", "DeleteMedia" and "isGroup".
 */
package sa.t2.ibraq.services.worker

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.blankj.utilcode.util.FileUtils

import java.io.File

import kotlinx.coroutines.coroutineScope

import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.db.dao.RoomDao
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.helper.AppLogger

class DeleteChatWorker(appContext: Context,
                       params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    val TAG = "DeleteGroupWorker: "

    val roomDAO: RoomDao = IbraqDatabase.getInstance().roomDAO()

    override suspend fun doWork(): Result = coroutineScope  {

        try {
            val messageRepo = MessageRepo()

            val messages = messageRepo.getAllMessages(inputData.getString("roomIdIntent") ?: "")

            // Each message is removed by its id converted to Long; its local file is deleted only
            // when a path exists and DeleteMedia is true.
            messages.forEach {
                messageRepo.removeMessage(it.id?.toLong())
                if(!(it.msgLocalUrl.isNullOrEmpty()) && inputData.getBoolean("DeleteMedia", false)) {
                    FileUtils.delete(File(it.msgLocalUrl))
                }
            }

            if (inputData.getBoolean("isGroup", false)) {

                val roomRepo = RoomRepo(NetworkService.makeIbraqService())

                roomRepo.deleteRoom(inputData.getString("roomIdIntent")?:"")
            }else{

                // Non-group rooms are kept, but both last-message values are set to 0.
                roomDAO.updateLastMessage( 0L,0L,
                    inputData.getString("roomIdIntent")?:"")
            }

            return@coroutineScope Result.success()

        } catch (e: Exception) {
            AppLogger.log(TAG," fail to delete group ${e.message} ")

            // Failure rather than retry, so WorkManager does not rerun the job after any
            // exception.
            return@coroutineScope Result.failure()

        }
    }
}
