/*
 * Drives the home screen's chat list, the new-chat, group and broadcast screens, the call-request
 * search and the Contacts tab through Robolectric against the StandIn server, checking both what
 * the screens show and what the server and local database end up holding. Most tests first log a
 * user in through SmsVerificationTest, then seed data either as another user (OtherUser sends into
 * a direct chat) or as stored contacts. They build the screen, then poll with StandIn.waitFor
 * while rowWith advances the main looper so lists get laid out. Finally they assert on started
 * intents, server rooms and events, or Room rows. Started intents are only peeked while polling
 * and are consumed explicitly where a second intent must be read.
 */
package sa.t2.ibraq.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.list.checkItem
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.R
import sa.t2.ibraq.OtherUser
import sa.t2.ibraq.StandIn
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.model.ContactModel
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.db.model.ContactEntity
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.getGroupName
import sa.t2.ibraq.ui.chatDetails.ChatDetails
import sa.t2.ibraq.ui.createChat.CreateChatActivity
import sa.t2.ibraq.ui.contactListFragment.ContactListFragment
import sa.t2.ibraq.ui.homeApp.HomeApp
import sa.t2.ibraq.ui.homeApp.call_history.RequestCallActivity
import sa.t2.ibraq.ui.homeApp.chatList.ChatListFragment
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity
import java.time.Duration

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeChatListTest {

    @Before
    fun pointAppAtStandIn() = StandIn.keepAppPointed()

    @After
    fun stopPointing() = StandIn.stopKeepingAppPointed()

    /** The row of [list] whose view [id] shows [text], as its window lays it out (the clock moves frames on). */
    private fun rowWith(list: RecyclerView, id: Int, text: String): View? {
        // Advancing the main looper by 20 ms lets pending layout and frame callbacks run, so the
        // list's children reflect the current adapter data. Only attached children are searched,
        // so a row scrolled out of the window is not found and the result is null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // A child without a view of that id yields null text and never matches; when several rows
        // match, the first attached one wins.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(id)?.text?.toString() == text }
    }

    /** A phone contact who uses the app, stored as contact sync stores it: its name, then its profile. */
    private fun contact(peer: OtherUser, name: String) = runBlocking(Dispatchers.IO) {
        // runBlocking on Dispatchers.IO blocks the test thread until both the insert and the API
        // call have finished. The name row is written before addUsersFromAPI fetches the profile
        // for that single phone.
        IbraqDatabase.instance.contactDAO().insert(ContactEntity(phone = peer.phone, name = name))
        UserRepo(NetworkService.makeIbraqService()).addUsersFromAPI(ContactModel(arrayListOf(peer.phone)))
    }

    /**
     * The started intent is only peeked, not consumed, so repeated polling sees the same intent.
     * The result is null both when nothing was started and when the next activity is not
     * MessageListActivity.
     */
    private fun startedRoomOf(activity: android.app.Activity): String? {
        val started: Intent = shadowOf(activity).peekNextStartedActivity() ?: return null
        if (started.component?.className != MessageListActivity::class.java.name) return null
        return started.getStringExtra(MessageListActivity.ROOM_ID)
    }

    /**
     * Logs [phone] in, has [peerPhone] open a direct chat with them and write in it, then opens the
     * home screen on its Chats tab. Gives the screen and the room id.
     */
    private fun homeWithChatFrom(phone: String, peerPhone: String): Pair<HomeApp, String> {
        // The verification screen it returns is not needed here; after this call
        // PreferencesHelper.userID holds the logged-in user's id, which the next lines rely on.
        SmsVerificationTest().verifiedScreen(phone)
        val peer = OtherUser(peerPhone)
        val roomId = peer.directChatAsAppWith(PreferencesHelper.userID)
        peer.send(roomId, "hello from the other side")
        val rooms = IbraqDatabase.instance.roomDAO()
        // The home list reads from the local database, so the test waits until the room's chat
        // info row exists there before building HomeApp.
        assertTrue(StandIn.waitFor(30) { runBlocking(Dispatchers.IO) { rooms.getChatInfoViewwithoutLiveData(roomId) } != null })

        val home = Robolectric.buildActivity(HomeApp::class.java).setup().get()
        // Tab index 1 is the Chats tab; tab 2 holds the contacts list, as
        // contactsTabListsTheContactsAndStartsAChat shows.
        home.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        return home to roomId
    }

    /** The Chats tab's row named [name], waiting for it to be listed. */
    private fun chatRow(home: HomeApp, name: String): View {
        // The row is captured inside the polling lambda. The assertTrue fails the test before
        // row!! is reached with null.
        var row: View? = null
        assertTrue(StandIn.waitFor(30) {
            row = chatList(home)?.recycleView?.let { rowWith(it, R.id.txtViewNickName, name) }
            row != null
        })
        return row!!
    }

    /**
     * Null until the fragment is attached, which is why callers use safe calls while polling.
     */
    private fun chatList(home: HomeApp) = home.supportFragmentManager.fragments.filterIsInstance<ChatListFragment>().firstOrNull()

    /** Opens the new-chat screen for [type] and taps the contacts named [names], in order. */
    private fun createScreenWith(type: RoomType, vararg names: String): CreateChatActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), CreateChatActivity::class.java)
            .putExtra(CreateChatActivity.CHAT_TYPE, type.code)
        val screen = Robolectric.buildActivity(CreateChatActivity::class.java, intent).setup().get()
        // The toolbar title must match the chat type: GROUP expects new_group_title, and any other
        // type expects new_broadcast.
        assertEquals(screen.getString(if (type == RoomType.GROUP) R.string.new_group_title else R.string.new_broadcast), screen.supportActionBar!!.title)
        for (name in names) {
            var row: View? = null
            // Each name is waited for and tapped in turn, so the selection order follows the order
            // of names. newBroadcastIsNamedAfterAllItsContacts depends on that order.
            assertTrue(StandIn.waitFor(30) {
                row = screen.findViewById<RecyclerView>(R.id.recycleView)?.let { rowWith(it, R.id.textViewContactName, name) }
                row != null
            })
            row!!.findViewById<View>(R.id.rootLayout).performClick()
        }
        return screen
    }

    @Test
    fun chatsTabListsAnInvitedChatAndOpensIt() {
        // No contact is stored for the peer, so the chat row is named by the peer's phone number.
        val (home, roomId) = homeWithChatFrom("0501140001", "966502240001")
        chatRow(home, "966502240001").findViewById<View>(R.id.rootLayout).performClick()
        assertTrue(StandIn.waitFor(10) { startedRoomOf(home) != null })
        assertEquals(roomId, startedRoomOf(home))

        // The row's avatar opens the chat's details
        shadowOf(home).nextStartedActivity
        // The row is looked up again rather than reused, since the list may have rebound its views
        // after the first tap.
        chatRow(home, "966502240001").findViewById<View>(R.id.imgProfile).performClick()
        val details = shadowOf(home).nextStartedActivity
        assertEquals(ChatDetails::class.java.name, details.component!!.className)
        assertEquals(roomId, details.getStringExtra(ChatDetails.ROOM_ID))
    }

    @Test
    fun searchingAContactWithoutAChatListsThemAndStartsOne() {
        SmsVerificationTest().verifiedScreen("0501140006")
        val peer = OtherUser("966502240007")
        contact(peer, "Reem")

        val home = Robolectric.buildActivity(HomeApp::class.java).setup().get()
        home.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        var row: View? = null
        assertTrue(StandIn.waitFor(30) {
            val chats = chatList(home)
            // The screen closes a search left open once it resumes; then the user searches again
            if (chats?.searchView != null && chats.searchView!!.query.toString() != "Reem") {
                chats.searchItem!!.expandActionView()
                chats.searchView!!.setQuery("Reem", false)
            }
            // A search hit is a contact row: it is found by textViewContactName, not by the chat
            // row's txtViewNickName.
            row = chats?.recycleView?.let { rowWith(it, R.id.textViewContactName, "Reem") }
            row != null
        })
        row!!.findViewById<View>(R.id.rootLayout).performClick()

        assertTrue(StandIn.waitFor(30) { startedRoomOf(home) != null })
        // The room that was opened must be among the peer's rooms on the server, which shows the
        // chat was created with that contact.
        assertTrue(StandIn.server.roomsOf(peer.userId).contains(startedRoomOf(home)))
    }

    @Test
    fun requestCallSearchFindsAContactWhateverTheCase() {
        SmsVerificationTest().verifiedScreen("0501140007")
        // Two contacts are stored so the search has a row it must leave out.
        contact(OtherUser("966502240008"), "Huda")
        contact(OtherUser("966502240009"), "Reem")

        val screen = Robolectric.buildActivity(RequestCallActivity::class.java).setup().get()
        assertTrue(StandIn.waitFor(10) { screen.searchView != null })
        screen.searchView!!.setQuery("Huda", false)
        val list = screen.findViewById<RecyclerView>(R.id.recycleView)
        // Passes only when the Huda row is shown and the adapter holds exactly one item, meaning
        // Reem was filtered out.
        assertTrue(StandIn.waitFor(30) { rowWith(list, R.id.textViewContactName, "Huda") != null && list.adapter!!.itemCount == 1 })
    }

    @Test
    fun mutingAChatFromTheListShowsItMuted() {
        val (home, roomId) = homeWithChatFrom("0501140004", "966502240004")
        val row = chatRow(home, "966502240004")
        assertEquals(View.GONE, row.findViewById<View>(R.id.imageMute).visibility)
        // A long click starts the list's action mode, whose menu carries the mute action used
        // below.
        row.findViewById<View>(R.id.rootLayout).performLongClick()
        assertTrue(StandIn.waitFor(10) { chatList(home)?.mActionMode != null })
        chatList(home)!!.mActionMode!!.menu.performIdentifierAction(R.id.actionMute, 0)

        // The mute action opens a MaterialDialog listing durations. It is the latest dialog shown.
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.checkItem(0) // eight hours
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        assertTrue(StandIn.waitFor(30) {
            chatList(home)?.recycleView?.let { rowWith(it, R.id.txtViewNickName, "966502240004") }
                ?.findViewById<View>(R.id.imageMute)?.visibility == View.VISIBLE
        })
        val room = runBlocking(Dispatchers.IO) { IbraqDatabase.instance.roomDAO().getChatInfoViewwithoutLiveData(roomId) }
        // An eight-hour mute puts lastMuteDate about 28,800,000 ms ahead. The check only requires
        // more than 7 × 3,600,000 = 25,200,000 ms ahead, leaving an hour for time spent in the
        // test.
        assertTrue(room!!.lastMuteDate!! > System.currentTimeMillis() + 7 * 3600_000L)
    }

    @Test
    fun pickingAContactCreatesTheChatOnTheServerAndOpensIt() {
        SmsVerificationTest().verifiedScreen("0501140002")
        val peer = OtherUser("966502240002")
        contact(peer, "Salem")

        val intent = Intent(ApplicationProvider.getApplicationContext(), CreateChatActivity::class.java)
            .putExtra(CreateChatActivity.CHAT_TYPE, RoomType.ONE_TO_ONE.code)
        val screen = Robolectric.buildActivity(CreateChatActivity::class.java, intent).setup().get()
        var row: View? = null
        assertTrue(StandIn.waitFor(30) {
            // The target type RecyclerView is inferred from rowWith's parameter; while the screen
            // is still building, findViewById returns null and the call throws inside the wait.
            row = rowWith(screen.findViewById(R.id.recycleView), R.id.textViewContactName, "Salem")
            row != null
        })
        row!!.findViewById<View>(R.id.rootLayout).performClick()

        assertTrue(StandIn.waitFor(30) { startedRoomOf(screen) != null })
        val roomId = startedRoomOf(screen)!!
        // The room must exist for both users on the server and also locally in the database.
        assertTrue(StandIn.server.roomsOf(PreferencesHelper.userID).contains(roomId))
        assertTrue(StandIn.server.roomsOf(peer.userId).contains(roomId))
        assertTrue(runBlocking(Dispatchers.IO) { IbraqDatabase.instance.roomDAO().getChatInfoViewwithoutLiveData(roomId) } != null)
    }

    @Test
    fun namingANewGroupCreatesItOnTheServerWithTheContacts() {
        SmsVerificationTest().verifiedScreen("0501140005")
        val peers = listOf(OtherUser("966502240005"), OtherUser("966502240006"))
        contact(peers[0], "Huda")
        contact(peers[1], "Reem")

        val screen = createScreenWith(RoomType.GROUP, "Huda", "Reem")
        // For a group, btnNExt leads to a naming step whose btnDone appears once it is shown.
        screen.findViewById<View>(R.id.btnNExt).performClick()
        assertTrue(StandIn.waitFor(10) { screen.findViewById<View>(R.id.btnDone) != null })
        // The typed name deliberately contains a comma.
        screen.findViewById<EditText>(R.id.editText).setText("Weekend, trip")
        screen.findViewById<View>(R.id.btnDone).performClick()

        assertTrue(StandIn.waitFor(30) { startedRoomOf(screen) != null })
        val roomId = startedRoomOf(screen)!!
        assertTrue(peers.all { StandIn.server.roomsOf(it.userId).contains(roomId) })
        // The latest m.room.name event is used, so a later rename in the room would override an
        // earlier one.
        val name = StandIn.server.roomEvents(roomId).last { it["type"] == "m.room.name" }["content"] as Map<*, *>
        // The stored name must contain a comma before the group name, and the typed comma must be
        // gone. For "Weekend, trip", the part after the first comma must read "Weekend trip"; if
        // the comma were kept, index 1 would be " trip".
        assertEquals("Weekend trip", (name["name"] as String).split(",")[1])
        val room = runBlocking(Dispatchers.IO) { IbraqDatabase.instance.roomDAO().getChatInfoViewwithoutLiveData(roomId) }
        assertEquals(RoomType.GROUP, room!!.type)
    }

    @Test
    fun newBroadcastIsNamedAfterAllItsContacts() {
        SmsVerificationTest().verifiedScreen("0501140008")
        contact(OtherUser("966502240010"), "Huda")
        contact(OtherUser("966502240011"), "Reem")

        val screen = createScreenWith(RoomType.BROADCAST, "Huda", "Reem")
        // A broadcast has no naming step: btnNExt alone creates the room and opens it.
        screen.findViewById<View>(R.id.btnNExt).performClick()

        assertTrue(StandIn.waitFor(30) { startedRoomOf(screen) != null })
        val name = StandIn.server.roomEvents(startedRoomOf(screen)!!).last { it["type"] == "m.room.name" }["content"] as Map<*, *>
        // getGroupName turns the stored name into the contacts' names joined by " - ", in the
        // order they were tapped.
        assertEquals("Huda - Reem", getGroupName(name["name"] as String))
    }

    @Test
    fun contactsTabListsTheContactsAndStartsAChat() {
        SmsVerificationTest().verifiedScreen("0501140003")
        val peer = OtherUser("966502240003")
        contact(peer, "Nora")

        val home = Robolectric.buildActivity(HomeApp::class.java).setup().get()
        home.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        var row: View? = null
        assertTrue(StandIn.waitFor(30) {
            row = home.supportFragmentManager.fragments.filterIsInstance<ContactListFragment>().firstOrNull()
                ?.view?.findViewById<RecyclerView>(R.id.recycleView)?.let { rowWith(it, R.id.textViewContactName, "Nora") }
            row != null
        })
        row!!.findViewById<View>(R.id.rootLayout).performClick()
        // Tapping a contact opens a dialog of options; the start_chat row is found in that dialog
        // by its label.
        val options = (ShadowDialog.getLatestDialog() as MaterialDialog).getCustomView()
            .findViewById<RecyclerView>(R.id.recycler_key_options)
        assertTrue(StandIn.waitFor(10) { rowWith(options, R.id.lableOption, home.getString(R.string.start_chat)) != null })
        rowWith(options, R.id.lableOption, home.getString(R.string.start_chat))!!.performClick()

        assertTrue(StandIn.waitFor(30) { startedRoomOf(home) != null })
        val roomId = startedRoomOf(home)!!
        // The opened room must be among the contact's rooms on the server.
        assertTrue(StandIn.server.roomsOf(peer.userId).contains(roomId))
    }
}
