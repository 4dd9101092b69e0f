/*
 * Routes an incoming conference-call invite: in the foreground it opens VoipCallActivity at once,
 * otherwise it posts the notification built by NotificationServiceUtils. That notification uses
 * CALL_CONFERENCE_NOTIFICATION_ID, the same ID the end and join receivers cancel.
 */
package sa.t2.ibraq.ibraqEngine.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent

import com.blankj.utilcode.util.AppUtils

import sa.t2.ibraq.ui.call.VoipCallActivity

object CallServiceNew {
    private fun getNotificationManager(context: Context): NotificationManager {
        return context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    fun showConferenceCallInvite(context: Context, roomName: String, userInvitedBy: String, roomId: String, userInvitedByID: String) {

        if (AppUtils.isAppForeground()) {
            val intent = VoipCallActivity.createIntent(
                    context,
                    roomId,
                    VoipCallActivity.VOIPCallType.Conference,
                    VoipCallActivity.AnswerCallAction.Finish,
                    userInvitedByID)
            // Required because the given context need not be an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)

        } else {

            val notification = NotificationServiceUtils.buildConferenceInviteNotification(context, roomId, userInvitedByID, roomName, userInvitedBy)
            // OR keeps flags the builder already set, such as auto-cancel, and adds insistent
            // alerting so the sound repeats until the notification is answered or cancelled.
            notification.flags = notification.flags or Notification.FLAG_INSISTENT
            // A fixed ID means a newer invite replaces an earlier one instead of stacking.
            getNotificationManager(context).notify(NotificationServiceUtils.CALL_CONFERENCE_NOTIFICATION_ID, notification)

        }

    }
}
