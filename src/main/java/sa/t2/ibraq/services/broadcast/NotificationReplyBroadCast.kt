/*
 * Handles an inline reply typed into a chat notification. It shows the reply in that notification
 * and sends it as a text message for the room. Work runs in an IO coroutine. The reply text and a
 * "you" person are appended to the shared NotificationUtil.messagingStyle, and the shared
 * notification is rebuilt and re-posted. Then replyInDataBase sends the message and clears the
 * room's unread count. The NotificationUtil style, notification and manager must already be set up
 * before a reply arrives.
 */
package sa.t2.ibraq.services.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat.MessagingStyle.Message
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person
import androidx.core.app.RemoteInput
import androidx.core.graphics.drawable.IconCompat
import com.blankj.utilcode.util.ImageUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Date
import sa.t2.ibraq.R
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.repo.MessageRepo
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.data.repo.UserRepo
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.services.notificaiton.NotificationUtil

class NotificationReplyBroadCast : BroadcastReceiver() {


    /**
     * These are extra keys shared with the code that builds the reply intent and its remote input.
     * The values must match on both sides, or the lookups return null.
     */
    companion object {
        const val KEY_TEXT_REPLY = "notificationViewID"
        const val NOTIFICATION_ROOM_ID = "notificationRoomID"
        const val LAST_MESSAGE_ID = "lastMessageId"
    }

    override fun onReceive(context: Context?, intent: Intent?) {

        // These are read before the coroutine starts and may be null when an extra is missing, but
        // replyInDataBase needs a non-null roomId.
        val roomId = intent?.getStringExtra(NOTIFICATION_ROOM_ID)
        val lastMessageId = intent?.getStringExtra(LAST_MESSAGE_ID)

        /**
         * decodes the extra input (in the notification) and gets the value
         */
        CoroutineScope(Dispatchers.IO).launch {
            intent?.let {
                val text = getMessageText(it)
                val datetime: Date = Calendar.getInstance().time
                // The reply is shown as sent by the local user. getIconCompat may download the
                // avatar, which is why this block runs on Dispatchers.IO.
                val me: Person = Person.Builder()
                    .setName(context?.resources?.getString(R.string.you))
                    .setIcon(getIconCompat())
                    .build()

                // Appending to the shared style keeps earlier conversation messages visible, and
                // the style is re-applied before rebuilding.
                NotificationUtil.messagingStyle.addMessage(
                    Message(
                        text,
                        datetime.time,
                        me
                    )
                )
                NotificationUtil.notification.setStyle(NotificationUtil.messagingStyle)
                with(NotificationManagerCompat.from(context!!)) {
                    // Posting under roomId.hashCode() reuses the room's notification id, so the
                    // existing notification is replaced. A null roomId hashes to 0.
                    NotificationUtil.notificationManager.notify(
                        roomId.hashCode(),
                        NotificationUtil.notification.build()
                    )
                }

                // update in the db
                replyInDataBase(roomId, getMessageText(it).toString(), lastMessageId)
            }
        }
    }

    /**
     * update message at the server
     */
    suspend fun replyInDataBase(roomId: String?, body: String, messageId: String?) {
        val messageRepo = MessageRepo()
        messageRepo.handleSendMessage(
            MessageType.TEXT,
            roomId!!,
            body,
            PreferencesHelper.userID,
            result = {

            }
        )

        val chatRoomRepo =
            RoomRepo(NetworkService.makeIbraqService())
        // The room's unread count is cleared once handleSendMessage has been called for the reply.
        chatRoomRepo.clearUnreadCount(roomId)

    }

    private fun getIconCompat(): IconCompat {
        val repo = UserRepo(NetworkService.makeIbraqService())

        // This loads the stored user record for the id kept in preferences. A null result falls
        // through to the default avatar.
        val currentUser = repo.getUserFromDB(PreferencesHelper.userID)

        /**
         * check if avatar is not set
         */
        return if (currentUser?.avatarUrl.isNullOrEmpty()) {
            IconCompat.createWithResource(NotificationUtil.context, R.drawable.ic_avatar)!!
        } else {
            // The avatar thumbnail is downloaded and cropped round, with the true flag letting
            // ImageUtils recycle the source bitmap, then wrapped as the icon.
            IconCompat.createWithBitmap(
                ImageUtils.toRound(
                    NotificationUtil.getBitmapFromURL(
                        (currentUser?.avatarUrl.convertToThumnailURL(
                            15,
                            15
                        )) ?: ""
                    ),
                    true
                )
            )
        }
    }

    /**
     * This returns the typed reply from the RemoteInput results, or null when the intent carries
     * no remote input results.
     */
    private fun getMessageText(intent: Intent): CharSequence? {
        val remoteInput: Bundle? = RemoteInput.getResultsFromIntent(intent)
        return remoteInput?.getCharSequence(KEY_TEXT_REPLY)
    }
}
