/*
 * Tests the SMS code screen against the test server. codeScreenFor repeats the login screen's
 * validate request so the server issues a code, then builds SMSVerificationActivity with its
 * extras. verifiedScreen feeds the server's code into onOTPReceived and waits for the next
 * activity to be started. The tests check the stored login after the right code, that a wrong code
 * leaves no login, and the message a resend gives with no connection.
 */
package sa.t2.ibraq.ui

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import sa.t2.ibraq.R
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.StandIn
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.GeneralRepo
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.ui.createProfile.CreateProfileActivity
import sa.t2.ibraq.ui.smsVerificaiton.SMSVerificationActivity
import java.time.Duration

@RunWith(AppTestRunner::class)
class SmsVerificationTest {

    /** Asks the backend for a code the way the login screen does, then opens the code screen. */
    private fun codeScreenFor(national: String): SMSVerificationActivity {
        StandIn.pointApp()
        // The number is sent in national form with its 0 dropped: 0501110001 goes out as country
        // 966 and 501110001.
        runBlocking { GeneralRepo(NetworkService.makeIbraqService()).validate("966", national.removePrefix("0")) }
        // The resend wait passed here is 60; the resend test below idles the looper 61 seconds
        // before its tap.
        val intent = Intent(ApplicationProvider.getApplicationContext(), SMSVerificationActivity::class.java)
            .putExtra(SMSVerificationActivity.PHONE_NUMBER, national)
            .putExtra(SMSVerificationActivity.COUNTRY_CODE, "966")
            .putExtra(SMSVerificationActivity.TIME_RESEND, 60)
        return Robolectric.buildActivity(SMSVerificationActivity::class.java, intent).setup().get()
    }

    /** The code screen after the right code came in and the next screen was asked for. */
    fun verifiedScreen(national: String): SMSVerificationActivity {
        val screen = codeScreenFor(national)
        // smsCodeFor takes the full number, 966 followed by the national digits without the 0.
        screen.onOTPReceived(StandIn.server.smsCodeFor("966" + national.removePrefix("0")))
        // peekNextStartedActivity leaves the recorded intent queued, so the test can still take it
        // afterwards.
        assertTrue(StandIn.waitFor { shadowOf(screen).peekNextStartedActivity() != null })
        return screen
    }

    @Test
    fun rightCodeLogsInAndOpensProfile() {
        val screen = verifiedScreen("0501110001")
        assertEquals(CreateProfileActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(PreferencesHelper.isLogin())
        assertEquals(StandIn.server.userIdFor("966501110001"), PreferencesHelper.userID)
    }

    @Test
    fun wrongCodeIsRefused() {
        val screen = codeScreenFor("0501110002")
        val right = StandIn.server.smsCodeFor("966501110002")
        // Choosing between 1111 and 2222 makes sure the code sent never equals the right one.
        screen.onOTPReceived(if (right == "1111") "2222" else "1111")

        // The result is ignored: this only gives the screen time to act, and the next line checks
        // that nothing started.
        StandIn.waitFor(3) { shadowOf(screen).peekNextStartedActivity() != null }
        // Unlike peek, nextStartedActivity removes the intent from the queue; null means no screen
        // was opened.
        assertNull(shadowOf(screen).nextStartedActivity)
        assertFalse(PreferencesHelper.isLogin())
    }

    @Test
    fun resendWithNoConnectionSaysSo() {
        val screen = codeScreenFor("0501110004")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        // Set after the wait, so only the resend tap meets a missing active network.
        shadowOf(screen.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        StandIn.tap(screen.findViewById(R.id.btnResend))

        assertTrue(StandIn.waitFor { ShadowToast.showedToast(screen.getString(R.string.internet_connection_not_available)) })
    }
}
