/*
 * Runs when the call is answered on another device. If a call is still active, it logs the event,
 * shows a toast saying so and releases the call through CallsManager.
 */
package sa.t2.ibraq.ibraqEngine

import sa.t2.ibraq.R
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.ibraqEngine.CallsManager.TAG
import sa.t2.ibraq.ibraqEngine.CallsManager.mActiveCall
import sa.t2.ibraq.ibraqEngine.CallsManager.mContext
import sa.t2.ibraq.ibraqEngine.CallsManager.releaseCall
import sa.t2.ibraq.ibraqEngine.CallsManager.showToast

internal object AnsweredElsewhereRunnable : Runnable {
    override fun run() {
        // Returns early once no call is active, so nothing is shown or released a second time.
        if (mActiveCall == null) {
            AppLogger.log(TAG, "onCallAnsweredElsewhere: no more active cal")
            return
        }

        AppLogger.log(TAG, "onCallAnsweredElsewhere: call answered elsewhere")

        showToast(mContext!!.getString(R.string.call_error_answered_elsewhere))
        releaseCall()
    }
}
