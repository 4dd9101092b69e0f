/*
 * Builds and posts per-room chat notifications from stored notification rows, and rebuilds
 * notification channels when the ringtone changes. showNotification reads every row from the
 * notification DAO under a mutex, renames server-notice rooms, and groups the rows by room. It
 * then either plays a sound, when the last row belongs to currentRoomId, or builds a
 * MessagingStyle notification for the room holding the triggering message, together with a shared
 * group summary. Per-room reply, delete and content PendingIntents all use roomId.hashCode() as
 * their request code, which is also the id the room's notification is posted under. The builders
 * in notification and messagingStyle are shared fields, overwritten for each room.
 */
package sa.t2.ibraq.services.notificaiton

import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person
import androidx.core.app.RemoteInput
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.IconCompat

import com.blankj.utilcode.util.ImageUtils

import io.github.armcha.autolink.AutoLinkText
import io.github.armcha.autolink.MODE_MENTION

import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.data.NetworkService
import sa.t2.ibraq.data.model.NotificationView
import sa.t2.ibraq.data.repo.RoomRepo
import sa.t2.ibraq.db.dao.UserDao
import sa.t2.ibraq.db.db.IbraqDatabase
import sa.t2.ibraq.db.enum_.MessageType
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.systemSeconedTime
import sa.t2.ibraq.ibraqEngine.handler.VOIPNotificationUtils
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.services.broadcast.NotificationDismissBroadCast
import sa.t2.ibraq.services.broadcast.NotificationReplyBroadCast
import sa.t2.ibraq.services.notificaiton.notification_utils.DirectMessageNotification
import sa.t2.ibraq.services.notificaiton.notification_utils.GroupCallNotification
import sa.t2.ibraq.services.notificaiton.notification_utils.GroupMessageNotification
import sa.t2.ibraq.services.notificaiton.notification_utils.SummaryNotification
import sa.t2.ibraq.ui.homeApp.HomeApp
import sa.t2.ibraq.ui.messageListActivity.MessageListActivity
import sa.t2.ibraq.util.CachePool

/**
 * Being an object, these fields are initialized when NotificationUtil is first accessed. That
 * first access fetches AppController.getInstance() and the database instance.
 */
object NotificationUtil {

    val context: AppController = AppController.getInstance()
    val roomRepo = RoomRepo(NetworkService.makeIbraqService())
    val userDAO: UserDao = IbraqDatabase.getInstance().userDAO()
    /**
     * Both lateinit builders are assigned only inside showNotification. Reading either one before
     * a room has been shown throws UninitializedPropertyAccessException.
     */
    lateinit var notification: NotificationCompat.Builder
    lateinit var messagingStyle: NotificationCompat.MessagingStyle
    val notificationManager = NotificationManagerCompat.from(context)
    var isGroup = false
    /**
     * The group summary is always posted under this single id, so each new post replaces the
     * previous summary.
     */
    var bundelId = 100
        private set
    /**
     * Evaluated once from bundelId's initial value, giving "bundle_notification_100". Every room
     * notification and the summary share this group key, so the system bundles them.
     */
    var groupName = "bundle_notification_$bundelId"
        private set
    /**
     * Compared with each row's roomId to decide whether a room gets a sound only or a visible
     * notification.
     */
    var currentRoomId = "0"
    var LOGS = "Notification Util: "
        private set
    var TAG = "NotificationUtil: "
        private set
    val autoLinkText: AutoLinkText = AutoLinkText()
    /**
     * Serializes showNotification runs so that concurrent calls cannot interleave while rewriting
     * the shared builder fields.
     */
    private val showMutex = Mutex()

    init {
        initAutoLinkText()
    }

    private fun initAutoLinkText() {
        autoLinkText.addAutoLinkMode(MODE_MENTION)
        // A mention is rendered as "@" followed by the cached user name. If the cache has no name
        // or an empty one, the mobile number derived from the raw mention text is used instead.
        autoLinkText.attachMentionProcessor { item: String ->
            val user = CachePool.getUser(item)
            "@" + if (user?.isNotEmpty() == true) user else item.getMobileNumber()
        }
        autoLinkText.setMentionModeColor(ContextCompat.getColor(context, R.color.colorPrimary))
        // Mentions are matched between the "@user_" prefix and a ":" plus matrixMediaHostName
        // suffix.
        autoLinkText.setBuildMentionPattern(
            "@user_",
            ":" + PreferencesHelper.matrixMediaHostName
        )
    }

    /**
     * Below API 26 notification channels do not exist, so no channel id is needed there.
     */
    private val summaryID: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        SummaryNotification().notificationId
    } else ""

    /**
     * Here id is the message id of the newly arrived message. The work runs on an IO coroutine, so
     * this call returns before any notification is posted.
     */
    fun showNotification(id: String) {
        CoroutineScope(Dispatchers.IO).launch { showMutex.withLock {
            AppLogger.log(TAG, "showNotification()")

            var list =
                IbraqDatabase.getInstance().notificationDAO().getAllNotification()

            // Server-notice rows are passed to the repo for renaming; each row object is returned
            // unchanged in identity, so the edits stay on the same objects.
            list = list.map {
                val roomID = it.roomId.orEmpty()
                val isServer = roomRepo.isServerNoticeRoom(roomID)
                if (isServer) {
                    roomRepo.handleRoomNameForServerNotice(it)
                }
                it
            }
            AppLogger.log(
                TAG,
                "Notification List size=${list.size}"
            )

            // The HashMap keyed by roomId does not keep arrival order, so rooms are visited in
            // hash order.
            val groupedMessages = list.groupByTo(HashMap()) { it.roomId }

            // When the last row in the DAO list belongs to the open room, only a sound plays, and
            // no room gets a notification during this run. Chat-info rows stay silent.
            if (list.last().roomId == currentRoomId) {
                AppLogger.log(TAG, "Play Sound")
                if (list.last().type != MessageType.MESSAGE_CHAT_INFO) {
                    playSound()
                }
            } else {
                groupedMessages.entries.forEach {
                    AppLogger.log(TAG, "Handle Group Notification ${groupedMessages.size}")

                    val firstNotification = it.value[0]

                    // This rewrites the row's userName in place, so createMessage later sees the
                    // already converted value for this first row.
                    firstNotification.userName =
                        firstNotification.userName?.let { it.getMobileNumber() }

                    // A group room is titled with its room name; any other room type is titled
                    // with the first row's sender.
                    val conversationTitle =
                        if (firstNotification.roomType == RoomType.GROUP) {
                            firstNotification.roomName
                        } else {
                            firstNotification.userName
                        }
                    val roomId = firstNotification.roomId

                    val messageId = firstNotification.messageId
                    // This branch handles the open room when its first stored row is the
                    // triggering message. It plays the sound directly, without the tone preference
                    // check that playSound() applies, and then deletes that row.
                    if (
                        currentRoomId == roomId && id == messageId
                    ) {
                        AppLogger.log(
                            TAG,
                            "Room Opened just play sound $roomId"
                        )
                        val sound =
                            Uri.parse("android.resource://" + context.packageName + "/raw/notification_incoming")
                        playSound(context, sound)
                        val notificationDao = IbraqDatabase.getInstance().notificationDAO()
                        // A row with a null id is removed using the string "0".
                        notificationDao.removeNotification((firstNotification.id ?: 0).toString())
                    } else if (currentRoomId != roomId) {
                        AppLogger.log(TAG, "Show Notification  $roomId")

                        // Group rooms use the group-message channel, broadcast rooms use the
                        // GroupCallNotification channel, and every other room type uses the
                        // direct-message channel.
                        var notificationChannel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            when (firstNotification.roomType) {
                                RoomType.GROUP -> {
                                    GroupMessageNotification().notificationId
                                }
                                RoomType.BROADCAST -> {
                                    GroupCallNotification().notificationId
                                }
                                else -> {
                                    DirectMessageNotification().notificationId
                                }
                            }
                        } else ""

                        val notificaitonSummary = createSummaryNotification(notificationChannel)

                        messagingStyle = NotificationCompat.MessagingStyle(
                            Person.Builder().setName(conversationTitle).build()
                        )
                        messagingStyle.conversationTitle = conversationTitle

                        // The reply action carries the message id of this room's newest
                        // notification.
                        val lastMessageId = it.value.last().messageId
                        // This flag is true only for the room whose rows contain the triggering
                        // id. Example: rows exist for rooms A and B and id is in B; only B is
                        // rebuilt and re-posted, and A's notification is left as it was.
                        var shouldBind = false
                        it.value.forEach { notification ->
                            if (notification.messageId == id) {
                                shouldBind = true
                            }
                        }
                        if (shouldBind) {
                            it.value.forEach { notification ->
                                messagingStyle.addMessage(createMessage(notification))
                            }
                        }
                        // setNumber shows how many stored rows this room has. The builder is
                        // assembled for every non-open room, but it is posted only when shouldBind
                        // is true.
                        notification =
                            NotificationCompat.Builder(context, notificationChannel)
                                .setGroup(groupName)
                                .setSmallIcon(R.drawable.ic_logo)
                                .setNumber(it.value.size)
                                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                                .setGroupSummary(false)
                                .setColorized(true)
                                .setStyle(messagingStyle)
                                .addAction(getReplyAction(roomId, lastMessageId))
                                .setContentIntent(getChatMessagesPendingIntent(roomId.orEmpty()))
                                .setDeleteIntent(getIntentDelete(context, roomId.orEmpty()))

                        if (shouldBind) {
                            // Posting under the room id's hash replaces the room's earlier
                            // notification instead of stacking a new one. The summary is re-posted
                            // after it so the group stays bundled.
                            notificationManager.notify(roomId.hashCode(), notification.build())
                            notificationManager.notify(bundelId, notificaitonSummary.build())
                        }
                    }
                }
            }
        }
        }
    }

    /**
     * The reply text is stored under the RemoteInput key "notificationViewID".
     * NotificationReplyBroadCast receives the room id and the newest message id as extras.
     */
    private fun getReplyAction(roomId: String?, messageId: String?): NotificationCompat.Action {
        val replyLabel = context.resources.getString(R.string.reply_label)
        val remoteInput = RemoteInput.Builder("notificationViewID").run {
            setLabel(replyLabel)
            build()
        }

        val replyIntent = run {
            val intent = Intent(context, NotificationReplyBroadCast::class.java)
            intent.putExtra("notificationRoomID", roomId)
            intent.putExtra("lastMessageId", messageId)
            // One request code per room so each notification keeps its own extras
            PendingIntent.getBroadcast(context, roomId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        // The action's label is the same string as the RemoteInput label. System-generated smart
        // replies are turned off.
        return NotificationCompat.Action.Builder(
            R.drawable.ic_reply,
            context.resources.getString(R.string.reply_label),
            replyIntent
        )
            .addRemoteInput(remoteInput)
            .setAllowGeneratedReplies(false)
            .build()
    }

    /**
     * The sound plays only when the tone preference is true; a null preference counts as off.
     */
    private fun playSound() {
        if (PreferencesHelper.getNotificaiotnTone() == true) {
            val sound = Uri.parse(
                "android.resource://" + context.packageName + "/raw/notification_incoming"
            )
            playSound(context, sound)
        }
    }

    /**
     * The summary uses summaryID's channel and empty text. Tapping it opens the chat list rather
     * than any single room.
     */
    private fun createSummaryNotification(
        notificationChannel: String,
    ): NotificationCompat.Builder {
        val summary =
            NotificationCompat.Builder(context, summaryID)
                .setGroup(groupName)
                .setGroupSummary(true)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("")
                .setColorized(true)
                .setContentIntent(getChatListPendingIntent())
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setSmallIcon(R.drawable.ic_logo)


        return summary
    }

    /**
     * On API 26 and above, channels are created only when fewer than two already exist.
     */
    private fun checkIf26AndAbove() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            if (notificationManager.notificationChannels.size < 2)
                createChannels()
    }

    private fun createChannels() {
        getLisOfChannels().forEach { notificationManager.createNotificationChannel(it) }
    }

    /**
     * Each call builds three fresh channel objects with badges enabled. Calling
     * createNotificationChannel with an existing id does not change that channel's sound.
     */
    private fun getLisOfChannels(): ArrayList<NotificationChannel> {
        val groupMessageNotification = GroupMessageNotification().getChannel().also {
            it.setShowBadge(true)
        }
        val directMessageNotification = DirectMessageNotification().getChannel().also {
            it.setShowBadge(true)
        }
        val summaryNotification = SummaryNotification().getChannel().also { it.setShowBadge(true) }

        return arrayListOf(
            groupMessageNotification,
            directMessageNotification,
            summaryNotification
        )
    }

    /**
     * Uri.EMPTY is ignored. Android does not let an existing channel's sound be changed, so every
     * channel is deleted first, including ones created elsewhere.
     */
    fun notifyNewRingtone(uri: Uri) {
        CoroutineScope(Dispatchers.IO).launch {
            if (uri != Uri.EMPTY) {
                val audioAttributes = AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build()

                val listOfChannels = notificationManager.notificationChannels

                for (ch in listOfChannels)
                    notificationManager.deleteNotificationChannel(ch.id)

                // The three message channels are recreated with the new sound and with vibration
                // on. Each description is set to the value of systemSeconedTime().
                for (ch in getLisOfChannels()) {
                    ch.description = systemSeconedTime().toString()
                    ch.enableVibration(true)
                    ch.setSound(uri, audioAttributes)
                    notificationManager.createNotificationChannel(ch)
                }
                // Because the loop above deleted the VOIP channels as well, they are rebuilt here.
                VOIPNotificationUtils.createNotificationChannels(context)
            }
        }
    }

    /**
     * The conference ringtone is saved to preferences before the VOIP channels are rebuilt. This
     * ordering lets the rebuild pick up the new ringtone; message channels are left untouched.
     */
    fun notifyNewRingtoneConference(uri: Uri) {
        CoroutineScope(Dispatchers.IO).launch {
            if (uri != Uri.EMPTY) {

                PreferencesHelper.saveConferenceCallRingtoneUri(uri)
                VOIPNotificationUtils.createNotificationChannels(context)

            }
        }
    }

    /**
     * Any exception thrown while loading or playing the ringtone is printed and swallowed, so the
     * caller carries on.
     */
    fun playSound(contex: Context, uri: Uri = Uri.EMPTY) {
        with(contex) {
            try {
                RingtoneManager.getRingtone(
                    contex, uri
                ).also(Ringtone::play)

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }

    /**
     * Room notifications are posted under roomId.hashCode(), and the summary under bundelId.
     */
    fun cancelNotificaiton(notificationID: Int) {
        notificationManager.cancel(notificationID)
    }

    /**
     * The dismissed room's id travels under the "notificaitonViewID" extra. The request code is
     * per room, and FLAG_UPDATE_CURRENT overwrites that room's earlier extras.
     */
    private fun getIntentDelete(context: Context, roomid: String): PendingIntent {
        val intent = Intent(context, NotificationDismissBroadCast::class.java)
        intent.putExtra("notificaitonViewID", roomid)
        return PendingIntent.getBroadcast(context, roomid.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * The intent opens the room's message list on top of its declared parent stack, so Back leads
     * to the parent screen. The request code is per room, so each room keeps its own room id
     * extra.
     */
    private fun getChatMessagesPendingIntent(roomid: String): PendingIntent {
        val intent = Intent(context, MessageListActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra(MessageListActivity.ROOM_ID, roomid)
        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntentWithParentStack(intent)
        return stackBuilder.getPendingIntent(roomid.hashCode(), PendingIntent.FLAG_UPDATE_CURRENT)!!
    }

    /**
     * Every caller shares request code 0. FLAG_UPDATE_CURRENT refreshes the ALREADY_LOGGED_IN
     * extra each time this intent is built.
     */
    private fun getChatListPendingIntent(): PendingIntent {
        val intent = Intent(context, HomeApp::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra(HomeApp.ALREADY_LOGGED_IN, PreferencesHelper.isLogin())
        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntentWithParentStack(intent)
        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)!!
    }


    /**
     * Turns one stored row into a styled message. The sender avatar is the default drawable when
     * no image is set. Otherwise a 15 by 15 thumbnail is downloaded, blocking the current IO
     * thread, and cropped to a circle.
     */
    private suspend fun createMessage(notification: NotificationView) =
        coroutineScope {
            val icon: IconCompat =
                if (notification.userImage.isNullOrEmpty())
                    IconCompat.createWithResource(context, R.drawable.ic_avatar)!!
                else {
                    val url =
                        notification.userImage?.let { convertToThumnailURL(it, 15, 15) }.orEmpty()
                    val bitmap = getBitmapFromURL(url)
                    val circleBitmap = ImageUtils.toRound(bitmap, true)
                    IconCompat.createWithBitmap(circleBitmap)
                }


            // Media, contact, location and conference-join rows show a fixed label; every other
            // type shows msgBody.
            val messageData: String? = when (notification.type) {
                MessageType.CONTACT -> context.getString(R.string.title_contact)
                MessageType.IMAGE -> context.getString(R.string.photo_title)
                MessageType.VIDEO -> context.getString(R.string.video_title)
                MessageType.AUDIO -> context.getString(R.string.audio_title)
                MessageType.DOCUMENT -> context.getString(R.string.menu_document)
                MessageType.LOCATION -> context.getString(R.string.menu_location)
                MessageType.CALL_CONFERENCE_JOIN -> context.getString(R.string.user_has_joined)
                else -> notification.msgBody
            }
            // Mention spans are built on the Default dispatcher, keeping that CPU work off the IO
            // thread.
            val contentHandled = withContext(Dispatchers.Default) {
                autoLinkText.makeSpannableString(messageData!!)
            }

            // A missing message time becomes 0L.
            val messageTime = notification.msgTime ?: 0L


            val sender = Person.Builder()
                .setName(notification.userName?.let { it.getMobileNumber() })
                .setIcon(
                    icon
                )
                .build()

            NotificationCompat.MessagingStyle.Message(contentHandled, messageTime, sender)

        }


    fun run() {

    }

    /**
     * The download blocks the calling thread. The connection is closed in finally whether or not
     * decoding succeeds. Any IOException, including a malformed URL, returns the default avatar as
     * a bitmap instead.
     */
    fun getBitmapFromURL(strURL: String): Bitmap? {
        return try {
            val url = URL(strURL)
            val connection = url.openConnection() as HttpURLConnection
            try {
                connection.doInput = true
                connection.connect()
                val input: InputStream = connection.inputStream
                // decodeStream returns null when the data is not a decodable image, so the caller
                // can receive null.
                val myBitmap = input.use { BitmapFactory.decodeStream(it) }
                myBitmap
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            val cw = ContextWrapper(context)
            val drawable = cw.getDrawable(R.drawable.ic_avatar)

            ImageUtils.drawable2Bitmap(drawable)
        }
    }
}
