/*
 * Parses a Member from the participantObject JSON in the input data and stores it through
 * MembersRepo.inserMember on the IO dispatcher. The worker waits for the insertion to finish
 * before it reports success. Any exception thrown during parsing or insertion gives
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
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.model.Member
import sa.t2.ibraq.data.repo.MembersRepo

class NewParticipantWorker(
    appContext: Context, params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    companion object {
        val PARTICIPANT_OBJECT = "participantObject"
    }

    private val membersRepo = MembersRepo(NetworkService.makeIbraqService())

    override suspend fun doWork(): Result {

        return try {
            // Exceptions inside the async block are rethrown by await, which sits inside the try,
            // so they become a failure result.
            CoroutineScope(
                Dispatchers.IO
            ).async {
                val member = Gson().fromJson(inputData.getString(PARTICIPANT_OBJECT), Member::class.java)
                membersRepo.inserMember(member)
            }.await()
            Result.success()
        } catch (e: Exception) {
            Result.failure()
        }

    }

}
