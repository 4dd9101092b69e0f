/*
 * Tests the login screen: sending a number for an SMS code, refusing a malformed number, and
 * choosing a country from the picker. Before each test, the telephony shadow reports a ready SIM
 * from "sa". loginScreen reaches LoginActivity the way a user does, by tapping the landing
 * screen's agree button and starting the intent that screen fired. loginWith then types a number
 * and taps login.
 */
package sa.t2.ibraq.ui

import android.content.Context
import android.telephony.TelephonyManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.R
import sa.t2.ibraq.StandIn
import sa.t2.ibraq.ui.login.LoginActivity
import sa.t2.ibraq.ui.smsVerificaiton.SMSVerificationActivity

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LoginTest {

    /**
     * With the SIM ready and its country set to "sa", the picker lists the SIM's country first;
     * tappingTheCountryPicksAnotherFromTheList relies on that order.
     */
    @Before
    fun simAndServer() {
        val tm = ApplicationProvider.getApplicationContext<Context>().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY)
        shadowOf(tm).setSimCountryIso("sa")
    }

    /** The login screen as the landing screen's "Agree and continue" opens it. */
    private fun loginScreen(): LoginActivity {
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        StandIn.tap(landing.findViewById<Button>(R.id.btnAgree))
        // StandIn.pointApp is called after the landing tap and before LoginActivity is built from
        // the landing screen's started intent, which nextStartedActivity consumes.
        StandIn.pointApp()
        return Robolectric.buildActivity(LoginActivity::class.java, shadowOf(landing).nextStartedActivity).setup().get()
    }

    private fun loginWith(number: String): LoginActivity {
        val login = loginScreen()
        login.findViewById<EditText>(R.id.edtPhoneNumber).setText(number)
        StandIn.tap(login.findViewById<Button>(R.id.btnLogin))
        return login
    }

    @Test
    fun phoneNumberGetsAnSmsCodeAndOpensVerification() {
        val login = loginWith("0501234567")
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // The positive button of the confirmation dialog is what sends the number.
        dialog.getActionButton(WhichButton.POSITIVE).performClick()

        StandIn.waitFor { shadowOf(login).peekNextStartedActivity() != null }
        val next = shadowOf(login).nextStartedActivity
        assertEquals(SMSVerificationActivity::class.java.name, next.component!!.className)
        assertEquals("0501234567", next.getStringExtra(SMSVerificationActivity.PHONE_NUMBER))
        // The number is typed in local form; the server holds the code under "966501234567", that
        // is "0501234567" with its leading 0 replaced by 966.
        assertNotNull(StandIn.server.smsCodeFor("966501234567"))
    }

    @Test
    fun wrongNumberIsRefused() {
        // "12345" is rejected with a toast and no screen is started.
        val login = loginWith("12345")
        assertEquals(login.getString(R.string.validation_invalid_mobile_number), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun tappingTheCountryPicksAnotherFromTheList() {
        val login = loginScreen()
        StandIn.tap(login.findViewById(R.id.linearLayout3))
        val countries = (ShadowDialog.getLatestDialog() as MaterialDialog).getCustomView().findViewById<RecyclerView>(R.id.recyclerview)
        // Picking the second row chooses a country other than the SIM's own.
        val other = countries.getChildAt(1) // the SIM's country comes first
        val dial = other.findViewById<TextView>(R.id.itemCode).text.toString()
        StandIn.tap(other)
        assertNotEquals("966", dial)
        // After the tap, the login screen's dial-code label shows the chosen country's code.
        assertEquals(dial, login.findViewById<TextView>(R.id.textView3).text.toString())
    }
}
