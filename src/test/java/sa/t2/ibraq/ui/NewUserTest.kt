/*
 * Follows a verified user who already has an account on the server through choosing that account
 * and setting a nickname, then preparing history until the home screen opens. Each step's screen
 * is obtained from the previous one with StandIn.opened. The test ends by reading the user's
 * profile from the server as a second signed-in user and checking that it carries the nickname.
 */
package sa.t2.ibraq.ui

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.R
import sa.t2.ibraq.StandIn
import sa.t2.ibraq.ui.createProfile.CreateProfileActivity
import sa.t2.ibraq.ui.homeApp.HomeApp
import sa.t2.ibraq.ui.prepareHistory.PrepareHistoryActivity
import sa.t2.ibraq.ui.select_account.SwitchAccountActivity
import java.net.URL

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NewUserTest {

    @Test
    fun userWithAnAccountChoosesItNamesHimselfAndReachesHome() {
        StandIn.server.addAccount("966501110003", "3001", "Clinic", "Clinic")
        val code = SmsVerificationTest().verifiedScreen("0501110003")

        // StandIn.opened gives the activity of the given class started from the screen passed in,
        // so each step chains from the last.
        val switch = StandIn.opened(code, SwitchAccountActivity::class.java)
        val accounts = switch.findViewById<RecyclerView>(R.id.listView)
        // Waits for the first account row to be bound before tapping it.
        assertTrue(StandIn.waitFor { accounts.findViewHolderForAdapterPosition(0) != null })
        StandIn.tap(accounts.findViewHolderForAdapterPosition(0)!!.itemView)
        StandIn.tap(switch.findViewById(R.id.btn_nExt))

        val profile = StandIn.opened(switch, CreateProfileActivity::class.java)
        profile.findViewById<EditText>(R.id.edtNickName).setText("Sara")
        StandIn.tap(profile.findViewById(R.id.btnFinish))

        val history = StandIn.opened(profile, PrepareHistoryActivity::class.java)
        StandIn.opened(history, HomeApp::class.java)
        val userId = StandIn.server.userIdFor("966501110003")
        // A different user signs in to read the profile, so the check shows the name is visible to
        // others on the server.
        val reader = StandIn.server.signIn("966502220003").accessToken
        val name = URL(StandIn.server.baseUrl() + "/_matrix/client/r0/profile/" + userId + "?access_token=" + reader).readText()
        // The body is used as the failure message. Matching "Sara" with its quotes requires it as
        // a JSON string value.
        assertTrue(name, name.contains("\"Sara\""))
    }
}
