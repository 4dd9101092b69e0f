/*
 * Builds the conference-invite notification with its PendingIntents, and cancels notifications by
 * ID. buildConferenceInviteNotification targets VoipCallActivity both as the full-screen intent
 * and as the tap target. It also adds end and join actions that fire EndConferenceCallBroadcast
 * and JoinConferenceCallBroadcast, and both receivers then call cancelNotificationById with
 * CALL_CONFERENCE_NOTIFICATION_ID. The Notification is only returned here; CallServiceNew posts
 * it.
 */
package sa.t2.ibraq.ibraqEngine.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat

import java.util.Random

import sa.t2.ibraq.R
import sa.t2.ibraq.helper.AppLogger
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.ibraqEngine.handler.VOIPNotificationUtils
import sa.t2.ibraq.ibraqEngine.helper.getMobileNumber
import sa.t2.ibraq.ibraqEngine.notification.broadcast.EndConferenceCallBroadcast
import sa.t2.ibraq.ibraqEngine.notification.broadcast.JoinConferenceCallBroadcast
import sa.t2.ibraq.services.notificaiton.NotificationUtil
import sa.t2.ibraq.services.notificaiton.notification_utils.GroupCallNotification
import sa.t2.ibraq.ui.call.VoipCallActivity
import sa.t2.ibraq.ui.homeApp.HomeApp

object NotificationServiceUtils {
    val TAG = "NotificationServiceUtils: "

    /**
     * Shared by the poster and both receivers, so the value must stay the same in all of them.
     */
    val CALL_CONFERENCE_NOTIFICATION_ID = 10023


    fun buildConferenceInviteNotification(context: Context, roomId: String, userInviteId: String, roomName: String, userInvitedName: String): Notification {
        AppLogger.log(TAG, "buildConferenceInviteNotification()")
        val accentColor = ContextCompat.getColor(context, R.color.colorAccent)
        // Uses the channel ID stored in preferences, or the default conference-invite channel when
        // that is null. The lights blink 500 ms on and 500 ms off, and the notification is removed
        // after 15 * 1000 = 15000 ms if the user leaves it alone.
        val builder = NotificationCompat.Builder(context, PreferencesHelper.notificationConferenceInviteID ?: VOIPNotificationUtils.CONFERENCE_CALL_INVITE_CHANNEL_ID)
                .setContentTitle(roomName)
                .setSmallIcon(R.drawable.ic_voice_call)
                .setAutoCancel(true)
                .setContentText(context.getString(R.string.user_has_invite, userInvitedName.getMobileNumber()))
                .setLights(accentColor, 500, 500)
                .setTimeoutAfter(15 * 1000.toLong())

        // Max priority and the call category mark this as an urgent call alert on devices that
        // read these values rather than channel importance.
        builder.priority = NotificationCompat.PRIORITY_MAX
        builder.setCategory(NotificationCompat.CATEGORY_CALL)


        val intent = VoipCallActivity.createIntent(context,
                roomId,
                VoipCallActivity.VOIPCallType.Conference,
                VoipCallActivity.AnswerCallAction.Finish,
                userInviteId)

        // Single-top with clear-top reuses a VoipCallActivity already in its task instead of
        // adding another, and new task allows a launch from a PendingIntent outside any Activity.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK

        val stackBuilder = TaskStackBuilder.create(NotificationUtil.context)

        stackBuilder.addNextIntent(intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK))

        // Request code 0 with FLAG_UPDATE_CURRENT makes each build update the same PendingIntent,
        // so its extras carry the latest room and inviter.
        val fullScreenPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)!!

        builder.setFullScreenIntent(fullScreenPendingIntent, true)

        // In the case of an action on the call, we create an artificial parent activity
// simple android mechanism
        builder.setContentIntent(TaskStackBuilder.create(context)
                .addParentStack(HomeApp::class.java)
                .addNextIntent(intent)
                .getPendingIntent(Random().nextInt(1000), PendingIntent.FLAG_CANCEL_CURRENT))

        // Icon 0 gives the actions no icon; end is added first, so it appears before join.
        builder.addAction(0, context.getString(R.string.end_call), endConferenceCallBroadcast(context))
        builder.addAction(0, context.getString(R.string.join), joinConferenceCallBroadcast(context, roomId, userInviteId))

        AppLogger.log(TAG, "buildIncomingCallNotification(): success build notification")


        return builder.build()
    }

    /**
     * Any exception from cancel is logged and swallowed, so callers, including both receivers,
     * never see a failure.
     */
    fun cancelNotificationById(context: Context, notificationId: Int) {

        try {
            AppLogger.log(TAG, "cancel notification for id:" + notificationId)
            NotificationManagerCompat.from(context).cancel(notificationId)
        } catch (e: java.lang.Exception) {
            AppLogger.logException(e)
        }
    }


    private fun endConferenceCallBroadcast(context: Context): PendingIntent {
        AppLogger.log(TAG, "endConferencCallBroadcast()")
        val intent = Intent(context, EndConferenceCallBroadcast::class.java)


        AppLogger.log(TAG, "endConferencCallBroadcast(): success build notification")

        // Request code 10001 with no extras means every build reuses the same end PendingIntent.
        return PendingIntent.getBroadcast(context, 10001, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun joinConferenceCallBroadcast(context: Context, roomId: String, userInviteId: String): PendingIntent {
        AppLogger.log(TAG, "joinConferenceCallBroadcast()")
        val intent = Intent(context, JoinConferenceCallBroadcast::class.java)
        // The roomIdIntent key must match the key JoinConferenceCallBroadcast reads.
        intent.putExtra("roomIdIntent", roomId)
        intent.putExtra("userIDIntent", userInviteId)


        AppLogger.log(TAG, "joinConferenceCallBroadcast(): success build notification")

        // With FLAG_UPDATE_CURRENT, each build overwrites the room and user extras, so a tap
        // delivers the most recent invite's values.
        return PendingIntent.getBroadcast(context, 10002, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }


}
