package sa.t2.ibraq

import android.app.Activity
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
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

    /** The activity [from] asked to start, once it has, created and resumed. */
    fun <T : Activity> opened(from: Activity, cls: Class<T>, seconds: Long = 30): T {
        assertTrue("${from.javaClass.simpleName} opened nothing", waitFor(seconds) { shadowOf(from).peekNextStartedActivity() != null })
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }
}
