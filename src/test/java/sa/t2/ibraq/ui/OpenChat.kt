package sa.t2.ibraq.ui

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import sa.t2.ibraq.OtherUser
import sa.t2.ibraq.StandIn
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.startWithStoredLogin
import sa.t2.ibraq.ui.contactChatList.ContactAndChatModel
import sa.t2.ibraq.ui.createChat.CreateChatViewModel
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity

/** A logged-in user's direct chat with [otherPhone], open on the chat screen: its room id and the screen. */
fun openChat(phone: String, otherPhone: String): Pair<String, MessageListActivity> {
    val me = startWithStoredLogin(phone)
    val roomId = OtherUser(otherPhone).directChatAsAppWith(me)
    val rooms = IbraqDatabase.instance.roomDAO()
    assertTrue(StandIn.waitFor(30) { runBlocking(Dispatchers.IO) { rooms.isRoomExist(roomId) } })
    val intent = Intent(ApplicationProvider.getApplicationContext(), MessageListActivity::class.java)
        .putExtra(MessageListActivity.ROOM_ID, roomId)
    return roomId to Robolectric.buildActivity(MessageListActivity::class.java, intent).setup().get()
}

/** The content of the first message of [msgtype] the server holds in [roomId], if any. */
fun sentContent(roomId: String, msgtype: String): Map<*, *>? = StandIn.server.roomEvents(roomId).firstOrNull {
    it["type"] == "m.room.message" && (it["content"] as Map<*, *>)["msgtype"] == msgtype
}?.get("content") as Map<*, *>?

/** What the server's media repository serves at [url] (the URL a media message carries). */
fun downloaded(url: String): ByteArray {
    okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(url).build()).execute().use {
        assertTrue("$url: ${it.code}", it.isSuccessful)
        return it.body!!.bytes()
    }
}

/** A group named "Team" that the app user creates with [peers], as the new-group screen does. */
fun groupWith(vararg peers: OtherUser): String {
    val create = CreateChatViewModel()
    create.setContactSelected(ArrayList(peers.map { ContactAndChatModel(it.userId, it.phone, "") }))
    create.createRoom("Team")
    assertTrue(StandIn.waitFor(30) { create.uiState.value is CreateChatViewModel.SelectContactUiState.SuccessCreateChat })
    return (create.uiState.value as CreateChatViewModel.SelectContactUiState.SuccessCreateChat).room.id
}
