/*
 * Runs as a WorkManager coroutine job that reads a status string from its input data and passes
 * the matching UserStatus to MatrixRepo.advertisePresence on the IO dispatcher. Any exception is
 * logged and turned into Result.failure, so WorkManager does not retry the job.
 */
package sa.t2.ibraq.services.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import sa.t2.ibraq.data.repo.MatrixRepo
import sa.t2.ibraq.db.enum_.UserStatus
import sa.t2.ibraq.helper.AppLogger

class UpdatePresenceWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    companion object {
        val STATUS = "status"
    }

    private val matrixRepo = MatrixRepo()
    val TAG = "UpdatePresenceWorker: "
    override suspend fun doWork(): Result {
        return try {
            coroutineScope {
                withContext(Dispatchers.IO) {
                    val sStatus = inputData.getString( STATUS)
                    // A missing status becomes an empty string, and if fromString gives back null
                    // the worker advertises UserStatus.NONE instead.
                    val status =UserStatus.fromString( sStatus?:"")
                    matrixRepo.advertisePresence(status?:UserStatus.NONE)
                }
                Result.success()
            }
        } catch (e: Exception) {
            AppLogger.log(TAG, " fail update message status ${e.message} ")

            Result.failure()
        }
    }
}
