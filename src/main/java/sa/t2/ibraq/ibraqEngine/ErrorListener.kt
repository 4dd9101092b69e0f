/*
 * Handles failures reported by Matrix API calls. Network errors are only logged, and unexpected
 * errors are ignored. A Matrix error with the unknown-token code logs the user out: it wipes
 * preferences and every local database table, then opens the login screen.
 */
package sa.t2.ibraq.ibraqEngine

import android.content.Intent
import org.matrix.androidsdk.core.Log
import org.matrix.androidsdk.core.callback.ApiFailureCallback
import org.matrix.androidsdk.core.model.MatrixError
import sa.t2.ibraq.AppController
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.ui.login.LoginActivity

class ErrorListener : ApiFailureCallback {
    private val LOG_TAG = ErrorListener::class.java.simpleName

    override fun onNetworkError(e: Exception) {
        Log.e(LOG_TAG, "Network error: " + e.message, e)
    }

    override fun onMatrixError(e: MatrixError) {
        Log.e(LOG_TAG, "Matrix error: " + e.errcode + " - " + e.error)
        if ("M_UNKNOWN_TOKEN" == e.errcode) {
            PreferencesHelper.clear()
            IbraqDatabase.getInstance().clearAllTables()
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context rather than from an activity.
            AppController.getInstance().startActivity(
                Intent(
                    AppController.getInstance(),
                    LoginActivity::class.java
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    override fun onUnexpectedError(e: Exception) {}
}
