/*
 * Drives voice calls and a conference invite through the app's screens and the chat server that
 * StandIn.server reads. The calls are outgoing from a chat, incoming and answered, declined or
 * ended from their notification, or missed and called back. Each test logs a user in, through the
 * SMS verification screen or a stored login, and has a second user open a chat with them. It then
 * exchanges call events with the server and checks the database call log, notifications and
 * screens. Robolectric queues activity starts instead of launching them, so the helpers drain that
 * queue to find the call screen and poll with StandIn.waitFor.
 */
package sa.t2.ibraq.ui

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagingSource
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.getCustomView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.matrix.androidsdk.core.callback.ApiCallback
import org.matrix.androidsdk.core.model.MatrixError
import sa.t2.ibraq.AppController
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.R
import sa.t2.ibraq.OtherUser
import sa.t2.ibraq.StandIn
import sa.t2.ibraq.data.model.CallHistoryView
import sa.t2.ibraq.data.model.CallStatus
import sa.t2.ibraq.data.model.CallType
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.ibraqEngine.handler.VOIPNotificationUtils
import sa.t2.ibraq.ibraqEngine.service.CallService
import sa.t2.ibraq.ibraqEngine.widget.Widget
import sa.t2.ibraq.startWithStoredLogin
import sa.t2.ibraq.ui.call.conference.JitsiCallActivity
import sa.t2.ibraq.ui.homeApp.HomeApp
import sa.t2.ibraq.ui.homeApp.call_history.CallHistoryFragment
import sa.t2.ibraq.ui.homeApp.call_history.CallInfoActivity
import sa.t2.ibraq.ui.messageListActivity.JitsiExtras
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity
import sa.t2.ibraq.ui.voip.VOIPCallActivity
import java.time.Duration

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CallTest {

    /**
     * Paired with stopPointing below: every test starts with the app kept pointed at StandIn and
     * ends with that released.
     */
    @Before
    fun pointAppAtStandIn() = StandIn.keepAppPointed()

    @After
    fun stopPointing() = StandIn.stopKeepingAppPointed()

    /**
     * True once any event of the type is in the room's server history, whatever its sender or call
     * id; each test here uses a fresh room, so one match means this call.
     */
    private fun hasEvent(roomId: String, type: String) =
        StandIn.server.roomEvents(roomId).any { it["type"] == type }

    /** Logs a user in and waits until the direct chat a second user opened with them is in the app. */
    private fun chatWithPeer(phone: String, peerPhone: String): Pair<OtherUser, String> {
        // Logs in through the SMS verification screen; the user id it stores is what
        // PreferencesHelper.userID returns on the next lines.
        SmsVerificationTest().verifiedScreen(phone)
        val peer = OtherUser(peerPhone)
        val roomId = peer.directChatAsAppWith(PreferencesHelper.userID)
        val rooms = IbraqDatabase.instance.roomDAO()
        // The call buttons work from the room in the local database, so the test waits up to 30
        // for sync to store it.
        assertTrue(StandIn.waitFor(30) { runBlocking(Dispatchers.IO) { rooms.isRoomExist(roomId) } })
        return peer to roomId
    }

    /** Opens the chat and presses its voice-call button; returns the call screen that opens. */
    private fun startVoiceCall(roomId: String): VOIPCallActivity {
        // Both permissions are granted to the application before the chat opens, so the call
        // button is pressed with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE
        )
        val intent = Intent(ApplicationProvider.getApplicationContext(), MessageListActivity::class.java)
            .putExtra(MessageListActivity.ROOM_ID, roomId)
        val chat = Robolectric.buildActivity(MessageListActivity::class.java, intent).setup().get()
        // The call buttons use the room the chat has read from the database
        assertTrue(StandIn.waitFor { chat.viewModel.roomChatInfo.id == roomId })
        // The press only queues the call screen's start; the screen is then built from the intent
        // startedCallScreen takes off the queue.
        chat.findViewById<ImageView>(R.id.btnVoiceCall).performClick()
        return Robolectric.buildActivity(VOIPCallActivity::class.java, startedCallScreen()).setup().get()
    }

    /**
     * The intent of the call screen once the app starts it (with [answering], the one that answers the call); screens
     * started before it (the login's) are passed over.
     */
    private fun startedCallScreen(answering: Boolean = false): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Matches an intent for the call screen; with answering set it also needs IS_ACCEPT true,
        // so a ringing screen queued earlier for the same call is passed over.
        val isCallScreen = { i: Intent? ->
            i?.component?.className == VOIPCallActivity::class.java.name && (!answering || i!!.getBooleanExtra(VOIPCallActivity.IS_ACCEPT, false))
        }
        assertTrue(StandIn.waitFor {
            // Drops every queued start that is not a match, such as the login's screens, leaving
            // the match at the head; the wait ends only once one is queued.
            while (app.peekNextStartedActivity() != null && !isCallScreen(app.peekNextStartedActivity())) app.nextStartedActivity
            isCallScreen(app.peekNextStartedActivity())
        })
        // Takes the matched intent off the queue, so a later call of this helper looks past it.
        return app.nextStartedActivity
    }

    /** [list] once its window has laid out its one row (the main looper's clock moves frames on). */
    private fun laidOut(list: RecyclerView): RecyclerView {
        // Each pass moves the main looper's clock on 20 ms so layout frames run; the wait ends
        // when exactly one row is attached, which callers read as row 0.
        assertTrue(StandIn.waitFor(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); list.childCount == 1 })
        return list
    }

    /**
     * A user whose app was opened and left (no screen open), and the direct chat a second user opened with them
     * meanwhile.
     */
    private fun backgroundChatWithPeer(phone: String, peerPhone: String): Pair<OtherUser, String> {
        val me = startWithStoredLogin(phone)
        // The launch screen is taken through its whole lifecycle, leaving a logged-in session with
        // no open screen, so these tests see incoming calls through notifications.
        Robolectric.buildActivity(LaunchScreen::class.java).setup().pause().stop().destroy()
        val peer = OtherUser(peerPhone)
        val roomId = peer.directChatAsAppWith(me)
        assertTrue(StandIn.waitFor(30) { runBlocking(Dispatchers.IO) { IbraqDatabase.instance.roomDAO().isRoomExist(roomId) } })
        return peer to roomId
    }

    /**
     * Sends a call event as the peer. An invite carries a minimal audio offer and a 60000 ms
     * lifetime; any other type carries only the call id. The nanoTime suffix gives each PUT its
     * own transaction id, so repeated signals are not merged as one.
     */
    private fun OtherUser.callSignal(roomId: String, type: String, callId: String) = call(
        "PUT", "/rooms/$roomId/send/$type/t${System.nanoTime()}",
        if (type == "m.call.invite") """{"call_id":"$callId","version":0,"lifetime":60000,"offer":{"type":"offer","sdp":"v=0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\n"}}"""
        else """{"call_id":"$callId","version":0}"""
    )

    /**
     * A getter, so each use reads the shadow of the notification manager of the app's controller
     * at that moment.
     */
    private val notifications get() = shadowOf(AppController.instance.getSystemService(NotificationManager::class.java))

    /** The notification posted under [id], once it is. */
    private fun notification(id: Int): Notification {
        assertTrue(StandIn.waitFor { notifications.getNotification(id) != null })
        return notifications.getNotification(id)
    }

    /** Presses the action of [notification] titled [title]. */
    private fun press(notification: Notification, title: Int) =
        notification.actions.first { it.title.toString() == RuntimeEnvironment.getApplication().getString(title) }.actionIntent.send()

    /**
     * Loads the first page, up to 10 rows, of the room's call history straight from its
     * PagingSource; the cast fails if the load returns anything but a page.
     */
    private fun loggedCalls(roomId: String): List<CallHistoryView> {
        val logged = runBlocking(Dispatchers.IO) {
            IbraqDatabase.instance.callHistoryDAO().getCallHistoryFor(roomId).load(PagingSource.LoadParams.Refresh(null, 10, false))
        }
        return (logged as PagingSource.LoadResult.Page).data
    }

    /**
     * The one call logged for [roomId], once it is logged. A read that meets a write to the log
     * comes back empty (its source is invalidated), so the call is taken from the read waited for.
     */
    private fun theLoggedCall(roomId: String): CallHistoryView {
        var logged = emptyList<CallHistoryView>()
        assertTrue(StandIn.waitFor { loggedCalls(roomId).also { logged = it }.size == 1 })
        return logged.single()
    }

    @Test
    fun voiceCallFromChatInvitesTheOtherUserAndIsLoggedWhenHungUp() {
        val (_, roomId) = chatWithPeer("0501130001", "966502230001")
        val callScreen = startVoiceCall(roomId)
        // The invite on the server shows the call left the app; hanging up must then add a hangup
        // event, one call-history row and a call message as the chat's latest.
        assertTrue(StandIn.waitFor { hasEvent(roomId, "m.call.invite") })

        StandIn.tap(callScreen.findViewById(R.id.hang_up_button))
        assertTrue(StandIn.waitFor { hasEvent(roomId, "m.call.hangup") })
        val calls = IbraqDatabase.instance.callHistoryDAO()
        // count() is a flow; first() takes its current value, polled until the hang-up's row is
        // written.
        assertTrue(StandIn.waitFor { runBlocking(Dispatchers.IO) { calls.count().first() } == 1 })
        val message = runBlocking(Dispatchers.IO) { IbraqDatabase.instance.messageDAO().getLatestMessageForChat(roomId) }
        assertEquals(MessageType.CALL_MESSAGE, message?.type)

        // Building the home screen fills the calls tab, whose adapter must hold just this call,
        // logged as outgoing in this room.
        val home = Robolectric.buildActivity(HomeApp::class.java).setup().get()
        val callsTab = { home.supportFragmentManager.fragments.filterIsInstance<CallHistoryFragment>().firstOrNull() }
        assertTrue(StandIn.waitFor { callsTab()?.callHistoryAdapter?.itemCount == 1 })
        val row = callsTab()!!.callHistoryAdapter!!.snapshot()[0]!!
        assertEquals(roomId, row.roomId)
        assertEquals(CallType.OUTGOING, row.callType)

        // The log row opens its chat, and its avatar the call info with the room's log
        val rowView = laidOut(callsTab()!!.requireView().findViewById(R.id.recycleView)).getChildAt(0)
        // The click queues a start of the chat screen for this room, read back with
        // nextStartedActivity.
        rowView.performClick()
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(MessageListActivity::class.java.name, opened.component!!.className)
        assertEquals(roomId, opened.getStringExtra(MessageListActivity.ROOM_ID))
        rowView.findViewById<View>(R.id.imgProfile).performClick()
        // The avatar click opens the call info screen, whose log list must lay out the one call.
        val info = StandIn.opened(home, CallInfoActivity::class.java)
        val log = laidOut(info.findViewById(R.id.recycle_view))

        // Swiping the log row away removes its record
        val y = log.getChildAt(0).let { it.top + it.height / 2f }
        fun touch(action: Int, x: Float) = log.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))
        // A swipe at the row's vertical centre from x 5 through 60, half the width and the width
        // less 5, then released there: a rightward drag across nearly the whole row.
        touch(MotionEvent.ACTION_DOWN, 5f)
        for (x in listOf(60f, log.width / 2f, log.width - 5f)) touch(MotionEvent.ACTION_MOVE, x)
        touch(MotionEvent.ACTION_UP, log.width - 5f)
        // Idling the looper 100 ms per pass lets the swipe finish and the delete run; the call
        // count must drop from 1 to 0.
        assertTrue(StandIn.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            runBlocking(Dispatchers.IO) { calls.count().first() } == 0
        })
    }

    @Test
    fun callFromTheOtherUserRingsAndCanBeDeclined() {
        val (peer, roomId) = chatWithPeer("0501130002", "966502230002")
        // Backslashes are doubled because sdp is put into a JSON string, where \r\n must arrive
        // escaped; callSignal's raw string already holds them that way.
        val sdp = "v=0\\r\\nm=audio 9 UDP/TLS/RTP/SAVPF 111\\r\\n"
        peer.call(
            "PUT", "/rooms/$roomId/send/m.call.invite/t${System.nanoTime()}",
            """{"call_id":"incoming1","version":0,"lifetime":60000,"offer":{"type":"offer","sdp":"$sdp"}}"""
        )

        // The invite makes the app queue a ringing call screen carrying the call id incoming1.
        val ringing = startedCallScreen()
        assertEquals("incoming1", ringing.getStringExtra(VOIPCallActivity.EXTRA_CALL_ID))
        val callScreen = Robolectric.buildActivity(VOIPCallActivity::class.java, ringing).setup().get()
        // The incoming buttons being visible shows the screen opened as the ringing side, not as a
        // caller.
        assertEquals(View.VISIBLE, callScreen.binding.incomingCallMenuButtonsLayoutContainer.visibility)

        // Declining tells the caller, and the call is logged as declined
        StandIn.tap(callScreen.binding.rejectIncomingCall)
        assertTrue(StandIn.waitFor { hasEvent(roomId, "m.call.hangup") })
        val calls = IbraqDatabase.instance.callHistoryDAO()
        assertTrue(StandIn.waitFor { runBlocking(Dispatchers.IO) { calls.count().first() } == 1 })
        assertEquals(CallStatus.DECLINE, theLoggedCall(roomId).callStatus)
    }

    @Test
    fun callAnsweredFromItsNotificationIsNoMissedCallWhenTheCallerHangsUp() {
        val (peer, roomId) = backgroundChatWithPeer("0501130003", "966502230003")
        peer.callSignal(roomId, "m.call.invite", "incoming3")
        // The notification's Answer opens the call screen, which answers
        press(notification(CallService.NOTIFICATION_ID_CALL), R.string.answer)
        Robolectric.buildActivity(VOIPCallActivity::class.java, startedCallScreen(answering = true)).setup()
        assertTrue(StandIn.waitFor { hasEvent(roomId, "m.call.answer") })

        // The caller hangs up after the answer; the call must be logged as answered and no
        // missed-call notification posted.
        peer.callSignal(roomId, "m.call.hangup", "incoming3")
        assertEquals(CallStatus.ANSWER, theLoggedCall(roomId).callStatus)
        assertNull(notifications.getNotification(VOIPNotificationUtils.NOTIFICATION_MISSED_CALL))
    }

    @Test
    fun ringingCallEndedFromItsNotificationIsLoggedDeclinedInItsChat() {
        val (peer, roomId) = backgroundChatWithPeer("0501130004", "966502230004")
        peer.callSignal(roomId, "m.call.invite", "incoming4")
        val ringing = notification(CallService.NOTIFICATION_ID_CALL)
        // Takes the ringing screen's start off the queue without building it; the call is ended
        // only through the notification's End call action.
        startedCallScreen() // the call rings
        press(ringing, R.string.end_call)

        assertTrue(StandIn.waitFor { hasEvent(roomId, "m.call.hangup") })
        assertEquals(CallStatus.DECLINE, theLoggedCall(roomId).callStatus)
        // The call message is waited for on its own, as it may be stored after the log row.
        assertTrue(StandIn.waitFor {
            runBlocking(Dispatchers.IO) { IbraqDatabase.instance.messageDAO().getLatestMessageForChat(roomId) }?.type == MessageType.CALL_MESSAGE
        })
    }

    @Test
    fun callBackFromAMissedCallNotificationLetsTheNextCallRing() {
        val (peer, roomId) = backgroundChatWithPeer("0501130005", "966502230005")
        peer.callSignal(roomId, "m.call.invite", "missed5")
        notification(CallService.NOTIFICATION_ID_CALL)
        startedCallScreen() // the call rings
        // The peer hangs up before any answer, so a missed-call notification is posted and one
        // call logged.
        peer.callSignal(roomId, "m.call.hangup", "missed5")
        val missed = notification(VOIPNotificationUtils.NOTIFICATION_MISSED_CALL)
        assertTrue(StandIn.waitFor { loggedCalls(roomId).size == 1 })

        // Calling back with no screen open; the call screen that opens is hung up and closes
        press(missed, R.string.call)
        val callBack = Robolectric.buildActivity(VOIPCallActivity::class.java, startedCallScreen()).setup()
        assertTrue(StandIn.waitFor { StandIn.server.roomEvents(roomId).any { it["type"] == "m.call.invite" && it["sender"] == PreferencesHelper.userID } })
        StandIn.tap(callBack.get().findViewById(R.id.hang_up_button))
        // Hanging up finishes the screen; taking it through pause, stop and destroy then runs its
        // teardown, after which a second log row appears.
        assertTrue(StandIn.waitFor { callBack.get().isFinishing })
        callBack.pause().stop().destroy()
        assertTrue(StandIn.waitFor { loggedCalls(roomId).size == 2 })

        // The next call from the same user rings
        peer.callSignal(roomId, "m.call.invite", "incoming5")
        // The last intent saved on the ringing notification's content intent must name the new
        // call, not the missed one.
        assertTrue(StandIn.waitFor {
            notifications.getNotification(CallService.NOTIFICATION_ID_CALL)?.let { ringing ->
                shadowOf(ringing.contentIntent).savedIntents.last().getStringExtra(VOIPCallActivity.EXTRA_CALL_ID)
            } == "incoming5"
        })
    }

    @Test
    fun memberInvitedFromTheConferenceScreenGetsTheInvite() {
        startWithStoredLogin("0501130006")
        val member = OtherUser("966502230006")
        val groupId = groupWith(member)

        // The group's conference as its chat starts it, and its screen
        val manager = AppController.instance.matrixManager!!
        var widget: Widget? = null
        // The widget manager creates the group's conference widget; the callback records only
        // success, so a failure shows as the wait below timing out.
        manager.widgetManager!!.createJitsiWidget(manager.session, manager.session!!.dataHandler.getRoom(groupId, false), false,
            object : ApiCallback<Widget> {
                override fun onSuccess(info: Widget?) { widget = info }
                override fun onNetworkError(e: Exception?) {}
                override fun onMatrixError(e: MatrixError?) {}
                override fun onUnexpectedError(e: Exception?) {}
            })
        assertTrue(StandIn.waitFor { widget != null })
        // The conference screen is started with the extras JitsiExtras builds from that widget.
        val intent = Intent(ApplicationProvider.getApplicationContext(), JitsiCallActivity::class.java)
            .putExtras(Bundle().also(JitsiExtras(widget!!, false)))
        val conference = Robolectric.buildActivity(JitsiCallActivity::class.java, intent).setup().get()

        StandIn.tap(conference.findViewById(R.id.btnInviteToConference))
        // The invite button shows a MaterialDialog whose custom view lists members; with one
        // member its only row is tapped.
        val list = (ShadowDialog.getLatestDialog() as MaterialDialog).getCustomView().findViewById<RecyclerView>(R.id.recyclerview)
        val row = laidOut(list).getChildAt(0)
        StandIn.tap(row)

        // Matches a conference invite event naming this group and the widget's conference id.
        val invite = { r: String -> StandIn.server.roomEvents(r).any { e ->
            e["type"] == "t2.sa.ibraq.conference.invite" && (e["content"] as Map<*, *>).let { it["groupId"] == groupId && it["confId"] == widget!!.conferenceId } } }
        // The invite must reach some room of the member's other than the group itself.
        assertTrue(StandIn.waitFor(30) { StandIn.server.roomsOf(member.userId).any { it != groupId && invite(it) } })
        // The tapped row's state label then reads the invited string.
        assertTrue(StandIn.waitFor {
            row.findViewById<TextView>(R.id.txtViewJoinState).text.toString() == conference.getString(R.string.invited)
        })
    }
}
