package sa.t2.ibraq.ui

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.paging.PagingSource
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.R
import sa.t2.ibraq.OtherUser
import sa.t2.ibraq.StandIn
import sa.t2.ibraq.data.model.CallStatus
import sa.t2.ibraq.data.model.CallType
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.ui.homeApp.HomeApp
import sa.t2.ibraq.ui.homeApp.call_history.CallHistoryFragment
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity
import sa.t2.ibraq.ui.voip.VOIPCallActivity

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CallTest {

    @Before
    fun pointAppAtStandIn() = StandIn.keepAppPointed()

    @After
    fun stopPointing() = StandIn.stopKeepingAppPointed()

    private fun hasEvent(roomId: String, type: String) =
        StandIn.server.roomEvents(roomId).any { it["type"] == type }

    /** Logs a user in and waits until the direct chat a second user opened with them is in the app. */
    private fun chatWithPeer(phone: String, peerPhone: String): Pair<OtherUser, String> {
        SmsVerificationTest().verifiedScreen(phone)
        val peer = OtherUser(peerPhone)
        val roomId = peer.directChatAsAppWith(PreferencesHelper.userID)
        val rooms = IbraqDatabase.instance.roomDAO()
        assertTrue(StandIn.waitFor(30) { runBlocking(Dispatchers.IO) { rooms.isRoomExist(roomId) } })
        return peer to roomId
    }

    /** Opens the chat and presses its voice-call button; returns the call screen that opens. */
    private fun startVoiceCall(roomId: String): VOIPCallActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE
        )
        val intent = Intent(ApplicationProvider.getApplicationContext(), MessageListActivity::class.java)
            .putExtra(MessageListActivity.ROOM_ID, roomId)
        val chat = Robolectric.buildActivity(MessageListActivity::class.java, intent).setup().get()
        // The call buttons use the room the chat has read from the database
        assertTrue(StandIn.waitFor { chat.viewModel.roomChatInfo.id == roomId })
        chat.findViewById<ImageView>(R.id.btnVoiceCall).performClick()
        return Robolectric.buildActivity(VOIPCallActivity::class.java, startedCallScreen()).setup().get()
    }

    /** The intent of the call screen once the app starts it; screens started before it (the login's) are passed over. */
    private fun startedCallScreen(): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val isCallScreen = { i: Intent? -> i?.component?.className == VOIPCallActivity::class.java.name }
        assertTrue(StandIn.waitFor {
            while (app.peekNextStartedActivity() != null && !isCallScreen(app.peekNextStartedActivity())) app.nextStartedActivity
            isCallScreen(app.peekNextStartedActivity())
        })
        return app.nextStartedActivity
    }

    @Test
    fun voiceCallFromChatInvitesTheOtherUserAndIsLoggedWhenHungUp() {
        val (_, roomId) = chatWithPeer("0501130001", "966502230001")
        val callScreen = startVoiceCall(roomId)
        assertTrue(StandIn.waitFor { hasEvent(roomId, "m.call.invite") })

        callScreen.findViewById<android.view.View>(R.id.hang_up_button).performClick()
        assertTrue(StandIn.waitFor { hasEvent(roomId, "m.call.hangup") })
        val calls = IbraqDatabase.instance.callHistoryDAO()
        assertTrue(StandIn.waitFor { runBlocking(Dispatchers.IO) { calls.count().first() } == 1 })
        val message = runBlocking(Dispatchers.IO) { IbraqDatabase.instance.messageDAO().getLatestMessageForChat(roomId) }
        assertEquals(MessageType.CALL_MESSAGE, message.type)

        val home = Robolectric.buildActivity(HomeApp::class.java).setup().get()
        val callsTab = { home.supportFragmentManager.fragments.filterIsInstance<CallHistoryFragment>().firstOrNull() }
        assertTrue(StandIn.waitFor { callsTab()?.callHistoryAdapter?.itemCount == 1 })
        val row = callsTab()!!.callHistoryAdapter!!.snapshot()[0]!!
        assertEquals(roomId, row.roomId)
        assertEquals(CallType.OUTGOING, row.callType)
    }

    @Test
    fun callFromTheOtherUserRingsAndCanBeDeclined() {
        val (peer, roomId) = chatWithPeer("0501130002", "966502230002")
        val sdp = "v=0\\r\\nm=audio 9 UDP/TLS/RTP/SAVPF 111\\r\\n"
        peer.call(
            "PUT", "/rooms/$roomId/send/m.call.invite/t${System.nanoTime()}",
            """{"call_id":"incoming1","version":0,"lifetime":60000,"offer":{"type":"offer","sdp":"$sdp"}}"""
        )

        val ringing = startedCallScreen()
        assertEquals("incoming1", ringing.getStringExtra(VOIPCallActivity.EXTRA_CALL_ID))
        val callScreen = Robolectric.buildActivity(VOIPCallActivity::class.java, ringing).setup().get()
        assertEquals(View.VISIBLE, callScreen.binding.incomingCallMenuButtonsLayoutContainer.visibility)

        // Declining tells the caller, and the call is logged as declined
        callScreen.binding.rejectIncomingCall.performClick()
        assertTrue(StandIn.waitFor { hasEvent(roomId, "m.call.hangup") })
        val calls = IbraqDatabase.instance.callHistoryDAO()
        assertTrue(StandIn.waitFor { runBlocking(Dispatchers.IO) { calls.count().first() } == 1 })
        val logged = runBlocking(Dispatchers.IO) { calls.getCallHistoryFor(roomId).load(PagingSource.LoadParams.Refresh(null, 10, false)) }
        assertEquals(CallStatus.DECLINE, (logged as PagingSource.LoadResult.Page).data.single().callStatus)
    }
}
