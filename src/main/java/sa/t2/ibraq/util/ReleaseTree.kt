package sa.t2.ibraq.util

import android.util.Log
import timber.log.Timber

/**
 * The logcat tree of release builds: info and above only, so the messages AppLogger marks
 * sensitive (debug level) stay out of logcat.
 */
class ReleaseTree : Timber.Tree() {

    override fun isLoggable(tag: String?, priority: Int): Boolean {
        return priority >= Log.INFO
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        Log.println(priority, tag ?: "Ibraq", message)
    }
}
