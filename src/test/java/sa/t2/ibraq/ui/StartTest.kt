/*
 * Tests which screen the app opens on start and how presence follows the app being in front.
 * Robolectric records the activities each screen starts instead of showing them, so each step
 * either builds the next activity from the recorded intent or only checks its class. The splash
 * delay is passed by advancing the main looper's clock. The presence test reads the test server's
 * state for the user while the home screen is resumed, then after it is stopped.
 */
package sa.t2.ibraq.ui

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.StandIn
import sa.t2.ibraq.data.model.AuthUserCredentials
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.startWithStoredLogin
import sa.t2.ibraq.ui.homeApp.HomeApp
import java.time.Duration

@RunWith(AppTestRunner::class)
class StartTest {

    @Test
    fun firstStartShowsSplashThenLanding() {
        val launch = Robolectric.buildActivity(LaunchScreen::class.java).setup().get()
        val splashIntent = shadowOf(launch).nextStartedActivity
        assertEquals(SplashScreen::class.java.name, splashIntent.component!!.className)

        val splash = Robolectric.buildActivity(SplashScreen::class.java, splashIntent).setup().get()
        // Two seconds of looper time let the splash's delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(LandingActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun splashLeftBeforeItsSecondOpensLandingOnlyOnceBackInFront() {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup()
        // The splash is stopped before its delay ends. The full two seconds then pass while it is
        // in the background, and no start may be recorded.
        splash.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(shadowOf(splash.get()).nextStartedActivity)

        // Back in front, the splash opens Landing after another two seconds.
        splash.start().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(LandingActivity::class.java.name, shadowOf(splash.get()).nextStartedActivity.component!!.className)
    }

    @Test
    fun laterStartWithStoredLoginGoesHome() {
        PreferencesHelper.isFirstTime // reading it ends the first start
        val login = StandIn.server.signIn("966500000001")
        // The credentials come from a sign-in against the test server, so the stored token is one
        // that server issued.
        PreferencesHelper.saveCredentials(
            AuthUserCredentials(login.userId(), login.homeServer(), login.accessToken(), login.deviceId(), true, "966500000001", "")
        )
        val launch = Robolectric.buildActivity(LaunchScreen::class.java).setup().get()
        assertEquals(HomeApp::class.java.name, shadowOf(launch).nextStartedActivity.component!!.className)
    }

    @Test
    fun theUserIsOnlineWhileTheAppIsInFrontAndOfflineOnceItIsLeft() {
        val me = startWithStoredLogin("966500000002")
        val home = Robolectric.buildActivity(HomeApp::class.java).setup()
        // Resuming the home screen alone must bring the user's presence to online.
        assertTrue(StandIn.waitFor(30) { StandIn.server.presenceOf(me) == "online" })

        home.pause().stop()
        // The process counts as paused once no activity has resumed for a moment (700 ms)
        assertTrue(StandIn.waitFor(30) {
            // Each poll advances 100 ms, so the 700 ms delay runs out after about seven polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            StandIn.server.presenceOf(me) == "offline"
        })
    }
}
