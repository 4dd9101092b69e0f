/*
 * Checks nickname editing from the profile screen that the home avatar opens. profileNickname
 * seeds the user's own row as "Old name" and builds HomeApp. It selects the second tab and waits
 * for a resumed ChatListFragment before clicking the home menu item. It returns the nickname field
 * once it shows the seeded name. typeNickname enters text in the MaterialDialog behind the field's
 * end icon and confirms. One test reads the server's display name over HTTP and the local user
 * row; the other expects a toast and an unchanged field.
 */
package sa.t2.ibraq.ui.settings

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.R
import sa.t2.ibraq.StandIn
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.model.UserEntity
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.startWithStoredLogin
import sa.t2.ibraq.ui.FragmentViewerActivity
import sa.t2.ibraq.ui.homeApp.HomeApp
import sa.t2.ibraq.ui.homeApp.chatList.ChatListFragment

@RunWith(AppTestRunner::class)
class ProfileSettingTest {

    /**
     * Reads the Matrix profile with the stored access token; optString falls back to null when
     * there is no displayname.
     */
    private fun serverName(userId: String): String? {
        val request = okhttp3.Request.Builder().url(StandIn.server.baseUrl() + "/_matrix/client/r0/profile/$userId")
            .header("Authorization", "Bearer " + PreferencesHelper.accessToken).build()
        // use closes the response whether the body parses or throws.
        okhttp3.OkHttpClient().newCall(request).execute().use {
            return org.json.JSONObject(it.body!!.string()).optString("displayname", null)
        }
    }

    /** The nickname field of the profile screen as the home avatar opens it, once it shows the user's "Old name". */
    private fun profileNickname(me: String): TextInputLayout {
        // The own row as verification and the profile screen leave it.
        runBlocking(Dispatchers.IO) { IbraqDatabase.instance.userDAO().insert(UserEntity(id = me, name = "Old name")) }

        val home = Robolectric.buildActivity(HomeApp::class.java).setup().get()
        home.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        // The home menu item is clicked only after the chat list fragment is resumed.
        assertTrue(StandIn.waitFor(10) { home.supportFragmentManager.fragments.any { it is ChatListFragment && it.isResumed } })
        shadowOf(home).clickMenuItem(android.R.id.home)
        val profile = StandIn.opened(home, FragmentViewerActivity::class.java)

        val nickname = profile.findViewById<TextInputLayout>(R.id.nickname)
        // Waiting for the seeded name proves the screen has loaded the row before any edit.
        assertTrue(StandIn.waitFor(30) { nickname.editText?.text.toString() == "Old name" })
        return nickname
    }

    /** Types [text] into the nickname dialog that the field's edit icon opens, and saves it. */
    private fun typeNickname(nickname: TextInputLayout, text: String) {
        // The field's end icon opens the nickname dialog; the latest dialog is then that
        // MaterialDialog.
        nickname.findViewById<View>(R.id.text_input_end_icon).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.getInputField().setText(text)
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
    }

    @Test
    fun editingTheNicknameFromTheHomeAvatarRenamesTheUserOnTheServer() {
        // Sends Robolectric's log output to stdout for this test.
        ShadowLog.stream = System.out
        val me = startWithStoredLogin("0501180005")
        typeNickname(profileNickname(me), "New name")

        // The server rename is polled first, then the local row.
        assertTrue(StandIn.waitFor(30) { serverName(me) == "New name" })
        assertTrue(StandIn.waitFor(10) { runBlocking(Dispatchers.IO) { IbraqDatabase.instance.userDAO().getUser(me) }?.name == "New name" })
    }

    @Test
    fun anEmptyNicknameIsRefused() {
        val me = startWithStoredLogin("0501180006")
        val nickname = profileNickname(me)
        typeNickname(nickname, "")

        // An empty nickname shows the enter_nickname toast, and the field keeps "Old name".
        assertEquals(nickname.context.getString(R.string.enter_nickname), ShadowToast.getTextOfLatestToast())
        assertEquals("Old name", nickname.editText?.text.toString())
    }
}
