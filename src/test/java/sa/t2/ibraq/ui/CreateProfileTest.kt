package sa.t2.ibraq.ui

import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.R
import sa.t2.ibraq.StandIn
import sa.t2.ibraq.ui.createProfile.CreateProfileActivity
import sa.t2.ibraq.ui.prepareHistory.PrepareHistoryActivity

@RunWith(AppTestRunner::class)
class CreateProfileTest {

    @Test
    fun nicknameReachesTheChatServerAndHistoryIsPrepared() {
        val code = SmsVerificationTest().verifiedScreen("0501110003")
        val profile = Robolectric.buildActivity(CreateProfileActivity::class.java, shadowOf(code).nextStartedActivity).setup().get()
        profile.findViewById<EditText>(R.id.edtNickName).setText("Sara")
        profile.findViewById<Button>(R.id.btnFinish).performClick()

        assertTrue(StandIn.waitFor { shadowOf(profile).peekNextStartedActivity() != null })
        assertEquals(PrepareHistoryActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
        assertEquals("Sara", StandIn.server.displayNameOf(StandIn.server.userIdFor("966501110003")))
    }
}
