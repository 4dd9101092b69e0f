/*
 * Manages one Android notification channel per subclass, chosen by notificationChannelSelected and
 * identified by notificationId. Settings are kept in NotificationPref; getChannel builds a channel
 * from them and createChannel registers it. Android does not let an app change the sound,
 * vibration, lights or importance of a channel it has already registered. So each change method
 * stores the new value, saves a new id suffix, deletes the channel under the old id, reads the new
 * id and creates a fresh channel. Subclasses must set the channel type and call refreshChannelId
 * in their init, because both fields start out as None and an empty id.
 */
package sa.t2.ibraq.services.notificaiton.notification_utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import sa.t2.ibraq.AppController
import sa.t2.ibraq.helper.systemSeconedTime
import sa.t2.ibraq.helper.toUri

abstract class NotificationApp {
    /**
     * Built once on first use and reused for every sound set in getChannel; it marks the ringtone
     * as a notification sonification.
     */
    private val audioAttribute: AudioAttributes by lazy {
        AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()
    }

    val context: AppController = AppController.getInstance()
    /**
     * Looked up once at construction and used for every create, list and delete call on channels.
     */
    val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


    abstract fun notifyNewRingtone(uri: Uri)
    abstract fun notifyNewVibrationMode(pattern: LongArray?)
    abstract fun notifyNewLight(color: Int)
    abstract fun notifyNewPriority(priority: Int)


    /**
     * The code string is used as both the user-visible channel name and its description; None maps
     * to an empty id in refreshChannelId.
     */
    enum class ChannelType(val code: String) {
        DirectNotificationChannel("Chat Messages"),
        GroupNotificationChannel("Group Messages"),
        CallNotificationChannel("Call Messages"),
        GroupCallNotificationChannel("Group Call Messages"),
        SummaryNotificationChannel("Summary Messages"),
        None("None")
    }

    var notificationId: String = ""
    var notificationChannelSelected: ChannelType = ChannelType.None


    fun changeRingtone(uri: Uri) {
        NotificationPref.changeRingtone(notificationChannelSelected, uri)
        // Order matters here and in the other change methods. deleteChannel must run while
        // notificationId still holds the old id, and refreshChannelId must run after the new
        // suffix is saved. Otherwise the old channel stays registered and the new one reuses its
        // id.
        updateChannelId()
        deleteChannel()
        refreshChannelId()
        createChannel()

    }

    /**
     * Builds a channel from the stored preferences but does not register it. Importance comes from
     * the saved priority. Light, vibration pattern and ringtone are applied only when a stored
     * value exists; otherwise the platform defaults stay.
     */
    fun getChannel(): NotificationChannel {
        val channel = NotificationChannel(
            notificationId,
            notificationChannelSelected.code,
            NotificationPref.getChannelPriority(notificationChannelSelected)
        )
        channel.description =
            notificationChannelSelected.code

        // Vibration is switched on whether or not a pattern is stored.
        channel.enableVibration(true)

        NotificationPref.getChannelLight(notificationChannelSelected)?.let {
            channel.lightColor = it
        }

        NotificationPref.getChannelVibration(notificationChannelSelected)?.let {
            channel.vibrationPattern = it
        }

        NotificationPref.getChannelRingtone(notificationChannelSelected)?.let {
            channel.setSound(it.toUri(), audioAttribute)
        }
        channel.setShowBadge(true)
        return channel
    }

    fun createChannel() {
        notificationManager.createNotificationChannel(
            getChannel()
        )
    }

    // Saves a new time-based id suffix for the selected channel type
    private fun updateChannelId() {
        when (notificationChannelSelected) {
            ChannelType.DirectNotificationChannel -> NotificationPref.saveMessagesID(
                systemSeconedTime().toString()
            )
            ChannelType.GroupNotificationChannel -> NotificationPref.saveGroupMessagesID(
                systemSeconedTime().toString()
            )
            ChannelType.CallNotificationChannel -> NotificationPref.saveCallID(
                systemSeconedTime().toString()
            )
            ChannelType.GroupCallNotificationChannel -> NotificationPref.saveGroupCallId(
                systemSeconedTime().toString()
            )
            else -> {

            }
        }
    }

    /**
     * Rebuilds the id from the saved suffix; for example, a direct suffix of 12345 gives
     * Direct_Channel_ID_12345. The summary type always gets the same id, and None gets an empty
     * one.
     */
    fun refreshChannelId() {
        notificationId = when (notificationChannelSelected) {
            ChannelType.DirectNotificationChannel -> "Direct_Channel_ID_${NotificationPref.getMessagesID()}"
            ChannelType.GroupNotificationChannel -> "Group_Channel_ID_${NotificationPref.getGroupMessagesID()}"
            ChannelType.CallNotificationChannel -> "Call_Channel_ID_${NotificationPref.getCallID()}"
            ChannelType.GroupCallNotificationChannel -> "Group_Call_Channel_ID_${NotificationPref.getGroupCallId()}"
            ChannelType.SummaryNotificationChannel -> "Summary_Channel_ID"
            else -> {
                ""
            }
        }
    }


    /**
     * Removes any registered channel whose id equals the current notificationId; for the summary
     * type and None nothing is removed.
     */
    private fun deleteChannel() {
        val channels = notificationManager.notificationChannels

        channels.forEach {
            when (notificationChannelSelected) {
                ChannelType.DirectNotificationChannel -> {
                    notificationManager.notificationChannels.forEach {
                        if (it.id == notificationId) {
                            notificationManager.deleteNotificationChannel(it.id)
                        }
                    }
                }
                ChannelType.GroupNotificationChannel -> {
                    notificationManager.notificationChannels.forEach {
                        if (it.id == notificationId) {
                            notificationManager.deleteNotificationChannel(it.id)
                        }
                    }
                }
                ChannelType.CallNotificationChannel -> {
                    notificationManager.notificationChannels.forEach {
                        if (it.id == notificationId) {
                            notificationManager.deleteNotificationChannel(it.id)
                        }
                    }
                }
                ChannelType.GroupCallNotificationChannel -> {
                    notificationManager.notificationChannels.forEach {
                        if (it.id == notificationId) {
                            notificationManager.deleteNotificationChannel(it.id)
                        }
                    }
                }
                else -> {

                }
            }

        }

    }

    fun changeVibrate(value: LongArray?) {
        // A null pattern is stored as an empty array.
        NotificationPref.changeVibrate(notificationChannelSelected, value ?: longArrayOf())
        updateChannelId()
        deleteChannel()
        refreshChannelId()
        createChannel()
    }

    fun changeLight(color: Int) {
        NotificationPref.changeChannelColor(notificationChannelSelected, color)
        updateChannelId()
        deleteChannel()
        refreshChannelId()
        createChannel()
    }

    fun changePriority(priority: Int) {
        NotificationPref.changeChannelPriority(notificationChannelSelected, priority)
        updateChannelId()
        deleteChannel()
        refreshChannelId()
        createChannel()
    }

}
