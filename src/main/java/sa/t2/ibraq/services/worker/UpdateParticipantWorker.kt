/*
 * Decodes a member from JSON input data and hands it to the members repository on the IO
 * dispatcher, returning success after that call and failure on any thrown exception.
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
import sa.t2.ibraq.data.model.Member
import sa.t2.ibraq.data.repo.MembersRepo
import sa.t2.ibraq.helper.AppLogger

class UpdateParticipantWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {
    private val membersRepo = MembersRepo(NetworkService.makeIbraqService())
    private val TAG = "UpdateParticipantWorker: "

    override suspend fun doWork(): Result {
        return try {
            // Awaiting makes doWork wait until the update ends, so repository errors reach the
            // catch rather than being lost.
            CoroutineScope(Dispatchers.IO).async {
                val member = Gson().fromJson(
                    inputData.getString(PARTICIPANT_OBJECT),
                    Member::class.java
                )
                AppLogger.log(TAG, "Update member ${member.avatarUrl} ")
                membersRepo.updateMemeber(member)
            }.await()

            Result.success()
        } catch (e: Exception) {
            // A null input string makes Gson return null, so reading avatarUrl for the log throws
            // and ends here, and WorkManager does not retry a failed result.
            Result.failure()
        }
    }

    companion object {
        var PARTICIPANT_OBJECT = "participantObject"
            private set
    }
}
