package sa.t2.ibraq

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import sa.t2.ibraq.helper.PreferencesHelper
import stubs.server.StandInServer

/** The server stand-in shared by the tests, and the app's URL preferences pointed at it. */
object StandIn {
    val server: StandInServer by lazy { StandInServer.start() }

    /** What a user's settings hold for this machine: the backend, chat and media URLs. */
    fun pointApp() {
        PreferencesHelper.saveAPIServerURL(server.baseUrl() + "/")
        PreferencesHelper.saveMatrixHomeServerURL(server.baseUrl())
        PreferencesHelper.saveMatrixMediaServerURL(server.baseUrl())
    }

    /** Runs the main looper until [done] holds, for at most [seconds]. */
    fun waitFor(seconds: Long = 15, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }
}

