package sa.t2.ibraq.ui

import android.Manifest
import android.content.Intent
import android.content.SharedPreferences
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.R
import sa.t2.ibraq.StandIn
import sa.t2.ibraq.data.model.CallType
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.ui.homeApp.HomeApp
import sa.t2.ibraq.ui.homeApp.call_history.CallHistoryFragment
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity
import sa.t2.ibraq.ui.voip.VOIPCallActivity

@RunWith(AppTestRunner::class)
class CallTest {

    /** The other side of the call: a second user who talks to the chat server over HTTP. */
    private class Peer(phone: String) {
        private val login = StandIn.server.signIn(phone)
        private val http = OkHttpClient()

        fun call(method: String, path: String, body: String): JSONObject {
            val request = Request.Builder()
                .url(StandIn.server.baseUrl() + "/_matrix/client/r0" + path)
                .header("Authorization", "Bearer " + login.accessToken())
                .method(method, body.toRequestBody("application/json".toMediaTypeOrNull()))
                .build()
            http.newCall(request).execute().use { return JSONObject(it.body!!.string()) }
        }

        /**
         * Opens a direct chat with [userId] as the app names one: the account id, then both users
         * (DirectRoomParameters).
         */
        fun directChatWith(userId: String): String {
            val users = listOf(login.userId(), userId).map { it.removePrefix("@").substringBefore(":") }.sorted()
            val name = "${PreferencesHelper.accountIdSignedRaw},${users[0]},${users[1]}"
            return call(
                "POST", "/createRoom",
                """{"name":"$name","is_direct":true,"preset":"trusted_private_chat","invite":["$userId"]}"""
            ).getString("room_id")
        }
    }

    /**
     * The verification screen saves a local account whose server URLs are the app's defaults (its
     * deployment's servers); here the deployment is the stand-in, so the app is pointed back at it
     * whenever they are written.
     */
    private val keepPointed = object : SharedPreferences.OnSharedPreferenceChangeListener {
        var busy = false
        override fun onSharedPreferenceChanged(prefs: SharedPreferences?, key: String?) {
            if (busy || PreferencesHelper.matrixHomeServerURL == StandIn.server.baseUrl()) return
            busy = true
            StandIn.pointApp()
            busy = false
        }
    }

    private val prefs: SharedPreferences
        get() = PreferencesHelper::class.java.getDeclaredField("sharedPref")
            .apply { isAccessible = true }.get(PreferencesHelper) as SharedPreferences

    @Before
    fun pointAppAtStandIn() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        prefs.registerOnSharedPreferenceChangeListener(keepPointed)
    }

    @After
    fun stopPointing() {
        prefs.unregisterOnSharedPreferenceChangeListener(keepPointed)
    }

    private fun hasEvent(roomId: String, type: String) =
        StandIn.server.roomEvents(roomId).any { it["type"] == type }

    /** Logs a user in and waits until the direct chat a second user opened with them is in the app. */
    private fun chatWithPeer(phone: String, peerPhone: String): Pair<Peer, String> {
        SmsVerificationTest().verifiedScreen(phone)
        val peer = Peer(peerPhone)
        val roomId = peer.directChatWith(PreferencesHelper.userID)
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
        StandIn.waitFor(2) { false }
        chat.findViewById<ImageView>(R.id.btnVoiceCall).performClick()
        assertTrue(StandIn.waitFor { shadowOf(chat).peekNextStartedActivity() != null })
        val started = shadowOf(chat).nextStartedActivity
        assertEquals(VOIPCallActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(VOIPCallActivity::class.java, started).setup().get()
    }

    @Test
    fun voiceCallFromChatInvitesTheOtherUser() {
        val (_, roomId) = chatWithPeer("0501130001", "966502230001")
        startVoiceCall(roomId)
        assertTrue(StandIn.waitFor { hasEvent(roomId, "m.call.invite") })
    }

    @Test
    fun hangingUpLogsTheCallInTheCallsTab() {
        val (_, roomId) = chatWithPeer("0501130002", "966502230002")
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
}
