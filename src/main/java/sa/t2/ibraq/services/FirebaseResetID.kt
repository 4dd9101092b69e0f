package sa.t2.ibraq.services

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.google.android.gms.tasks.Tasks
import com.google.firebase.iid.FirebaseInstanceId
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper

/**
 * Run on a forced account switch: drops the device's Firebase instance id, so pushes meant for the
 * previous account stop, and keeps the new push token. Both calls block, so they run here off the
 * main thread.
 */
class FirebaseResetID : JobIntentService() {

    companion object {
        val TAG = "FirebaseResetID: "
        private const val JOB_ID = 1010

        fun enqueueWork(context: Context, intent: Intent) {
            JobIntentService.enqueueWork(context, FirebaseResetID::class.java, JOB_ID, intent)
        }
    }

    override fun onHandleWork(intent: Intent) {
        try {
            AppLogger.log(TAG, "Delete instance id")
            PreferencesHelper.saveFCMToken("")
            FirebaseInstanceId.getInstance().deleteInstanceId()
            val token = Tasks.await(FirebaseInstanceId.getInstance().instanceId).token
            AppLogger.log(TAG, "New Token $token")
            PreferencesHelper.saveFCMToken(token)
        } catch (e: Exception) {
            AppLogger.log(TAG, "Fail to reset id ${e.message}")
            AppLogger.logException(e)
        }
    }
}
