/*
 * Creates the app's Android notification channels and builds the notifications for incoming calls,
 * conference invites, missed calls, calls in progress and ended calls. It also has helpers that
 * post or cancel notifications and open a channel's system settings. On API 26 and above,
 * createNotificationChannels has to run before these notifications are posted, because each
 * builder names a channel id that only that setup creates. The conference channel id is state
 * shared through PreferencesHelper: changeConferenceRingtone swaps in a new id, and
 * buildConferenceInviteNotification reads the same stored value. Taps and action buttons become
 * PendingIntents that open the call activities or send broadcasts to the call receivers.
 */
package sa.t2.ibraq.ibraqEngine.handler

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.os.Build
import android.provider.Settings
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import java.util.Random

import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.ibraqEngine.CallsManager
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.services.broadcast.CallBackBroadCast
import sa.t2.ibraq.services.broadcast.CancelNotificaitonBroadCast
import sa.t2.ibraq.services.broadcast.EndCallBroadCast
import sa.t2.ibraq.services.notificaiton.NotificationUtil
import sa.t2.ibraq.services.notificaiton.notification_utils.CallNotification
import sa.t2.ibraq.services.notificaiton.notification_utils.SummaryNotification
import sa.t2.ibraq.ui.call.VoipCallActivity
import sa.t2.ibraq.ui.homeApp.HomeApp
import sa.t2.ibraq.ui.voip.VOIPCallActivity

/**
 * True from API 26 (Android O) on, where NotificationChannel exists; the channel-related functions
 * below return early when it is false.
 */
fun supportNotificationChannels(): Boolean =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

object VOIPNotificationUtils {
    /**
     * Prefix for every AppLogger message in this object; it can be read from outside but only set
     * inside.
     */
    var TAG = "VOIPNotificationUtils: "
        private set

    /**
     * The builders must pass exactly these strings so their notifications land in the channels
     * created in createNotificationChannels.
     */
    private const val LISTENING_FOR_EVENTS_NOTIFICATION_CHANNEL_ID = "LISTEN_FOR_EVENTS_NOTIFICATION_CHANNEL_ID"
    private const val NOISY_NOTIFICATION_CHANNEL_ID = "DEFAULT_NOISY_NOTIFICATION_CHANNEL_ID"
    private const val SILENT_NOTIFICATION_CHANNEL_ID = "DEFAULT_SILENT_NOTIFICATION_CHANNEL_ID_V2"
    private const val CALL_MISSED_NOTIFICATION_CHANNEL_ID = "CALL_MISSED_NOTIFICATION_CHANNEL_ID_V2"
    const val CONFERENCE_CALL_INVITE_CHANNEL_ID = "CONFERENCE_CALL_INVITE_CHANNEL_ID_V2"
    /**
     * The missed-call Cancel action hands this id to CancelNotificaitonBroadCast under its
     * NOTIFICATION_ID extra.
     */
    const val NOTIFICATION_MISSED_CALL = 6000
    /**
     * Used with a null tag by cancelNotificationForegroundService, so the foreground notification
     * has to be posted with the same tag and id for that cancel to match it.
     */
    const val NOTIFICATION_ID_FOREGROUND_SERVICE = 61

    /**
     * Runs in three steps: delete stale channel ids, create the current channels, then create the
     * conference channel. If it runs again with existing ids, the system keeps each existing
     * channel and only updates its name and description, so sound or importance settings the user
     * has changed are not reset.
     */
    fun createNotificationChannels(context: Context) {
        AppLogger.log(TAG, "createNotificationChannels()")


        // Below API 26 there are no channels to create, and the builders' channel ids are ignored
        // there.
        if (!supportNotificationChannels()) {
            AppLogger.log(TAG, "createNotificationChannels(): return device not support notification channel")
            return
        }

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val accentColor = ContextCompat.getColor(context, R.color.colorAccent)

        //Noisy notifications
        //==============================================================================================================
        //Remove deprecated channels
        for (notificationChannel in notificationManager.notificationChannels) {
            val channelId = notificationChannel.id
            // This matches ids that begin with the noisy id plus "_BASE". The current noisy id has
            // no "_BASE" in it, so it does not match and survives the loop.
            if (channelId.startsWith(NOISY_NOTIFICATION_CHANNEL_ID + "_BASE")) {
                notificationManager.deleteNotificationChannel(channelId)
            }
        }
        for (channelId in listOf(
                "DEFAULT_SILENT_NOTIFICATION_CHANNEL_ID",
                "CALL_NOTIFICATION_CHANNEL_ID")) {
            // getNotificationChannel returns null for an id that was never created, so only
            // channels that exist are deleted. Both literals differ from the current ids; for
            // example, the current silent id ends in "_V2", so the live silent channel is left
            // alone.
            if (notificationManager.getNotificationChannel(channelId) != null) {
                notificationManager.deleteNotificationChannel(channelId)
            }
        }

        //Default channel to have sound & vibration
        val noisyChannel = NotificationChannel(NOISY_NOTIFICATION_CHANNEL_ID, context.getString(R.string.notification_noisy_notifications), NotificationManager.IMPORTANCE_DEFAULT)
        noisyChannel.description = context.getString(R.string.notification_noisy_notifications)
        // IMPORTANCE_DEFAULT with the default sound, plus vibration and accent-colored lights,
        // makes this channel audible.
        noisyChannel.enableVibration(true)
        noisyChannel.enableLights(true)
        noisyChannel.lightColor = accentColor
        notificationManager.createNotificationChannel(noisyChannel)

        //Silent notifications
        //===========================================================================================
        //Low level to avoid making any sound
        val silentChannel = NotificationChannel(
                /* id = */ SILENT_NOTIFICATION_CHANNEL_ID,
                /* name = */ context.getString(R.string.notification_silent_notifications),
                /* importance = */ NotificationManager.IMPORTANCE_LOW)
        silentChannel.description = context.getString(R.string.notification_silent_notifications)
        // With no sound URI, the channel stays silent even if the user raises its importance.
        silentChannel.setSound(null, null)
        silentChannel.enableLights(true)
        silentChannel.lightColor = accentColor
        notificationManager.createNotificationChannel(silentChannel)

        //Listening for events notification
        //=====================================================================================================
        //Min level to be shown in status bar
        var listeningForEventsChannel = NotificationChannel(
                /* id = */ LISTENING_FOR_EVENTS_NOTIFICATION_CHANNEL_ID,
                /* name = */ context.getString(R.string.notification_listening_for_events),
                /* importance = */ NotificationManager.IMPORTANCE_MIN)
        listeningForEventsChannel.description = context.getString(R.string.notification_listening_for_events)
        // With MIN importance, no sound and no badge, the persistent listening notification draws
        // as little attention as possible.
        listeningForEventsChannel.setSound(null, null)
        listeningForEventsChannel.setShowBadge(false)
        notificationManager.createNotificationChannel(listeningForEventsChannel)

        // CallNotification defines this channel. Its notificationId is used as the channel id in
        // buildIncomingCallNotification and openSystemSettingsForCallCategory.
        notificationManager.createNotificationChannel(CallNotification().getChannel())


        // Uses default importance but no sound, is shown in full on the lock screen and adds to
        // the app icon badge.
        val callMissedChannel = NotificationChannel(
                /* id = */ CALL_MISSED_NOTIFICATION_CHANNEL_ID,
                /* name = */ context.getString(R.string.missed_call),
                /* importance = */ NotificationManager.IMPORTANCE_DEFAULT)
        callMissedChannel.description = context.getString(R.string.missed_call)
        callMissedChannel.setSound(null, null)
        callMissedChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        callMissedChannel.setShowBadge(true)
        callMissedChannel.enableLights(true)
        callMissedChannel.lightColor = accentColor
        notificationManager.createNotificationChannel(callMissedChannel)

        //Conference invite notification channel
        createConferenceCallInviteChannel(context, notificationManager)


    }

    /**
     * Reads the stored channel id, or falls back to the constant. When isReCreate is true, it
     * deletes that channel and builds a new id: the constant, then "_", then the current time in
     * milliseconds. The new id is saved so that buildConferenceInviteNotification posts to the
     * same channel.
     */
    private fun createConferenceCallInviteChannel(context: Context, notificationManager: NotificationManager, isReCreate: Boolean = false) {
        // This guard is repeated here because changeConferenceRingtone calls in directly, without
        // going through createNotificationChannels.
        if (!supportNotificationChannels()) return
        var channelId = PreferencesHelper.notificationConferenceInviteID ?: CONFERENCE_CALL_INVITE_CHANNEL_ID
        // A channel keeps the sound it was made with, so a new ringtone needs a new channel id
        if (isReCreate) {
            notificationManager.deleteNotificationChannel(channelId)
            channelId = CONFERENCE_CALL_INVITE_CHANNEL_ID + "_" + System.currentTimeMillis()
            PreferencesHelper.saveNotificationConferenceInviteID(channelId)
        }
        val conferenceInviteChannel = NotificationChannel(
                /* id = */ channelId,
                /* name = */ context.getString(R.string.conference_call_ringtone),
                /* importance = */ NotificationManager.IMPORTANCE_HIGH)
        conferenceInviteChannel.description = context.getString(R.string.conference_call_ringtone)
        // A sound is set only when a ringtone URI is stored. With no URI, the channel keeps the
        // system default notification sound.
        PreferencesHelper.conferenceCallRingtoneUri?.let {
            conferenceInviteChannel.setSound(it, AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build())
        }
        conferenceInviteChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        conferenceInviteChannel.enableVibration(true)
        conferenceInviteChannel.enableLights(true)
        conferenceInviteChannel.lightColor = ContextCompat.getColor(context, R.color.colorAccent)
        notificationManager.createNotificationChannel(conferenceInviteChannel)
    }

    /**
     * Call this after saving the new ringtone in PreferencesHelper.conferenceCallRingtoneUri,
     * because the new channel reads that URI once, when it is created.
     */
    fun changeConferenceRingtone(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        createConferenceCallInviteChannel(context, notificationManager, true)
    }

    /**
     * The title is roomName passed through getMobileNumber, or the app name if that is empty.
     * Tapping the notification and pressing Answer fire the same PendingIntent, which opens
     * VOIPCallActivity with IS_ACCEPT true over a HomeApp back stack. End call sends an
     * EndCallBroadCast, and the full-screen intent opens VOIPCallActivity with the chat-list flag
     * set.
     */
    fun buildIncomingCallNotification(
            context: Context,
            isVideo: Boolean,
            roomName: String,
            matrixId: String,
            callId: String
    ): Notification {
        AppLogger.log(TAG, "buildIncomingCallNotification()")


        val accentColor = ContextCompat.getColor(context, R.color.colorAccent)
        // CallNotification's notificationId serves as the channel id, matching the channel created
        // in createNotificationChannels.
        val builder = NotificationCompat.Builder(context, CallNotification().notificationId)
                .setContentTitle(ensureTitleNotEmpty(context, roomName.getMobileNumber()))
        if (isVideo) builder.setContentText(context.getString(R.string.incoming_video_call))
        else builder.setContentText(context.getString(R.string.incoming_voice_call))
        builder.setSmallIcon(R.drawable.ic_voice_call)
        builder.setCategory(NotificationCompat.CATEGORY_CALL)
        builder.setLights(accentColor, 500, 500)
        // Priority only affects devices below API 26; from API 26 on, the channel's importance is
        // used instead.
        builder.priority = NotificationCompat.PRIORITY_MAX

        val intent = getCallIntent(context, callId)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)

        val pendingIntent = TaskStackBuilder.create(context)
                .addParentStack(HomeApp::class.java)
                .addNextIntent(intent)
                .run {
                    // The extra is put on the same Intent object that was added to the stack,
                    // before getPendingIntent is called.
                    intent.putExtra(VOIPCallActivity.IS_ACCEPT, true)
                    // The request code is random in the range 0 to 999. Under FLAG_CANCEL_CURRENT,
                    // an earlier matching PendingIntent with the same code is cancelled and
                    // replaced.
                    return@run getPendingIntent(Random().nextInt(1000), PendingIntent.FLAG_CANCEL_CURRENT)
                }

        builder.setContentIntent(pendingIntent)


        builder.addAction(
                0,
                context.getString(R.string.end_call),
                getPendingEndCall(context))
        // Reuses the content PendingIntent, so the Answer button and a tap on the body accept the
        // call the same way.
        builder.addAction(
                0,
                context.getString(R.string.answer),
                pendingIntent
        )

        // The stack is built from NotificationUtil.context rather than the context argument.
        val fullScreenIntent = TaskStackBuilder.create(NotificationUtil.context)
        val intent2 = getCallIntent(context, callId, true)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        fullScreenIntent.addNextIntent(intent2)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per target activity and
        // replaces its extras, so the call id from the latest build is the one delivered.
        val p = fullScreenIntent.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
        // The !! throws if getPendingIntent returned null.
        builder.setFullScreenIntent(p!!, true)

        AppLogger.log(TAG, "buildIncomingCallNotification(): success build notification")


        return builder.build()
    }


    /**
     * The notification posts to the stored conference channel id, falling back to the constant if
     * none is stored. A single VoipCallActivity intent, of Conference type with the Finish action
     * and carrying userInviteId, backs the full-screen intent, the content tap and the Join
     * button. End call sends an EndCallBroadCast, as for incoming calls.
     */
    fun buildConferenceInviteNotification(context: Context,
                                          roomId: String,
                                          userInviteId: String,
                                          roomName: String,
                                          userInvitedName: String
    ): Notification {
        AppLogger.log(TAG, "buildConferenceInviteNotification()")




        val accentColor = ContextCompat.getColor(context, R.color.colorAccent)
        val builder = NotificationCompat.Builder(context, PreferencesHelper.notificationConferenceInviteID ?: CONFERENCE_CALL_INVITE_CHANNEL_ID)
                .setContentTitle(roomName.getMobileNumber())
                .setSmallIcon(R.drawable.ic_voice_call)
                .setContentText(context.getString(R.string.user_has_invite, userInvitedName))
                .setLights(accentColor, 500, 500)

        val intent = VoipCallActivity.createIntent(context, roomId, VoipCallActivity.VOIPCallType.Conference, VoipCallActivity.AnswerCallAction.Finish, userInviteId)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK

        builder.priority = NotificationCompat.PRIORITY_MAX
        builder.setCategory(NotificationCompat.CATEGORY_CALL)

        val fullScreenIntent = TaskStackBuilder.create(NotificationUtil.context)
        // setFlags returns the same Intent, so intent2 is intent itself with the flags set again.
        val intent2 = intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        fullScreenIntent.addNextIntent(intent2)
        val p = fullScreenIntent.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
        builder.setFullScreenIntent(p!!, true)


        // Wraps the same intent again under a random request code with FLAG_CANCEL_CURRENT, and
        // the Join action below reuses the result.
        val pendingIntent = TaskStackBuilder.create(context)
                .addParentStack(HomeApp::class.java)
                .addNextIntent(intent)
                .getPendingIntent(Random().nextInt(1000), PendingIntent.FLAG_CANCEL_CURRENT)
        builder.setContentIntent(pendingIntent)

        builder.addAction(0,
                context.getString(R.string.end_call),
                getPendingEndCall(context))
        builder.addAction(0,
                context.getString(R.string.join),
                pendingIntent)

        AppLogger.log(TAG, "buildIncomingCallNotification(): success build notification")
        return builder.build()
    }

    /**
     * The text is the missed_call_from string, a space, then roomName passed through
     * getMobileNumber. The notification cancels itself when tapped, and it offers Cancel and Call
     * actions, which are broadcasts to CancelNotificaitonBroadCast and CallBackBroadCast.
     */
    fun buildMissedCallNotification(
            context: Context,
            isVideo: Boolean,
            roomName: String,
            roomId: String
    ): Notification {
        AppLogger.log(TAG, "buildMissedCallNotification()")
        val message = context.getString(R.string.missed_call_from) + " " + roomName.getMobileNumber()
        AppLogger.log(TAG, "buildMissedCallNotification(): roomName $roomName")
        AppLogger.log(TAG, "buildMissedCallNotification(): notification message $message")

        val builder = NotificationCompat.Builder(context, CALL_MISSED_NOTIFICATION_CHANNEL_ID)
                .setContentTitle(context.getString(R.string.missed_call))
                .setSound(null)
        builder.setContentText(message)
                .setAutoCancel(true)
        builder.setSmallIcon(R.drawable.ic_missed_call)
        builder.setCategory(NotificationCompat.CATEGORY_CALL)
        builder.priority = NotificationCompat.PRIORITY_DEFAULT

        val intentObject = Intent(context, CancelNotificaitonBroadCast::class.java)
        intentObject.putExtra(CancelNotificaitonBroadCast.NOTIFICATION_ID, NOTIFICATION_MISSED_CALL)
        // The request code is fixed and the extra is constant, so every missed-call Cancel action
        // shares one identical PendingIntent.
        val pendingIntentObject = PendingIntent.getBroadcast(context, 11111, intentObject, PendingIntent.FLAG_UPDATE_CURRENT)

        val intentCallBack = Intent(context, CallBackBroadCast::class.java)
        intentCallBack.putExtra(CallBackBroadCast.ROOM_NAME, roomName.getMobileNumber())
        intentCallBack.putExtra(CallBackBroadCast.ROOM_ID, roomId)
        intentCallBack.putExtra(CallBackBroadCast.IS_VIDEO, isVideo)
        // The request code is fixed, so all missed-call notifications share this PendingIntent,
        // and FLAG_UPDATE_CURRENT sets its room name, room id and video extras to those of the
        // most recent call.
        val pendingIntentCallBack = PendingIntent.getBroadcast(context, 2222, intentCallBack, PendingIntent.FLAG_UPDATE_CURRENT)



        builder.addAction(0,
                context.getString(R.string.cancel), pendingIntentObject)
        builder.addAction(0,
                context.getString(R.string.call), pendingIntentCallBack)

        AppLogger.log(TAG, "buildMissedCallNotification(): success build notification")
        return builder.build()
    }

    /**
     * Fixed request code 12345 and an Intent with no extras give every End call action the same
     * broadcast PendingIntent.
     */
    private fun getPendingEndCall(context: Context): PendingIntent {
        AppLogger.log(TAG, "getPendingEndCall()")
        val intentObject = Intent(context, EndCallBroadCast::class.java)
        AppLogger.log(TAG, "getPendingEndCall(): success build notification")
        return PendingIntent.getBroadcast(context, 12345, intentObject, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * When callId is empty, the id comes from CallsManager.activeCall, and the !! throws if there
     * is no active call. The avatar, name and chat id always come from CallsManager, never from
     * the caller. The matrix id comes from the current session and is null if the manager or
     * session is null.
     */
    private fun getCallIntent(
            context: Context,
            callId: String = "",
            isFromChatListBoolean: Boolean = false
    ): Intent {
        val intent = Intent(context, VOIPCallActivity::class.java)

        val callIdVal =
                if (callId.isNullOrEmpty()) CallsManager.activeCall!!.callId
                else callId

        // These literal keys must match the names VOIPCallActivity reads its extras under.
        intent.putExtra("CallViewActivity.EXTRA_CALL_ID", callIdVal)
        val matrixId = AppController.getInstance().matrixManager?.session?.myUserId
        intent.putExtra("CallViewActivity.EXTRA_MATRIX_ID", matrixId)
        intent.putExtra("CallViewActivity.EXTRA_CALL_AVATAR", CallsManager.roomAvatar)
        intent.putExtra("CallViewActivity.EXTRA_CALL_NAME", CallsManager.roomName?.getMobileNumber())
        intent.putExtra("CallViewActivity.EXTRA_CHAT_ID", CallsManager.chatId)
        intent.putExtra("CallViewActivity.IS_FROM_CHAT_LIST" ,isFromChatListBoolean)
        return intent
    }

    /**
     * Posts to SummaryNotification's channel, with a body showing either the video or the voice
     * in-progress text. The call intent is built with no call id, so it takes
     * CallsManager.activeCall's id and needs an active call to exist. The only action is End call.
     */
    fun buildPendingCallNotification(context: Context,
                                     isVideo: Boolean,
                                     roomName: String,
                                     roomId: String,
                                     matrixId: String,
                                     callId: String
    ): Notification {
        AppLogger.log(TAG, "buildPendingCallNotification()")


        val builder = NotificationCompat.Builder(context, SummaryNotification().notificationId)
                .setContentTitle(ensureTitleNotEmpty(context, roomName.getMobileNumber()))

        if (isVideo) builder.setContentText(context.getString(R.string.video_call_in_progress))
        else builder.setContentText(context.getString(R.string.call_in_progress))
        builder.setSmallIcon(R.drawable.ic_voice_call)
        builder.setCategory(NotificationCompat.CATEGORY_CALL)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.priority = NotificationCompat.PRIORITY_MAX
        }

        val accentColor = ContextCompat.getColor(context, R.color.colorAccent)
        builder.color = accentColor


        val intent = getCallIntent(context)
        val pendingIntent = TaskStackBuilder.create(context)
                .addParentStack(HomeApp::class.java)
                .addNextIntent(intent)
                .getPendingIntent(Random().nextInt(1000), PendingIntent.FLAG_UPDATE_CURRENT)
        builder.setContentIntent(pendingIntent)

        //Add the end call action
        builder.addAction(0,
                context.getString(R.string.end_call), getPendingEndCall(context))


        // The accent color set above fills the background only where the system allows colorized
        // notifications, such as a foreground service notification.
        builder.setColorized(true)
        builder.setSound(null)

        AppLogger.log(TAG, "buildPendingCallNotification(): success build notification")
        return builder.build()
    }

    /**
     * Builds a bare, silent notification with no tap target and no actions, on
     * SummaryNotification's channel.
     */
    fun buildCallEndedNotification(context: Context): Notification {
        AppLogger.log(TAG, "buildCallEndedNotification()")
        AppLogger.log(TAG, "buildCallEndedNotification(): success build notification")


        val notification = NotificationCompat.Builder(context, SummaryNotification().notificationId)
                .setContentTitle(context.getString(R.string.call_ended))
                .setSmallIcon(R.drawable.ic_material_call_end_grey)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setSound(null)
                .build()


        return notification
    }

    /**
     * The tag and id pair identifies a notification: posting again with the same pair replaces it,
     * and cancelNotificationMessage must be given the same pair to remove it.
     */
    fun showNotificationMessage(context: Context, tag: String?, id: Int, notification: Notification) {
        NotificationManagerCompat.from(context).notify(tag, id, notification)
    }

    fun cancelNotificationMessage(context: Context, tag: String?, id: Int) {
        NotificationManagerCompat.from(context).cancel(tag, id)
    }

    /**
     * Cancel the foreground service notification
     *
     * @param context the context
     */
    fun cancelNotificationForegroundService(context: Context) {
        cancelNotificationMessage(context, null, NOTIFICATION_ID_FOREGROUND_SERVICE)
    }

    /**
     * Cancel all the notifications
     *
     * @param context the context
     */
    fun cancelAllNotifications(context: Context) {
        // Any exception from cancelAll is logged and swallowed, so callers never see a failure.
        try {
            AppLogger.log(TAG, "cancelAllNotifications()")
            NotificationManagerCompat.from(context).cancelAll()
        } catch (e: Exception) {
            AppLogger.logException(e)
        }
    }

    /**
     * Tells if the device is in do not disturb mode
     *
     * @return true if in do not disturb mode
     */
    fun isDoNotDisturbModeOn(context: Context): Boolean {
        AppLogger.log(TAG, "isDoNotDisturbModeOn()")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val filter = manager.currentInterruptionFilter
            // NONE (total silence) and ALARMS (alarms only) count as do not disturb. PRIORITY mode
            // returns false, and below API 23 the result is always false.
            return filter == NotificationManager.INTERRUPTION_FILTER_NONE || filter == NotificationManager.INTERRUPTION_FILTER_ALARMS
        }
        return false
    }

    /**
     * Helper to ensure the call title is valid
     *
     * @return a valid string with the title or app name
     */
    private fun ensureTitleNotEmpty(context: Context, title: String?): CharSequence {
        // TextUtils.isEmpty is true for both null and "", so the !! in the else branch never sees
        // null. For example, a roomName that maps to "" gets the app name as its title.
        return if (TextUtils.isEmpty(title)) {
            context.getString(R.string.app_name)
        } else title!!
    }

    fun openSystemSettingsForSilentCategory(fragment: Fragment) {
        startNotificationChannelSettingsIntent(fragment, SILENT_NOTIFICATION_CHANNEL_ID)
    }

    fun openSystemSettingsForNoisyCategory(fragment: Fragment) {
        startNotificationChannelSettingsIntent(fragment, NOISY_NOTIFICATION_CHANNEL_ID)
    }

    fun openSystemSettingsForCallCategory(fragment: Fragment) {
        // Opens the settings for the channel with CallNotification's id, the one created in
        // createNotificationChannels.
        startNotificationChannelSettingsIntent(fragment, CallNotification().notificationId)
    }

    /**
     * Does nothing below API 26. If the fragment has no context, the package extra is null, and
     * Fragment.startActivity throws when the fragment is not attached to an activity.
     */
    private fun startNotificationChannelSettingsIntent(fragment: Fragment, channelID: String) {
        if (!supportNotificationChannels()) {
            return
        }
        val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, fragment.context?.packageName)
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelID)
        fragment.startActivity(intent)
    }
}
