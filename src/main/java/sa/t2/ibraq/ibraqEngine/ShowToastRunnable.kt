/*
 * Shows the given text as a long toast using the CallsManager context, and logs each run.
 */
package sa.t2.ibraq.ibraqEngine

import android.widget.Toast
import sa.t2.ibraq.helper.AppLogger

internal class ShowToastRunnable(val toast: String) : Runnable {
    override fun run() {
        AppLogger.log(CallsManager.TAG, "showToast()")
        Toast.makeText(CallsManager.mContext, toast, Toast.LENGTH_LONG).show()
    }
}
