/*
 * Exercises the chat details screen against the chat server: renaming a group, adding and removing
 * members, blocking and reporting a contact, changing a group's icon and leaving a group. Each
 * test restores a stored login, sets up a room (a group from groupWith or a direct chat a second
 * user opens), opens the screen on its room id and works its menus and MaterialDialog lists.
 * Results are read back from the room's server state through lastState and, where the app stores
 * them too, from the database. Waits poll because sync, uploads and server calls finish off the
 * test thread.
 */
package sa.t2.ibraq.ui

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.list.checkItem
import com.afollestad.materialdialogs.list.getRecyclerView
import com.fxn.pix.Pix
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.OtherUser
import sa.t2.ibraq.R
import sa.t2.ibraq.StandIn
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.model.ContactModel
import sa.t2.ibraq.data.model.v2.room.roomParameters.GroupRoomParameters
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.model.ContactEntity
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.startWithStoredLogin
import sa.t2.ibraq.ui.addParticipant.AddParticioantsActivity
import sa.t2.ibraq.ui.chatDetails.ChatDetails
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(AppTestRunner::class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
class ChatDetailsTest {

    @Before
    fun log() {
        // Sends Robolectric's log output to standard out for every test.
        ShadowLog.stream = System.out
    }

    /** A phone contact who uses the app, stored as contact sync stores it. */
    private fun contact(peer: OtherUser, name: String) = runBlocking(Dispatchers.IO) {
        // The contact row, plus the user fetched for its phone, match what contact sync would
        // store, so the add-participant list can show the peer under the given name.
        IbraqDatabase.instance.contactDAO().insert(ContactEntity(phone = peer.phone, name = name))
        UserRepo(NetworkService.makeIbraqService()).addUsersFromAPI(ContactModel(arrayListOf(peer.phone)))
    }

    private fun details(roomId: String): ChatDetails {
        val intent = Intent(ApplicationProvider.getApplicationContext(), ChatDetails::class.java)
            .putExtra(ChatDetails.ROOM_ID, roomId)
        // setup runs create, start and resume on an intent carrying only the room id.
        return Robolectric.buildActivity(ChatDetails::class.java, intent).setup().get()
    }

    /** The rows of [list] as its window lays them out. */
    private fun laidOut(list: RecyclerView): List<View> {
        // Idling the main looper runs pending layout, so childCount covers the rows on screen;
        // only attached rows are returned.
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Taps row [index] of the latest list dialog. */
    private fun pickFromLatestList(index: Int) {
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // Throws if fewer than index + 1 rows are laid out.
        laidOut(dialog.getRecyclerView())[index].performClick()
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    /**
     * The content of the room's latest state event of this type and key on the server, or null if
     * none; room-wide state such as name and avatar uses the empty key.
     */
    private fun lastState(roomId: String, type: String, stateKey: String): Map<*, *>? =
        StandIn.server.roomEvents(roomId).lastOrNull { it["type"] == type && it["state_key"] == stateKey }?.get("content") as Map<*, *>?

    @Test
    fun renamingAGroupRenamesTheRoomOnTheServer() {
        startWithStoredLogin("0501180001")
        val roomId = groupWith(OtherUser("966502280001"))
        val screen = details(roomId)
        val change = screen.findViewById<View>(R.id.imgViewChange)
        // The change control appears only once the screen has loaded the room, up to 30.
        assertTrue(StandIn.waitFor(30) { change.visibility == View.VISIBLE })
        change.performClick()
        // Item 1 of the change list is the rename; its input dialog then becomes the latest
        // dialog.
        pickFromLatestList(1)
        latestDialog().getInputField().setText("Renamed team")
        latestDialog().getActionButton(WhichButton.POSITIVE).performClick()

        // Checked on the server's m.room.name state and then in the local chat info, which the app
        // updates on its own.
        assertTrue(StandIn.waitFor(30) { lastState(roomId, "m.room.name", "")?.get("name") == "Renamed team" })
        assertTrue(StandIn.waitFor(10) {
            runBlocking(Dispatchers.IO) { IbraqDatabase.instance.roomDAO().getChatInfoViewwithoutLiveData(roomId) }?.name == "Renamed team"
        })
    }

    @Test
    fun addingAParticipantInvitesThemOnTheServer() {
        startWithStoredLogin("0501180002")
        val newcomer = OtherUser("966502280003")
        contact(newcomer, "Lama")
        val roomId = groupWith(OtherUser("966502280002"))
        val screen = details(roomId)
        // addParticipantItem may not be set yet, so runCatching counts a failed access as not
        // visible.
        assertTrue(StandIn.waitFor(30) { runCatching { screen.addParticipantItem.isVisible }.getOrDefault(false) })
        shadowOf(screen).clickMenuItem(R.id.action_add)

        val add = StandIn.opened(screen, AddParticioantsActivity::class.java)
        var row: View? = null
        assertTrue(StandIn.waitFor(30) {
            // Assigned inside the wait, so the row found on the passing poll is the one clicked.
            row = laidOut(add.findViewById(R.id.recycleView)).firstOrNull { it.findViewById<TextView>(R.id.txtViewNickName).text.toString() == "Lama" }
            row != null
        })
        row!!.performClick()
        // Done sends the invite; the room must appear in the newcomer's list with their membership
        // as invite.
        shadowOf(add).clickMenuItem(R.id.action_done)

        assertTrue(StandIn.waitFor(30) { StandIn.server.roomsOf(newcomer.userId).contains(roomId) })
        assertEquals("invite", lastState(roomId, "m.room.member", newcomer.userId)?.get("membership"))
    }

    @Test
    fun removingAParticipantKicksThemOnTheServer() {
        startWithStoredLogin("0501180003")
        val peer = OtherUser("966502280004")
        val roomId = groupWith(peer)
        val screen = details(roomId)
        val members = screen.findViewById<RecyclerView>(R.id.recyclerview)
        val you = screen.getString(R.string.you)
        var row: View? = null
        // Waits until the screen knows the user is admin and the member list lays out a row not
        // labelled with the you string, which is the peer.
        assertTrue(StandIn.waitFor(30) {
            screen.isAdmin && members.adapter != null &&
                laidOut(members).firstOrNull { it.findViewById<TextView>(R.id.txtViewNickName).text.toString() != you }.also { row = it } != null
        })
        row!!.performClick()
        pickFromLatestList(1) // remove
        // The positive button confirms; the peer's membership must then read leave and the room
        // drop from their list.
        latestDialog().getActionButton(WhichButton.POSITIVE).performClick()

        assertTrue(StandIn.waitFor(30) { !StandIn.server.roomsOf(peer.userId).contains(roomId) })
        assertEquals("leave", lastState(roomId, "m.room.member", peer.userId)?.get("membership"))
    }

    @Test
    fun blockingAndReportingAContactReachTheServer() {
        val me = startWithStoredLogin("0501180004")
        val peer = OtherUser("966502280005")
        val roomId = peer.directChatAsAppWith(me)
        // The message lets the direct chat be stored; the screen opens only once its chat info is
        // in the database.
        peer.send(roomId, "hi")
        assertTrue(StandIn.waitFor(30) {
            runBlocking(Dispatchers.IO) { IbraqDatabase.instance.roomDAO().getChatInfoViewwithoutLiveData(roomId) } != null
        })
        val screen = details(roomId)
        val label = screen.findViewById<TextView>(R.id.textViewBlockLabel)
        // The label reads block only once the screen has loaded the peer's state, so the card is
        // not tapped early.
        assertTrue(StandIn.waitFor(30) { label.text.toString() == screen.getString(R.string.block) })
        StandIn.tap(screen.findViewById(R.id.cardViewBlock))

        assertTrue(StandIn.waitFor(30) {
            // Reads the ignored-user list from the server with the app's own token; runCatching
            // turns a failed read into null and another poll.
            val ignored = runCatching {
                OtherUserAs(PreferencesHelper.accessToken).get("/user/$me/account_data/m.ignored_user_list")
            }.getOrNull()
            ignored?.optJSONObject("ignored_users")?.has(peer.userId) == true
        })

        StandIn.tap(screen.findViewById(R.id.cardViewReport))
        assertTrue(StandIn.waitFor(30) { ShadowDialog.getLatestDialog() is MaterialDialog && latestDialog().isShowing })
        // The first reason is checked and sent; the server's reports must hold one from this user
        // whose body names the room.
        latestDialog().checkItem(0)
        latestDialog().getActionButton(WhichButton.POSITIVE).performClick()
        assertTrue(StandIn.waitFor(30) { StandIn.server.reports().any { it["reporter"] == me && it["body"].toString().contains(roomId) } })
    }

    @Test
    fun changingAGroupsIconShowsItsColoursInTheHeader() {
        startWithStoredLogin("0501180006")
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val roomId = groupWith(OtherUser("966502280006"))
        val screen = details(roomId)
        val change = screen.findViewById<View>(R.id.imgViewChange)
        assertTrue(StandIn.waitFor(30) { change.visibility == View.VISIBLE })
        val header = screen.findViewById<View>(R.id.float_header_view)
        // A green photo (its colour is the swatch), then a black one, which yields no swatch
        for (colour in listOf(0xFF287830.toInt(), Color.BLACK)) {
            // Each pass writes a 40x40 solid PNG of the colour to the cache dir and hands it back
            // as the picker's result.
            val photo = File(app.cacheDir, "icon${Integer.toHexString(colour)}.png")
            ImageIO.write(BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB).apply {
                createGraphics().apply { color = java.awt.Color(colour); fillRect(0, 0, 40, 40) }
            }, "png", photo)
            // The previous url lets the wait tell this pass's avatar from the one the last pass
            // sent.
            val before = lastState(roomId, "m.room.avatar", "")?.get("url")
            change.performClick()
            // Item 0 of the change list is the photo; it starts the picker for a result.
            pickFromLatestList(0)
            val pick = shadowOf(screen).nextStartedActivityForResult
            assertEquals(Pix::class.java.name, pick.intent.component!!.className)
            // Sending the result back directly takes the picker's place; the app reads the path
            // list under Pix.IMAGE_RESULTS.
            shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS, arrayListOf(photo.absolutePath)))

            // After the new avatar, every gradient colour is compared channel by channel (shifts
            // 16, 8, 0) within 8: a channel of 0x78 passes for 0x70 through 0x80.
            assertTrue(StandIn.waitFor(30) { lastState(roomId, "m.room.avatar", "")?.get("url").let { it != null && it != before } })
            // the header's gradient takes the photo's colour (as near as the palette's quantising keeps it)
            assertTrue(StandIn.waitFor(30) {
                (header.background as? GradientDrawable)?.colors?.all { c ->
                    listOf(16, 8, 0).all { shift -> Math.abs((c shr shift and 0xFF) - (colour shr shift and 0xFF)) <= 8 }
                } == true
            })
        }
    }

    @Test
    fun aMemberLeavesSomeoneElsesGroupFromTheDetailsScreen() {
        val me = startWithStoredLogin("0501180007")
        val owner = OtherUser("966502280007")
        // Each party's part of the id is the text after the first underscore and before the colon;
        // the owner's createRoom below uses the room name and alias these parameters give.
        val group = GroupRoomParameters("Team", PreferencesHelper.getAccountIdSigned(),
            Pair(owner.userId.substringAfter("_").substringBefore(":"), owner.userId), listOf(Pair(me.substringAfter("_").substringBefore(":"), me)))
        // The owner creates the group and invites this user; the wait needs both a join membership
        // for this user and the chat info in the database.
        val roomId = owner.call("POST", "/createRoom", """{"name":"${group.getRoomName()}","room_alias_name":"${group.getRoomAliasName()}",
            |"invite":["$me"]}""".trimMargin()).getString("room_id")
        assertTrue(StandIn.waitFor(30) {
            lastState(roomId, "m.room.member", me)?.get("membership") == "join" &&
                runBlocking(Dispatchers.IO) { IbraqDatabase.instance.roomDAO().getChatInfoViewwithoutLiveData(roomId) } != null
        })
        val screen = details(roomId)
        val leave = screen.findViewById<View>(R.id.cardViewLeave)
        // Leave is waited for before it is tapped, and its confirmation dialog is accepted.
        assertTrue(StandIn.waitFor(30) { leave.visibility == View.VISIBLE })
        StandIn.tap(leave)
        latestDialog().getActionButton(WhichButton.POSITIVE).performClick()

        assertTrue(StandIn.waitFor(30) { lastState(roomId, "m.room.member", me)?.get("membership") == "leave" })
        // Checked once, right after the leave state is seen.
        assertTrue(!StandIn.server.roomsOf(me).contains(roomId))
    }

    /** Reads the chat server as the holder of [token] (here the app's own login). */
    private class OtherUserAs(val token: String) {
        fun get(path: String): org.json.JSONObject {
            val request = okhttp3.Request.Builder()
                .url(StandIn.server.baseUrl() + "/_matrix/client/r0" + path)
                .header("Authorization", "Bearer $token")
                .build()
            // use closes the response once its body is read.
            okhttp3.OkHttpClient().newCall(request).execute().use { return org.json.JSONObject(it.body!!.string()) }
        }
    }
}
