package sa.t2.ibraq.services

import android.app.NotificationManager
import android.app.RemoteInput
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import sa.t2.ibraq.AppController
import sa.t2.ibraq.AppTestRunner
import sa.t2.ibraq.OtherUser
import sa.t2.ibraq.StandIn
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.services.notificaiton.AppFirebaseMessagingService
import sa.t2.ibraq.services.notificaiton.NotificationUtil
import sa.t2.ibraq.startWithStoredLogin
import sa.t2.ibraq.ui.LaunchScreen
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity

@RunWith(AppTestRunner::class)
class PushTest {
    /** A push as the messaging system hands it to the app's service. */
    private fun push(eventId: String, roomId: String, type: String) {
        val service = Robolectric.buildService(AppFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(
            RemoteMessage.Builder("app@push.localhost")
                .setData(mapOf("event_id" to eventId, "room_id" to roomId, "type" to type))
                .build()
        )
    }

    /**
     * A user with a stored login who opens the app and leaves it: in the background events reach
     * it by push, not by the live listener. Returns the user's chat id.
     */
    private fun inBackground(phone: String): String {
        val me = startWithStoredLogin(phone)
        Robolectric.buildActivity(LaunchScreen::class.java).setup().pause().stop()
        val manager = AppController.instance.matrixManager!!
        manager.session!!.dataHandler.removeListener(manager.getEventHandlerListener())
        return me
    }

    /** [other]'s new direct chat with [me], whose invite is pushed; returns it once it is stored. */
    private fun chatByPush(me: String, other: OtherUser): String {
        val roomId = other.directChatWith(me)
        val invite = StandIn.server.roomEvents(roomId).last { it["type"] == "m.room.member" && it["state_key"] == me }
        push(invite["event_id"] as String, roomId, "m.room.member")
        assertTrue(StandIn.waitFor(30) { runBlocking(Dispatchers.IO) { IbraqDatabase.instance.roomDAO().getChatInfoViewwithoutLiveData(roomId) } != null })
        return roomId
    }

    @Test
    fun pushedMessageIsStoredNotifiedAndAnsweredFromTheNotification() {
        val me = inBackground("966501150001")
        val other = OtherUser("966502250001")
        val roomId = chatByPush(me, other)
        assertTrue(StandIn.waitFor(30) { StandIn.server.roomsOf(me).contains(roomId) })

        val eventId = other.send(roomId, "are you there?")
        push(eventId, roomId, "m.room.message")

        val dao = IbraqDatabase.instance.messageDAO()
        assertTrue(StandIn.waitFor(30) { runBlocking(Dispatchers.IO) { dao.getMessage(eventId) } != null })
        assertEquals("are you there?", runBlocking(Dispatchers.IO) { dao.getMessage(eventId) }!!.body)
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The notification manager the app posts through (NotificationUtil keeps the context it
        // first ran in: the process's application, here the first test's)
        val notifications = shadowOf(NotificationUtil.context.getSystemService(NotificationManager::class.java))
        assertTrue(StandIn.waitFor(15) { notifications.getNotification(roomId.hashCode()) != null })

        // The reply typed into the notification
        val reply = notifications.getNotification(roomId.hashCode()).actions.first { it.remoteInputs != null }
        val typed = Intent()
        RemoteInput.addResultsToIntent(reply.remoteInputs, typed, Bundle().apply {
            putCharSequence(reply.remoteInputs[0].resultKey, "on my way")
        })
        reply.actionIntent.send(context, 0, typed)
        assertTrue(StandIn.waitFor(30) {
            StandIn.server.roomEvents(roomId).any { e ->
                e["sender"] == me && (e["content"] as? Map<*, *>)?.get("body") == "on my way"
            }
        })
    }

    @Test
    fun aReadChatsNextNotificationHoldsOnlyTheNewMessage() {
        val me = inBackground("966501150002")
        val other = OtherUser("966502250002")
        val roomId = chatByPush(me, other)

        val notifications = shadowOf(NotificationUtil.context.getSystemService(NotificationManager::class.java))
        fun shown() = notifications.getNotification(roomId.hashCode())?.let { notification ->
            NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(notification)?.messages?.map { it.text.toString() }
        }
        push(other.send(roomId, "first"), roomId, "m.room.message")
        assertTrue(StandIn.waitFor(30) { shown() == listOf("first") })
        // a newer message in another chat, whose notification stays while this chat is read
        val third = OtherUser("966502250003")
        val thirdRoom = chatByPush(me, third)
        push(third.send(thirdRoom, "elsewhere"), thirdRoom, "m.room.message")
        assertTrue(StandIn.waitFor(30) { notifications.getNotification(thirdRoom.hashCode()) != null })

        // The user opens the chat from its notification, reads it and leaves it
        val opened = shadowOf(notifications.getNotification(roomId.hashCode()).contentIntent).savedIntent
        Robolectric.buildActivity(MessageListActivity::class.java, opened).setup().pause().stop().destroy()
        assertTrue(StandIn.waitFor(15) { runBlocking(Dispatchers.IO) { IbraqDatabase.instance.notificationDAO().getAllNotification() }.none { it.roomId == roomId } })
        assertTrue(notifications.getNotification(thirdRoom.hashCode()) != null)

        push(other.send(roomId, "second"), roomId, "m.room.message")
        assertTrue(StandIn.waitFor(30) { shown() == listOf("second") })
    }
}
